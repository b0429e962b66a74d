/*
 * Builds the JSON request header on the calling thread, then runs an AsyncTask that posts that
 * header and the image file through MultipartUploader, joins the reply lines and parses them with
 * Gson. onPostExecute turns the parsed reply into success or failure. cancelUpload cancels the
 * task, which then reports onCancelled instead. Only the latest task is tracked.
 */
package com.gavin.memedia.http.api;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.gavin.memedia.http.MultipartUploader;
import com.gavin.memedia.http.RequestHeaderBuilder;
import com.gavin.memedia.http.ServerUrls;
import com.gavin.memedia.http.model.reponse.HttpUserAvatarResponse;
import com.gavin.memedia.http.model.request.HttpAvatarUploadRequest;
import com.gavin.memedia.util.log.Logger;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;

/**
 * Uploads an avatar image as a multipart form (the JSON header as field "header", the image as
 * "pic") to ServerUrls.getAvatarUploadUrl(), like CreateTopicInterface does for topics. The
 * callback hears the new avatar URL, a failure text, or that the upload was cancelled.
 */
public class AvatarUploadInterface extends RequestHeaderBuilder {

    private final AvatarUploadCallback callback;
    /**
     * Holds only the most recent task; calling uploadAvatar again without cancelling leaves the
     * earlier upload running and out of reach.
     */
    private UploadTask task;

    public interface AvatarUploadCallback {
        void onSuccess(String imageUrl);

        void onFailure(String reason);

        void onCancelled();
    }

    public AvatarUploadInterface(Context context, AvatarUploadCallback callback) {
        super(context);
        this.callback = callback;
    }

    public void uploadAvatar(HttpAvatarUploadRequest request) {
        try {
            // Only the "header" object of buildDefaultHeader is sent, as a string; if building it
            // throws, the fixed failure text is reported and no task starts.
            request.header = buildDefaultHeader().getJSONObject("header").toString();
        } catch (Exception e) {
            callback.onFailure("头像上传失败");
            return;
        }
        task = new UploadTask();
        task.execute(request);
    }

    public void cancelUpload() {
        if (task != null) {
            // With true, the worker thread may be interrupted; AsyncTask then calls onCancelled in
            // place of onPostExecute, and clearing task makes a second cancel do nothing.
            task.cancel(true);
            task = null;
        }
    }

    class UploadTask extends AsyncTask<HttpAvatarUploadRequest, Void, HttpUserAvatarResponse> {

        @Override
        protected HttpUserAvatarResponse doInBackground(HttpAvatarUploadRequest... params) {
            MultipartUploader client = null;
            try {
                client = new MultipartUploader(ServerUrls.getAvatarUploadUrl(), "UTF-8", 5);
                client.addFormField("header", params[0].header);
                client.addFilePart("pic", new File(params[0].imageFilePath));
                StringBuilder json = new StringBuilder();
                List<String> result = client.finish();
                // Line breaks are dropped while joining; JSON parsing does not need them outside
                // string values.
                for (String line : result) {
                    json.append(line);
                }
                return new Gson().fromJson(json.toString(), HttpUserAvatarResponse.class);
            } catch (Exception e) {
                if (client != null && client.getConnection() != null) {
                    client.getConnection().disconnect();
                }
                Logger.trace("upload avatar error with exception: " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(HttpUserAvatarResponse response) {
            // Null covers both a thrown exception and a reply that Gson turned into nothing.
            if (response == null || response.header == null) {
                callback.onFailure("头像上传失败");
            } else if (response.header.resultCode != 0 || TextUtils.isEmpty(response.userAvatarUrl)) {
                callback.onFailure(TextUtils.isEmpty(response.header.resultText) ? "头像上传失败" : response.header.resultText);
            } else {
                callback.onSuccess(response.userAvatarUrl);
            }
        }

        @Override
        protected void onCancelled(HttpUserAvatarResponse response) {
            // Runs on the main thread, like onPostExecute.
            callback.onCancelled();
        }
    }
}
