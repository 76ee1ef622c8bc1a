/*
 * Checks once, on a background thread, whether a URL answers with a usable HTTP status and reports
 * the result to a Handler as one of two empty messages. run makes one request through
 * getURLRequestStatusCode, sends the matching message code and then interrupts itself so the loop
 * ends after one pass. A 4xx or 5xx status, an empty URL or an I/O or URL error counts as failure,
 * and any other status counts as success.
 */
package com.brirovia.huaian.utils;

import android.os.Handler;
import android.text.TextUtils;

import com.brirovia.huaian.help.log.ManagerLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 描述：检测URL的状态
 */

public class URLRequestThreadUtils extends Thread {

    /**
     * Receives the result; handleMessage runs on the thread of the Handler's Looper, so the
     * receiver can update the UI.
     */
    private Handler mHandler;

    private String url;

    /**
     * Nothing is checked here; an empty URL is only seen during the request, and leads to the
     * failure message.
     */
    public URLRequestThreadUtils(Handler mHandler, String url) {
        this.mHandler = mHandler;
        this.url = url;

    }

    @Override
    public void run() {
        super.run();
        // The loop runs only once, because the interrupt at the end of each pass sets the flag
        // that this condition tests.
        while (!currentThread().isInterrupted()) {

            ManagerLog.LogD("执行了run--->");
            // 如果能正常请求数据就发送最后一条消息
            if (getURLRequestStatusCode(url)) {
                // 0x9999 is sent on success and 0x9998 on failure, so the Handler must tell them
                // apart by what.
                mHandler.sendEmptyMessage(0x9999);
            } else {
                // 如果不能请求的话那么就跳转到错误页面
                mHandler.sendEmptyMessage(0x9998);
            }
            // Sets this thread's interrupt flag, and that flag is what ends the loop.
            currentThread().interrupt();
        }
    }

    /**
     * Public, so it can also be called directly; it then blocks the calling thread for the whole
     * network round trip.
     */
    public boolean getURLRequestStatusCode(String url) {
        boolean result = false;
        try {
            // 如果url 为空 则直接返回false
            if (TextUtils.isEmpty(url)) {
                return result;
            }
            URL urls = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urls.openConnection();
            // 读取超时两秒
            connection.setReadTimeout(2000);
            //首选尝试链接
            connection.connect();
            // getResponseCode waits for the status line, and the read timeout limits only that
            // waiting, not the connect step.
            int code = connection.getResponseCode();
            connection.disconnect();
            ManagerLog.LogD("the code --->" + code);
            // Sorts by the first digit of the decimal text. Example: 404 gives 4 and fails, 503
            // gives 5 and fails, while 200 and 302 succeed.
            String codeText = String.valueOf(code);
            // 请求过程中返回4xx
            if (codeText.startsWith("4")) {
                return result;
            } else if (codeText.startsWith("5")) {
                // 5xx  服务器端的原因
                return result;
                // 默认成功了
            } else {

                return true;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after a MalformedURLException or an IOException such as a refused connection or
        // a timeout, which are logged and reported as failure.
        return result;// 连不上服务器:显示错误页面
    }


}
