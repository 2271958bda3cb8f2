/*
 * Lenient parsers that return defaults instead of throwing, plus a query-string splitter and date
 * formatting from second or millisecond timestamps.
 */
package com.zenvatro.util;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("ConstantConditions")
public final class Parser {

    /**
     * Null, empty or malformed input such as "12a" gives 0 after printing the stack trace, so 0
     * cannot tell a failure from a real zero.
     */
    public static int toInt(String decimal) {
        int result = 0;
        if (TextUtils.isEmpty(decimal)) {
            return result;
        }
        try {
            result = Integer.parseInt(decimal);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static double toDouble(String real) {
        double result = 0;
        if (TextUtils.isEmpty(real)) {
            return result;
        }
        try {
            result = Double.parseDouble(real);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Map<String, String> parseQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return Collections.emptyMap();
        }
        int index = url.indexOf('?');
        if (index == -1) {
            return Collections.emptyMap();
        }
        // Everything after the first '?' is split on '&'. Values are kept raw without
        // percent-decoding, and a later duplicate name overwrites the earlier one.
        String[] query = url.substring(index + 1).split("&");
        Map<String, String> queryMap = new ArrayMap<>();
        for (String item : query) {
            // Limit 2 keeps later '=' in the value (a=b=c gives a mapped to b=c) and keeps "a=" as
            // an empty value; items without '=' are dropped.
            String[] nameVale = item.split("=", 2);
            if (nameVale.length >= 2) {
                queryMap.put(nameVale[0], nameVale[1]);
            }
        }
        return queryMap;
    }

    public static String formatDate(String format, int time) {
        // Widening to long before multiplying avoids int overflow: 1500000000 seconds times 1000
        // would wrap as an int product.
        return formatDate(format, (long) time * 1000);
    }

    /**
     * @param millis 毫秒时间戳
     */
    public static String formatDate(String format, long millis) {
        // A zero timestamp is treated as unset and yields "".
        if (millis == 0) {
            return "";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINESE);
        return dateFormat.format(new Date(millis));
    }
}
