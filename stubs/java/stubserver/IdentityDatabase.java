// Stand-in for the app's server: its identity-database check. No database here: an ID number passes
// when its check digit is right (GB 11643).
package stubserver;

final class IdentityDatabase {
    static boolean known(String no) {
        if (no == null || !no.matches("\\d{17}[\\dXx]")) return false;
        int s = 0;
        for (int i = 0; i < 17; i++) s += (no.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        return "10X98765432".charAt(s % 11) == Character.toUpperCase(no.charAt(17));
    }
}
