// Stand-in for the hybrid-app engine's SDK (not served by any registry): the engine's page.
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The engine's page. Here a RelativeLayout made on the host's Activity, which the host puts on
 * screen; modules insert their views into it.
 */
public class UZWebView extends RelativeLayout {

    public UZWebView(Context context) {
        super(context);
    }
}
