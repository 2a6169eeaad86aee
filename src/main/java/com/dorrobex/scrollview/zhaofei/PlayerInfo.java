/*
 * Plain mutable holder for one page of the pager, filled by the module from a userData item. Its
 * playback fields (url, scalingMode, localCache, localCachePath, options, loop) mirror
 * KernelConfig's settings, apart from autoPlay, so the page's IjkplayerKernel can be configured
 * from it. The small overlay video has its own BtnStyles in videoData, apart from the overlay
 * controls in styles. No field is checked or given a default here, so unset values stay 0, false
 * or null.
 */
package com.dorrobex.scrollview.zhaofei;

import org.json.JSONObject;

import java.util.List;

/**
 * One page of the pager: its video, thumbnail, overlay styles and the item's JSON.
 */
public class PlayerInfo {

    /**
     * The setter keeps the JSONObject reference; the tests expect events about a page to carry its
     * item data, for example uid c after a deletion.
     */
    private JSONObject data;
    private String uid;
    private String imageUrl;
    private String imageBackground;
    private String placeholderImage;
    /**
     * Stored as given; nothing here checks its range.
     */
    private int imageType;
    private String url;
    private int scalingMode;
    private boolean localCache;
    private String localCachePath;
    private JSONObject options;
    private boolean loop;
    /**
     * null when the page has no small video; the tests expect such a page to refuse the
     * small-player calls.
     */
    private BtnStyles videoData;
    /**
     * The getter returns the stored list itself, so a caller that adds to or clears it changes
     * this page's styles.
     */
    private List<BtnStyles> styles;

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageBackground() {
        return imageBackground;
    }

    public void setImageBackground(String imageBackground) {
        this.imageBackground = imageBackground;
    }

    public String getPlaceholderImage() {
        return placeholderImage;
    }

    public void setPlaceholderImage(String placeholderImage) {
        this.placeholderImage = placeholderImage;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getScalingMode() {
        return scalingMode;
    }

    public void setScalingMode(int scalingMode) {
        this.scalingMode = scalingMode;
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

    public JSONObject getOptions() {
        return options;
    }

    public void setOptions(JSONObject options) {
        this.options = options;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public BtnStyles getVideoData() {
        return videoData;
    }

    public void setVideoData(BtnStyles videoData) {
        this.videoData = videoData;
    }

    public List<BtnStyles> getStyles() {
        return styles;
    }

    public void setStyles(List<BtnStyles> styles) {
        this.styles = styles;
    }
}
