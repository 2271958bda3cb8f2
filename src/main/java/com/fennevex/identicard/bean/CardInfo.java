/*
 * Holds the fields read from both sides of an ID card, plus extra verification data, and
 * serializes itself to JSON with Gson. Most text fields are wrapped in ItemValue objects, and each
 * getter unwraps them, returning an empty string when the wrapper is absent. The two sides can be
 * filled separately and merged into one instance through update(CardInfo), which tells the sides
 * apart by whether the ID number is present.
 */
package com.fennevex.identicard.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 身份证信息
 */

public class CardInfo implements Serializable {

    private String portraitUrl;//头像URL
    private String backUrl;//国徽面URL

    /**
     * Wraps a single field value; setValue returns the same instance, so a wrapper can be created
     * and filled in one expression, as the seven-argument constructor does.
     */
    public static class ItemValue implements Serializable {

        private String value;

        public String getValue() {
            return value;
        }

        public ItemValue setValue(String value) {
            this.value = value;
            return this;
        }

        public ItemValue() {
        }

        public ItemValue(String value) {
            this.value = value;
        }

        public String toJson() {
            return new Gson().toJson(this);
        }
    }

    /**
     * These capitalized names become the JSON keys exactly as written, because Gson uses declared
     * field names and no naming annotations are present.
     */
    private ItemValue Issue;//签发机关
    private ItemValue Valid;//有效期

    private ItemValue Name;//姓名
    private ItemValue Sex;//性别
    private ItemValue Folk;//民族
    private ItemValue Birt;//出生
    private ItemValue Addr;//住址
    private ItemValue Num;//号码
    private String avatar;

    public int compareMode = 1;//对比模式

    public CardInfo() {
    }



    /**
     * Fills only the front-side fields; issuer and validity stay unset, so their getters return
     * empty strings, and both URL fields stay null.
     */
    public CardInfo(String name, String sex, String avatar, String folk, String birt, String addr, String id) {
        setName(new ItemValue().setValue(name));
        setSex(new ItemValue().setValue(sex));
        setAvatar(avatar);
        setFolk(new ItemValue().setValue(folk));
        setBirt(new ItemValue().setValue(birt));
        setAddr(new ItemValue().setValue(addr));
        setNum(new ItemValue().setValue(id));

    }

    /**
     * A non-empty number marks the argument as the front side, so the personal fields, avatar and
     * portrait URL are copied; otherwise it is taken as the back side and only issuer, validity
     * and back URL are copied. The ItemValue objects are assigned, not copied, so both instances
     * then share them.
     */
    public void update(CardInfo cardFront) {
        if (!TextUtils.isEmpty(cardFront.getNum())) {
            setName(cardFront.Name);
            setSex(cardFront.Sex);
            setFolk(cardFront.Folk);
            setBirt(cardFront.Birt);
            setAddr(cardFront.Addr);
            setNum(cardFront.Num);
            setAvatar(cardFront.avatar);
            setPortraitUrl(cardFront.portraitUrl);
        } else {
            setIssue(cardFront.Issue);
            setValid(cardFront.Valid);
            setBackUrl(cardFront.backUrl);
        }
    }

    /**
     * Replaces only the name and number with fresh wrappers; every other field is kept.
     */
    public void update(String name, String id) {
        setName(new ItemValue().setValue(name));
        setNum(new ItemValue().setValue(id));
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    /**
     * Each wrapped getter returns an empty string when the wrapper is null, but returns null if a
     * wrapper exists whose value was never set.
     */
    public String getIssue() {
        return Issue == null ? "" : Issue.getValue();
    }

    public void setIssue(ItemValue issue) {
        Issue = issue;
    }

    public String getValid() {
        return Valid == null ? "" : Valid.getValue();
    }

    public void setValid(ItemValue valid) {
        Valid = valid;
    }

    public String getName() {
        return Name == null ? "" : Name.getValue();
    }

    public void setName(ItemValue name) {
        Name = name;
    }

    public String getSex() {
        return Sex == null ? "" : Sex.getValue();
    }

    public void setSex(ItemValue sex) {
        Sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFolk() {
        return Folk == null ? "" : Folk.getValue();
    }

    public void setFolk(ItemValue folk) {
        Folk = folk;
    }

    public String getBirt() {
        return Birt == null ? "" : Birt.getValue();
    }

    public void setBirt(ItemValue birt) {
        Birt = birt;
    }

    public String getAddr() {
        return Addr == null ? "" : Addr.getValue();
    }

    public void setAddr(ItemValue addr) {
        Addr = addr;
    }

    public String getNum() {
        return Num == null ? "" : Num.getValue();
    }

    public void setNum(ItemValue num) {
        Num = num;
    }

    /**
     * The public fields declared below, such as bankNo and code, are serialized as well; Gson's
     * default settings leave out fields that are null.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }


    public String bankNo;
    public String phoneNo;

    public String idCardType;//证件类型
    public String portraitImg;//头像
    public String scenePhoto;//现场照片
    public String code;

}
