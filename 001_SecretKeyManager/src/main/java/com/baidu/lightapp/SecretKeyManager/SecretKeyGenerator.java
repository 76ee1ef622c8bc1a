/*
 * Fetches a secret key for a server key and a light-app key, either directly through skRequest or
 * in the background through getLightAppSK. The background path checks the network, then starts a
 * SecretKeyTask. The task's worker-thread step calls skRequest, and its main-thread step records a
 * stat entry and reports the outcome to the listener.
 */
package com.baidu.lightapp.SecretKeyManager;

import android.content.Context;
import android.os.AsyncTask;

import com.baidu.frontia.base.check.NetworkCheck;
import com.baidu.frontia.base.stat.StatUtils;

public class SecretKeyGenerator{
    
    public interface LightAppSKListener {
        void onSuccess(String secretKey);
        void onFailure(int errorCode, String message);
    }
    
    private Context context;
    public SecretKeyGenerator(Context context) { this.context = context; }
    
    /**
     * Blocks until SecretKeyAction returns, so callers on the main thread should use getLightAppSK
     * instead.
     */
    public SecretKeyAction.SecretKeyResponse skRequest(String serverAK, String lightAppAK) {
        return new SecretKeyAction().requestSecretKey(serverAK, lightAppAK);
    }
    
    /**
     * Does nothing at all when listener is null. Without a network it reports error code -1 at
     * once and starts no task.
     */
    public void getLightAppSK(String serverAK, String lightAppAK, LightAppSKListener listener) {
        if (listener != null) {
            if (NetworkCheck.isNetworkAvailable(context)) {
                new SecretKeyTask(serverAK, lightAppAK, listener).execute();
            } else {
                listener.onFailure(-1, "The network is not available.");
            }
        }
    }
    
    /**
     * A new task is built for each call because an AsyncTask may be executed only once.
     */
    private class SecretKeyTask extends AsyncTask<Object, Integer, SecretKeyAction.SecretKeyResponse> {
        String ak;
        String lightAk;
        LightAppSKListener listener;
        String description;
        /**
         * Set when the background request starts, so both stat entries are timed from that moment.
         */
        long startTime = 0;
        
        @Override
        protected SecretKeyAction.SecretKeyResponse doInBackground(Object... params) {
            return runRequest(params);
        }
        
        @Override
        protected void onPostExecute(SecretKeyAction.SecretKeyResponse result) {
            handleResponse(result);
        }
        
        SecretKeyTask(String ak, final String lightAk, LightAppSKListener listener) {
            this.ak = ak;
            this.lightAk = lightAk;
            this.listener = listener;

            // Built once so the success and failure stat entries carry the same text.
            description = "ak = " + ak + " plugin ak = " + this.lightAk;
        }
        
        protected SecretKeyAction.SecretKeyResponse runRequest(Object... params) {
            startTime = System.currentTimeMillis();
            return skRequest(this.ak, this.lightAk);
        }
        
        /**
         * Runs on the main thread after the request and expects result and its status to be
         * non-null. An errorCode of 0 means success; any other code is passed on with the response
         * message.
         */
        protected void handleResponse(SecretKeyAction.SecretKeyResponse result) {
            super.onPostExecute(result);
            if (listener != null) {
                if (result.status.errorCode == 0) {
                    StatUtils.insertBehavior(context, "010202", 0, description, "Success", startTime);
                    listener.onSuccess(result.secretKey);
                } else {
                    StatUtils.insertBehavior(context, "010406", result.status.errorCode, description, result.status.message,
                            startTime);
                    listener.onFailure(result.status.errorCode, result.status.message);
                }
            }
        }
    }
    
    
}
