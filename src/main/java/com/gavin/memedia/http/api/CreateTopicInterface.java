/*
 * Submits a new topic, with optional images, as a multipart form upload. submit first needs a
 * client code; when none is stored, it generates one through ClientCodeGen and continues in
 * ClientCodeCallback. submitWithClientCode packs the common header fields into a JSON string on
 * the request and starts a CreateTopicTask. The task uploads on a background thread and parses the
 * reply with Gson, then reports either the response or an error text to the listener. The listener
 * must be set before submit, because every path calls it without a null check.
 */
package com.gavin.memedia.http.api;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.gavin.memedia.http.MultipartUploader;
import com.gavin.memedia.http.RequestHeaderBuilder;
import com.gavin.memedia.http.ServerUrls;
import com.gavin.memedia.http.model.reponse.HttpCreateTopicResponse;
import com.gavin.memedia.http.model.request.HttpCreateTopicRequest;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.log.Logger;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateTopicInterface extends RequestHeaderBuilder {

    /**
     * Holds only the most recently started task; cancelTask acts on this reference.
     */
    private CreateTopicTask task;

    /**
     * Package-private so ClientCodeCallback can report errors through it.
     */
    CreateTopicCallback listener;

    public void setListener(CreateTopicCallback listener) {
        this.listener = listener;
    }

    public interface CreateTopicCallback {
        void onSuccess(HttpCreateTopicResponse response);

        void onError(String errorMsg);
    }

    public CreateTopicInterface(Context context) {
        super(context);
    }

    public void submit(HttpCreateTopicRequest request) {
        // With an empty stored code the submission becomes asynchronous and resumes in
        // ClientCodeCallback.onSuccess; otherwise it continues at once on this thread.
        if (TextUtils.isEmpty(AppUtils.getClientCode(context))) {
            ClientCodeGen clientCodeGen = new ClientCodeGen(context);
            clientCodeGen.generateClientCode(new ClientCodeCallback(this, request));
        } else {
            submitWithClientCode(AppUtils.getClientCode(context), request);
        }
    }

    /**
     * Reached directly from submit or later from ClientCodeCallback. The header is serialised to
     * one string because it travels as a single form field named "header".
     */
    final void submitWithClientCode(String clientCode, HttpCreateTopicRequest request) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("serviceVersion", getServiceVersion());
            jsonObject.put("clientID", getClientId());
            jsonObject.put("clientVersion", getClientVersion());
            jsonObject.put("sourceID", getSourceId());
            jsonObject.put("userToken", AppUtils.getToken2(context));
            jsonObject.put("phoneModels", getPhoneModels());
            jsonObject.put("clientCode", clientCode);
            jsonObject.put("requestTime", getCurrentTime());

            // The header must be set before execute, because doRequest reads requestBean.header on
            // the background thread.
            request.header = jsonObject.toString();
            task = new CreateTopicTask();
            task.execute(request);
        } catch (JSONException e) {
            Logger.e("CreateTopicInterface submit error: " + e.toString());
            listener.onError(getErrorMessage(null));
        }
    }

    /**
     * cancel(true) may interrupt a running upload; clearing the reference makes a second call do
     * nothing.
     */
    public void cancelTask() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    /**
     * A null or empty message falls back to the fixed failure text. For example,
     * getErrorMessage(null) and getErrorMessage("") return the default, while getErrorMessage("x")
     * returns "x".
     */
    final String getErrorMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "抱歉,发表话题失败...";
        }
        return msg;
    }

    /**
     * A non-static inner class, so it can call the outer listener and getErrorMessage directly.
     */
    public class CreateTopicTask extends
            AsyncTask<HttpCreateTopicRequest, Void, HttpCreateTopicResponse> {

        @Override
        protected HttpCreateTopicResponse doInBackground(HttpCreateTopicRequest... params) {
            return doRequest(params);
        }

        /**
         * Returns null when the task is cancelled, when the reply is empty, or when any exception
         * occurs; deliverResult turns null into the default error text.
         */
        protected HttpCreateTopicResponse doRequest(HttpCreateTopicRequest... params) {
            HttpCreateTopicResponse response = null;
            if (isCancelled()) {
                return response;
            }
            MultipartUploader client = null;
            try {
                String charset = "UTF-8"; // 设置编码集
                client = new MultipartUploader(ServerUrls.getTopicUrl(), charset, 5);
                HttpCreateTopicRequest requestBean = params[0];
                client.addFormField("header", requestBean.header);
                client.addFormField("picCnt", String.valueOf(requestBean.picCnt));
                client.addFormField("picAttributes", requestBean.picAttributes);
                client.addFormField("channelId", String.valueOf(requestBean.channelId));
                client.addFormField("title", requestBean.title);
                client.addFormField("content", requestBean.content);
                // Images become parts named pic1, pic2, and so on in list order; a list of two
                // files yields pic1 and pic2.
                if (requestBean.imageFiles != null && !requestBean.imageFiles.isEmpty()) {
                    for (int i = 0; i < requestBean.imageFiles.size(); i++) {
                        client.addFilePart("pic" + (i + 1), requestBean.imageFiles.get(i));
                        Logger.info("submit topic file: "
                                + requestBean.imageFiles.get(i).getAbsolutePath());
                    }
                }
                Logger.trace("start request create topic with url: " + ServerUrls.getTopicUrl());
                // Completes the upload and returns the server reply as a list of lines.
                List<String> result = client.finish();
                // Checked again after the upload so that a cancel during the transfer discards the
                // reply.
                if (isCancelled()) {
                    return response;
                }
                if (result.isEmpty()) {
                    return response;
                }
                // jsonString
                StringBuilder sbBuilder = new StringBuilder();
                for (String line : result) {
                    sbBuilder.append(line);
                }
                // The TypeToken subclass supplies the Type Gson parses into; the task passed in is
                // only stored.
                CreateTopicResponseType ctrType = new CreateTopicResponseType(this);
                Type type = ctrType.getType();
                response = (HttpCreateTopicResponse) new Gson().fromJson(sbBuilder.toString(), type);
            } catch (Exception e) {
                // The connection is disconnected here only on failure; the exception is logged and
                // null is returned.
                if (client != null && client.getConnection() != null) {
                    client.getConnection().disconnect();
                }
                Logger.trace("create topic error with exception: " + e);
            }
            return response;
        }

        @Override
        protected void onPostExecute(HttpCreateTopicResponse result) {
            deliverResult(result);
        }

        /**
         * A cancelled task reports nothing. Otherwise a null response or a non-zero resultCode
         * goes to onError, the latter with the server's resultText or the default text when that
         * is empty. Only resultCode 0 reaches onSuccess.
         */
        protected void deliverResult(HttpCreateTopicResponse response) {
            super.onPostExecute(response);
            if (isCancelled()) {
                return;
            }

            if (null == response) {
                listener.onError(getErrorMessage(null));
            } else {
                if (response.header.resultCode == 0) {
                    Logger.trace("create topic success with response: "
                            + new Gson().toJson(response));
                    listener.onSuccess(response);
                } else {
                    Logger.info("CreateTopicInterface：error with invalid resultCode");
                    listener.onError(getErrorMessage(response.header.resultText));
                }
            }
        }

    }

}
