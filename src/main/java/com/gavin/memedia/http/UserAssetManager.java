/*
 * Process-wide holder of the current user's asset data, which fetches updates from the server and
 * broadcasts them to observers. refresh starts a fetch only when the loading flag is clear, and
 * AssetCallback clears the flag again. The callback writes into assetStore and calls
 * notifyObservers, which posts to an AssetHandler on the main looper. Observer list changes and
 * handler dispatch both lock this same instance.
 */
package com.gavin.memedia.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gavin.memedia.http.api.UserAssetInterface;
import com.gavin.memedia.model.UserAssetInfo;
import com.gavin.memedia.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class UserAssetManager {
    /**
     * AssetHandler matches this value as the literal 13.
     */
    private static final int MSG_ASSET_UPDATE = 13;
    private static UserAssetManager instance;
    final List<AssetObserver> observers = new ArrayList<>();
    final AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Created with the user key at first construction, while each call passes the user id whose
     * data is read or written.
     */
    final com.gavin.memedia.db.UserAssetManager assetStore;

    private final Handler handler = new AssetHandler(this, Looper.getMainLooper());
    Context context;

    private UserAssetManager(Context context) {
        // The application context is kept, so the singleton holds no activity.
        this.context = context.getApplicationContext();
        assetStore = new com.gavin.memedia.db.UserAssetManager(AppUtils.getUserKey(this.context));
    }

    public synchronized static UserAssetManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserAssetManager(context);
        }
        return instance;
    }

    public void refresh() {
        // Skips the call while a fetch is in flight, since AssetCallback resets the flag on either
        // outcome.
        if (loading.get()) {
            return;
        }
        loading.set(true);
        String userId = AppUtils.getUserKey(context);
        UserAssetInterface iface = new UserAssetInterface(context);
        iface.setCallback(new AssetCallback(this, userId));
        iface.fetchUserAsset();
    }

    public synchronized UserAssetInfo getAssetInfo() {
        return assetStore.refreshAssetInfo(AppUtils.getUserKey(context));
    }

    public void updateAmount(float amount) {
        assetStore.deductAvailable(amount, AppUtils.getUserKey(context));
    }

    public void addObserver(AssetObserver observer) {
        if (observer != null) {
            synchronized (this) {
                // Duplicates are ignored, so each observer gets one callback per update.
                if (!this.observers.contains(observer)) {
                    this.observers.add(observer);
                }
            }
        } else {
            throw new NullPointerException("assetObserver == null");
        }
    }

    public synchronized void removeObserver(AssetObserver observer) {
        this.observers.remove(observer);
    }

    public void notifyObservers(UserAssetInfo info) {
        Message msg = Message.obtain();
        msg.what = MSG_ASSET_UPDATE;
        msg.obj = info;
        // Delivery happens later on the main thread, so observers may run after the caller has
        // moved on.
        handler.sendMessage(msg);
    }

    public interface AssetObserver {
        void onAssetChanged(UserAssetInfo info);
    }
}
