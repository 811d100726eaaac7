package tcx.mobidev.bible.model;

import org.json.JSONObject;

import tcx.mobidev.bible.ulti.JsonUtil;

/**
 * The "meta" object of a response: code and message. Without one, code is 0 and message "".
 */
public class Meta {
    private int code;
    private String message = "";

    public Meta() {
    }

    public Meta(JSONObject jsonObject) {
        code = JsonUtil.getInt(jsonObject, "code");
        message = JsonUtil.getString(jsonObject, "message");
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
