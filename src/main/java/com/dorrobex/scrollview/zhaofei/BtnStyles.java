/*
 * Plain mutable holder for the settings of one overlay control on a page. Every field is read and
 * written only through its getter and setter pair, with no checks, so an unset field keeps Java's
 * default: 0, false or null. The module fills one of these per entry in a page's styles, plus one
 * for the small overlay video, which PlayerInfo keeps apart in videoData. The url, scalingMode,
 * localCache, localCachePath, options and loop fields mirror KernelConfig's settings, so the small
 * video can configure its own IjkplayerKernel.
 */
package com.dorrobex.scrollview.zhaofei;

import org.json.JSONObject;

/**
 * One overlay control of a page (button, text, seekBar, music, autoText or the small video).
 */
public class BtnStyles {

    /**
     * The setters store the JSONObject reference itself, so later edits to that object show
     * through getData; the same holds for options.
     */
    private JSONObject data;
    /**
     * Compared as a string by the module; the tests use button, text, seekBar, music and autoText,
     * and an unknown type such as other adds no view.
     */
    private String type;
    private int x;
    private int y;
    private int w;
    private int h;
    /**
     * For the music style, the tests expect picPath2 to decide whether the second note image
     * (musicPic2) is shown or set to GONE.
     */
    private String picPath;
    private String picPath2;
    /**
     * Kept as a string because ImageViewPlus and LineImageView take it that way and parse it only
     * when drawing; an empty value there draws no ring or border.
     */
    private String lineColor;
    /**
     * In the tests, a button with radius set is built as a round ImageViewPlus, while one with
     * only a lineColor is built as a LineImageView.
     */
    private boolean radius;
    private String text;
    private int textSize;
    private int textColor;
    /**
     * Holds codes rather than Gravity flags as stored; the tests expect gravity 2 with vertical 2
     * to end up as Gravity.RIGHT | Gravity.BOTTOM on the text view.
     */
    private int gravity;
    private int vertical;
    private int progress;
    private int leftColor;
    private int rightColor;
    private String url;
    private int scalingMode;
    private boolean localCache;
    private String localCachePath;
    /**
     * Uses the 0 to 100 scale that IjkplayerKernel.setVolume divides by 100, so 30 plays at 0.3 on
     * both channels.
     */
    private int volume;
    private JSONObject options;
    private boolean loop;

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getPicPath2() {
        return picPath2;
    }

    public void setPicPath2(String picPath2) {
        this.picPath2 = picPath2;
    }

    public String getLineColor() {
        return lineColor;
    }

    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }

    public boolean isRadius() {
        return radius;
    }

    public void setRadius(boolean radius) {
        this.radius = radius;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getVertical() {
        return vertical;
    }

    public void setVertical(int vertical) {
        this.vertical = vertical;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getLeftColor() {
        return leftColor;
    }

    public void setLeftColor(int leftColor) {
        this.leftColor = leftColor;
    }

    public int getRightColor() {
        return rightColor;
    }

    public void setRightColor(int rightColor) {
        this.rightColor = rightColor;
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

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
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
}
