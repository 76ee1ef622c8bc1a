/*
 * Shows a web page's JavaScript alert as a native dialog in the given activity, with only an OK
 * button. Returning true tells WebView the alert is handled. The page waits until result.confirm()
 * runs from that button, which is why the dialog can't be cancelled.
 */
package com.brirovia.huaian.help.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 
 * @ClassName CustomWebChromClient
 * @Description WebView的ChromeClient:网页的alert用本页面的对话框显示
 * 
 */
public class CustomWebChromClient extends WebChromeClient
{

 private FragmentActivity mActivity;

 public CustomWebChromClient(FragmentActivity mActivity)
 {
  this.mActivity = mActivity;
 }

 @Override
 public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
 {
  new AlertDialog.Builder(mActivity)
    .setMessage(message)
    .setCancelable(false)
    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
    {
     @Override
     public void onClick(DialogInterface dialog, int which)
     {
      result.confirm();
     }
    }).show();
  return true;
 }
}
