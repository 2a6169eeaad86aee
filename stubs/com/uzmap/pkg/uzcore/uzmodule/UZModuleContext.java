// Stand-in for the hybrid-app engine's SDK (not served by any registry): one call into a module.
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One call from the page: its JSON parameters and the caller's callback.
 */
public class UZModuleContext {

    private JSONObject mParams;
    private Callback mCallback;

    public UZModuleContext(JSONObject params, Callback callback) {
        this.mParams = params;
        this.mCallback = callback;
    }

    public JSONObject get() {
        return mParams;
    }

    public String optString(String name) {
        return mParams.optString(name);
    }

    public int optInt(String name, int def) {
        return mParams.optInt(name, def);
    }

    public boolean optBoolean(String name, boolean def) {
        return mParams.optBoolean(name, def);
    }

    public JSONArray optJSONArray(String name) {
        return mParams.optJSONArray(name);
    }

    public JSONObject optJSONObject(String name) {
        return mParams.optJSONObject(name);
    }

    /**
     * The stub ignores delete; the engine drops the callback when it is true.
     */
    public void success(JSONObject ret, boolean delete) {
        mCallback.onResult(ret, null);
    }

    public void error(JSONObject ret, JSONObject err, boolean delete) {
        mCallback.onResult(ret, err);
    }

    public interface Callback {
        void onResult(JSONObject ret, JSONObject err);
    }
}
