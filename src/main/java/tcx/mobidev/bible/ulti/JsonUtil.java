/*
 * Null-tolerant readers over org.json objects and arrays. Each getter returns a fallback (empty
 * string, 0, false or null) instead of throwing when the container is null, the key holds nothing,
 * or the library raises JSONException. The exception is printed and swallowed, so callers cannot
 * tell a missing value from a stored value equal to the fallback.
 */
package tcx.mobidev.bible.ulti;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	/**
	 * @param jsonObject : json object
	 * @param key : string key
	 * @return : return string if not found let return ""
	 */
	public static final String getString(JSONObject jsonObject, String key) {
		String value = "";
		try {
			// org.json's isNull is true both for an absent key and for JSON null, so either case
			// keeps the default.
			if (jsonObject == null) {
			} else if (!jsonObject.isNull(key)) {
				value = jsonObject.getString(key);
			}

		} catch (JSONException e) {
			value = "";
			e.printStackTrace();
		}
		return value;
	}

	public static final int getInt(JSONObject jsonObject, String key) {
		int value = 0;
		try {
			if (jsonObject == null) {
			} else if (!jsonObject.isNull(key)) {
				// A value that cannot be read as an int throws JSONException, and the catch resets
				// the result to 0.
				value = jsonObject.getInt(key);
			}

		} catch (JSONException e) {
			value = 0;
			e.printStackTrace();
		}
		return value;
	}

	public static final double getDouble(JSONObject jsonObject, String key) {
		double value = 0;
		try {
			if (jsonObject == null) {
			} else if (!jsonObject.isNull(key)) {
				value = jsonObject.getDouble(key);
			}

		} catch (JSONException e) {
			value = 0;
			e.printStackTrace();
		}
		return value;
	}


	public static final boolean getBoolean(JSONObject jsonObject, String key) {
		boolean value = false;
		try {
			if (jsonObject == null) {
			} else if (!jsonObject.isNull(key)) {
				value = jsonObject.getBoolean(key);
			}

		} catch (JSONException e) {
			value = false;
			e.printStackTrace();
		}
		return value;
	}

	public static final JSONObject getJSONObject(JSONObject jsonObject, String key) {
		JSONObject value = null;
		try {
			if (jsonObject == null) {
			} else if (!jsonObject.isNull(key)) {
				value = jsonObject.getJSONObject(key);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	/**
	 * There is no isNull check here: an index out of range or a non-object element raises
	 * JSONException and yields null.
	 */
	public static final JSONObject getJSONObject(JSONArray jsonArray, int index) {
		JSONObject value = null;
		try {
			if (jsonArray == null) {
			} else {
				value = jsonArray.getJSONObject(index);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	public static final Object getValue(JSONObject jsonObject, String key) {
		Object value = null;
		try {
			if (jsonObject == null) {
			} else {
				// Without an isNull check, a missing key throws and yields null, while a JSON null
				// comes back as the JSONObject.NULL sentinel rather than Java null.
				value = jsonObject.get(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Creates a new json object holding a copy of the given keys
	 *
	 * @param jsonObject
	 * @param names
	 *            (array name)
	 * @return the copy, or null if an argument is null or copying fails
	 */
	public static final JSONObject getJSONObject(JSONObject jsonObject, String[] names) {
		JSONObject returnedJsonObject = null;
		try {
			if (jsonObject == null || names == null) {
				returnedJsonObject = null;
			} else {
				returnedJsonObject = new JSONObject(jsonObject, names);
			}
		} catch (JSONException e) {
			returnedJsonObject = null;
			e.printStackTrace();
		}
		return returnedJsonObject;
	}

	/**
	 * @param jsonObject : json object
	 * @param key : string key
	 * @return : return json Array
	 */
	public static final JSONArray getJSONArray(JSONObject jsonObject, String key) {
		JSONArray value = null;
		try {
			if (jsonObject == null) {
			} else if (!jsonObject.isNull(key)) {
				value = jsonObject.getJSONArray(key);
			}

		} catch (JSONException e) {
			value = null;
			e.printStackTrace();
		}
		return value;
	}

}
