/*
 * Serializable payload for the common web view page: an int type, a URL, and flags for showing the
 * share action and the title. of() sets all four fields. Navigator.openWebView puts a string
 * resource id into type, for example R.string.show_logistics from openLogistics, and
 * ActionDispatcher passes 0 there.
 */
package com.gavin.memedia.params;

public class CommonWebViewExtra implements Extra {
	private static final long serialVersionUID = 8737986739601325761L;
	public static final String KEY = "common_webview_extra";
    private int type;
    private String url;
    private boolean showShare,showTitle;
    
    public boolean isShowTitle() {
		return showTitle;
	}

	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

	private CommonWebViewExtra() {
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

    public void setShowShare(boolean showShare) {
        this.showShare = showShare;
    }

    public boolean isShowShare() {
        return showShare;
    }

    public static CommonWebViewExtra of(int type, String url, boolean showShare, boolean showTitle) {
        CommonWebViewExtra extra = new CommonWebViewExtra();
        extra.setType(type);
        extra.setUrl(url);
        extra.setShowShare(showShare);
        extra.setShowTitle(showTitle);
        return extra;
    }
}
