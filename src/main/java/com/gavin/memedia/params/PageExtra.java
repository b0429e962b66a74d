/*
 * Serializable payload pairing an int page type with a string page value. The constructor is
 * private, so instances are built by of(), which sets both fields in one step.
 */
package com.gavin.memedia.params;

public class PageExtra implements Extra {

    /**
     * 启动页类型
     */
    public static final String START_PAGE = "START_PAGE";

    /**
     * 推广详情
     */
    public static final String REWARD_DETAIL = "REWARD_DETAIL";
    /**
     * 广告页
     */
    public static final String ADVERTS_DETAIL = "ADVERTS_DETAIL";
    private int pageType;
    private String pageValue;

    public String getPageValue() {
        return pageValue;
    }

    public void setPageValue(String urlPage) {
        this.pageValue = urlPage;
    }

    private PageExtra() {
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public int getPageType() {
        return pageType;
    }

    public static PageExtra of(int pageType, String urlPage) {
        PageExtra extra = new PageExtra();
        extra.setPageType(pageType);
        extra.setPageValue(urlPage);
        return extra;
    }

}
