package com.fennevex.identicard.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Idcard 识别的数据bean
 */
public class IdCardIdentify extends BaseBean {

    public String sid;

    public String idCardPath;

    public int angle;

    /**
     * 身份证信息
     */
    public Person data;

    /**
     * 更新person 信息
     *
     * @param name     姓名
     * @param sex      性别
     * @param nation   nation
     * @param birthday 生日
     * @param address  address
     * @param idNum    身份证id
     */
    public void updatePerson(String name, String sex, String nation, String birthday, String address, String idNum) {
        // Person is created only on the first update. Later calls overwrite all six fields, null
        // arguments included.
        if (data == null)
            data = new IdCardIdentify.Person();
        data.name = name;
        data.sex = sex;
        data.nation = nation;
        data.birthday = birthday;
        data.address = address;
        data.idNum = idNum;
    }

    /**
     * 获取身份证信息
     *
     * @return 如果没有数据 返回为空 info
     */
    public CardInfo getCardInfo() {
        // Without data an empty CardInfo is returned, and idCardPath is passed on only when data
        // exists.
        return data != null ? new CardInfo(data.name, data.sex, idCardPath, data.nation, data.birthday, data.address, data.idNum) : new CardInfo();
    }

    /**
     * Person 身份证信息
     */
    public class Person extends BaseBean {
        /**
         * name 姓名
         */
        @SerializedName("姓名")
        public String name;
        /**
         * sex 性别
         */
        @SerializedName("性别")
        public String sex;
        /**
         * nation 民族
         */
        @SerializedName("民族")
        public String nation;
        /**
         * birthday 出生日期
         */
        @SerializedName("出生日期")
        public String birthday;
        /**
         * address 地址
         */
        @SerializedName("住址")
        public String address;
        /**
         * id 身份证号
         */
        @SerializedName("身份证号码")
        public String idNum;
    }


}
