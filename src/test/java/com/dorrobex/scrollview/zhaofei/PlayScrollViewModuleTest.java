/*
 * Exercises PlayScrollViewModule end to end under Robolectric. Each test builds an activity
 * holding a UZWebView, calls jsmethods through UZModuleContext objects whose callbacks capture ret
 * and err, and then checks the view tree, the recorded events and the shadow MediaPlayer states.
 * setUp makes every source a 10 s clip that reports rendering start at 1 ms, except /v/bad.mp4,
 * which gets no media info. It also records every MediaPlayer created, so player() can find the
 * newest one for a source. The main looper only advances when a test calls idle, so delayed work
 * such as the 300 ms overlay start runs only after enough idle time.
 */
package com.dorrobex.scrollview.zhaofei;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrobex.scrollview.music.MarqueeTextView;
import com.sun.net.httpserver.HttpServer;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.zhaofei.ijkplayer.kernel.IjkplayerKernel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayScrollViewModuleTest {

    /**
     * Three valid items at positions 0 to 2; their relative paths never start with http, so they
     * are neither cached nor fetched.
     */
    static final String ITEMS = "[{uid:'a',videoUrl:'/v/a.mp4'},{uid:'b',videoUrl:'/v/b.mp4'},{uid:'c',videoUrl:'/v/c.mp4'}]";

    Activity activity;
    UZWebView webView;
    PlayScrollViewModule module;
    /**
     * Every ret passed to the addEventListener callback, in arrival order; tests clear it to drop
     * the events from opening.
     */
    final List<JSONObject> events = new ArrayList<>();
    final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // MediaInfo(10000, 0) gives a 10000 ms duration and no preparation delay, which is why
        // getDuration returns 10000 and positions follow the looper clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 0);
            info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return source.equals(DataSource.toDataSource("/v/bad.mp4")) ? null : info;
        });
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new UZWebView(activity);
        activity.setContentView(webView);
        module = new PlayScrollViewModule(webView);
        // Registered before any open, so the events list also holds the events fired while
        // opening.
        module.jsmethod_addEventListener(new UZModuleContext(new JSONObject(), (ret, err) -> events.add(ret)));
    }

    /** Calls a jsmethod and gives {ret, err}. */
    JSONObject[] call(Consumer<UZModuleContext> method, String params) throws Exception {
        // An array because the lambda cannot assign a local; if the callback fires more than once,
        // the last call wins.
        JSONObject[] result = new JSONObject[2];
        method.accept(new UZModuleContext(new JSONObject(params), (ret, err) -> {
            result[0] = ret;
            result[1] = err;
        }));
        // Runs the main-looper work that is due now, such as onPrepared with its zero preparation
        // delay, before the result is checked.
        idle(0);
        return result;
    }

    static UZModuleContext context(String params) throws Exception {
        // Has no callback, so it only suits the _sync methods, which return their result instead.
        return new UZModuleContext(new JSONObject(params), null);
    }

    JSONObject[] open(String userData) throws Exception {
        return call(module::jsmethod_openScrollVideo, "{userData:" + userData + "}");
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 200 rounds of 20 ms (about 4 s of real time) let background threads such as image
        // loading or the cache download finish, and idle(0) drains whatever they post to the main
        // looper.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertTrue(condition.getAsBoolean());
    }

    String lastEvent() {
        // Formats the newest event as its evenType and xh, for example "onPrepared 1" for the page
        // at position 1.
        return events.get(events.size() - 1).optString("evenType") + " " + events.get(events.size() - 1).optInt("xh");
    }

    List<String> eventTypes() {
        List<String> types = new ArrayList<>();
        for (JSONObject event : events) {
            types.add(event.optString("evenType"));
        }
        return types;
    }

    RecyclerView pager() {
        // Assumes the module adds its root view as the web view's first child and the pager as the
        // root's first child.
        return (RecyclerView) ((ViewGroup) webView.getChildAt(0)).getChildAt(0);
    }

    View page() {
        // The pager's first laid-out child, which the tests take to be the current page because
        // each page fills the pager.
        return pager().getChildAt(0);
    }

    ViewGroup btns() {
        return page().findViewById(R.id.mMainBtnsView);
    }

    /** The last player opened on source. */
    MediaPlayer player(String source) {
        // Searches backwards so that a source opened more than once gives its newest player; null
        // when it was never opened.
        for (int i = players.size() - 1; i >= 0; i--) {
            if (DataSource.toDataSource(source).equals(shadowOf(players.get(i)).getDataSource())) {
                return players.get(i);
            }
        }
        return null;
    }

    ShadowMediaPlayer.State state(String source) {
        return shadowOf(player(source)).getState();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, so gesture timing depends only on the idles
        // between these calls.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static void fling(View view, float fromX, float toX) {
        // The move from fromX to toX happens within about 40 ms of looper time at a fixed y, which
        // the module reads as a horizontal fling.
        touch(view, MotionEvent.ACTION_DOWN, fromX, 100);
        idle(20);
        touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100);
        idle(20);
        touch(view, MotionEvent.ACTION_MOVE, toX, 100);
        touch(view, MotionEvent.ACTION_UP, toX, 100);
    }

    static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 5, 5);
        touch(view, MotionEvent.ACTION_UP, 5, 5);
        // Waiting 400 ms lets the gesture detector's double-tap window pass, so a single tap is
        // confirmed before the next step.
        idle(400);
    }

    @Test
    public void openScrollVideoPlaysThePositionInsideTheRect() throws Exception {
        // Checking 200 and 300 as raw pixels relies on dipToPix leaving those values unchanged in
        // this test environment.
        JSONObject[] result = call(module::jsmethod_openScrollVideo, "{userData:" + ITEMS + ",position:1,rect:{x:10,y:20,w:200,h:300}}");

        assertTrue(result[0].getBoolean("status"));
        View root = webView.getChildAt(0);
        assertEquals(200, root.getWidth());
        assertEquals(300, root.getHeight());
        assertEquals(10, root.getLeft());
        // The open call alone is enough for onPrepared to arrive, because preparation has no delay
        // and call idles once.
        assertEquals("onPrepared 1", lastEvent());
        assertEquals(ShadowMediaPlayer.State.STARTED, state("/v/b.mp4"));
    }

    @Test
    public void openScrollVideoRefusesTooFewItemsAndFixesThePosition() throws Exception {
        // Three items against a minCount of 4 are refused with this message.
        JSONObject[] result = call(module::jsmethod_openScrollVideo, "{userData:" + ITEMS + ",minCount:4}");
        assertEquals("userData size must be more than 4", result[1].getString("msg"));

        // Only the first item has both uid and videoUrl; the others are left out before the count
        // is checked, so one valid item fails a minCount of 2 and no view is added.
        result = call(module::jsmethod_openScrollVideo, "{userData:[{uid:'a',videoUrl:'/v/a.mp4'},{uid:'b'},{videoUrl:'/v/c.mp4'}],minCount:2}");
        assertFalse(result[0].getBoolean("status"));
        assertNull(webView.getChildAt(0));

        // Position 3 does not exist among three items, so playback falls back to position 0.
        call(module::jsmethod_openScrollVideo, "{userData:" + ITEMS + ",position:3}");
        assertEquals("onPrepared 0", lastEvent());
    }

    @Test
    public void playerEventsReachTheListener() throws Exception {
        open(ITEMS);
        ShadowMediaPlayer main = shadowOf(player("/v/a.mp4"));
        main.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        main.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        main.invokeCompletionListener();
        main.invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);

        // Buffering info and error codes from the main player come out under the module's own
        // event names, after the onPageSelected and onPrepared from opening.
        assertEquals(List.of("onPageSelected", "onPrepared", "onBufferingStart", "onBufferingEnd", "onCompletion", "onErrorVideo"), eventTypes());
    }

    @Test
    public void swipeReleasesTheOldPageAndPlaysTheNewOne() throws Exception {
        open(ITEMS);
        View first = page();
        idle(400);
        // 400 ms after opening, the thumbnail background has faded out to alpha 0.
        assertEquals(0f, first.findViewById(R.id.mThumbBackground).getAlpha(), 0);

        ScrollVideoExample.swipe(webView, true);

        assertEquals("onPrepared 1", lastEvent());
        // The page that was left has its player released (END) and its thumbnail background
        // restored to full alpha.
        assertEquals(ShadowMediaPlayer.State.END, state("/v/a.mp4"));
        assertEquals(1f, first.findViewById(R.id.mThumbBackground).getAlpha(), 0);
        assertEquals(ShadowMediaPlayer.State.STARTED, state("/v/b.mp4"));
    }

    @Test
    public void gesturesOnTheControlsLayerSendTheirEvents() throws Exception {
        open(ITEMS);
        // idle(1000) runs out the delayed work from opening, and clearing the events leaves only
        // gesture events.
        idle(1000);
        events.clear();
        View btns = btns();

        // Two taps 60 ms apart make a double tap; the expected list shows it yields no single-tap
        // event.
        touch(btns, MotionEvent.ACTION_DOWN, 50, 50);
        touch(btns, MotionEvent.ACTION_UP, 50, 50);
        idle(60);
        touch(btns, MotionEvent.ACTION_DOWN, 50, 50);
        touch(btns, MotionEvent.ACTION_UP, 50, 50);
        idle(400);
        tap(btns);
        // Holding for 1000 ms passes the long-press timeout before the up.
        touch(btns, MotionEvent.ACTION_DOWN, 50, 50);
        idle(1000);
        touch(btns, MotionEvent.ACTION_UP, 50, 50);
        idle(400);
        // Right to left reports onMoveLeft; the reverse fling reports onMoveRight.
        fling(btns, 300, 50);
        fling(btns, 50, 300);

        assertEquals(List.of("onDoubleTap", "onSingleTapUp", "onLongPress", "onMoveLeft", "onMoveRight"), eventTypes());
    }

    @Test
    public void overlayStylesShowAndSendTheirClicks() throws Exception {
        // Ten styles, of which the last four add no view: a button without pic, a text without
        // text, a music style without pic and an unknown type. The result is six children in
        // order.
        open("[{uid:'a',videoUrl:'/v/a.mp4',styles:["
                + "{type:'button',pic:'/p/1.png',isRadius:true,w:40,h:40},{type:'button',pic:'/p/2.png',lineColor:'#f00',w:40,h:40},"
                + "{type:'text',text:'hi',w:40,h:40},{type:'seekBar',progress:40,w:100,h:4},"
                + "{type:'music',pic:'/p/3.png',pic2:'/p/4.png'},{type:'autoText',text:'scrolls',w:40,h:20},"
                + "{type:'button'},{type:'text'},{type:'music',isAnimation:false},{type:'other',pic:'/p/5.png'}]}]");
        ViewGroup btns = btns();

        assertEquals(6, btns.getChildCount());
        assertTrue(btns.getChildAt(0) instanceof ImageViewPlus);
        assertTrue(btns.getChildAt(1) instanceof LineImageView);
        // With no colours given, the progress drawable still has two layers.
        LayerDrawable progress = (LayerDrawable) ((SeekBarPlus) btns.getChildAt(3)).getProgressDrawable();
        assertEquals(40, ((SeekBarPlus) btns.getChildAt(3)).getProgress());
        assertEquals(2, progress.getNumberOfLayers());
        View music = btns.getChildAt(4);
        // An animated music style carries an animation on its musiclayout and shows music1 and
        // musicPic2 because pic2 is set.
        assertNotNull(music.findViewById(R.id.musiclayout).getAnimation());
        assertEquals(View.VISIBLE, music.findViewById(R.id.music1).getVisibility());
        assertEquals(View.VISIBLE, music.findViewById(R.id.musicPic2).getVisibility());
        assertTrue(btns.getChildAt(5) instanceof MarqueeTextView);

        events.clear();
        btns.getChildAt(0).performClick();
        btns.getChildAt(1).performClick();
        btns.getChildAt(2).performClick();
        // Music clicks come from musicPic and report onBtnClick; autoText, like text, reports
        // onTextClick.
        music.findViewById(R.id.musicPic).performClick();
        btns.getChildAt(5).performClick();
        assertEquals(List.of("onBtnClick", "onBtnClick", "onTextClick", "onBtnClick", "onTextClick"), eventTypes());
        // The second click event is the LineImageView button, and its clickData carries that
        // style's pic.
        assertEquals("/p/2.png", events.get(1).getJSONObject("clickData").getString("pic"));
    }

    @Test
    public void styleDefaultsAndMusicWithoutAnimation() throws Exception {
        open("[{uid:'a',videoUrl:'/v/a.mp4',styles:[{type:'text',text:'hi',gravity:2,vertical:2},{type:'seekBar'},{type:'music',pic:'/p/3.png',isAnimation:false}]}]");
        ViewGroup btns = btns();

        TextView text = (TextView) btns.getChildAt(0);
        // A text style with no textColor renders opaque white.
        assertEquals(0xffffffff, text.getCurrentTextColor());
        assertEquals(android.view.Gravity.RIGHT | android.view.Gravity.BOTTOM, text.getGravity());
        LayerDrawable progress = (LayerDrawable) ((SeekBarPlus) btns.getChildAt(1)).getProgressDrawable();
        // A seekBar with no colours paints its first layer opaque blue.
        assertEquals(0xff0000ff, ((android.graphics.drawable.GradientDrawable) progress.getDrawable(0)).getColor().getDefaultColor());
        View music = btns.getChildAt(2);
        // With isAnimation false there is no animation, and music2 and musicPic2 are GONE.
        assertNull(music.findViewById(R.id.musiclayout).getAnimation());
        assertEquals(View.GONE, music.findViewById(R.id.music2).getVisibility());
        assertEquals(View.GONE, music.findViewById(R.id.musicPic2).getVisibility());
    }

    @Test
    public void smallVideoStartsLaterAndATapSwapsThePlayers() throws Exception {
        open("[{uid:'a',videoUrl:'/v/a.mp4',smallVideo:{w:100,h:80,videoUrl:'/v/s.mp4',volume:30}}]");
        // The overlay player is created only after a 300 ms delay, not while opening; its volume
        // of 30 plays at 0.3.
        assertNull(player("/v/s.mp4"));
        idle(300);
        assertEquals(ShadowMediaPlayer.State.STARTED, state("/v/s.mp4"));
        assertEquals(0.3f, shadowOf(player("/v/s.mp4")).getLeftVolume(), 0.001);

        ViewGroup rootVideo = page().findViewById(R.id.mRootVideo);
        View small = btns().getChildAt(0);
        View big = rootVideo.getChildAt(0);
        // Tapping the small view swaps the two players: the small one moves into mRootVideo and
        // the big one into the controls layer, taking the small one's 100 width.
        tap(small);

        assertEquals("onSwitchPlayer 0", lastEvent());
        assertSame(small, rootVideo.getChildAt(0));
        assertSame(btns(), big.getParent());
        assertEquals(100, big.getLayoutParams().width);
        tap(big);
        assertSame(big, rootVideo.getChildAt(0));

        // A page change within the 300 ms starts no overlay player on the new page.
        open("[{uid:'a',videoUrl:'/v/a.mp4',smallVideo:{w:100,h:80,videoUrl:'/v/t.mp4'}},{uid:'b',videoUrl:'/v/b.mp4'}]");
        pager().smoothScrollToPosition(1);
        // Opening again replaces the first session; idle(300) covers both the scroll and the
        // overlay's delay.
        idle(300);
        assertEquals(ShadowMediaPlayer.State.STARTED, state("/v/b.mp4"));
        assertNull(player("/v/t.mp4"));
    }

    @Test
    public void thumbnailShowsUntilRenderingAndAgainOnError() throws Exception {
        open("[{uid:'a',videoUrl:'/v/a.mp4',imageUrl:'examples/thumb1.png'}]");
        ImageView thumb = page().findViewById(R.id.mThumbView);
        View background = page().findViewById(R.id.mThumbBackground);
        // Waits for a bitmap because the thumbnail loads off the main thread.
        waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) thumb.getDrawable()).getBitmap() != null);
        idle(400);
        assertEquals(0f, background.getAlpha(), 0);

        // An error brings the thumbnail background back to full alpha.
        shadowOf(player("/v/a.mp4")).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        idle(400);
        assertEquals(1f, background.getAlpha(), 0);
    }

    @Test
    public void thumbnailFailureShowsPlaceholderImageElseColour() throws Exception {
        open("[{uid:'a',videoUrl:'/v/a.mp4',placeholderImage:'examples/thumb2.png',placeholderColor:'#00ff00'},{uid:'b',videoUrl:'/v/b.mp4',placeholderColor:'#00ff00'}]");
        ImageView thumb = page().findViewById(R.id.mThumbView);
        // The first item has no imageUrl, so its placeholderImage is loaded; the second item has
        // only placeholderColor, so a green ColorDrawable is shown.
        waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) thumb.getDrawable()).getBitmap());

        ScrollVideoExample.swipe(webView, true);
        ImageView second = page().findViewById(R.id.mThumbView);
        waitFor(() -> second.getDrawable() instanceof ColorDrawable);
        assertEquals(0xff00ff00, ((ColorDrawable) second.getDrawable()).getColor());
    }

    @Test
    public void hideAndShowScrollVideo() throws Exception {
        open(ITEMS);
        call(module::jsmethod_hideScrollVideo, "{}");
        // Hiding uses INVISIBLE, so the root keeps its place in layout.
        assertEquals(View.INVISIBLE, webView.getChildAt(0).getVisibility());
        call(module::jsmethod_showScrollVideo, "{}");
        assertEquals(View.VISIBLE, webView.getChildAt(0).getVisibility());
    }

    @Test
    public void closeAndOnCleanRemoveViewsAndReleasePlayers() throws Exception {
        open(ITEMS);
        // Closing removes every child of the web view and releases the main player to END; onClean
        // below does the same.
        assertTrue(call(module::jsmethod_closeScrollVideo, "{}")[0].getBoolean("status"));
        assertEquals(0, webView.getChildCount());
        assertEquals(ShadowMediaPlayer.State.END, state("/v/a.mp4"));

        open(ITEMS);
        module.onClean();
        assertEquals(0, webView.getChildCount());
        assertEquals(ShadowMediaPlayer.State.END, state("/v/a.mp4"));
    }

    @Test
    public void callsBeforeOpenAndAfterCloseAreRefused() throws Exception {
        List<Consumer<UZModuleContext>> methods = List.of(module::jsmethod_hideScrollVideo, module::jsmethod_showScrollVideo,
                module::jsmethod_closeScrollVideo, module::jsmethod_updateVideoStyle, module::jsmethod_addVideoData,
                module::jsmethod_addVideoDatas, module::jsmethod_pause, module::jsmethod_play, module::jsmethod_setVolume,
                module::jsmethod_delCurrentItem, module::jsmethod_playSpecifiedItem);
        // The second round shows that close resets the module to the same refusing state it had
        // before the first open.
        for (int round = 0; round < 2; round++) {
            for (Consumer<UZModuleContext> method : methods) {
                assertEquals("openScrollVideo is no runing", call(method, "{}")[1].getString("msg"));
            }
            assertEquals("openScrollVideo is no runing", module.jsmethod_itemCount_sync(context("{}")).get().getString("msg"));
            // isPlaying before opening gives status false rather than an error message.
            assertFalse(module.jsmethod_isPlaying_sync(context("{}")).get().getBoolean("status"));
            open(ITEMS);
            call(module::jsmethod_closeScrollVideo, "{}");
        }
    }

    @Test
    public void updateVideoStyleRedrawsControlsAndKeepsTheOverlayPlayer() throws Exception {
        open("[{uid:'a',videoUrl:'/v/a.mp4',styles:[{type:'text',text:'old'}],smallVideo:{w:100,h:80,videoUrl:'/v/s.mp4'}}]");
        idle(300);
        // The overlay video, added after 300 ms, is child 1, behind the single text style.
        View small = btns().getChildAt(1);

        call(module::jsmethod_updateVideoStyle, "{styles:[{type:'text',text:'new'},{type:'seekBar'}]}");

        // The overlay view moves to index 0 and the two new styles follow it, while its player
        // keeps running.
        assertEquals(3, btns().getChildCount());
        assertSame(small, btns().getChildAt(0));
        assertEquals("new", ((TextView) btns().getChildAt(1)).getText().toString());
        assertEquals(ShadowMediaPlayer.State.STARTED, state("/v/s.mp4"));

        call(module::jsmethod_updateVideoStyle, "{styles:[]}");
        assertSame(small, btns().getChildAt(0));
    }

    @Test
    public void addVideoDataAppendsAnItemCountedByItemCount() throws Exception {
        open(ITEMS);
        List<Integer> inserted = new ArrayList<>();
        // Registered after opening, so it only sees the addition, which is inserted at the end
        // (position 3).
        pager().getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        assertTrue(call(module::jsmethod_addVideoData, "{uid:'d',videoUrl:'/v/d.mp4'}")[0].getBoolean("status"));
        assertEquals(4, module.jsmethod_itemCount_sync(context("{}")).get().getInt("count"));
        assertEquals(4, pager().getAdapter().getItemCount());
        assertEquals(List.of(3), inserted);
    }

    @Test
    public void addVideoDatasAppendsABatchThatCanBePagedTo() throws Exception {
        open("[{uid:'a',videoUrl:'/v/a.mp4'}]");
        // Only b is valid, since c lacks videoUrl, so the count goes from 1 to 2.
        call(module::jsmethod_addVideoDatas, "{userData:[{uid:'b',videoUrl:'/v/b.mp4'},{uid:'c'}]}");
        assertEquals(2, module.jsmethod_itemCount_sync(context("{}")).get().getInt("count"));

        ScrollVideoExample.swipe(webView, true);
        assertEquals(ShadowMediaPlayer.State.STARTED, state("/v/b.mp4"));
    }

    @Test
    public void addedDataWithoutUidOrVideoUrlIsRefused() throws Exception {
        open(ITEMS);
        assertEquals("uid or videoUrl is null", call(module::jsmethod_addVideoData, "{videoUrl:'/v/d.mp4'}")[1].getString("msg"));
        assertEquals("uid or videoUrl is null", call(module::jsmethod_addVideoData, "{uid:'d'}")[1].getString("msg"));
        // A batch is refused when it holds no valid item, either empty or with every item missing
        // uid or videoUrl.
        assertEquals("userData size must be more than 1", call(module::jsmethod_addVideoDatas, "{userData:[]}")[1].getString("msg"));
        assertEquals("userData size must be more than 1", call(module::jsmethod_addVideoDatas, "{userData:[{uid:'d'},{videoUrl:'/v/e.mp4'}]}")[1].getString("msg"));
        // Refused additions leave the three opened items untouched.
        assertEquals(3, module.jsmethod_itemCount_sync(context("{}")).get().getInt("count"));
    }

    @Test
    public void pauseAndPlayTheMainPlayer() throws Exception {
        open(ITEMS);
        call(module::jsmethod_pause, "{}");
        assertEquals(ShadowMediaPlayer.State.PAUSED, state("/v/a.mp4"));
        call(module::jsmethod_play, "{}");
        assertEquals(ShadowMediaPlayer.State.STARTED, state("/v/a.mp4"));
    }

    @Test
    public void durationPositionBufferAndPlayingState() throws Exception {
        open(ITEMS);
        // 1500 ms of looper time gives position 1500; the shadow player sends no buffering
        // updates, so the test calls the kernel's handler with 35 directly.
        idle(1500);
        ((MediaPlayer.OnBufferingUpdateListener) page().findViewById(R.id.mVideoView)).onBufferingUpdate(player("/v/a.mp4"), 35);

        assertEquals(10000, module.jsmethod_getDuration_sync(context("{}")).get().getInt("duration"));
        assertEquals(1500, module.jsmethod_getCurrentPosition_sync(context("{}")).get().getInt("currentPosition"));
        assertEquals(35, module.jsmethod_getBufferPercentage_sync(context("{}")).get().getInt("bufferPercentage"));
        assertTrue(module.jsmethod_isPlaying_sync(context("{}")).get().getBoolean("isPlaying"));
    }

    @Test
    public void seekToMovesThePlayerAndOutOfRangeGivesZero() throws Exception {
        open(ITEMS);
        // 4000 lies inside the 10000 ms clip; 20000 past the end and -5 below zero both leave the
        // player at 0.
        int[][] cases = {{4000, 4000}, {20000, 0}, {-5, 0}};
        for (int[] c : cases) {
            module.jsmethod_seekTo_sync(context("{process:" + c[0] + "}"));
            idle(0);
            assertEquals(c[1], player("/v/a.mp4").getCurrentPosition());
        }
    }

    @Test
    public void setVolumeSetsBothChannels() throws Exception {
        open(ITEMS);
        call(module::jsmethod_setVolume, "{volume:40}");
        // 40 becomes 0.4 on each channel, following IjkplayerKernel.setVolume's division by 100.
        assertEquals(0.4f, shadowOf(player("/v/a.mp4")).getLeftVolume(), 0.001);
        assertEquals(0.4f, shadowOf(player("/v/a.mp4")).getRightVolume(), 0.001);
    }

    @Test
    public void smallPlayerCalls() throws Exception {
        open("[{uid:'a',videoUrl:'/v/a.mp4',smallVideo:{w:100,h:80,videoUrl:'/v/s.mp4'}}]");
        // The overlay player only exists after its 300 ms delay.
        idle(300);
        call(module::jsmethod_smallPause, "{}");
        assertFalse(module.jsmethod_smallIsPlaying_sync(context("{}")).get().getBoolean("isPlaying"));
        call(module::jsmethod_smallPlay, "{}");
        call(module::jsmethod_smallVolume, "{volume:70}");
        assertTrue(module.jsmethod_smallIsPlaying_sync(context("{}")).get().getBoolean("isPlaying"));
        assertEquals(0.7f, shadowOf(player("/v/s.mp4")).getLeftVolume(), 0.001);
    }

    @Test
    public void smallPlayerCallsWithoutAnOverlayAreRefused() throws Exception {
        open(ITEMS);
        for (Consumer<UZModuleContext> method : List.<Consumer<UZModuleContext>>of(module::jsmethod_smallPause, module::jsmethod_smallPlay, module::jsmethod_smallVolume)) {
            // Without a small video, each small-player call is refused with this message, the sync
            // one included.
            assertEquals("small video is no runing", call(method, "{}")[1].getString("msg"));
        }
        assertEquals("small video is no runing", module.jsmethod_smallIsPlaying_sync(context("{}")).get().getString("msg"));
    }

    @Test
    public void delCurrentItemRemovesItAndPlaysTheNext() throws Exception {
        call(module::jsmethod_openScrollVideo, "{userData:" + ITEMS + ",position:1}");
        // Deleting position 1 shifts c into position 1, so the new onPrepared carries xh 1 and uid
        // c, b's player ends and c's plays.
        call(module::jsmethod_delCurrentItem, "{}");

        assertEquals("onPrepared 1", lastEvent());
        assertEquals("c", events.get(events.size() - 1).getJSONObject("itemData").getString("uid"));
        assertEquals(ShadowMediaPlayer.State.END, state("/v/b.mp4"));
        assertEquals(ShadowMediaPlayer.State.STARTED, state("/v/c.mp4"));
    }

    @Test
    public void delCurrentItemKeepsTheLastOne() throws Exception {
        open("[{uid:'a',videoUrl:'/v/a.mp4'}]");
        // A lone item is not deleted; status is false and its player keeps playing.
        assertFalse(call(module::jsmethod_delCurrentItem, "{}")[0].getBoolean("status"));
        assertEquals(ShadowMediaPlayer.State.STARTED, state("/v/a.mp4"));
    }

    @Test
    public void playSpecifiedItemRemovesItAndRebuildsAtTheCurrentItem() throws Exception {
        call(module::jsmethod_openScrollVideo, "{userData:" + ITEMS + ",position:2}");
        // While c plays at position 2, removing item 0 leaves b and c; c keeps playing and becomes
        // position 1.
        call(module::jsmethod_playSpecifiedItem, "{position:0}");

        assertEquals(2, pager().getAdapter().getItemCount());
        assertEquals("onPrepared 1", lastEvent());
        assertEquals(ShadowMediaPlayer.State.STARTED, state("/v/c.mp4"));

        // With two items, 2 and -1 are both out of range and refused with this message.
        assertEquals("position 超过数组界限!", call(module::jsmethod_playSpecifiedItem, "{position:2}")[1].getString("msg"));
        assertEquals("position 超过数组界限!", call(module::jsmethod_playSpecifiedItem, "{position:-1}")[1].getString("msg"));

        call(module::jsmethod_playSpecifiedItem, "{position:0}");
        // Once a single item is left, removing it is refused and the count stays at 1.
        assertFalse(call(module::jsmethod_playSpecifiedItem, "{position:0}")[0].getBoolean("status"));
        assertEquals(1, pager().getAdapter().getItemCount());
    }

    @Test
    public void completionRestartsBothPlayersAndItemSettingsReachTheKernel() throws Exception {
        open("[{uid:'a',videoUrl:'/v/a.mp4',isLoop:true,scalingMode:0,smallVideo:{w:100,h:80,videoUrl:'/v/s.mp4'}}]");
        idle(300);
        IjkplayerKernel kernel = page().findViewById(R.id.mVideoView);
        // A 300×600 video in mode 0 fits by height, so the render view is as tall as the kernel
        // and half as wide.
        kernel.onVideoSizeChanged(player("/v/a.mp4"), 300, 600);
        idle(100);
        assertEquals(kernel.getHeight(), kernel.getChildAt(0).getHeight());
        assertEquals(kernel.getHeight() / 2, kernel.getChildAt(0).getWidth(), 1);
        for (String source : new String[]{"/v/a.mp4", "/v/s.mp4"}) {
            idle(2000);
            // After completion both players are back at 0 and STARTED, though only the main item
            // asked for isLoop.
            shadowOf(player(source)).invokeCompletionListener();
            assertEquals(ShadowMediaPlayer.State.STARTED, state(source));
            assertEquals(0, player(source).getCurrentPosition());
        }
        assertTrue(player("/v/a.mp4").isLooping());
        assertFalse(player("/v/s.mp4").isLooping());
    }

    @Test
    public void checkIsLiveTellsLiveUrls() {
        // rtmp and rtsp URLs count as live, and so do http(s) URLs ending in m3u8; a local m3u8
        // path, an mp4 URL and an empty string do not.
        assertTrue(module.checkIsLive("rtmp://host/live"));
        assertTrue(module.checkIsLive("rtsp://host/live"));
        assertTrue(module.checkIsLive("https://host/live.m3u8"));
        assertFalse(module.checkIsLive("/sdcard/live.m3u8"));
        assertFalse(module.checkIsLive("https://host/video.mp4"));
        assertFalse(module.checkIsLive(""));
    }

    @Test
    public void unopenableSourceIsReportedAsAnError() throws Exception {
        open("[{uid:'a',videoUrl:'/v/bad.mp4'}]");
        // The missing media info for bad.mp4 comes out as an error for position 0.
        assertEquals("onErrorVideo 0", lastEvent());
    }

    @Test
    public void pagerLayoutManagerReportsPageEvents() throws Exception {
        open(ITEMS);
        // The new listener replaces the module's, and no init entry appears because the first page
        // was already laid out when the pager opened.
        List<String> log = new ArrayList<>();
        ((PagerLayoutManager) pager().getLayoutManager()).setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete(View view) {
                log.add("init");
            }

            @Override
            public void onPageRelease(boolean isNext, int position, View view) {
                log.add("release " + isNext + " " + position);
            }

            @Override
            public void onPageSelected(int position, boolean isBottom, View view) {
                log.add("selected " + position + " " + isBottom);
            }
        });
        ScrollVideoExample.swipe(webView, true);
        ScrollVideoExample.swipe(webView, true);
        ScrollVideoExample.swipe(webView, false);

        // Each release comes before its selection; position 2 of three is the bottom, and the
        // backward swipe releases with isNext false.
        assertEquals(List.of("release true 0", "selected 1 false", "release true 1", "selected 2 true", "release false 2", "selected 1 false"), log);
    }

    @Test
    public void rectUtilsReadsTheRectAndFillsThePageByDefault() throws Exception {
        // An "auto" h keeps MATCH_PARENT, and the call also stores fixedOn and fixed in RectUtils'
        // statics.
        RelativeLayout.LayoutParams rlp = RectUtils.getRlpByContext(context("{rect:{x:10,y:20,w:100,h:'auto'},fixedOn:'main',fixed:false}"));
        assertEquals(10, rlp.leftMargin);
        assertEquals(20, rlp.topMargin);
        assertEquals(100, rlp.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, rlp.height);
        assertEquals("main", RectUtils.fixedOn);
        assertFalse(RectUtils.fixed);

        // Every call rewrites the statics, so an empty context sets fixed back to true.
        rlp = RectUtils.getRlpByContext(context("{}"));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, rlp.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, rlp.height);
        assertTrue(RectUtils.fixed);
    }

    @Test
    public void kernelScalingModesSizeTheRenderView() {
        IjkplayerKernel kernel = new IjkplayerKernel(activity);
        kernel.onVideoSizeChanged(null, 300, 600);
        // Expected sizes per mode 0 to 5 for a 300×600 video in a 320×470 kernel, matching
        // onMeasure's arithmetic.
        int[][] sizes = {{235, 470}, {320, 640}, {300, 600}, {320, 470}, {320, 180}, {320, 240}};
        for (int mode = 0; mode < sizes.length; mode++) {
            com.zhaofei.ijkplayer.kernel.KernelConfig config = new com.zhaofei.ijkplayer.kernel.KernelConfig();
            config.setScalingMode(mode);
            kernel.setKernelConfig(config);
            kernel.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
            assertEquals(sizes[mode][0], kernel.getChildAt(0).getMeasuredWidth());
            assertEquals(sizes[mode][1], kernel.getChildAt(0).getMeasuredHeight());
        }
    }

    @Test
    public void localCacheMissDownloadsAndHitPlaysTheCachedFile() throws Exception {
        List<String> requests = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system pick a free port. Paths starting with /part announce 100 bytes
        // but send 5, so that download is discarded; the rest announce exactly 5.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, exchange.getRequestURI().getPath().startsWith("/part") ? 100 : 5);
            exchange.getResponseBody().write("video".getBytes());
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            String items = "[{uid:'a',videoUrl:'" + base + "/a.mp4'},{uid:'b',videoUrl:'" + base + "/live.m3u8'},"
                    + "{uid:'c',videoUrl:'" + base + "/c.mp4',isLocalCache:false},{uid:'d',videoUrl:'" + base + "/part.mp4'}]";
            open(items);
            // The module caches in the activity's cache directory, under the MD5 of the full URL.
            File cached = new File(activity.getCacheDir(), UZCoreUtil.toMD5(base + "/a.mp4"));
            waitFor(cached::exists);
            assertEquals(ShadowMediaPlayer.State.STARTED, state(base + "/a.mp4"));
            for (int i = 0; i < 3; i++) {
                ScrollVideoExample.swipe(webView, true);
            }
            waitFor(() -> requests.contains("/part.mp4"));
            Thread.sleep(300);
            // Only a and part are fetched: the live m3u8 and the item with isLocalCache false are
            // not cached. The 300 ms sleep lets the short part download finish and delete its temp
            // file, so only a's file is left.
            assertEquals(List.of("/a.mp4", "/part.mp4"), requests);
            assertEquals(List.of(cached.getName()), List.of(activity.getCacheDir().list()));

            open(items);
            // On a second open the cached file exists, so the player is opened on its local path
            // instead of the URL.
            assertEquals(ShadowMediaPlayer.State.STARTED, state(cached.getPath()));
        } finally {
            server.stop(0);
        }
    }
}
