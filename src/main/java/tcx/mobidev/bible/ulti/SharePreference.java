/*
 * Stores and reads user settings and state as typed values in one private SharedPreferences file,
 * with string constants naming the keys that callers pass in. Each writer gets an editor through
 * getEditor, which goes through getPreferences, puts one value and commits it synchronously. Each
 * reader asks getPreferences for the stored value with a caller-supplied default. The boolean,
 * string and long methods swallow any exception, while the integer and float methods let it
 * propagate to the caller.
 */
package tcx.mobidev.bible.ulti;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreference {

	public static final int MODE = Context.MODE_PRIVATE;
	/**
	 * Every reader and writer opens this same file name, so all the keys below share one namespace
	 * and a key reused for two types would clash.
	 */
	public static final String PREF_NAME = "SECURITY_APPLICATION";

	public static final String SAVE_ID_USER = "ID";
	public static final String SAVE_FULLNAME = "FULLNAME";
	public static final String SAVE_EMAIL = "EMAIL";
	public static final String SAVE_PASSWORD = "PASSWORD";
	public static final String SAVE_AVATAR = "AVATAR";
	public static final String SAVE_LOCATION = "LOCATION";
	public static final String SAVE_ACCESS_TOKEN = "SAVE_ACCESS_TOKEN";
	public static final String IS_LOGIN_WITH_FACEBOOK = "LOGINFACBOOK";
	public static final String KEY_CURRENT_DAY = "KEY_CURRENT_DAY";
	public static final String KEY_PREVIOUS_DAY = "KEY_PRIVOUS_DAY";
	public static final String KEY_CURRENT_DATETIME = "KEY_CURRENT_DATETIME";
	public static final String KEY_CURRENT_DAY_ADS = "KEY_CURRENT_DAY_ADS";
	public static final String KEY_SHOW_ADS = "KEY_SHOW_ADS";
	public static final String KEY_CHAPTER = "KEY_CHAPTER";
	public static final String KEY_VERSE = "KEY_VERSE";
	public static final String KEY_FILENAME = "KEY_FILENAME";
	public static final String KEY_BOOK_NAME = "KEY_BOOK_NAME";
	public static final String KEY_ADMOB = "KEY_ADMOB";
	public static final String KEY_MOPUB = "KEY_MOPUB";
	public static final String KEY_LAST_ADMOB = "KEY_LAST_ADMOB";
	public static final String KEY_TUTORIAL = "KEY_TUTORIAL";

	public static final String KEY_TUTORIAL_PLAN = "KEY_TUTORIAL_PLAN";

	public static final String KEY_CURRENT_DAY_VERSE_OF_THE_DAY = "DAY_VERSE_OF_THE_DAY";
	public static final String POSITION_COLOR_PANEL = "POSITION_COLOR_PANEL";

	public static final String SAVE_BACKGROUND_DAY = "DAY";
	public static final String SAVE_BACKGROUND_NIGHT = "NIGHT";
	public static final String SAVE_LANGUAGE = "locale_override";

	public static final String KEY_NOT_FIRST_TIME = "KEY_FIRST_TIME_OPEN_APP";
	public static final String KEY_FONT = "KEY_FONT";

	public static final String KEY_TEXT_SIZE = "KEY_TEXT_SIZE";

	public static final String SAVE_VERSION_BOOK = "SAVE_VERSION_BOOK";

	public static void writeBoolean(Context context, String key, boolean value) {
		try {
			getEditor(context).putBoolean(key, value).commit();
		} catch (Exception ex) {
		}
	}

	/**
	 * A missing key yields defValue, but if the lookup throws, the result stays false whatever
	 * defValue was.
	 */
	public static boolean readBoolean(Context context, String key,
			boolean defValue) {
		boolean result = false;
		try {
			result = getPreferences(context).getBoolean(key, defValue);
		} catch (Exception ex) {
		}

		return result;
	}

	public static void writeInteger(Context context, String key, int value) {
		getEditor(context).putInt(key, value).commit();
	}

	public static int readInteger(Context context, String key, int defValue) {
		return getPreferences(context).getInt(key, defValue);
	}

	public static void writeString(Context context, String key, String value) {
		try {
			getEditor(context).putString(key, value).commit();
		} catch (Exception ex) {
		}

	}

	/**
	 * If the lookup throws, the initial value of value is returned instead of defValue.
	 */
	public static String readString(Context context, String key, String defValue) {
		String value = "";
		try {
			value = getPreferences(context).getString(key, defValue);
		} catch (Exception ex) {
		}

		return value;
	}

	public static void writeFloat(Context context, String key, float value) {
		getEditor(context).putFloat(key, value).commit();
	}

	public static float readFloat(Context context, String key, float defValue) {
		return getPreferences(context).getFloat(key, defValue);
	}

	public static void writeLong(Context context, String key, long value) {
		try {
			getEditor(context).putLong(key, value).commit();
		} catch (Exception ex) {
		}
	}

	/**
	 * Returns 0 rather than defValue when the lookup throws.
	 */
	public static long readLong(Context context, String key, long defValue) {
		long value = 0;
		try {
			value = getPreferences(context).getLong(key, defValue);
		} catch (Exception ex) {
		}

		return value;
	}

	/**
	 * For a null context this returns null, so callers that dereference the result, including
	 * getEditor and the integer and float readers, throw NullPointerException.
	 */
	public static SharedPreferences getPreferences(Context context) {
		if (context != null) {
			return context.getSharedPreferences(PREF_NAME, MODE);
		} else {
			return null;
		}
	}

	/**
	 * edit() is called twice, and the editor returned comes from the second call, while the first
	 * serves only for the null check.
	 */
	private static SharedPreferences.Editor getEditor(Context context) {
		if (getPreferences(context).edit() != null) {
			return getPreferences(context).edit();
		} else {
			return null;
		}
	}
}
