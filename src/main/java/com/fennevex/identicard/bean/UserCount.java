/*
 * Per-user check counts read by Gson.
 */
package com.fennevex.identicard.bean;

/**
 * Counts from actCount: value1 photo compare, value2 real person, value3 bank card; "0" where a json has none.
 */
public class UserCount extends BaseBean {
    /**
     * Each count starts as "0", so a json without the key leaves "0" rather than null, because
     * Gson keeps field initialisers when it uses the no-argument constructor.
     */
    public String value1 = "0";
    public String value2 = "0";
    public String value3 = "0";

    public String getValue1() {
        return value1;
    }

    public String getValue2() {
        return value2;
    }

    public String getValue3() {
        return value3;
    }
}
