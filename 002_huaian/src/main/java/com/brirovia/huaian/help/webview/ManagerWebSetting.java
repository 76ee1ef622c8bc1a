/*
 * Sets up a WebView and picks, through a background request, whether to show the server page or
 * the bundled local page. setManagerWebSetting stores the WebView and URL, shows a loading
 * indicator, starts URLRequestThreadUtils, then applies settings, the JavaScript bridge and both
 * clients. Replies from that thread and from CustomWebViewClient reach one Handler, which loads
 * the URL or the asset page, records the outcome in Contons.httpFlag and shows or hides the
 * indicator.
 */
package com.brirovia.huaian.help.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brirovia.huaian.controller.R;
import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.views.IndicatorView;
import com.brirovia.huaian.utils.Contons;
import com.brirovia.huaian.utils.ManagerToast;
import com.brirovia.huaian.utils.URLRequestThreadUtils;

/**
 * 
 * @ClassName ManagerWebSetting
 * @Description 配置WebView
 * 
 */
public class ManagerWebSetting 
{
 
 private static ManagerWebSetting mManagerWebSetting;
 
 private ManagerWebSetting(){}
  
 /**
  * Lazily creates the one shared instance, so its fields always refer to the WebView from the
  * latest setup; the lock is taken only while the instance is still null.
  */
 public static ManagerWebSetting getInstance()
 {
  if (mManagerWebSetting == null)
  {
   synchronized (ManagerWebSetting.class)
   {
   if (mManagerWebSetting == null) 
   {
    mManagerWebSetting = new ManagerWebSetting();
   }
  }
 }
  return mManagerWebSetting;
 }
 
  public IndicatorView mIndicatorView;
  
  private String url;
  
  private WebView mWebView;
  
  
  @SuppressLint("SetJavaScriptEnabled")
  public void setManagerWebSetting(WebView webView, 
 AndroidInterface androidInterface, String url, Context mContext)
  {
  // When offline only a toast is shown; the WebView, indicator and fields are left as they were.
  if (!MainApplication.isNetworkConnection)
  {
  ManagerToast.showToast("网络连接断开" );
  } 
  else 
  {
   // On KitKat and later images load with the page; on older versions they stay off until
   // CustomWebViewClient.onPageFinished enables them.
   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
         webView.getSettings().setLoadsImagesAutomatically(true);
     } else {
         webView.getSettings().setLoadsImagesAutomatically(false);
     }
   
   mIndicatorView = new IndicatorView(mContext,
    mContext.getResources().getDrawable(R.drawable.nb_loading_main1));
     
   mIndicatorView.show(webView);
   // These must be set before the request thread starts, because the handler reads them when its
   // reply arrives.
   this.url = url;
   mWebView = webView;
   
   mWebView.setOnLongClickListener(new View.OnLongClickListener() 
   {
    @Override
    public boolean onLongClick(View v)
    {
     // Returning true consumes the long press, so the WebView's own long-press handling does not
     // run.
     return true;
    }
   });
   
   URLRequestThreadUtils requestThread = 
     new URLRequestThreadUtils(mHandler, url);
   requestThread.start();
   WebSettings mWebSettings = webView.getSettings();
   mWebSettings.setSaveFormData(false);
   mWebSettings.setJavaScriptEnabled(true);
   mWebSettings.setAllowFileAccess(false);//本地页面在android_asset,不需要读文件
   mWebSettings.setSupportZoom(false);
   mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
   mWebSettings.setSupportMultipleWindows(false);
      
   mWebSettings.setDomStorageEnabled(true); 
   mWebSettings.setDatabaseEnabled(true); 
   mWebSettings.setAppCacheEnabled(true); 
   //加载自定义ChromeClient
   webView.setWebChromeClient(new CustomWebChromClient((FragmentActivity) mContext));
   //注册供H5调用的Android接口
   webView.addJavascriptInterface(androidInterface, "VQI_ANDROID_INTERFACE");
   //加载自定义Client
   webView.setWebViewClient(new CustomWebViewClient(mHandler));
  }
 }
  
  
  @SuppressLint("HandlerLeak")
  private Handler mHandler = new Handler()
  {
   @Override
      public void handleMessage(Message msg) 
      {
    // 0x9997 and 0x9996 are accepted and ignored, and any code not tested below also does nothing.
    int what = msg.what;
    if(what == 0x9999)//服务器请求成功
    {
     Contons.httpFlag = true;
     mWebView.loadUrl(url);
     
    } 
    else if(what == 0x9998)//服务器请求失败，加载本地页面
    {
     Contons.httpFlag = false;
     mWebView.loadUrl("file:///android_asset/index.html");
    }
   
    else if(what == 0x9997)
    {
     //不做处理
    }
    else if(what == 0x9996)
    {
     //不做处理
    }
   
    else if(what == 0x888888)//页面加载结束
    {
     mIndicatorView.dismiss();
    }
    else if(what == 0x888887)//页面加载出错
    {
     Contons.httpFlag = false;
     mWebView.loadUrl("file:///android_asset/index.html");
    }
    else if(what == 0x888886)//页面跳转加载
    {
     mIndicatorView.show();
    }
   }
  };
   
}
