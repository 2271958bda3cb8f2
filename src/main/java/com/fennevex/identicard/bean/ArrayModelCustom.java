/*
 * Gson target for a response whose data is a list; data stays null when the json lacks it.
 */
package com.fennevex.identicard.bean;

import java.util.ArrayList;

/**
 * An ApiResponse whose data is a list, as read back from its Gson.
 */
public class ArrayModelCustom<T> {

    private ArrayList<T> data;

    public ArrayList<T> getData() {
        return data;
    }
}
