package tcx.mobidev.bible.ulti;

import java.util.UUID;

public class IntegerUtil {
    /**
     * Parses the trimmed text. Returns 0 for null, empty or non-numeric text.
     */
    public static int convertStringToInt(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A response code of 200 means success.
     */
    public static boolean checkResponseCode(int code) {
        return code == 200;
    }

    /**
     * A random unique id, used as the device token.
     */
    public static String randomString() {
        return UUID.randomUUID().toString();
    }
}
