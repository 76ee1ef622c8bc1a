// Stand-in for Baidu light app SDK's com.baidu.lightapp.base.LightAppActionBase (HTTP through httpclient).
package com.baidu.lightapp.base;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class LightAppActionBase {

    public static class FrontiaNetworkStatus {
        public int errorCode = -1;
        public String message;
    }

    public static class PCSRawHTTPResponse {
        public HttpResponse response;
        public String message;
    }

    protected String buildParams(List<BasicNameValuePair> params) {
        return URLEncodedUtils.format(params, "UTF-8");
    }

    protected PCSRawHTTPResponse sendHttpRequest(HttpPost request) {
        PCSRawHTTPResponse result = new PCSRawHTTPResponse();
        try {
            result.response = new DefaultHttpClient().execute(request);
        } catch (IOException e) {
            result.message = e.getMessage();
        }
        return result;
    }
}
