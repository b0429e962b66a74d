/*
 * Builds and sends one multipart/form-data POST over an HttpURLConnection. The constructor opens
 * the connection and its output stream at once, so fields, file parts and raw lines go straight
 * into the body in the order they are called. Text goes through a PrintWriter and file bytes go to
 * the raw stream it wraps. finish() writes the closing boundary, closes the writer and reads the
 * reply, so it must be the last call.
 */
package com.gavin.memedia.http;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 提交文件及表单类 <br/>
 */
public class MultipartUploader {

    private static final String CRLF = "\r\n";

    /**
     * Made from the current millisecond time with '===' on both sides. Each part opens with '--'
     * plus this value, and the body ends with it followed by '--'.
     */
    private String boundary;

    private HttpURLConnection connection;

    private OutputStream outputStream;

    private PrintWriter writer;

    private String charset;

    /**
     * 创建表单
     *
     * @param requestURL 服务器url
     * @param charset    编码方式
     * @param timeout    连接超时时间，单位：秒
     * @throws IOException throws when create connection fails
     */
    public MultipartUploader(String requestURL, String charset, int timeout)
            throws IOException {
        this.charset = charset;

        // creates a unique boundary based on time stamp
        boundary = "===" + System.currentTimeMillis() + "===";
        URL url = new URL(requestURL);
        connection = (HttpURLConnection) url.openConnection();

        // The timeout is given in seconds, so 30 becomes 30000 ms. Only the connect timeout is
        // set.
        connection.setConnectTimeout(1000 * timeout);
        connection.setUseCaches(false);
        connection.setDoOutput(true); // indicates POST method
        connection.setDoInput(true);
        connection.setRequestProperty("Content-Type",
                "multipart/form-data; boundary=" + boundary);
        connection.setRequestProperty("User-Agent", "MeMedia Android");

        // Asking for the output stream connects, and request properties can no longer be changed
        // after that, so every header must be set above this line.
        outputStream = connection.getOutputStream();
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

    /**
     * 添加表单字段
     *
     * @param name  表单名
     * @param value 表单值
     */
    public void addFormField(String name, String value) {
        // A null or empty value writes no part at all.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        writer.append("--" + boundary).append(CRLF);
        writer.append("Content-Disposition: form-data; name=\"" + name + "\"").append(
                CRLF);
        writer.append("Content-Type: text/plain; charset=" + charset).append(CRLF);
        writer.append(CRLF);
        writer.append(value).append(CRLF);
        writer.flush();
    }

    /**
     * 添加文件
     *
     * @param fieldName   文件表单名
     * @param uploadFile  要上传的文件
     */
    public void addFilePart(String fieldName, File uploadFile)
            throws IOException {
        String fileName = uploadFile.getName();
        writer.append("--" + boundary).append(CRLF);
        writer.append(
                "Content-Disposition: form-data; name=\"" + fieldName
                        + "\"; filename=\"" + fileName + "\"")
                .append(CRLF);
        writer.append(
                "Content-Type: " + URLConnection.guessContentTypeFromName(fileName))
                .append(CRLF);
        writer.append("Content-Transfer-Encoding: binary").append(CRLF);
        writer.append(CRLF);
        // The writer is flushed before the file bytes go to the raw stream; otherwise its buffered
        // part headers would land after the content.
        writer.flush();
        // The file is copied in chunks of up to 4096 bytes straight to the byte stream, bypassing
        // the charset encoder so binary content is left unchanged.
        FileInputStream inputStream = new FileInputStream(uploadFile);
        byte[] buffer = new byte[4096];
        int bytesRead = -1;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.flush();
        inputStream.close();
        writer.append(CRLF);
        writer.flush();
    }

    /**
     * 增加请求头
     *
     * @param name  头名称
     * @param value 头的值
     */
    public void addHeader(String name, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        writer.append(name + ": " + value).append(CRLF);
        writer.flush();
    }

    /**
     * 完成表单构件, get response
     * @return list of server response
     *
     * @throws IOException throws when return code is not 200(ok)
     */
    public List<String> finish() throws IOException  {
        List<String> response = new ArrayList<>();

        // A blank line and then the boundary with a trailing '--' end the body. Closing the writer
        // also closes the output stream under it.
        writer.append(CRLF).flush();
        writer.append("--" + boundary + "--").append(CRLF);
        writer.close();

        // checks server's status code first
        int status = connection.getResponseCode();
        if (status == HttpURLConnection.HTTP_OK) {
            // Each reply line becomes one list entry with its line break removed. The reader uses
            // the platform default charset, not the one given to the constructor.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                response.add(line);
            }
            reader.close();
            connection.disconnect();
        } else {
            throw new IOException("Server returned non-OK status: " + status);
        }

        return response;
    }
}
