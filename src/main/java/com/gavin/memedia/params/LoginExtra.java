/*
 * Serializable payload for the login page holding a page string; the constructor is private, so it
 * is created through of().
 */
package com.gavin.memedia.params;

public class LoginExtra implements Extra {

    public static final String KEY = "login_page_extra";
    private String page;

    private LoginExtra() {
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public static LoginExtra of(String page) {
        LoginExtra extra = new LoginExtra();
        extra.setPage(page);
        return extra;
    }
}
