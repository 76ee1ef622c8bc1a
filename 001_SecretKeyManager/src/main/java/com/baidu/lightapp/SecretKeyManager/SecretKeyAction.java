/*
 * Fetches a light app's secret key from a remote endpoint. requestSecretKey sends two query
 * parameters on a POST: the server AK in clear, and the light app AK AES-encrypted with the server
 * AK. It then reads the JSON reply. A reply with error_code fills the status with the server's
 * code and message. A reply with c_sk is decrypted with the same server AK and returned as
 * secretKey with error code 0. The server AK therefore acts both as an identifier and as the
 * shared AES key in both directions.
 */
package com.baidu.lightapp.SecretKeyManager;

import android.util.Log;

import com.baidu.frontia.base.util.AES128Util;
import com.baidu.lightapp.base.LightAppActionBase;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

class SecretKeyAction extends LightAppActionBase {
    
    /**
     * Can be overridden through the skbyak.url system property, which is read once when each
     * instance is created.
     */
    private final String apiUrl = System.getProperty("skbyak.url", "https://openapi.baidu.com/devapi/skbyak");
    
    private static final String SERVER_AK_PARAM = "s_ak";
    private static final String CLIENT_AK_PARAM = "c_ak";
    
    /**
     * Result holder; secretKey stays null unless the reply contained c_sk and it decrypted without
     * an exception.
     */
    public class SecretKeyResponse {
        public FrontiaNetworkStatus status = new FrontiaNetworkStatus();
        public String secretKey = null;
    }
    
    private String logTag = "[SecretKeyAction]";
    
    SecretKeyResponse requestSecretKey(String serverAK, String lightAppAK) {
        SecretKeyResponse result = new SecretKeyResponse();
        
        ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
        paramList.add(new BasicNameValuePair(SERVER_AK_PARAM, serverAK)); 
        String encryptLightAppAK = AES128Util.AES128Encrypt(lightAppAK, serverAK);
        Log.d(logTag, "encryptLightAk = "+encryptLightAppAK);
        paramList.add(new BasicNameValuePair(CLIENT_AK_PARAM, encryptLightAppAK));
        // buildParams is inherited, and both values travel in the query string rather than the
        // POST body.
        String url = apiUrl + "?" + buildParams(paramList);
        Log.d(logTag, "post url:" + url);
        if (url != null && url.length() > 0) {
            HttpPost httpRequest = new HttpPost(url);
            
            // sendHttpRequest is inherited; when it returns null the status is left exactly as
            // constructed.
            PCSRawHTTPResponse httpResponse = sendHttpRequest(httpRequest);
            if (httpResponse != null) {
                // The transport message is stored first and may later be replaced by error_msg or
                // an exception message.
                result.status.message = httpResponse.message;
                if (httpResponse.response != null) {
                    
                    HttpEntity entity = httpResponse.response.getEntity();
                    try {
                        String strResult = EntityUtils.toString(entity);
                        JSONObject json = new JSONObject(strResult);
                        if (json != null) {
                            // error_code wins when both keys are present; a reply with neither
                            // leaves errorCode at its initial value.
                            if (json.has("error_code")) {
                                result.status.errorCode = json.getInt("error_code");
                                if (json.has("error_msg")) {
                                    result.status.message = json.getString("error_msg");
                                }
                            } else if (json.has("c_sk")) {
                                String lightSK = json.getString("c_sk");
                                Log.d(logTag, "get lightSK");
                                //AES 解密
                                byte[] lightAppSKbyte = AES128Util.AES128Decrypt(lightSK, serverAK);
                                // The decrypted bytes are decoded with the platform default
                                // charset.
                                result.secretKey = new String(lightAppSKbyte);
                                result.status.errorCode = 0; // success
                            }
                        }
                    } catch (ParseException e) {
                        result.status.message = e.getMessage();
                    } catch (IOException e) {
                        result.status.message = e.getMessage();
                    } catch (JSONException e) {
                        result.status.message = e.getMessage();
                    }
                }
            }
        } else {
            result.status.message = "Invalid Url";
        }

        return result;
    }
  
}
