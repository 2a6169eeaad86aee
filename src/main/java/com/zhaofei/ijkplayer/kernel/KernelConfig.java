package com.zhaofei.ijkplayer.kernel;

import org.json.JSONObject;

/**
 * How an IjkplayerKernel plays its next video. options is ijkplayer's own option table, which the
 * platform player takes no part of, so it stays here.
 */
public class KernelConfig {

    private JSONObject options;
    private boolean loop;
    private boolean localCache;
    private String localCachePath;
    /**
     * 0 to 5 as described at IjkplayerKernel.onMeasure. Any other value except 1, 2 and 3 fits
     * like 0.
     */
    private int scalingMode;
    /**
     * Read in onPrepared. When false, a prepared video waits for start().
     */
    private boolean autoPlay;

    public void setOptions(JSONObject options) {
        this.options = options;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isLocalCache() {
        return localCache;
    }

    public void setLocalCache(boolean localCache) {
        this.localCache = localCache;
    }

    public String getLocalCachePath() {
        return localCachePath;
    }

    public void setLocalCachePath(String localCachePath) {
        this.localCachePath = localCachePath;
    }

    public int getScalingMode() {
        return scalingMode;
    }

    public void setScalingMode(int scalingMode) {
        this.scalingMode = scalingMode;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }
}
