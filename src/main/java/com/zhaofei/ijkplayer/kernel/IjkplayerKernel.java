/*
 * Wraps one MediaPlayer in a FrameLayout whose only child is a centred TextureView. startVideo
 * builds a fresh player, points it at the URL or its cached copy, and prepares it asynchronously,
 * while the texture callbacks attach or detach the output Surface, whichever side is ready first.
 * mPrepared gates pause, start, seekTo, isPlaying and the duration and position getters, so they
 * do nothing or return 0 until onPrepared. Reported video sizes feed onMeasure, which sizes the
 * TextureView by the scaling mode. KernelConfig is read when it is needed, so a new config applies
 * from the next startVideo or layout pass.
 */
package com.zhaofei.ijkplayer.kernel;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.uzmap.pkg.uzcore.UZCoreUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Plays one video at a time in a TextureView, on the platform's MediaPlayer. Every player event
 * goes to the IjkKernelListener with the id given to startVideo.
 */
public class IjkplayerKernel extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener {

    private TextureView mTextureView;
    /**
     * Outlives any single player: it is created when the texture becomes available and handed to
     * each new player in startVideo.
     */
    private Surface mSurface;
    private MediaPlayer mMediaPlayer;
    /**
     * Called directly by every callback and by startVideo's catch, so setCustomListener must come
     * before startVideo.
     */
    private IjkKernelListener mListener;
    private KernelConfig mConfig = new KernelConfig();
    /**
     * Only echoed back in listener calls, which lets one listener serve several kernels.
     */
    private int mPlayer;
    private boolean mPrepared;
    /**
     * Not cleared by stopPlayback, so after startVideo it still reports the previous video's
     * percent until the new player sends an update.
     */
    private int mBufferPercent;
    private int mVideoWidth;
    private int mVideoHeight;


    public IjkplayerKernel(Context context) {
        this(context, null);
    }

    public IjkplayerKernel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        // The TextureView is child 0, which is what onMeasure sizes and what the tests read back.
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setCustomListener(IjkKernelListener listener) {
        this.mListener = listener;
    }

    public void setKernelConfig(KernelConfig config) {
        this.mConfig = config;
    }

