// Stand-in for the app's server: its bank check. No bank here: a card number passes when its Luhn check
// digit is right.
package stubserver;

final class BankCheck {
    static boolean valid(String no) {
        if (no == null || !no.matches("\\d{12,19}")) return false;
        int s = 0;
        for (int i = 0; i < no.length(); i++) {
            int d = (no.charAt(no.length() - 1 - i) - '0') * (i % 2 + 1);
            s += d > 9 ? d - 9 : d;
        }
        return s % 10 == 0;
    }
}
