/*
 * Initialises the app's libraries once per process in onCreate: the shared utilities, the
 * ActiveAndroid database, the universal image loader with its default configuration, and the crash
 * handler. After that it is a plain holder for state that screens share through the Application
 * object. Only the navigator is created up front; the other fields start null or false until some
 * code sets them, and each setter replaces the stored reference.
 */
package com.gavin.memedia;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.gavin.memedia.model.UserInfoBean;
import com.gavin.memedia.model.VersionBean;
import com.gavin.memedia.model.VideoChannel;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.log.CrashHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * The app's process-wide state: the navigator, the logged-in user, the latest version info, the
 * client code, the mobile-network play flag and the cached video channels.
 */
public class AppApplication extends Application {
    private final Navigator navigator = new Navigator();
    private UserInfoBean userInfo;
    private VersionBean versionInfo;
    private String uuid;
    /**
     * Stays false from process start until some caller passes true to setReady.
     */
    private boolean ready;
    private List<VideoChannel> videoChannels;

    @Override
    public void onCreate() {
        super.onCreate();
        CommonUtils.init(this);
        ActiveAndroid.initialize(this);
        // The image loader must be initialised before any displayImage call, such as those in the
        // comment screens; doing it here covers every screen.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        CrashHandler.getInstance().init(this);
    }

    public Navigator getNavigator() {
        return navigator;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public VersionBean getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(VersionBean versionInfo) {
        this.versionInfo = versionInfo;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public List<VideoChannel> getVideoChannels() {
        return videoChannels;
    }

    public void setVideoChannels(List<VideoChannel> videoChannels) {
        this.videoChannels = videoChannels;
    }
}
