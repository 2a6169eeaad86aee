package com.dorrobex.scrollview.zhaofei;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

/**
 * Reads a call's rect {x, y, w, h} in dp, and its fixedOn and fixed, which the caller reads next.
 */
public class RectUtils {

    /**
     * These are static, so the last getRlpByContext call wins. Read them right after it.
     */
    public static String fixedOn;
    public static boolean fixed = true;

    /**
     * A missing rect, or a missing or "auto" w or h, fills the page.
     */
    public static RelativeLayout.LayoutParams getRlpByContext(UZModuleContext moduleContext) {
        fixedOn = moduleContext.optString("fixedOn");
        // fixed is true when the call leaves it out.
        fixed = moduleContext.optBoolean("fixed", true);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        JSONObject rect = moduleContext.optJSONObject("rect");
        if (rect == null) {
            return rlp;
        }
        // All values are dp turned into px, and x and y default to 0. For example, at density 2, x
        // 10 gives a 20 px margin.
        rlp.leftMargin = UZCoreUtil.dipToPix(rect.optInt("x", 0));
        rlp.topMargin = UZCoreUtil.dipToPix(rect.optInt("y", 0));
        // A w that is neither a number nor "auto" reads as optInt's 0, giving width 0.
        if (rect.has("w") && !"auto".equals(rect.optString("w"))) {
            rlp.width = UZCoreUtil.dipToPix(rect.optInt("w"));
        }
        if (rect.has("h") && !"auto".equals(rect.optString("h"))) {
            rlp.height = UZCoreUtil.dipToPix(rect.optInt("h"));
        }
        return rlp;
    }
}
