// Stand-in for the app's server: its identity-database check. No database here: an ID number passes
// when its check digit is right (GB 11643), and its photo is the card portrait that a check last sent
// for that number.
package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class IdentityDatabase {
    private static final Map<String, byte[]> PORTRAITS = new ConcurrentHashMap<>();

    static boolean known(String no) {
        if (no == null || !no.matches("\\d{17}[\\dXx]")) return false;
        int s = 0;
        for (int i = 0; i < 17; i++) s += (no.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        return "10X98765432".charAt(s % 11) == Character.toUpperCase(no.charAt(17));
    }

    /** Keeps the card portrait a check sent for this number; a check that sent none gets the one kept, or null. */
    static byte[] portrait(String no, byte[] card) {
        if (card == null || card.length == 0) return PORTRAITS.get(no);
        PORTRAITS.put(no, card);
        return card;
    }
}