    /**
     * Releases the player it had and prepares url asynchronously. A source that can't be opened
     * is reported through onError.
     */
    public void startVideo(String url, int player) {
        // Releases the previous player before a new one is made, so at most one MediaPlayer is
        // alive per kernel and mPrepared starts false.
        stopPlayback();
        mPlayer = player;
        mMediaPlayer = new MediaPlayer();
        // Every listener is set before prepareAsync, so an early onPrepared or onError cannot be
        // missed.
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        try {
            mMediaPlayer.setDataSource(cacheSource(url));
            mMediaPlayer.setLooping(mConfig.isLoop());
            // When the texture is not ready yet, onSurfaceTextureAvailable attaches the surface
            // later.
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Only failures before prepareAsync land here, for example an unopenable data source,
            // and they are reported as MEDIA_ERROR_IO. mMediaPlayer stays set but is never
            // prepared.
            mListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO, player);
        }
    }

    /**
     * With localCache on, an http(s) URL plays from its cached file (named by the URL's MD5) when
     * there is one. Otherwise the URL plays and is saved to that file in the background; only a
     * complete download becomes the cached file.
     */
    private String cacheSource(final String url) {
        // The startsWith("http") check covers both http and https; local paths, other schemes and
        // a missing cache path play as given.
        if (!mConfig.isLocalCache() || mConfig.getLocalCachePath() == null || !url.startsWith("http")) {
            return url;
        }
        // Naming the file by the URL's MD5 gives one cache file per exact URL, so a changed query
        // string is a miss.
        final File cacheFile = new File(mConfig.getLocalCachePath(), UZCoreUtil.toMD5(url));
        if (cacheFile.exists()) {
            return cacheFile.getPath();
        }
        // The download runs on its own thread and its own connection, so playback streams from the
        // URL at the same time instead of waiting.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File tmp = null;
                try {
                    cacheFile.getParentFile().mkdirs();
                    // The temp file sits in the cache directory itself, so the rename below stays
                    // on one filesystem and a partial file never carries the cache name.
                    tmp = File.createTempFile(cacheFile.getName(), ".tmp", cacheFile.getParentFile());
                    URLConnection connection = new URL(url).openConnection();
                    // -1 when the server sends no length; in that case any completed download is
                    // accepted.
                    long length = connection.getContentLengthLong();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // A body shorter than the announced length, for example 5 bytes against 100,
                    // is not renamed and is deleted below.
                    if (length < 0 || tmp.length() == length) {
                        tmp.renameTo(cacheFile);
                    }
                } catch (Exception e) {

                }
                // After a successful rename the temp path no longer exists, so this delete only
                // clears failed or short downloads.
                if (tmp != null) {
                    tmp.delete();
                }
            }
        }).start();
        return url;
    }

    public void stopPlayback() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Reset even when there was no player, so the gated calls stay inert until the next
        // onPrepared.
        mPrepared = false;
    }

    public void pause() {
        // Calls made before preparation are dropped, not queued.
        if (mPrepared) {
            mMediaPlayer.pause();
        }
    }

    public void start() {
        if (mPrepared) {
            mMediaPlayer.start();
        }
    }

    public boolean isPlaying() {
        // mPrepared is checked first, so a released or unprepared player is never queried.
        return mPrepared && mMediaPlayer.isPlaying();
    }

    public int getDuration() {
        return mPrepared ? mMediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getBufferPosition() {
        return mBufferPercent;
    }

    public void seekTo(int ms) {
        if (mPrepared) {
            mMediaPlayer.seekTo(ms);
        }
    }

    /**
     * volume runs from 0 to 100 and is set on both channels.
     */
    public void setVolume(int volume) {
        if (mMediaPlayer != null) {
            // Works before preparation, but it is set on the current player only, so a later
            // startVideo starts the new player at the default volume; 40 gives 0.4 on each
            // channel.
            mMediaPlayer.setVolume(volume / 100f, volume / 100f);
        }
    }

    /**
     * Sizes the render view as ijkplayer's aspect-ratio modes do: 0 fits inside keeping the
     * aspect, 1 fills and crops, 2 keeps the video's own size, 3 stretches, 4 fits 16:9 inside and
     * 5 fits 4:3 inside. The view stays centred.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int mode = mConfig.getScalingMode();
        // Without a known video size, and in mode 3, the TextureView takes the full measured size.
        if (mVideoWidth > 0 && mVideoHeight > 0 && mode != 3) {
            if (mode == 2) {
                width = mVideoWidth;
                height = mVideoHeight;
            } else {
                // Modes 0 and 1 use the video's own ratio; with a 300×600 video that is 0.5.
                float aspect = mode == 4 ? 16f / 9 : mode == 5 ? 4f / 3 : (float) mVideoWidth / mVideoHeight;
                // True when the view is wider than the target ratio; a 320×470 view has 0.68,
                // which is more than 0.5.
                boolean wider = (float) width / height > aspect;
                // Fitting (0, 4, 5) keeps width when the view is narrower and keeps height when
                // wider; cropping (1) does the reverse. For 320×470: mode 0 gives 235×470, mode 1
                // gives 320×640, mode 4 gives 320×180 and mode 5 gives 320×240.
                if (wider == (mode == 1)) {
                    height = Math.round(width / aspect);
                } else {
                    width = Math.round(height * aspect);
                }
            }
        }
        // Only the child is re-measured; the kernel keeps its own measured size, and the centred
        // gravity lets a cropped child overflow evenly on both sides.
        mTextureView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set before autoPlay and the listener call, so the listener can already call start,
        // seekTo or getDuration.
        mPrepared = true;
        if (mConfig.isAutoPlay()) {
            mp.start();
        }
        mListener.onPrepared(mPlayer);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mListener.onCompletion(mPlayer);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mListener.onError(what, extra, mPlayer);
        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            mListener.onRenderingView(mPlayer);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            mListener.onBufferStart(mPlayer);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            mListener.onBufferEnd(mPlayer);
        }
        // Info codes other than rendering start and buffering start or end are ignored.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mBufferPercent = percent;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        mListener.onSeekComplete(mPlayer);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        // The new size only affects the render view after the next measure pass, which this
        // requests.
        requestLayout();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A new player made after this point gets the surface in startVideo.
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player is detached before the surface is released, so it does not render into a
        // released surface.
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        mSurface.release();
        mSurface = null;
        // true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }
}
