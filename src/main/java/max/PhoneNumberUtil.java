/*
 * Turns values into log text with all but their last three characters replaced by '*'. The other
 * methods build on filterNumber, and each gives the text "null" for a null input.
 */
package max;

import android.accounts.Account;
import android.os.Bundle;

/**
 * Redacts numbers and account names before they are logged: all but the last three characters
 * are masked.
 */
public final class PhoneNumberUtil {
    public static final PhoneNumberUtil INSTANCE = new PhoneNumberUtil();

    public String filterNumber(String number) {
        if (number == null) {
            return "null";
        }
        // Values of three characters or fewer are shown whole: "12" gets no '*', while "5551234"
        // gets four before "234", giving "****234".
        int shown = Math.min(3, number.length());
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < number.length() - shown; i++) {
            masked.append('*');
        }
        return masked.append(number.substring(number.length() - shown)).toString();
    }

    public String filterAccount(Account account) {
        return account == null ? "null" : "Account{name=" + filterNumber(account.name) + ", type=" + account.type + "}";
    }

    /** An address or conversation id for the log, masked like a number. */
    public String redact(String text) {
        return filterNumber(text);
    }

    public String redactList(java.util.List<String> texts) {
        if (texts == null) {
            return "null";
        }
        StringBuilder text = new StringBuilder("[");
        for (String each : texts) {
            // The separator is added only once text holds more than "[", so ["1234", "56"] gives
            // "[*234, 56]".
            text.append(text.length() > 1 ? ", " : "").append(redact(each));
        }
        return text.append(']').toString();
    }

    public String redactAll(java.util.List<String> texts) {
        return redactList(texts);
    }

    public String redactJid(org.jxmpp.jid.Jid jid) {
        return jid == null ? "null" : redact(jid.toString());
    }

    public String redactRoom(org.jivesoftware.smackx.muc.MultiUserChat room) {
        return room == null ? "null" : redact(room.getRoom().toString());
    }

    public String filterBundle(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder text = new StringBuilder("Bundle[");
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Only String values are masked; other values go in as they print, and every pair, the
            // last too, is followed by ", ".
            text.append(key).append('=').append(value instanceof String ? filterNumber((String) value) : value).append(", ");
        }
        return text.append(']').toString();
    }
}
