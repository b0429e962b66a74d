/*
 * Produces the common header that each request carries, as a JSON object here or as typed fields
 * through RequestSender. Client id, version name, channel metadata and device model are cached in
 * static fields on first use and shared by all instances. Token, client code and request time are
 * read fresh for each header. Building a header also reports user activity.
 */
package com.gavin.memedia.http;

import android.content.Context;
import android.os.Looper;

import com.gavin.memedia.util.AdStatistics;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议头信息构建 <br/>
 */
public class RequestHeaderBuilder {

    /**
     * These static caches are filled lazily by the getters below. A null lookup result is not
     * kept, so the lookup is retried on the next call.
     */
    private static String clientId;
    private static String clientVersion;
    private static String sourceId;
    private static String phoneModels;

    public Context context;

    public RequestHeaderBuilder(Context context) {
        this.context = context;
    }

    public String getUserToken() {
        return AppUtils.getToken2(context);
    }

    public String getClientCode() {
        return AppUtils.getClientCode(context);
    }

    /**
     * The protocol version put into every header; subclasses may override it.
     */
    protected int getServiceVersion() {
        return 1;
    }

    protected String getClientId() {
        if (clientId == null) {
            clientId = CommonUtils.getClientId();
        }
        return clientId;
    }

    protected String getClientVersion() {
        if (clientVersion == null) {
            clientVersion = CommonUtils.getVersionName(context);
        }
        return clientVersion;
    }

    protected String getSourceId() {
        if (sourceId == null) {
            sourceId = CommonUtils.getMetaDataValue(context, "CHANAL");
        }
        return sourceId;
    }

    protected String getPhoneModels() {
        if (phoneModels == null) {
            phoneModels = CommonUtils.getDeviceModel();
        }
        return phoneModels;
    }

    /**
     * Milliseconds since the epoch, taken at the moment each header is built.
     */
    protected long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public JSONObject buildHeader(String token) {
        AdStatistics.reportUserActive(context);

        JSONObject jsonRequest = new JSONObject();
        JSONObject header = new JSONObject();
        // All the puts share one try block. If one threw, the fields after it, and the header
        // entry itself, would be missing, but a non-null object is still returned.
        try {
            header.put("serviceVersion", getServiceVersion());// 协议的版本号
            header.put("clientID", getClientId());
            // APK的版本号
            header.put("clientVersion", getClientVersion());
            header.put("sourceID", getSourceId());// 渠道号
            header.put("userToken", token);// 用户标示
            header.put("phoneModels", getPhoneModels());// 手机型号
            header.put("clientCode", getClientCode());
            header.put("requestTime", getCurrentTime());
            jsonRequest.put("header", header);
        } catch (JSONException e) {
            // 忽略
        }
        return jsonRequest;
    }

    public JSONObject buildDefaultHeader() {
        // Uses the stored token; buildHeader lets a caller pass a different one.
        return buildHeader(getUserToken());
    }

    public void cancelRequests() {
        MMHttpClient.cancelRequests(context);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
