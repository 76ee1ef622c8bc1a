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
    
    public SecretKeyAction.SecretKeyResponse skRequest(String serverAK, String light_ak) {
        SecretKeyAction action = new SecretKeyAction();
        SecretKeyAction.SecretKeyResponse result = action.requestSecretKey(serverAK, light_ak);
        return result;
    }
    
    public void getLightAppSK(String serverAK, String light_ak, LightAppSKListener codeListener) {
        if (codeListener != null) {
            if (NetworkCheck.isNetworkAvailable(context)) {
                new SecretKeyTask(serverAK, light_ak, codeListener).execute();
            } else {
                codeListener.onFailure(-1, "The network is not available.");
            }
        }
    }
    
    private class SecretKeyTask extends AsyncTask<Object, Integer, SecretKeyAction.SecretKeyResponse> {
        String ak;
        String lightAk;
        LightAppSKListener listener;
        String description;
        long startTime = 0;
        
        @Override
        protected SecretKeyAction.SecretKeyResponse doInBackground(Object... params) {
            return runRequest(params);
        }
        
        @Override
        protected void onPostExecute(SecretKeyAction.SecretKeyResponse result) {
            handleResponse(result);
        }
        
        SecretKeyTask(String ak, final String plugin_ak, LightAppSKListener listener) {
            this.ak = ak;
            this.lightAk = plugin_ak;
            this.listener = listener;

            description = "ak = " + ak + " plugin ak = " + this.lightAk;
        }
        
        protected SecretKeyAction.SecretKeyResponse runRequest(Object... params) {
            startTime = System.currentTimeMillis();
            return skRequest(this.ak, this.lightAk);
        }
        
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
