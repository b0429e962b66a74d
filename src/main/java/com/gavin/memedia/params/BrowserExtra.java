/*
 * Serializable payload for a browser page holding a numeric type, a URL and a title-visibility
 * flag, stored under KEY. The private constructor forces creation through of(). The two-argument
 * of() delegates with showTitle false, so the title stays hidden.
 */
package com.gavin.memedia.params;

/**
 * 浏览器页面的参数
 */
public class BrowserExtra implements Extra {

    public static final String KEY = "browser_url_extra";
    private int type;
    private String url;
    private boolean showTitle;

    private BrowserExtra() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public static BrowserExtra of(int type, String url, boolean showTitle) {
        BrowserExtra extra = new BrowserExtra();
        extra.setType(type);
        extra.setUrl(url);
        extra.setShowTitle(showTitle);
        return extra;
    }

    public static BrowserExtra of(int type, String url) {
        return of(type, url, false);
    }

}
