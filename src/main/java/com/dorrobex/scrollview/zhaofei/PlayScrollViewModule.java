/*
 * Runs a full-screen, vertically paged list of videos inside the host web view and drives it from
 * script calls. openScrollVideo turns the userData array into PlayerInfo items in listAll, builds
 * a RecyclerView with a paging layout manager and inserts it into the window; the playback, data
 * and display methods reply with an error until that has happened. As pages settle, the pager
 * callbacks stop the released page's players, and playVideo binds and starts the main player and
 * any overlay player of the new page, keeping them in bigPlayerKernel and smallPlayerKernel.
 * Player callbacks tagged 1 (main) or 2 (overlay), taps, flings and widget clicks go back to
 * script as events through the context kept by addEventListener. Each page shows a cover image,
 * the main player and a container of widgets built from the item's styles, and a tap on either
 * player swaps the two between the full slot and the overlay slot.
 */
package com.dorrobex.scrollview.zhaofei;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrobex.scrollview.music.MarqueeTextView;
import com.dorrobex.scrollview.music.Music;
import com.dorrobex.scrollview.music.Music2;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;
import com.zhaofei.ijkplayer.kernel.IjkKernelListener;
import com.zhaofei.ijkplayer.kernel.IjkplayerKernel;
import com.zhaofei.ijkplayer.kernel.KernelConfig;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Acts as its own pager listener and player listener, so page changes and callbacks from both
 * kernels all arrive here; the player number passed to startVideo tells the two kernels apart.
 */
public class PlayScrollViewModule extends UZModule implements OnViewPagerListener, IjkKernelListener {

    /**
     * Context kept from addEventListener. Every event is sent through it with false as the second
     * argument, while one-shot replies to calls pass true; while it is null, events are dropped
     * without notice.
     */
    private UZModuleContext addEventContext;
    private BetterRecyclerView mTableView;
    private MyAdapter mAdapter;
    /**
     * Master item list in page order. The adapter keeps its own copy, so a change here reaches the
     * screen only through setData followed by a notify, or through a rebuild of the list.
     */
    private ArrayList<PlayerInfo> listAll = new ArrayList<>();
    /**
     * Index into listAll of the playing page; event payloads read xh and itemData through it, so
     * it has to stay within listAll's bounds after every removal.
     */
    private int indexRow;
    /**
     * Main player of the current page, taken from that page's layout. It stays the main stream
     * even while a swap shows it in the overlay slot, so pause, play, seek and the sync getters
     * always act on the main stream.
     */
    private IjkplayerKernel bigPlayerKernel;
    /**
     * Overlay player of the current page: the first player view found in its widget container, or
     * null when the item has no smallVideo.
     */
    private IjkplayerKernel smallPlayerKernel;
    /**
     * Page view last given to playVideo; onError and onRenderingView look up the cover view in it.
     */
    private View currentItemView;
    /**
     * Widget container of the current page; updateVideoStyle rebuilds it and a swap moves players
     * into and out of it.
     */
    private RelativeLayout mBtnsView;
    private RelativeLayout mRootLayout;
    /**
     * True while the overlay stream fills the main slot and the main player sits in the widget
     * container. playVideo and the rebuild paths replace it with a fresh instance holding false.
     */
    private AtomicBoolean mIsInShowBig = new AtomicBoolean(false);
    /**
     * Layout params of the main player's slot and of the overlay player, captured in playVideo
     * before any swap, so a swap can place each player with the params of the other's position.
     */
    private ViewGroup.LayoutParams bigParams;
    private ViewGroup.LayoutParams smallParams;
    /**
     * Full-size player slot of the current page, emptied and refilled on each swap.
     */
    private FrameLayout rootVideo;


    public PlayScrollViewModule(UZWebView webView) {
        super(webView);

    }

    /**
     * Keeps the context for all later events; a second call replaces it, so only the latest
     * listener gets events.
     */
    public void jsmethod_addEventListener(UZModuleContext moduleContext) {
        this.addEventContext = moduleContext;
    }

    /**
     * Builds the item list from userData, tears down any earlier session and shows a new paged
     * list opened at position. Replies once with status true, or with an error when too few usable
     * items are given; playback starts later in onInitComplete, not in this call.
     */
    public void jsmethod_openScrollVideo(UZModuleContext moduleContext) {
        JSONArray userData = moduleContext.optJSONArray("userData");
        String backgroundColor = moduleContext.optString("backgroundColor");
        int minCount = moduleContext.optInt("minCount", 1);
        int position = moduleContext.optInt("position", 0);

        // Zero or negative counts become 1, so at least one item is always required; minCount -3,
        // for example, is treated as 1.
        minCount = minCount <= 0 ? 1 : minCount;

        // First check, on the raw array length before any entry is filtered out.
        if (userData == null || userData.length() < minCount) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "userData size must be more than " + minCount);
            moduleContext.error(ret, err, true);

