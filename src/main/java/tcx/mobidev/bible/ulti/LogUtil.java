package tcx.mobidev.bible.ulti;

import android.util.Log;

/**
 * Log helpers with a default tag. A null message is logged as "null".
 */
public class LogUtil {
    private static final String TAG = "Bible";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void dd(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(String.valueOf(tag), String.valueOf(msg));
    }
}
