/*
 * Serializable payload carrying the register page title; of() takes it as a parameter named page
 * and stores it as title.
 */
package com.gavin.memedia.params;

public class RegisterExtra implements Extra {

    public static final String KEY = "register_page_extra";
    private String title;

    private RegisterExtra() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static RegisterExtra of(String page) {
        RegisterExtra extra = new RegisterExtra();
        extra.setTitle(page);
        return extra;
    }
}
