package com.brirovia.huaian.help.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirovia.huaian.help.FinalClass;
import com.brirovia.huaian.help.log.ManagerLog;

/**
 * 
 * @ClassName CustomWebViewClient
 * @Description WebView回调Client
 * 
 */
public class CustomWebViewClient extends WebViewClient
{

 private Handler mHandler;
 
    public CustomWebViewClient(Handler mHandler) 
    {
  this.mHandler = mHandler;
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
  if (!url.contains("brirovia://")) {
            ManagerLog.LogD("加载开始");
            mHandler.sendEmptyMessage(0x888889);//页面开始加载
        }
    }
    
 @Override
    public void onPageFinished(WebView webView, String url)
 {
  // Images may have been switched off at setup on versions before KitKat; they are turned back on
  // only once the page has finished loading.
  if (!webView.getSettings().getLoadsImagesAutomatically()) {
         webView.getSettings().setLoadsImagesAutomatically(true);
     }

  ManagerLog.LogD("加载结束");
        mHandler.sendEmptyMessage(0x888888);//隐藏加载框 
    }

 @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
 {
   ManagerLog.LogD("加载出错");
   mHandler.sendEmptyMessage(0x888887);//加载出错页面
 }

 @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) 
 {
  if(!url.contains("brirovia://"))
  {
   ManagerLog.LogD( "shouldOverrideUrlLoading====>" + url);
   // The server check is a prefix match, so a URL that merely contains the server address
   // elsewhere still opens outside.
   if (!url.startsWith(FinalClass.IP_POST)) {//不是本服务器的页面:交给浏览器打开,不带本地接口
    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    return true;
   }
   view.loadUrl(url);
   mHandler.sendEmptyMessage(0x888886);//显示加载框   
  }
     return url.contains("brirovia://");//本应用的链接由页面接口处理,不加载
    }
}