            return;
        }


        // listAll is cleared here even when the count check after the loop then fails.
        listAll.clear();
        for (int i = 0; i < userData.length(); i++) {
            JSONObject userItem = userData.optJSONObject(i);
            String uid = userItem.optString("uid");
            String thumbBackground = userItem.optString("placeholderColor");
            String placeholderImage = userItem.optString("placeholderImage");
            String thumbImg = userItem.optString("imageUrl");
            int imageType = userItem.optInt("imageType", 0);
            String videoUrl = userItem.optString("videoUrl");
            int scalingMode = userItem.optInt("scalingMode", 4);
            JSONObject options = userItem.optJSONObject("options");
            boolean isLoop = userItem.optBoolean("isLoop", false);

            // Entries without uid or videoUrl are skipped without an error; only the count check
            // after the loop can reject the call because of them.
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(videoUrl)) {
                continue;
            }

            PlayerInfo playerInfo = new PlayerInfo();

            // The raw entry is kept and sent back unchanged as itemData in events.
            playerInfo.setData(userItem);
            playerInfo.setUid(uid);
            playerInfo.setImageUrl(makeRealPath(thumbImg));
            // A placeholder colour is kept only when it starts with '#'; otherwise the cover falls
            // back to black in onBindViewHolder.
            if (!TextUtils.isEmpty(thumbBackground) && thumbBackground.startsWith("#")) {
                playerInfo.setImageBackground(thumbBackground);
            }
            if (!TextUtils.isEmpty(placeholderImage)) {
                playerInfo.setPlaceholderImage(makeRealPath(placeholderImage));
            }
            playerInfo.setImageType(imageType);
            playerInfo.setUrl(makeRealPath(videoUrl));
            playerInfo.setScalingMode(scalingMode);
            // Caching defaults to on for files and off for live streams, judged on the resolved
            // URL: an rtmp URL gives a default of false, a plain file URL true. An explicit
            // isLocalCache overrides this.
            playerInfo.setLocalCache(userItem.optBoolean("isLocalCache", !checkIsLive(playerInfo.getUrl())));
            playerInfo.setLocalCachePath(makeRealPath("cache://"));
            playerInfo.setOptions(options);
            playerInfo.setLoop(isLoop);


            // Widget styles come first; the overlay video style, when present, is appended last
            // and also stored as videoData for playVideo.
            List<BtnStyles> targetStyles = coverStyleToList(userItem.optJSONArray("styles"));

            JSONObject smallVideo = userItem.optJSONObject("smallVideo");
            if (smallVideo != null) {
                int smallX = smallVideo.optInt("x", 0);
                int smallY = smallVideo.optInt("y", 0);
                int smallW = smallVideo.optInt("w", 0);
                int smallH = smallVideo.optInt("h", 0);
                String smallVideoUrl = smallVideo.optString("videoUrl");
                int smallScalingMode = smallVideo.optInt("scalingMode", 4);
                int volume = smallVideo.optInt("volume", 0);
                JSONObject smallOptions = smallVideo.optJSONObject("options");
                boolean smallIsLoop = smallVideo.optBoolean("isLoop", false);


                // The overlay exists only with a non-empty videoUrl. Its URL is stored and tested
                // for live status as given, without makeRealPath, unlike the main URL.
                if (!TextUtils.isEmpty(smallVideoUrl)) {
                    boolean smallIsLocalCache = smallVideo.optBoolean("isLocalCache", !checkIsLive(smallVideoUrl));

                    BtnStyles bs = new BtnStyles();
                    bs.setX(smallX);
                    bs.setY(smallY);
                    bs.setW(smallW);
                    bs.setH(smallH);
                    bs.setType("video");
                    bs.setScalingMode(smallScalingMode);
                    bs.setUrl(smallVideoUrl);
                    bs.setLocalCache(smallIsLocalCache);
                    bs.setLocalCachePath(makeRealPath("cache://"));
                    bs.setVolume(volume);
                    bs.setOptions(smallOptions);
                    bs.setLoop(smallIsLoop);
                    bs.setData(smallVideo);

                    targetStyles.add(bs);
                    playerInfo.setVideoData(bs);
                }
            }

            playerInfo.setStyles(targetStyles);

            listAll.add(playerInfo);

        }

        // Second check, after filtering: with minCount 2 and three entries of which two lack a
        // uid, one item remains and the call fails.
        if (listAll.size() < minCount) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "userData size must be more than " + minCount);
            moduleContext.error(ret, err, true);

            return;
        }

        // An out-of-range start position falls back to the first page; position 7 with five items
        // gives indexRow 0.
        if (position >= 0 && position < listAll.size()) {
            this.indexRow = position;
        } else {
            this.indexRow = 0;
        }

        // A repeated open stops both players and removes the previous root view first, so an
        // earlier list and its players do not keep running beside the new one.
        if (bigPlayerKernel != null) {
            bigPlayerKernel.stopPlayback();
            bigPlayerKernel = null;
        }
        if (smallPlayerKernel != null) {
            smallPlayerKernel.stopPlayback();
            smallPlayerKernel = null;
        }
        if (mRootLayout != null) {
            removeViewFromCurWindow(mRootLayout);
            mRootLayout = null;
        }


        // Swap state of the old list must not carry over, so the captured params, the container
        // reference and the swap flag are reset.
        bigParams = null;
        smallParams = null;
        mBtnsView = null;
        mIsInShowBig = new AtomicBoolean(false);

        mTableView = null;
        mAdapter = null;


        // The root layout wraps the list, so delCurrentItem and playSpecifiedItem can swap in a
        // new RecyclerView without reinserting the root into the window.
        mRootLayout = new RelativeLayout(context());
        mTableView = new BetterRecyclerView(context());
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.leftMargin = 0;
        rlp.topMargin = 0;
        mRootLayout.addView(mTableView, rlp);

        mTableView.setOverScrollMode(View.OVER_SCROLL_NEVER);


        // A background colour is used only when it starts with '#'; anything else gives black.
        if (!TextUtils.isEmpty(backgroundColor) && backgroundColor.startsWith("#")) {
            mTableView.setBackgroundColor(UZCoreUtil.parseColor(backgroundColor));
        } else {
            mTableView.setBackgroundColor(Color.BLACK);
        }

        // Vertical paging layout manager; its listener is attached only after the root is in the
        // window.
        final PagerLayoutManager layoutManager = new PagerLayoutManager(context(), OrientationHelper.VERTICAL);
        mAdapter = new MyAdapter();
        mAdapter.setData(listAll);
        mTableView.setLayoutManager(layoutManager);
        mTableView.setAdapter(mAdapter);

        // With change animations off, notifyItemChanged rebinds a page in place instead of
        // cross-fading an old and a new view.
        SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) mTableView.getItemAnimator();
        simpleItemAnimator.setSupportsChangeAnimations(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mTableView.setDefaultFocusHighlightEnabled(false);
        }

        // Jumps straight to the start page without scrolling through the pages before it.
        mTableView.scrollToPosition(indexRow);

        // Layout params come from RectUtils applied to this call's context; the two insert calls
        // differ only in the trailing true argument.
        RelativeLayout.LayoutParams rlpByContext = RectUtils.getRlpByContext(moduleContext);
        if (RectUtils.fixed) {
            insertViewToCurWindow(mRootLayout, rlpByContext, RectUtils.fixedOn, RectUtils.fixed);
        } else {
            insertViewToCurWindow(mRootLayout, rlpByContext, RectUtils.fixedOn, RectUtils.fixed, true);
        }

        layoutManager.setOnViewPagerListener(this);

        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        moduleContext.success(ret, true);

    }

    /**
     * Starts the first page once the pager reports its first view; indexRow was already set by the
     * method that built the list.
     */
    @Override
    public void onInitComplete(View firstView) {
        playVideo(indexRow, firstView);
    }


    @Override
    public void onPageRelease(boolean isNext, int position, View itemView) {
        // Stops playback on a page that has left: its main player first, then the first player
        // view in its widget container. The cover then fades back to full opacity, so the page
        // shows its thumbnail again until the next first frame.
        if (itemView != null) {
            IjkplayerKernel videoView = itemView.findViewById(R.id.mVideoView);
            if (videoView != null) {
                videoView.stopPlayback();
            }

            RelativeLayout mainBtnsView = itemView.findViewById(R.id.mMainBtnsView);
            int childCount = mainBtnsView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = mainBtnsView.getChildAt(i);
                if (childAt instanceof IjkplayerKernel) {
                    IjkplayerKernel ijkplayerKernel = (IjkplayerKernel) childAt;
                    ijkplayerKernel.stopPlayback();
                    break;
                }
            }

            LinearLayout thumbly = itemView.findViewById(R.id.mThumbBackground);
            thumbly.animate().alpha(1f).start();
        }

    }

    @Override
    public void onPageSelected(int position, boolean isBottom, View itemView) {

        // Ignores a selection of the page that is already playing, such as the start page begun by
        // onInitComplete, so its players are not restarted.
        if (indexRow == position) {
            return;
        }

        this.indexRow = position;

        playVideo(position, itemView);

    }


    /**
     * Makes the page at position current: reports onPageSelected, drops the previous overlay
     * player, then binds and starts this page's main player and schedules its overlay player.
     * position has to be a valid index into listAll.
     */
    private void playVideo(int position, View itemView) {
        PlayerInfo playerInfo = listAll.get(position);

        // The event is sent even when itemView is null and nothing is started.
        if (addEventContext != null) {
            JSONObject ret = new JSONObject();
            setJSONObject(ret, "status", true);
            setJSONObject(ret, "evenType", "onPageSelected");
            setJSONObject(ret, "xh", position);
            setJSONObject(ret, "itemData", playerInfo.getData());
            addEventContext.success(ret, false);
        }

        // Only the overlay player is stopped here; the previous page's main player is stopped in
        // onPageRelease.
        if (smallPlayerKernel != null) {
            smallPlayerKernel.stopPlayback();
            smallPlayerKernel = null;
            bigParams = null;
            smallParams = null;
        }

        // A new page always begins in the unswapped state.
        mIsInShowBig = new AtomicBoolean(false);

        // Without a page view only the event and the overlay reset above take effect.
        if (itemView == null) {
            return;
        }

        currentItemView = itemView;
        rootVideo = itemView.findViewById(R.id.mRootVideo);
        bigPlayerKernel = itemView.findViewById(R.id.mVideoView);
        mBtnsView = itemView.findViewById(R.id.mMainBtnsView);

        // Callbacks of this player are routed to this module; the config carries the item's
        // options, loop flag, cache choice, cache path and scaling mode with autoplay on, and is
        // set before startVideo.
        bigPlayerKernel.setCustomListener(this);
        KernelConfig config = new KernelConfig();
        config.setOptions(playerInfo.getOptions());
        config.setLoop(playerInfo.isLoop());
        config.setLocalCache(playerInfo.isLocalCache());
        config.setLocalCachePath(playerInfo.getLocalCachePath());
        config.setScalingMode(playerInfo.getScalingMode());
        config.setAutoPlay(true);
        bigPlayerKernel.setKernelConfig(config);


        // Captured before any swap, while the main player still sits in its own slot.
        bigParams = bigPlayerKernel.getLayoutParams();

        // Player number 1 tags every callback of the main player.
        bigPlayerKernel.startVideo(playerInfo.getUrl(), 1);

        // The overlay player is the first player view in the widget container; coverSetStyleUI
        // created it from the item's video style when the page was bound.
        int childCount = mBtnsView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mBtnsView.getChildAt(i);
            if (childAt instanceof IjkplayerKernel) {
                smallPlayerKernel = (IjkplayerKernel) childAt;
                smallParams = smallPlayerKernel.getLayoutParams();
                break;
            }
        }

        if (smallPlayerKernel == null) {
            return;
        }
        smallPlayerKernel.setCustomListener(this);
        // The overlay starts 300 ms after the main player. videoData is read inside the delayed
        // task, so it must still be set when the task runs. A page change or close within those
        // 300 ms replaces or drops smallPlayerKernel, and then the task starts nothing.
        final IjkplayerKernel smallKernel = smallPlayerKernel;
        runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                if (smallPlayerKernel != smallKernel) {
                    return;
                }
                BtnStyles videoData = playerInfo.getVideoData();
                KernelConfig config = new KernelConfig();
                config.setLoop(videoData.isLoop());
                config.setLocalCache(videoData.isLocalCache());
                config.setLocalCachePath(videoData.getLocalCachePath());
                config.setScalingMode(videoData.getScalingMode());
                config.setOptions(videoData.getOptions());
                config.setAutoPlay(true);
                smallPlayerKernel.setKernelConfig(config);

                // Player number 2 tags the overlay's callbacks; its volume, 0 unless the item gave
                // one, is applied after the start call.
                smallPlayerKernel.startVideo(videoData.getUrl(), 2);
                smallPlayerKernel.setVolume(videoData.getVolume());
            }
        }, 300);

    }


    //隐藏滑动视频
    public void jsmethod_hideScrollVideo(UZModuleContext moduleContext) {

        // Hides the list without stopping it: only the root's visibility changes, players and list
        // state are left as they are. Fails when no list is open.
        if (mRootLayout == null) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "openScrollVideo is no runing");
            moduleContext.error(ret, err, true);

            return;
        }

        mRootLayout.setVisibility(View.INVISIBLE);

        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        moduleContext.success(ret, true);
    }


    //显示滑动视频
    public void jsmethod_showScrollVideo(UZModuleContext moduleContext) {

        // Makes a hidden list visible again; fails when no list is open.
        if (mRootLayout == null) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "openScrollVideo is no runing");
            moduleContext.error(ret, err, true);

            return;
        }

        mRootLayout.setVisibility(View.VISIBLE);

        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        moduleContext.success(ret, true);
    }


    //关闭滑动视频
    public void jsmethod_closeScrollVideo(UZModuleContext moduleContext) {

        // Ends the session: stops both players, clears the swap params, removes the root from the
        // window and drops the view references. listAll, indexRow and the event context are kept.
        if (mRootLayout == null) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "openScrollVideo is no runing");
            moduleContext.error(ret, err, true);

            return;
        }

        if (bigPlayerKernel != null) {
            bigPlayerKernel.stopPlayback();
            bigPlayerKernel = null;
        }
        if (smallPlayerKernel != null) {
            smallPlayerKernel.stopPlayback();
            smallPlayerKernel = null;
        }
        bigParams = null;
        smallParams = null;
        removeViewFromCurWindow(mRootLayout);
        mRootLayout = null;
        mBtnsView = null;
        mTableView = null;
        mAdapter = null;

        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        moduleContext.success(ret, true);
    }


    //更新当前滑动视频的样式
    public void jsmethod_updateVideoStyle(UZModuleContext moduleContext) {

        // Replaces the widgets of the current page with new styles. The guard is on mBtnsView,
        // which is set only after a page has been played.
        if (mBtnsView == null) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "openScrollVideo is no runing");
            moduleContext.error(ret, err, true);

            return;
        }

        // A missing styles array gives an empty list, which clears every widget except the overlay
        // player that coverSetStyleUI re-adds.
        JSONArray styles = moduleContext.optJSONArray("styles");

        List<BtnStyles> btnStyles = coverStyleToList(styles);
        coverSetStyleUI(mBtnsView, btnStyles, true);


        // The stored styles get the overlay style appended again, so a later rebind of this page
        // still creates the overlay player; the raw data also takes the new styles, so itemData in
        // events matches the screen.
        PlayerInfo playerInfo = listAll.get(indexRow);
        if (playerInfo.getVideoData() != null) {
            btnStyles.add(playerInfo.getVideoData());
        }

        JSONObject data = playerInfo.getData();
        setJSONObject(data, "styles", styles);
        playerInfo.setStyles(btnStyles);

        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        moduleContext.success(ret, true);
    }


    //添加一条滑动视频数据
    public void jsmethod_addVideoData(UZModuleContext moduleContext) {

        // Appends one item built from the call's own parameters by the same rules as
        // openScrollVideo and updates the list through a diff. Unlike entries of a batch, a
        // missing uid or videoUrl is an error here.
        if (mAdapter == null) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "openScrollVideo is no runing");
            moduleContext.error(ret, err, true);

            return;
        }


        // Item fields are read straight from the call parameters, not from a userData array.
        String uid = moduleContext.optString("uid");
        String thumbBackground = moduleContext.optString("placeholderColor");
        String placeholderImage = moduleContext.optString("placeholderImage");
        String thumbImg = moduleContext.optString("imageUrl");
        int imageType = moduleContext.optInt("imageType", 0);
        String videoUrl = moduleContext.optString("videoUrl");
        int scalingMode = moduleContext.optInt("scalingMode", 4);
        boolean isLoop = moduleContext.optBoolean("isLoop", false);
        JSONObject options = moduleContext.optJSONObject("options");

        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(videoUrl)) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "uid or videoUrl is null");
            moduleContext.error(ret, err, true);

            return;
        }

        PlayerInfo playerInfo = new PlayerInfo();

        playerInfo.setUid(uid);
        playerInfo.setImageUrl(makeRealPath(thumbImg));
        if (!TextUtils.isEmpty(thumbBackground) && thumbBackground.startsWith("#")) {
            playerInfo.setImageBackground(thumbBackground);
        }
        if (!TextUtils.isEmpty(placeholderImage)) {
            playerInfo.setPlaceholderImage(makeRealPath(placeholderImage));
        }

        playerInfo.setImageType(imageType);
        playerInfo.setUrl(makeRealPath(videoUrl));
        playerInfo.setScalingMode(scalingMode);
        playerInfo.setLocalCache(moduleContext.optBoolean("isLocalCache", !checkIsLive(playerInfo.getUrl())));
        playerInfo.setLocalCachePath(makeRealPath("cache://"));
        playerInfo.setLoop(isLoop);
        playerInfo.setOptions(options);

        List<BtnStyles> targetStyles = coverStyleToList(moduleContext.optJSONArray("styles"));

        JSONObject smallVideo = moduleContext.optJSONObject("smallVideo");
        if (smallVideo != null) {
            int smallX = smallVideo.optInt("x", 0);
            int smallY = smallVideo.optInt("y", 0);
            int smallW = smallVideo.optInt("w", 0);
            int smallH = smallVideo.optInt("h", 0);
            // Only this single-item path reads a border colour for the overlay style.
            String lineColor = smallVideo.optString("lineColor");
            String smallVideoUrl = smallVideo.optString("videoUrl");
            int smallScalingMode = smallVideo.optInt("scalingMode", 4);
            int volume = smallVideo.optInt("volume", 0);
            JSONObject smallOptions = smallVideo.optJSONObject("options");
            boolean smallIsLoop = smallVideo.optBoolean("isLoop", false);


            if (!TextUtils.isEmpty(smallVideoUrl)) {
                boolean smallIsLocalCache = smallVideo.optBoolean("isLocalCache", !checkIsLive(smallVideoUrl));

                BtnStyles bs = new BtnStyles();
                bs.setX(smallX);
                bs.setY(smallY);
                bs.setW(smallW);
                bs.setH(smallH);
                bs.setType("video");
                bs.setLineColor(lineColor);
                bs.setScalingMode(smallScalingMode);
                bs.setUrl(smallVideoUrl);
                bs.setLocalCache(smallIsLocalCache);
                bs.setLocalCachePath(makeRealPath("cache://"));
                bs.setVolume(volume);
                bs.setLoop(smallIsLoop);
                bs.setOptions(smallOptions);
                bs.setData(smallVideo);

                targetStyles.add(bs);
                playerInfo.setVideoData(bs);
            }

        }

        playerInfo.setStyles(targetStyles);
        // itemData for this item is the whole parameter object of the call.
        JSONObject jsonData = moduleContext.get();
        playerInfo.setData(jsonData);

        listAll.add(playerInfo);

        // The adapter holds its own copy of the list, so oldData is the list before the add.
        ArrayList<PlayerInfo> oldData = mAdapter.getData();
        // Old list is the adapter's copy and new list is listAll, so the diff sees the appended
        // item as an insert at the end; move detection is on.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MyCallback(oldData, listAll), true);
        // setData runs before dispatchUpdatesTo, so getItemCount already returns the new size when
        // the insert notification is handled.
        mAdapter.setData(listAll);
        diffResult.dispatchUpdatesTo(mAdapter);//此时notifyDataSetChanged();已经没用了

        // Rebinds the last page as well, so a page already laid out at that index is redrawn from
        // the new data.
        mAdapter.notifyItemChanged(listAll.size() - 1);

        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        moduleContext.success(ret, true);

    }


    //批量添加数据
    public void jsmethod_addVideoDatas(UZModuleContext moduleContext) {

        if (mAdapter == null) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "openScrollVideo is no runing");
            moduleContext.error(ret, err, true);

            return;
        }


        // Appends several items with the same parsing and skipping rules as openScrollVideo, then
        // updates the list through one diff. At least one usable item is required, checked before
        // and after filtering.
        JSONArray userData = moduleContext.optJSONArray("userData");

        if (userData == null || userData.length() < 1) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "userData size must be more than 1");
            moduleContext.error(ret, err, true);

            return;
        }


        ArrayList<PlayerInfo> newItems = new ArrayList<>();
        for (int i = 0; i < userData.length(); i++) {
            JSONObject userItem = userData.optJSONObject(i);
            String uid = userItem.optString("uid");
            String thumbBackground = userItem.optString("placeholderColor");
            String placeholderImage = userItem.optString("placeholderImage");
            String thumbImg = userItem.optString("imageUrl");
            int imageType = userItem.optInt("imageType", 0);
            String videoUrl = userItem.optString("videoUrl");
            int scalingMode = userItem.optInt("scalingMode", 4);
            JSONObject options = userItem.optJSONObject("options");
            boolean isLoop = userItem.optBoolean("isLoop", false);

            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(videoUrl)) {
                continue;
            }

            PlayerInfo playerInfo = new PlayerInfo();

            playerInfo.setData(userItem);
            playerInfo.setUid(uid);
            playerInfo.setImageUrl(makeRealPath(thumbImg));
            if (!TextUtils.isEmpty(thumbBackground) && thumbBackground.startsWith("#")) {
                playerInfo.setImageBackground(thumbBackground);
            }
            if (!TextUtils.isEmpty(placeholderImage)) {
                playerInfo.setPlaceholderImage(makeRealPath(placeholderImage));
            }
            playerInfo.setImageType(imageType);
            playerInfo.setUrl(makeRealPath(videoUrl));
            playerInfo.setScalingMode(scalingMode);
            playerInfo.setLoop(isLoop);
            playerInfo.setLocalCache(userItem.optBoolean("isLocalCache", !checkIsLive(playerInfo.getUrl())));
            playerInfo.setLocalCachePath(makeRealPath("cache://"));
            playerInfo.setOptions(options);


            List<BtnStyles> targetStyles = coverStyleToList(userItem.optJSONArray("styles"));

            JSONObject smallVideo = userItem.optJSONObject("smallVideo");
            if (smallVideo != null) {
                int smallX = smallVideo.optInt("x", 0);
                int smallY = smallVideo.optInt("y", 0);
                int smallW = smallVideo.optInt("w", 0);
                int smallH = smallVideo.optInt("h", 0);
                String smallVideoUrl = smallVideo.optString("videoUrl");
                int smallScalingMode = smallVideo.optInt("scalingMode", 4);
                int volume = smallVideo.optInt("volume", 0);
                JSONObject smallOptions = smallVideo.optJSONObject("options");
                boolean smallIsLoop = smallVideo.optBoolean("isLoop", false);


                if (!TextUtils.isEmpty(smallVideoUrl)) {
                    boolean smallIsLocalCache = smallVideo.optBoolean("isLocalCache", !checkIsLive(smallVideoUrl));

                    BtnStyles bs = new BtnStyles();
                    bs.setX(smallX);
                    bs.setY(smallY);
                    bs.setW(smallW);
                    bs.setH(smallH);
                    bs.setType("video");
                    bs.setScalingMode(smallScalingMode);
                    bs.setUrl(smallVideoUrl);
                    bs.setLocalCache(smallIsLocalCache);
                    bs.setLocalCachePath(makeRealPath("cache://"));
                    bs.setVolume(volume);
                    bs.setOptions(smallOptions);
                    bs.setLoop(smallIsLoop);
                    bs.setData(smallVideo);

                    targetStyles.add(bs);
                    playerInfo.setVideoData(bs);
                }
            }

            playerInfo.setStyles(targetStyles);

            newItems.add(playerInfo);

        }

        // Fails when every entry was skipped for a missing uid or videoUrl, leaving listAll
        // unchanged.
        if (newItems.size() < 1) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "userData size must be more than 1");
            moduleContext.error(ret, err, true);

            return;
        }


        // Items are added to listAll before the diff, so each new item is compared against the
        // adapter's old snapshot.
        listAll.addAll(newItems);
        ArrayList<PlayerInfo> oldData = mAdapter.getData();
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MyCallback(oldData, listAll), true);
        mAdapter.setData(listAll);
        diffResult.dispatchUpdatesTo(mAdapter);//此时notifyDataSetChanged();已经没用了

        mAdapter.notifyItemChanged(listAll.size() - 1);


        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        moduleContext.success(ret, true);
    }


    //暂停当前的视频
    public void jsmethod_pause(UZModuleContext moduleContext) {

        // Pauses the main stream only; the overlay player has smallPause.
        if (bigPlayerKernel == null) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "openScrollVideo is no runing");
            moduleContext.error(ret, err, true);

            return;
        }

        bigPlayerKernel.pause();

        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        moduleContext.success(ret, true);
    }

    //开始播放或者继续播放视频
    public void jsmethod_play(UZModuleContext moduleContext) {

        if (bigPlayerKernel == null) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "openScrollVideo is no runing");
            moduleContext.error(ret, err, true);

            return;
        }

        // Starts or resumes the main stream.
        bigPlayerKernel.start();

        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        moduleContext.success(ret, true);
    }


    //获取当前视频 总时长
    public ModuleResult jsmethod_getDuration_sync(UZModuleContext moduleContext) {

        // Sync getters return one object; when no main player exists, the message sits beside
        // status false in that same object rather than in a separate error object.
        if (bigPlayerKernel == null) {
            JSONObject ret = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(ret, "msg", "openScrollVideo is no runing");
            return new ModuleResult(ret);
        }

        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        setJSONObject(ret, "duration", bigPlayerKernel.getDuration());
        return new ModuleResult(ret);
    }

    //获取当前视频 已播放的时长
    public ModuleResult jsmethod_getCurrentPosition_sync(UZModuleContext moduleContext) {

        if (bigPlayerKernel == null) {
            JSONObject ret = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(ret, "msg", "openScrollVideo is no runing");
            return new ModuleResult(ret);
        }

        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        setJSONObject(ret, "currentPosition", bigPlayerKernel.getCurrentPosition());
        return new ModuleResult(ret);
    }


    //获取当前视频视频缓冲比例
    public ModuleResult jsmethod_getBufferPercentage_sync(UZModuleContext moduleContext) {

        if (bigPlayerKernel == null) {
            JSONObject ret = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(ret, "msg", "openScrollVideo is no runing");
            return new ModuleResult(ret);
        }

        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        setJSONObject(ret, "bufferPercentage", bigPlayerKernel.getBufferPosition());
        return new ModuleResult(ret);
    }


    //跳转到指定位置并播放
    public ModuleResult jsmethod_seekTo_sync(UZModuleContext moduleContext) {

        if (bigPlayerKernel == null) {
            JSONObject ret = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(ret, "msg", "openScrollVideo is no runing");
            return new ModuleResult(ret);
        }

        // process is clamped before seeking: with a duration of 60000, a process of 70000 or of -5
        // becomes 0 and 30000 passes through, in the units getDuration uses.
        int position = moduleContext.optInt("process", 0);

        if (position > bigPlayerKernel.getDuration()) {
            position = 0;
        }
        if (position <= 0) {
            position = 0;
        }

        bigPlayerKernel.seekTo(position);

        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        return new ModuleResult(ret);
    }


    //控制音量
    public void jsmethod_setVolume(UZModuleContext moduleContext) {

        if (bigPlayerKernel == null) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "openScrollVideo is no runing");
            moduleContext.error(ret, err, true);

            return;
        }

        // The volume is passed to the main player as given, 0 when absent.
        int volume = moduleContext.optInt("volume", 0);

        bigPlayerKernel.setVolume(volume);

        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        moduleContext.success(ret, true);
    }

    //视频是否播放中
    public ModuleResult jsmethod_isPlaying_sync(UZModuleContext moduleContext) {

        if (bigPlayerKernel == null) {
            JSONObject ret = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(ret, "msg", "openScrollVideo is no runing");
            return new ModuleResult(ret);
        }

        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        setJSONObject(ret, "isPlaying", bigPlayerKernel.isPlaying());
        return new ModuleResult(ret);
    }


    //数据的集合长度
    public ModuleResult jsmethod_itemCount_sync(UZModuleContext moduleContext) {

        // Reports listAll's size, but only once a main player has been bound.
        if (bigPlayerKernel == null) {
            JSONObject ret = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(ret, "msg", "openScrollVideo is no runing");
            return new ModuleResult(ret);
        }

        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        setJSONObject(ret, "count", listAll.size());
        return new ModuleResult(ret);
    }


    //小的视频控制 暂停
    public void jsmethod_smallPause(UZModuleContext moduleContext) {

        // Overlay controls act on smallPlayerKernel, which is null on pages without an overlay
        // video, so they fail there.
        if (smallPlayerKernel == null) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "small video is no runing");
            moduleContext.error(ret, err, true);

            return;
        }

        smallPlayerKernel.pause();

        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        moduleContext.success(ret, true);
    }

    //小的视频控制  播放
    public void jsmethod_smallPlay(UZModuleContext moduleContext) {

        if (smallPlayerKernel == null) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "small video is no runing");
            moduleContext.error(ret, err, true);

            return;
        }

        smallPlayerKernel.start();

        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        moduleContext.success(ret, true);
    }


    //小的视频控制  音量
    public void jsmethod_smallVolume(UZModuleContext moduleContext) {

        if (smallPlayerKernel == null) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "small video is no runing");
            moduleContext.error(ret, err, true);

            return;
        }
        int volume = moduleContext.optInt("volume", 0);

        smallPlayerKernel.setVolume(volume);

        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        moduleContext.success(ret, true);
    }


    //小的视频 是否正在播放
    public ModuleResult jsmethod_smallIsPlaying_sync(UZModuleContext moduleContext) {

        if (smallPlayerKernel == null) {
            JSONObject ret = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(ret, "msg", "small video is no runing");
            return new ModuleResult(ret);
        }

        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        setJSONObject(ret, "isPlaying", smallPlayerKernel.isPlaying());
        return new ModuleResult(ret);
    }


    //销毁当前的item
    public void jsmethod_delCurrentItem(UZModuleContext moduleContext) {

        // Removes the playing item and rebuilds the list inside the same root view, then opens the
        // nearest remaining page. At least one item must remain.
        if (mRootLayout == null) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "openScrollVideo is no runing");
            moduleContext.error(ret, err, true);

            return;
        }

        if (listAll.size() == 1) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "至少需要保留一条数据不被删除");
            moduleContext.error(ret, err, true);

            return;
        }


        // Removing the last item moves back one page: with three items and indexRow 2, two remain
        // and indexRow becomes 1; otherwise the item that followed takes over the same index.
        listAll.remove(indexRow);
        if (indexRow >= listAll.size()) {
            indexRow = listAll.size() - 1;
        }

        // The old RecyclerView is detached from the root, which stays in the window.
        mRootLayout.removeAllViews();

        // The background is read from the old list before its reference is dropped, so the new
        // list keeps the same colour.
        Drawable background = mTableView.getBackground();

        // Both players belong to the old list's pages and are stopped before it is discarded.
        if (bigPlayerKernel != null) {
            bigPlayerKernel.stopPlayback();
            bigPlayerKernel = null;
        }
        if (smallPlayerKernel != null) {
            smallPlayerKernel.stopPlayback();
            smallPlayerKernel = null;
        }
        bigParams = null;
        smallParams = null;
        mBtnsView = null;
        mIsInShowBig = new AtomicBoolean(false);
        mTableView = null;
        mAdapter = null;


        // Same construction as in openScrollVideo, reusing the kept root and background.
        mTableView = new BetterRecyclerView(context());
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.leftMargin = 0;
        rlp.topMargin = 0;
        mRootLayout.addView(mTableView, rlp);

        mTableView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mTableView.setBackground(background);


        final PagerLayoutManager layoutManager = new PagerLayoutManager(context(), OrientationHelper.VERTICAL);
        mAdapter = new MyAdapter();
        mAdapter.setData(listAll);
        mTableView.setLayoutManager(layoutManager);
        mTableView.setAdapter(mAdapter);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mTableView.setDefaultFocusHighlightEnabled(false);
        }

        // The rebuilt list opens at the adjusted indexRow.
        mTableView.scrollToPosition(indexRow);

        layoutManager.setOnViewPagerListener(this);

        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        moduleContext.success(ret, true);

    }


    //删除指定位置的item并重建列表
    public void jsmethod_playSpecifiedItem(UZModuleContext moduleContext) {

        // Removes the item at position and rebuilds the list the same way as delCurrentItem,
        // keeping indexRow where the shorter list still allows it. Fails for an out-of-range
        // position or when only one item is left.
        if (mRootLayout == null) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "openScrollVideo is no runing");
            moduleContext.error(ret, err, true);

            return;
        }

        int position = moduleContext.optInt("position", 0);

        if (position < 0 || position >= listAll.size()) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "position 超过数组界限!");
            moduleContext.error(ret, err, true);

            return;
        }

        if (listAll.size() == 1) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "至少需要保留一条数据不被删除");
            moduleContext.error(ret, err, true);

            return;
        }


        // Both branches clamp indexRow to the new last index. With five items and indexRow 4,
        // removing 4 gives indexRow 3; removing 1 also gives 3, now holding the item that was at
        // 4; removing 3 with indexRow 1 keeps 1.
        if (indexRow == position) {
            //如果要删除的是当前索引 这种情况 就加载 原数据的 当前索引
            listAll.remove(position);

            this.indexRow = position >= listAll.size() ? listAll.size() - 1 : position;

        } else {
            //如果要删除的不是当前索引 这种情况 就直接加载 原数据的 当前索引

            listAll.remove(position);

            this.indexRow = indexRow >= listAll.size() ? listAll.size() - 1 : indexRow;
        }


        // From here the steps match delCurrentItem: detach the old list, keep its background, stop
        // both players and build a new list at indexRow.
        mRootLayout.removeAllViews();

        Drawable background = mTableView.getBackground();

        if (bigPlayerKernel != null) {
            bigPlayerKernel.stopPlayback();
            bigPlayerKernel = null;
        }
        if (smallPlayerKernel != null) {
            smallPlayerKernel.stopPlayback();
            smallPlayerKernel = null;
        }
        bigParams = null;
        smallParams = null;
        mBtnsView = null;
        mIsInShowBig = new AtomicBoolean(false);
        mTableView = null;
        mAdapter = null;


        mTableView = new BetterRecyclerView(context());
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.leftMargin = 0;
        rlp.topMargin = 0;
        mRootLayout.addView(mTableView, rlp);

        mTableView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mTableView.setBackground(background);


        final PagerLayoutManager layoutManager = new PagerLayoutManager(context(), OrientationHelper.VERTICAL);
        mAdapter = new MyAdapter();
        mAdapter.setData(listAll);
        mTableView.setLayoutManager(layoutManager);
        mTableView.setAdapter(mAdapter);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mTableView.setDefaultFocusHighlightEnabled(false);
        }

        mTableView.scrollToPosition(indexRow);

        layoutManager.setOnViewPagerListener(this);

        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        moduleContext.success(ret, true);
    }


    /**
     * Runs when the module is cleaned up: removes the root from the window and stops both players,
     * leaving listAll in place.
     */
    @Override
    protected void onClean() {
        super.onClean();

        if (mRootLayout != null) {
            removeViewFromCurWindow(mRootLayout);
            mRootLayout = null;
        }
        if (bigPlayerKernel != null) {
            bigPlayerKernel.stopPlayback();
            bigPlayerKernel = null;
        }
        if (smallPlayerKernel != null) {
            smallPlayerKernel.stopPlayback();
            smallPlayerKernel = null;
        }
        bigParams = null;
        smallParams = null;
        mBtnsView = null;
        mTableView = null;
        mAdapter = null;
    }


    /**
     * Adapter over a copy of listAll. setData copies the list, so the diffs in addVideoData and
     * addVideoDatas compare the old items with the new ones.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        /**
         * Snapshot taken by setData; positions in onBindViewHolder index into this snapshot, not
         * into listAll.
         */
        private ArrayList<PlayerInfo> data;

        public MyAdapter() {

        }

        public ArrayList<PlayerInfo> getData() {
            return data;
        }

        /**
         * The new ArrayList copies references, so the PlayerInfo objects are shared with listAll
         * while the list itself is separate.
         */
        public void setData(ArrayList<PlayerInfo> data) {
            this.data = new ArrayList<>(data);
        }


        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each page is inflated from scroll_item_view_pager, which supplies the ids the holder
            // and the pager callbacks look up.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scroll_item_view_pager, parent, false);
            return new MyAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyAdapter.ViewHolder holder, int position) {

            final PlayerInfo playerInfo = data.get(position);

            // Cover colour is the item's placeholder colour, or black when none was accepted.
            int defColor = Color.BLACK;
            if (!TextUtils.isEmpty(playerInfo.getImageBackground())) {
                defColor = UZCoreUtil.parseColor(playerInfo.getImageBackground());
            }
            holder.thumbly.setBackgroundColor(defColor);

            // imageType 1 fits the whole image, 2 crops to fill, and any other value, the default
            // 0 included, stretches it to the view.
            if (playerInfo.getImageType() == 1) {
                holder.img_thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else if (playerInfo.getImageType() == 2) {
                holder.img_thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                holder.img_thumb.setScaleType(ImageView.ScaleType.FIT_XY);
            }


            holder.img_thumb.setBackgroundColor(defColor);


            // The thumbnail loads off the UI thread. On failure it shows the placeholder image
            // when one is set, or else the placeholder colour. A result that arrives after the
            // holder was bound to another item is dropped.
            holder.img_thumb.setTag(playerInfo);
            loadImageView(playerInfo.getImageUrl(), new OnShowImageListener() {
                @Override
                public void onDrawable(Drawable drawable) {
                    if (holder.img_thumb.getTag() == playerInfo) {
                        holder.img_thumb.setImageDrawable(drawable);
                    }
                }

                @Override
                public void onError() {
                    if (holder.img_thumb.getTag() != playerInfo) {
                        return;
                    }

                    int defColor = Color.BLACK;
                    if (!TextUtils.isEmpty(playerInfo.getImageBackground())) {
                        defColor = UZCoreUtil.parseColor(playerInfo.getImageBackground());
                    }
                    Drawable drawable = new ColorDrawable(defColor);

                    if (!TextUtils.isEmpty(playerInfo.getPlaceholderImage())) {
                        Bitmap bitmap = UZUtility.getLocalImage(playerInfo.getPlaceholderImage());
                        drawable = new BitmapDrawable(context().getResources(), bitmap);
                    }

                    holder.img_thumb.setImageDrawable(drawable);
                }
            });


            // Taps on the main player go to a swap listener built with true, whose tap puts the
            // main player in the full slot and the overlay in the container.
            final GestureDetector smallDetector = new GestureDetector(activity(), new SmallVideoGestureListener(true));
            holder.videoViewBig.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (smallDetector.onTouchEvent(event)) {

                    }
                    // Returning true consumes the touch, so the detector receives the rest of the
                    // gesture after the down event.
                    return true;
                }
            });

            // Taps, double taps, long presses and flings on the widget container are reported with
            // the position bound here.
            final GestureDetector gestureDetector = new GestureDetector(activity(), new ScrollGestureListener(position));
            holder.mainBtnsView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (gestureDetector.onTouchEvent(event)) {

                    }
                    return true;
                }
            });


            // A swap may have left the main player in the buttons container, which is cleared
            // below, so it goes back to its own slot first.
            if (holder.videoViewBig.getParent() != holder.rootVideo) {
                holder.mainBtnsView.removeView(holder.videoViewBig);
                holder.rootVideo.removeAllViews();
                holder.rootVideo.addView(holder.videoViewBig, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            // Widgets are rebuilt from the item's styles on every bind; for an item with
            // smallVideo this also creates a fresh overlay player.
            coverSetStyleUI(holder.mainBtnsView, playerInfo.getStyles(), false);
        }


        @Override
        public int getItemCount() {
            return data.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            FrameLayout rootVideo;
            LinearLayout thumbly;
            ImageView img_thumb;
            IjkplayerKernel videoViewBig;
            RelativeLayout mainBtnsView;

            public ViewHolder(View itemView) {
                super(itemView);
                rootVideo = itemView.findViewById(R.id.mRootVideo);
                thumbly = itemView.findViewById(R.id.mThumbBackground);
                img_thumb = itemView.findViewById(R.id.mThumbView);
                videoViewBig = itemView.findViewById(R.id.mVideoView);
                mainBtnsView = itemView.findViewById(R.id.mMainBtnsView);
            }
        }
    }


    /**
     * Treats rtmp and rtsp URLs, and URLs starting with http and ending in .m3u8, as live streams;
     * empty input is not live. Callers use the negation as the default for local caching.
     */
    public boolean checkIsLive(String url) {

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // A URL beginning with http and ending in .m3u8 is live; the same URL ending in .mp4 is
        // not.
        return url != null && ((url.startsWith("rtmp://") || url.startsWith("rtsp://")) || (url.startsWith("http") && url.endsWith(".m3u8")));
    }


    @Override
    public void onPrepared(int player) {

        // Only the main player's readiness is reported, with the index and data of the current
        // page.
        if (player == 1) {

            if (addEventContext != null) {
                JSONObject ret = new JSONObject();
                setJSONObject(ret, "status", true);
                setJSONObject(ret, "evenType", "onPrepared");
                setJSONObject(ret, "xh", indexRow);
                setJSONObject(ret, "itemData", listAll.get(indexRow).getData());
                addEventContext.success(ret, false);
            }

        }
    }

    @Override
    public void onCompletion(int player) {
        // On completion each player seeks to 0 and starts again; only the main player's completion
        // is reported.
        if (player == 1) {
            if (bigPlayerKernel != null) {

                bigPlayerKernel.seekTo(0);
                bigPlayerKernel.start();

                if (addEventContext != null) {
                    JSONObject ret = new JSONObject();
                    setJSONObject(ret, "status", true);
                    setJSONObject(ret, "evenType", "onCompletion");
                    setJSONObject(ret, "xh", indexRow);
                    setJSONObject(ret, "itemData", listAll.get(indexRow).getData());
                    addEventContext.success(ret, false);
                }
            }
        } else if (player == 2) {
            if (smallPlayerKernel != null) {
                smallPlayerKernel.seekTo(0);
                smallPlayerKernel.start();
            }
        }
    }

    @Override
    public void onError(int framework_err, int impl_err, int player) {
        // A main player error brings the cover back to full opacity and reports onErrorVideo;
        // status stays true in this event.
        if (player == 1) {
            LinearLayout thumbly = currentItemView.findViewById(R.id.mThumbBackground);
            thumbly.animate().alpha(1).start();

            if (addEventContext != null) {
                JSONObject ret = new JSONObject();
                setJSONObject(ret, "status", true);
                setJSONObject(ret, "evenType", "onErrorVideo");
                setJSONObject(ret, "xh", indexRow);
                setJSONObject(ret, "itemData", listAll.get(indexRow).getData());
                addEventContext.success(ret, false);
            }
        }
    }

    @Override
    public void onRenderingView(int player) {
        // Once the main player renders, the cover fades out over 300 ms to reveal the video;
        // onPageRelease and onError fade it back in.
        if (player == 1) {
            LinearLayout thumbly = currentItemView.findViewById(R.id.mThumbBackground);
            thumbly.animate().alpha(0).setDuration(300).start();
        }
    }

    @Override
    public void onBufferStart(int player) {
        // Buffering start and end are reported for the main player only.
        if (player == 1) {
            if (addEventContext != null) {
                JSONObject ret = new JSONObject();
                setJSONObject(ret, "status", true);
                setJSONObject(ret, "evenType", "onBufferingStart");
                setJSONObject(ret, "xh", indexRow);
                setJSONObject(ret, "itemData", listAll.get(indexRow).getData());
                addEventContext.success(ret, false);
            }
        }
    }

    @Override
    public void onBufferEnd(int player) {
        if (player == 1) {
            if (addEventContext != null) {
                JSONObject ret = new JSONObject();
                setJSONObject(ret, "status", true);
                setJSONObject(ret, "evenType", "onBufferingEnd");
                setJSONObject(ret, "xh", indexRow);
                setJSONObject(ret, "itemData", listAll.get(indexRow).getData());
                addEventContext.success(ret, false);
            }
        }
    }

    /**
     * Progress and seek-complete callbacks are not forwarded.
     */
    @Override
    public void onVideoProcess(int currentPosition, int player) {

    }

    @Override
    public void onSeekComplete(int player) {

    }


    /**
     * Puts one value into obj, ignoring an empty key and swallowing any exception from put; a null
     * value removes the key in org.json, so a null itemData leaves the field out.
     */
    public void setJSONObject(JSONObject obj, String key, Object value) {

        try {
            if (!TextUtils.isEmpty(key)) {
                obj.put(key, value);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Turns a styles array into BtnStyles entries for coverSetStyleUI. Supported types are button,
     * text, seekBar, music and autoText; other types, buttons or music without pic and text styles
     * without text are dropped. A null array gives an empty, mutable list, to which callers append
     * the overlay style.
     */
    private List<BtnStyles> coverStyleToList(JSONArray styles) {

        List<BtnStyles> targetStyles = new ArrayList<>();

        if (styles == null) {
            return targetStyles;
        }

        for (int i = 0; i < styles.length(); i++) {
            JSONObject b = styles.optJSONObject(i);
            // Position and size are in dp; coverSetStyleUI converts them to pixels.
            String type = b.optString("type");//button,text,seekBar,music,autoText
            int x = b.optInt("x", 0);
            int y = b.optInt("y", 0);
            int w = b.optInt("w", 0);
            int h = b.optInt("h", 0);
            String pic = b.optString("pic");
            String pic2 = b.optString("pic2");
            String text = b.optString("text");


            if ("button".equals(type)) {
                if (TextUtils.isEmpty(pic)) {
                    continue;
                }

                // isRadius selects the round image view with a speak listener instead of the
                // bordered view with a click listener.
                boolean isRadius = b.optBoolean("isRadius", false);
                String lineColor = b.optString("lineColor");

                BtnStyles bs = new BtnStyles();
                bs.setX(x);
                bs.setY(y);
                bs.setW(w);
                bs.setH(h);
                bs.setType(type);
                bs.setPicPath(makeRealPath(pic));
                bs.setData(b);
                bs.setLineColor(lineColor);
                bs.setRadius(isRadius);

                targetStyles.add(bs);
            } else if ("text".equals(type)) {
                if (TextUtils.isEmpty(text)) {
                    continue;
                }

                // Text size defaults to 12 and colour to white.
                int textSize = b.optInt("textSize", 12);
                String textColor = b.optString("textColor");
                int gravity = b.optInt("gravity", 0);
                int verticalGravity = b.optInt("vertical", 0);

                BtnStyles bs = new BtnStyles();
                bs.setX(x);
                bs.setY(y);
                bs.setW(w);
                bs.setH(h);
                bs.setType(type);
                bs.setText(text);
                bs.setTextSize(textSize);
                if (!TextUtils.isEmpty(textColor)) {
                    bs.setTextColor(UZCoreUtil.parseColor(textColor));
                } else {
                    bs.setTextColor(Color.WHITE);
                }
                // Horizontal gravity 1 is left, 2 right, anything else centred; vertical 1 is
                // centred, 2 bottom, anything else top. Gravity 2 with vertical 1, for example,
                // draws right-aligned, vertically centred text.
                if (gravity == 1) {
                    bs.setGravity(Gravity.LEFT);
                } else if (gravity == 2) {
                    bs.setGravity(Gravity.RIGHT);
                } else {
                    bs.setGravity(Gravity.CENTER);
                }

                if (verticalGravity == 1) {
                    bs.setVertical(Gravity.CENTER);
                } else if (verticalGravity == 2) {
                    bs.setVertical(Gravity.BOTTOM);
                } else {
                    bs.setVertical(Gravity.TOP);
                }


                bs.setData(b);
                targetStyles.add(bs);
            } else if ("seekBar".equals(type)) {
                // Progress defaults to 0 on a scale of 0 to 100; the left colour defaults to blue
                // and the right colour to green.
                int progress = b.optInt("progress");
                String leftColor = b.optString("leftColor");
                String rightColor = b.optString("rightColor");

                BtnStyles bs = new BtnStyles();
                bs.setX(x);
                bs.setY(y);
                bs.setW(w);
                bs.setH(h);
                bs.setType(type);
                bs.setProgress(progress);
                if (!TextUtils.isEmpty(leftColor)) {
                    bs.setLeftColor(UZCoreUtil.parseColor(leftColor));
                } else {
                    bs.setLeftColor(Color.BLUE);
                }
                if (!TextUtils.isEmpty(rightColor)) {
                    bs.setRightColor(UZCoreUtil.parseColor(rightColor));
                } else {
                    bs.setRightColor(Color.GREEN);
                }
                bs.setData(b);

                targetStyles.add(bs);
            } else if ("music".equals(type)) {
                if (TextUtils.isEmpty(pic)) {
                    continue;
                }

                // isAnimation defaults to true and is stored in the radius flag, which
                // coverSetStyleUI reads to start the rotation of a music widget.
                boolean isAnimation = b.optBoolean("isAnimation", true);

                BtnStyles bs = new BtnStyles();
                bs.setX(x);
                bs.setY(y);
                bs.setW(w);
                bs.setH(h);
                bs.setType(type);
                bs.setPicPath(makeRealPath(pic));
                bs.setPicPath2(makeRealPath(pic2));
                bs.setData(b);
                bs.setRadius(isAnimation);

                targetStyles.add(bs);
            } else if ("autoText".equals(type)) {
                if (TextUtils.isEmpty(text)) {
                    continue;
                }

                int textSize = b.optInt("textSize", 12);
                String textColor = b.optString("textColor");
                // Marquee text has no vertical setting; gravity follows the same 1, 2 or other
                // mapping as text.
                int gravity = b.optInt("gravity");

                BtnStyles bs = new BtnStyles();
                bs.setX(x);
                bs.setY(y);
                bs.setW(w);
                bs.setH(h);
                bs.setType(type);
                bs.setText(text);
                bs.setTextSize(textSize);
                if (!TextUtils.isEmpty(textColor)) {
                    bs.setTextColor(UZCoreUtil.parseColor(textColor));
                } else {
                    bs.setTextColor(Color.WHITE);
                }
                if (gravity == 1) {
                    bs.setGravity(Gravity.LEFT);
                } else if (gravity == 2) {
                    bs.setGravity(Gravity.RIGHT);
                } else {
                    bs.setGravity(Gravity.CENTER);
                }
                bs.setData(b);
                targetStyles.add(bs);
            }


        }

        return targetStyles;
    }


    /**
     * 这里是绘图UI
     *
     * @param ivContainer
     */
    private void coverSetStyleUI(RelativeLayout ivContainer, List<BtnStyles> mBtns, boolean isupdate) {

        // Rebuilds ivContainer from mBtns: every child is removed first, then one view per style
        // is added in list order, so later styles draw above earlier ones. With isupdate the
        // current overlay player is kept by re-adding whichever player sits in the container, and
        // video styles are skipped so no new player is created.
        ivContainer.removeAllViews();

        // On update an empty list still re-adds the overlay player below.
        if (!isupdate && (mBtns == null || mBtns.size() == 0)) {
            return;
        }

        if (isupdate && smallPlayerKernel != null) {

            if (mIsInShowBig.get()) {
                // MATCH_PARENT here is the index argument, -1, which appends the player; it keeps
                // the layout params it already carries.
                ivContainer.addView(bigPlayerKernel, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                ivContainer.addView(smallPlayerKernel, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }


        for (final BtnStyles btns : mBtns) {

            if ("button".equals(btns.getType())) {
                // Each widget gets w by h dp, x dp from the left and y dp from the top; x 10, y
                // 20, w 40, h 40 places a 40 dp square 10 dp in and 20 dp down.
                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UZCoreUtil.dipToPix(btns.getW()), UZCoreUtil.dipToPix(btns.getH()));
                params.leftMargin = UZCoreUtil.dipToPix(btns.getX());
                params.topMargin = UZCoreUtil.dipToPix(btns.getY());

                // Round image: taps arrive through its speak listener and are reported as
                // onBtnClick with the style's raw JSON as clickData and the current page's data as
                // itemData.
                if (btns.isRadius()) {
                    final ImageViewPlus imageView = new ImageViewPlus(context(), btns.getLineColor());
                    loadImageView(btns.getPicPath(), new OnShowImageListener() {
                        @Override
                        public void onDrawable(Drawable drawable) {
                            imageView.setImageDrawable(drawable);
                        }

                        @Override
                        public void onError() {

                        }
                    });

                    imageView.setOnSpeakListener(new ImageViewPlus.OnSpeakListener() {
                        @Override
                        public void onSpeakListener() {

                            if (addEventContext != null) {
                                JSONObject ret = new JSONObject();
                                setJSONObject(ret, "status", true);
                                setJSONObject(ret, "evenType", "onBtnClick");
                                setJSONObject(ret, "xh", indexRow);
                                setJSONObject(ret, "itemData", listAll.get(indexRow).getData());
                                setJSONObject(ret, "clickData", btns.getData());
                                addEventContext.success(ret, false);
                            }
                        }
                    });

                    ivContainer.addView(imageView, params);
                } else {
                    // Bordered image with an ordinary click listener, reported the same way as the
                    // round one.
                    final LineImageView imageView = new LineImageView(context(), btns.getLineColor());
                    loadImageView(btns.getPicPath(), new OnShowImageListener() {
                        @Override
                        public void onDrawable(Drawable drawable) {
                            imageView.setImageDrawable(drawable);
                        }

                        @Override
                        public void onError() {

                        }
                    });

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (addEventContext != null) {
                                JSONObject ret = new JSONObject();
                                setJSONObject(ret, "status", true);
                                setJSONObject(ret, "evenType", "onBtnClick");
                                setJSONObject(ret, "xh", indexRow);
                                setJSONObject(ret, "itemData", listAll.get(indexRow).getData());
                                setJSONObject(ret, "clickData", btns.getData());
                                addEventContext.success(ret, false);
                            }
                        }
                    });

                    ivContainer.addView(imageView, params);
                }


            } else if ("text".equals(btns.getType())) {
                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UZCoreUtil.dipToPix(btns.getW()), UZCoreUtil.dipToPix(btns.getH()));
                params.leftMargin = UZCoreUtil.dipToPix(btns.getX());
                params.topMargin = UZCoreUtil.dipToPix(btns.getY());

                TextView textView = new TextView(context());
                textView.setText(btns.getText());
                textView.setTextSize(btns.getTextSize());
                // Horizontal and vertical gravity are combined with a bitwise or, so the text is
                // placed in both directions at once.
                textView.setGravity(btns.getGravity() | btns.getVertical());
                textView.setTextColor(btns.getTextColor());

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (addEventContext != null) {
                            JSONObject ret = new JSONObject();
                            setJSONObject(ret, "status", true);
                            setJSONObject(ret, "evenType", "onTextClick");
                            setJSONObject(ret, "xh", indexRow);
                            setJSONObject(ret, "itemData", listAll.get(indexRow).getData());
                            setJSONObject(ret, "clickData", btns.getData());
                            addEventContext.success(ret, false);
                        }
                    }
                });


                ivContainer.addView(textView, params);
            } else if ("seekBar".equals(btns.getType())) {
                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UZCoreUtil.dipToPix(btns.getW()), UZCoreUtil.dipToPix(btns.getH()));
                params.leftMargin = UZCoreUtil.dipToPix(btns.getX());
                params.topMargin = UZCoreUtil.dipToPix(btns.getY());

                SeekBarPlus seekBar = new SeekBarPlus(context());

                // Progress is drawn against a maximum of 100 with no thumb.
                seekBar.setMax(100);
                seekBar.setProgress(btns.getProgress());
                seekBar.setThumb(null);

                GradientDrawable shape_left = new GradientDrawable();
                shape_left.setColor(btns.getLeftColor());

                GradientDrawable shape_right = new GradientDrawable();
                shape_right.setColor(btns.getRightColor());

                // Layer 0 is the background in leftColor and layer 1 the progress, a left-anchored
                // clip of rightColor; with progress 30 the left 30% shows rightColor and the
                // remaining 70% leftColor.
                ClipDrawable clip_left = new ClipDrawable(shape_right, Gravity.LEFT, ClipDrawable.HORIZONTAL);

                Drawable[] drawables = new Drawable[]{shape_left, clip_left};

                LayerDrawable layerDrawable = new LayerDrawable(drawables);
                layerDrawable.setId(0, android.R.id.background);
                layerDrawable.setId(1, android.R.id.progress);

                seekBar.setProgressDrawable(layerDrawable);


                ivContainer.addView(seekBar, params);
            } else if ("video".equals(btns.getType()) && !isupdate) {

                // Only on a full build: the overlay player is created here unstarted, and
                // playVideo later finds and starts it. A single tap on it moves the overlay stream
                // into the full slot and the main player into the container.
                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UZCoreUtil.dipToPix(btns.getW()), UZCoreUtil.dipToPix(btns.getH()));
                params.leftMargin = UZCoreUtil.dipToPix(btns.getX());
                params.topMargin = UZCoreUtil.dipToPix(btns.getY());

                final IjkplayerKernel videoViewSmall = new IjkplayerKernel(context());

                final GestureDetector detector = new GestureDetector(activity(), new SmallVideoGestureListener(false));
                videoViewSmall.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (detector.onTouchEvent(event)) {

                        }
                        return true;
                    }
                });


                ivContainer.addView(videoViewSmall, params);

            } else if ("music".equals(btns.getType())) {
                // Music widgets always get 100 by 80 dp; only x and y come from the style.
                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UZCoreUtil.dipToPix(100), UZCoreUtil.dipToPix(80));
                params.leftMargin = UZCoreUtil.dipToPix(btns.getX());
                params.topMargin = UZCoreUtil.dipToPix(btns.getY());

                LayoutInflater inflater = LayoutInflater.from(activity());
                View view = inflater.inflate(R.layout.scroll_music_view, null);

                Music music = view.findViewById(R.id.music1);
                Music2 music2 = view.findViewById(R.id.music2);
                RelativeLayout musiclayout = view.findViewById(R.id.musiclayout);
                final ImageViewPlus musicPic = view.findViewById(R.id.musicPic);
                final ImageViewPlus musicPic2 = view.findViewById(R.id.musicPic2);

                // One full turn every 4 seconds around the layout's centre, repeated without end.
                RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(4000);
                animation.setRepeatCount(Animation.INFINITE);

                loadImageView(btns.getPicPath(), new OnShowImageListener() {
                    @Override
                    public void onDrawable(Drawable drawable) {
                        musicPic.setImageDrawable(drawable);
                    }

                    @Override
                    public void onError() {

                    }
                });


                // Whether or not the picture is a GIF, the stored isAnimation flag decides: true
                // starts the rotation and shows both Music views, false hides them.
                if (btns.getPicPath().endsWith(".gif")) {

                    if (btns.isRadius()) {
                        musiclayout.startAnimation(animation);
                        music.setVisibility(View.VISIBLE);
                        music2.setVisibility(View.VISIBLE);
                    } else {
                        music.setVisibility(View.GONE);
                        music2.setVisibility(View.GONE);
                    }

                } else {

                    if (btns.isRadius()) {
                        musiclayout.startAnimation(animation);
                        music.setVisibility(View.VISIBLE);
                        music2.setVisibility(View.VISIBLE);
                    } else {
                        music.setVisibility(View.GONE);
                        music2.setVisibility(View.GONE);
                    }
                }

                // The second picture is shown and made clickable only when pic2 was given.
                if (TextUtils.isEmpty(btns.getPicPath2())) {
                    musicPic2.setVisibility(View.GONE);
                } else {
                    musicPic2.setVisibility(View.VISIBLE);
                    loadImageView(btns.getPicPath2(), new OnShowImageListener() {
                        @Override
                        public void onDrawable(Drawable drawable) {
                            musicPic2.setImageDrawable(drawable);
                        }

                        @Override
                        public void onError() {

                        }
                    });

                    musicPic2.setOnSpeakListener(new ImageViewPlus.OnSpeakListener() {
                        @Override
                        public void onSpeakListener() {

                            if (addEventContext != null) {
                                JSONObject ret = new JSONObject();
                                setJSONObject(ret, "status", true);
                                setJSONObject(ret, "evenType", "onBtnClick");
                                setJSONObject(ret, "xh", indexRow);
                                setJSONObject(ret, "itemData", listAll.get(indexRow).getData());
                                setJSONObject(ret, "clickData", btns.getData());
                                addEventContext.success(ret, false);
                            }

                        }
                    });
                }

                musicPic.setOnSpeakListener(new ImageViewPlus.OnSpeakListener() {
                    @Override
                    public void onSpeakListener() {

                        if (addEventContext != null) {
                            JSONObject ret = new JSONObject();
                            setJSONObject(ret, "status", true);
                            setJSONObject(ret, "evenType", "onBtnClick");
                            setJSONObject(ret, "xh", indexRow);
                            setJSONObject(ret, "itemData", listAll.get(indexRow).getData());
                            setJSONObject(ret, "clickData", btns.getData());
                            addEventContext.success(ret, false);
                        }
                    }
                });


                ivContainer.addView(view, params);
            } else if ("autoText".equals(btns.getType())) {
                // Marquee text reported as onTextClick when clicked; its gravity is horizontal
                // only.
                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UZCoreUtil.dipToPix(btns.getW()), UZCoreUtil.dipToPix(btns.getH()));
                params.leftMargin = UZCoreUtil.dipToPix(btns.getX());
                params.topMargin = UZCoreUtil.dipToPix(btns.getY());

                MarqueeTextView marqueeTextView = new MarqueeTextView(context());

                marqueeTextView.setText(btns.getText());
                marqueeTextView.setTextSize(btns.getTextSize());
                marqueeTextView.setGravity(btns.getGravity());
                marqueeTextView.setTextColor(btns.getTextColor());


                marqueeTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (addEventContext != null) {
                            JSONObject ret = new JSONObject();
                            setJSONObject(ret, "status", true);
                            setJSONObject(ret, "evenType", "onTextClick");
                            setJSONObject(ret, "xh", indexRow);
                            setJSONObject(ret, "itemData", listAll.get(indexRow).getData());
                            setJSONObject(ret, "clickData", btns.getData());
                            addEventContext.success(ret, false);
                        }
                    }
                });


                ivContainer.addView(marqueeTextView, params);
            }


        }
    }


    /**
     * Compares items by the MD5 of uid + imageUrl + url.
     */
    private class MyCallback extends DiffUtil.Callback {


        /**
         * oldList is the adapter's previous snapshot and newList is listAll.
         */
        private ArrayList<PlayerInfo> oldList, newList;

        MyCallback(ArrayList<PlayerInfo> oldList, ArrayList<PlayerInfo> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            String s1 = UZCoreUtil.toMD5(oldList.get(oldItemPosition).getUid() + oldList.get(oldItemPosition).getImageUrl() + oldList.get(oldItemPosition).getUrl());
            String s2 = UZCoreUtil.toMD5(newList.get(newItemPosition).getUid() + newList.get(newItemPosition).getImageUrl() + newList.get(newItemPosition).getUrl());
            // Identity compares the hash codes of the two digest strings built from uid, imageUrl
            // and url.
            return s1.hashCode() == s2.hashCode();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            String s1 = UZCoreUtil.toMD5(oldList.get(oldItemPosition).getUid() + oldList.get(oldItemPosition).getImageUrl() + oldList.get(oldItemPosition).getUrl());
            String s2 = UZCoreUtil.toMD5(newList.get(newItemPosition).getUid() + newList.get(newItemPosition).getImageUrl() + newList.get(newItemPosition).getUrl());
            // Content equality compares the full digest strings.
            return s1.equals(s2);
        }
    }


    /**
     * Reports gestures on a page's widget container with the adapter position captured at bind
     * time rather than indexRow.
     */
    public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Fling thresholds: more than 100 px of horizontal travel and more than 200 px per second
         * of horizontal speed.
         */
        private int distance = 100;
        private int velocity = 200;

        private int mPosition = -1;

        public ScrollGestureListener(int position) {
            this.mPosition = position;
        }


        @Override
        public boolean onDoubleTap(MotionEvent e) {

            if (addEventContext != null) {
                JSONObject ret = new JSONObject();
                setJSONObject(ret, "status", true);
                setJSONObject(ret, "evenType", "onDoubleTap");
                setJSONObject(ret, "xh", mPosition);
                // itemData is read from listAll at the bound position, so that position has to
                // still be within listAll when the gesture arrives.
                setJSONObject(ret, "itemData", listAll.get(mPosition).getData());
                addEventContext.success(ret, false);
            }

            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            if (addEventContext != null) {
                JSONObject ret = new JSONObject();
                setJSONObject(ret, "status", true);
                // Sent as onSingleTapUp, but fires only after the detector has ruled out a double
                // tap.
                setJSONObject(ret, "evenType", "onSingleTapUp");
                setJSONObject(ret, "xh", mPosition);
                setJSONObject(ret, "itemData", listAll.get(mPosition).getData());
                addEventContext.success(ret, false);
            }

            return true;
        }

        /**
         * A long press is reported without a return value, as the detector's callback has none.
         */
        @Override
        public void onLongPress(MotionEvent e) {

            if (addEventContext != null) {
                JSONObject ret = new JSONObject();
                setJSONObject(ret, "status", true);
                setJSONObject(ret, "evenType", "onLongPress");
                setJSONObject(ret, "xh", mPosition);
                setJSONObject(ret, "itemData", listAll.get(mPosition).getData());
                addEventContext.success(ret, false);

            }
        }


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Left fling: starting at x 500 and ending at x 350 covers 150 px leftwards, so with a
            // speed of 800 px per second onMoveLeft is sent.
            if (e1.getX() - e2.getX() > distance && Math.abs(velocityX) > velocity) {

                if (addEventContext != null) {

                    JSONObject ret = new JSONObject();
                    setJSONObject(ret, "status", true);
                    setJSONObject(ret, "evenType", "onMoveLeft");
                    setJSONObject(ret, "xh", mPosition);
                    setJSONObject(ret, "itemData", listAll.get(mPosition).getData());
                    addEventContext.success(ret, false);

                }


            }

            if (e2.getX() - e1.getX() > distance && Math.abs(velocityX) > velocity) {

                if (addEventContext != null) {

                    JSONObject ret = new JSONObject();
                    setJSONObject(ret, "status", true);
                    setJSONObject(ret, "evenType", "onMoveRight");
                    setJSONObject(ret, "xh", mPosition);
                    setJSONObject(ret, "itemData", listAll.get(mPosition).getData());
                    addEventContext.success(ret, false);

                }


            }

            // Returning false leaves the fling unconsumed whichever event was sent.
            return false;
        }
    }


    /**
     * Swaps the main and overlay players of the current page on a single tap. It is built with
     * true for the main player and false for the overlay player, and works on the module's
     * current-page fields rather than on the view that was touched.
     */
    public class SmallVideoGestureListener extends GestureDetector.SimpleOnGestureListener {


        private boolean mIsBig = false;

        public SmallVideoGestureListener(boolean isBig) {
            this.mIsBig = isBig;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            // rootVideo is emptied first, so the incoming player has the slot to itself.
            rootVideo.removeAllViews();
            if (mIsBig) {
                //大切换成小
                mBtnsView.removeView(bigPlayerKernel);
                // The three-argument addView takes MATCH_PARENT as index -1, so each player is
                // appended with the captured params: the full slot's params in rootVideo, the
                // overlay's params in the container.
                rootVideo.addView(bigPlayerKernel, ViewGroup.LayoutParams.MATCH_PARENT, bigParams);
                mBtnsView.addView(smallPlayerKernel, ViewGroup.LayoutParams.MATCH_PARENT, smallParams);

                // compareAndSet leaves the flag unchanged when it already holds the target value.
                mIsInShowBig.compareAndSet(true, false);
            } else {
                //小切换成大
                mBtnsView.removeView(smallPlayerKernel);
                rootVideo.addView(smallPlayerKernel, ViewGroup.LayoutParams.MATCH_PARENT, bigParams);
                mBtnsView.addView(bigPlayerKernel, ViewGroup.LayoutParams.MATCH_PARENT, smallParams);

                mIsInShowBig.compareAndSet(false, true);
            }

            if (addEventContext != null) {
                JSONObject ret = new JSONObject();
                setJSONObject(ret, "status", true);
                setJSONObject(ret, "evenType", "onSwitchPlayer");
                setJSONObject(ret, "xh", indexRow);
                setJSONObject(ret, "itemData", listAll.get(indexRow).getData());
                addEventContext.success(ret, false);

            }

            return true;
        }
    }


    /**
     * Result of loadImageView, always delivered on the UI thread.
     */
    public interface OnShowImageListener {
        void onDrawable(Drawable drawable);

        void onError();
    }

    /**
     * Loads an image from path and hands a drawable or an error to listener on the UI thread.
     * Paths ending in .gif become animated GifDrawables and others are decoded as bitmaps; paths
     * starting with http are fetched through URL streams and any other path is read through
     * UZUtility.
     */
    private void loadImageView(final String path, final OnShowImageListener listener) {

        CompletableFuture<Void> future = CompletableFuture.runAsync(new Runnable() {
            @Override
            public void run() {

                // An empty path is reported as an error without starting any load.
                if (TextUtils.isEmpty(path)) {
                    activity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError();
                        }
                    });
                    return;
                }


                // The load runs on a thread of its own, so the pooled task ends as soon as that
                // thread is started.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            if (path.endsWith(".gif")) {
                                if (path.startsWith("http")) {
                                    URL sourceUrl = new URL(path);
                                    // A 1 MiB buffer wraps the stream for GIF decoding.
                                    BufferedInputStream bufferedInputStream = new BufferedInputStream(sourceUrl.openStream(), 1024 * 1024);
                                    final GifDrawable gifDrawable = new GifDrawable(bufferedInputStream);

                                    activity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onDrawable(gifDrawable);
                                        }
                                    });
                                } else {
                                    BufferedInputStream bufferedInputStream = new BufferedInputStream(UZUtility.guessInputStream(path), 1024 * 1024);
                                    final GifDrawable gifDrawable = new GifDrawable(bufferedInputStream);

                                    activity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onDrawable(gifDrawable);
                                        }
                                    });
                                }
                            } else {
                                if (path.startsWith("http")) {
                                    URL sourceUrl = new URL(path);
                                    Bitmap bitmap;
                                    // try-with-resources closes the network stream once decoding
                                    // is done.
                                    try (InputStream inputStream = sourceUrl.openStream()) {
                                        bitmap = BitmapFactory.decodeStream(inputStream);
                                    }
                                    final Drawable drawable = new BitmapDrawable(activity().getResources(), bitmap);

                                    activity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onDrawable(drawable);
                                        }
                                    });
                                } else {
                                    // Non-http paths go through UZUtility.getLocalImage, the same
                                    // reader the placeholder image uses.
                                    Bitmap bitmap = UZUtility.getLocalImage(path);
                                    final Drawable drawable = new BitmapDrawable(activity().getResources(), bitmap);

                                    activity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onDrawable(drawable);
                                        }
                                    });
                                }


                            }
                        } catch (Exception e) {

                            // Any failure while opening, downloading or decoding is reported
                            // through onError.
                            activity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError();
                                }
                            });
                        }


                    }
                }).start();


            }
        });

        try {
            // future.get blocks the caller only until the pooled task has started the loader
            // thread or posted the empty-path error, not until the image arrives; its exceptions
            // are ignored.
            future.get();
        } catch (ExecutionException | InterruptedException e) {

        }

    }
}
