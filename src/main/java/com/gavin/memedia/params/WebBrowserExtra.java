/*
 * Serializable payload for the built-in browser holding a URL and a title. The setters are
 * private, so both are fixed by of(), and Navigator.openWebBrowser builds one only after rejecting
 * an empty URL.
 */
package com.gavin.memedia.params;

/**
 * 浏览器页面的参数
 */
public class WebBrowserExtra implements Extra {

    public static final String KEY = "web_browser_extra";

    private String url;
    private String title;

    private WebBrowserExtra() {
    }

    private void setUrl(String url) {

        this.url = url;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public static WebBrowserExtra of(String url, String title) {
        WebBrowserExtra extra = new WebBrowserExtra();
        extra.setUrl(url);
        extra.setTitle(title);
        return extra;
    }

}
