/*
 * Drives PlayScrollViewModule under Robolectric in place of the engine. It makes every media
 * source a prepared 10 s clip, sets a UZWebView page as an Activity's content and creates one
 * module on it. It then runs a JSON script of steps against that same module in order, so state
 * carries from step to step. A "call" step invokes a module method by reflection, "swipe" drags a
 * finger over the page and "wait" advances the main looper's clock. Finally it calls onClean and
 * prints how many views the page still holds.
 */
package com.dorrobex.scrollview.zhaofei;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the engine's part for the module: puts a page on screen, creates the module on it and runs
 * the script of calls in examples/calls.json (or -Dcalls=FILE), printing what comes back.
 * Run it with: mvn -B test -Dtest=ScrollVideoExample
 */
@RunWith(RobolectricTestRunner.class)
public class ScrollVideoExample {

    @Test
    public void run() throws Exception {
        // The device: every source lasts 10 s, is prepared at once and starts rendering at once (1 ms:
        // ShadowMediaPlayer fires no event at 0 ms).
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 0);
            info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return info;
        });

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UZWebView webView = new UZWebView(activity);
        activity.setContentView(webView);
        PlayScrollViewModule module = new PlayScrollViewModule(webView);

        // The -Dcalls property picks the script; the default path is relative to the working
        // directory.
        String script = new String(Files.readAllBytes(Paths.get(System.getProperty("calls", "examples/calls.json"))), StandardCharsets.UTF_8);
        JSONArray steps = new JSONArray(script);
        for (int i = 0; i < steps.length(); i++) {
            JSONObject step = steps.getJSONObject(i);
            // Keys are checked in this order, so a step holding both "call" and "swipe" only
            // calls; a step with none of the keys only idles.
            if (step.has("call")) {
                call(module, step.getString("call"), step.optJSONObject("params"));
            } else if (step.has("swipe")) {
                // Any value other than "up" swipes down.
                swipe(webView, "up".equals(step.getString("swipe")));
            } else if (step.has("wait")) {
                // Advances the paused main looper's clock and runs tasks that fall due within it.
                // For example, {"wait": 2000} lets a 1500 ms timer fire.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step.getLong("wait")));
            }
            // Runs work the step posted that is already due before the next step starts.
            shadowOf(Looper.getMainLooper()).idle();
        }
        module.onClean();
        System.out.println("onClean: page views " + webView.getChildCount());
    }

    private static void call(PlayScrollViewModule module, final String name, JSONObject params) throws Exception {
        // Missing params become an empty object. The callback prints the method name and result,
        // and the error only when one is given.
        UZModuleContext context = new UZModuleContext(params == null ? new JSONObject() : params,
                (ret, err) -> System.out.println(name + ": " + ret + (err == null ? "" : " " + err)));
        try {
            // The asynchronous form jsmethod_NAME is tried first; getMethod finds only public
            // methods.
            Method method = module.getClass().getMethod("jsmethod_" + name, UZModuleContext.class);
            method.invoke(module, context);
        } catch (NoSuchMethodException e) {
            // Falls back to jsmethod_NAME_sync and prints its ModuleResult directly. If neither
            // exists, NoSuchMethodException propagates and fails the test.
            Method method = module.getClass().getMethod("jsmethod_" + name + "_sync", UZModuleContext.class);
            System.out.println(name + ": " + ((ModuleResult) method.invoke(module, context)).get());
        }
    }

    /**
     * Drags a finger from three quarters of the page to a quarter of it (up), or back (down).
     */
    static void swipe(View page, boolean up) {
        float x = page.getWidth() / 2f;
        // For a page 800 px high, an up swipe goes from 600 to 200.
        float from = page.getHeight() * (up ? 0.75f : 0.25f);
        float to = page.getHeight() * (up ? 0.25f : 0.75f);
        long downTime = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int step = 1; step <= 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Each move covers a tenth more of the distance, so step 5 of that example is at 400,
            // with 10 ms of clock between moves.
            page.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 10, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to, 0));
        // A second of looper time after lifting lets any fling or settling that the page posted
        // run to completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
