// Stand-in for the hybrid-app engine's SDK (not served by any registry): the base class of modules.
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

import java.io.File;

/**
 * A module living on one engine page. The engine calls its jsmethod_* methods and onClean when the
 * page closes.
 */
public class UZModule {

    private UZWebView mWebView;

    public UZModule(UZWebView webView) {
        this.mWebView = webView;
    }

    public Context context() {
        return mWebView.getContext();
    }

    public Activity activity() {
        return (Activity) mWebView.getContext();
    }

    /**
     * fs:// lies in the app's files folder, cache:// in its cache folder and widget:// in a widget
     * folder of the files folder; any other path comes back unchanged.
     */
    public String makeRealPath(String path) {
        if (path.startsWith("fs://")) {
            return new File(context().getFilesDir(), path.substring(5)).getPath();
        }
        if (path.startsWith("cache://")) {
            return new File(context().getCacheDir(), path.substring(8)).getPath();
        }
        if (path.startsWith("widget://")) {
            return new File(new File(context().getFilesDir(), "widget"), path.substring(9)).getPath();
        }
        return path;
    }

    /**
     * fixedOn and fixed are ignored in this stub, unlike the engine, which uses fixedOn to pick
     * the frame.
     */
    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed) {
        mWebView.addView(view, params);
    }

    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed, boolean scroll) {
        mWebView.addView(view, params);
    }

    public void removeViewFromCurWindow(View view) {
        mWebView.removeView(view);
    }

    public void runOnUiThreadDelay(Runnable action, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(action, delayMillis);
    }

    /**
     * Called by the engine when the page closes.
     */
    protected void onClean() {

    }
}
