/*
 * A plain data holder for one stored entry. Its getters and setters only read and write fields,
 * and toString lists every field for logging.
 */
package com.galmelin.prism.model;

/**
 * Every int field defaults to 0 and url to null until set. No setter validates its input, so
 * negative and out-of-range values are stored as given.
 */
public class PrismItem {
    // DB管理用
    private int dbIdx;
    /**
     * Kept separately from dbIdx; this class sets neither of them itself.
     */
    private int autoId;
    // 是否使用快速模式
    private int quickMode;
    // 所属主页
    private int pageId;
    // 通道
    private int chIdx;
    // 模式
    private int mode;
    // 亮度
    private int brightness;
    // 速度
    private int speed;
    // 图片URL
    private String url;
    // 颜色
    private int color;

    public int getAutoId() {
        return autoId;
    }

    public void setAutoId(int id) {
        this.autoId = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setQuickMode(int quickMode) {
        this.quickMode = quickMode;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getChIdx() {
        return chIdx;
    }

    public void setChIdx(int chIdx) {
        this.chIdx = chIdx;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getUrl() {
        return url;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        // The color is stored exactly as passed in; its format is neither checked nor converted.
        this.color = color;
    }

    public int getDbIdx() {
        return dbIdx;
    }

    public void setDbIdx(int dbIdx) {
        this.dbIdx = dbIdx;
    }

    @Override
    public String toString() {
        // Values are concatenated as they stand, so an unset url appears as "null".
        return "autoId:" + autoId + " quickMode:" + quickMode + " pageId:" + pageId + " chIdx:" + chIdx + " mode:" + mode + " brightness:" + brightness + " speed:" + speed + " color:" + color + " url:" + url + " dbIdx:" + dbIdx;
    }
}
