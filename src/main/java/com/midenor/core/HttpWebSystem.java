/*
 * Runs HTTP GET requests and form-encoded POST requests one at a time, in submission order, on a
 * single background thread. Each outcome is reported to a callback on that thread. start creates
 * the executor, and stop shuts it down and clears the field. request drops a call with a warning
 * when no worker exists. Each task opens a connection, writes the form body for POST, treats any
 * 2xx status as success and returns the body decoded as UTF-8.
 */
package com.midenor.core;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Http 链接
 * 请求在工作线程上按顺序执行, start() 创建工作线程, stop() 结束它
 */
public class HttpWebSystem {

    private ExecutorService mWorker;

    public void start(){
        if(mWorker == null){
            mWorker = Executors.newSingleThreadExecutor();
        }
    }

    public void stop(){
        if(mWorker != null){
            // shutdownNow interrupts the running task and discards queued ones, so their callbacks
            // may never be called.
            mWorker.shutdownNow();
            mWorker = null;
        }
    }

    public void getRequest(String url, IHttpCallBack callBack){
        request(url, null, callBack);
    }

    /** data 以表单字段 (application/x-www-form-urlencoded) 发送 */
    public void postRequest(String url, HashMap data, IHttpCallBack callBack){
        request(url, data, callBack);
    }

    private static String encodeForm(HashMap data) throws Exception {
        StringBuilder form = new StringBuilder();
        // The map is raw, so keys and values of any type go through String.valueOf before
        // encoding. For example, name -> 'a b&c' gives name=a+b%26c.
        for(Object item : data.entrySet()){
            Map.Entry entry = (Map.Entry) item;
            if(form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return form.toString();
    }

    private void request(final String url, final HashMap data, final IHttpCallBack callBack){
        // Reading the field once keeps the null check and the execute call on the same executor.
        ExecutorService worker = mWorker;
        if(worker == null){
            Logger.Warn("HttpWebSystem is not started, drop request:" + url);
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try{
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // Any non-null map, even an empty one, makes the request a POST. A null map
                    // keeps the default GET.
                    if(data != null){
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = conn.getOutputStream();
                        out.write(encodeForm(data).getBytes("UTF-8"));
                        out.close();
                    }
                    int code = conn.getResponseCode();
                    // A non-2xx status reports 'HTTP ' plus the code, for example 'HTTP 404', and
                    // the body is not read.
                    if(code < 200 || code > 299){
                        callBack.onFailure("HTTP " + code);
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int len;
                    while((len = in.read(buffer)) != -1){
                        body.write(buffer, 0, len);
                    }
                    in.close();
                    callBack.onSuccess(body.toString("UTF-8"));
                }
                catch (Exception e){
                    Logger.Exception(e);
                    // Timeouts also end here: 10 seconds to connect, and 10 seconds waiting on
                    // each read.
                    callBack.onFailure(e.toString());
                }
                finally {
                    if(conn != null) conn.disconnect();
                }
            }
        });
    }
}
