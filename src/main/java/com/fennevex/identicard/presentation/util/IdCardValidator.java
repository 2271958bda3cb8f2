/*
 * Validates an id by its form first, then its birth date, then, for 18 characters, the weighted
 * checksum. A single shared instance serves all callers, as the class keeps no state.
 */
package com.fennevex.identicard.presentation.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Resident ID numbers (GB 11643): 18 characters with the birth date at 6..14 and an ISO 7064
 * MOD 11-2 check character, or the older 15 digits with a yyMMdd birth date of the 1900s.
 */
public class IdCardValidator {

    private static final IdCardValidator INSTANCE = new IdCardValidator();
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public static IdCardValidator getInstance() {
        return INSTANCE;
    }

    public boolean isValid(String id) {
        if (id == null) {
            return false;
        }
        if (id.matches("\\d{15}")) {
            // The 15-digit form has a two-digit year, so "850101" at 6..12 is checked as
            // "19850101".
            return isDate("19" + id.substring(6, 12));
        }
        if (!id.matches("\\d{17}[\\dXx]") || !isDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Each of the first 17 digits is multiplied by its weight; the remainder of the sum
            // picks the check character, so a sum of 233 gives 233 % 11 = 2 and thus 'X'.
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // toUpperCase lets a lowercase x pass.
        return Character.toUpperCase(id.charAt(17)) == CHECK_CODES.charAt(sum % 11);
    }

    private static boolean isDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Non-lenient parsing rejects dates such as "19990230" instead of rolling them into March.
        format.setLenient(false);
        try {
            format.parse(yyyyMMdd);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
