/*
 * Wraps one integer read from a response object; the empty constructor leaves it at 0.
 */
package tcx.mobidev.bible.model;

import org.json.JSONObject;

import tcx.mobidev.bible.ulti.JsonUtil;

/**
 * Plan progress read from "progress"; 0 when absent.
 */
public class Progress {
    private int progress;

    public Progress() {
    }

    public Progress(JSONObject jsonObject) {
        progress = JsonUtil.getInt(jsonObject, "progress");
    }

    public int getProgress() {
        return progress;
    }
}
