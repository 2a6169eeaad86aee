// Stand-in for the hybrid-app engine's SDK (not served by any registry): a synchronous call's result.
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

public class ModuleResult {

    private JSONObject mResult;

    public ModuleResult(JSONObject result) {
        this.mResult = result;
    }

    public JSONObject get() {
        return mResult;
    }
}
