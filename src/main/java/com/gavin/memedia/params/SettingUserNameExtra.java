/*
 * Serializable payload carrying the current user name to the name setting page; it is built with
 * its public constructor and can still be changed through setUserName.
 */
package com.gavin.memedia.params;

public class SettingUserNameExtra implements Extra {

    public static final String KEY = "setting_user_name_extra_key";
    private String userName;
    
    public void setUserName(String userName) {
        this.userName = userName;
    }
    
    public String getUserName() {
        return userName;
    }
    
    public SettingUserNameExtra(String userName) {
        super();
        this.userName = userName;
    }
    

}
