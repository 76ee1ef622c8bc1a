/*
 * Downloads a file over HTTP into the FinalClass.IMAGE_CACHE directory and opens local files in
 * other apps. downLoadFile percent-encodes the last path segment, streams the response into the
 * named file and returns it, or null after a URL or I/O failure. Each open method starts an
 * ACTION_VIEW intent in a new task with a file Uri and a fixed MIME type; openWord and openPdf
 * first check that some app can take it, otherwise they show a toast.
 */
package com.brirovia.huaian.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.help.FinalClass;
import com.brirovia.huaian.help.log.ManagerLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载文件
 */
public class DownloadAppUtils
{  
    /** 
     * @param httpUrl 下载路径 
     * @param fileName 保存的文件名 
     * @return 下载保存的文件 
     */  
    public static File downLoadFile(String httpUrl, String fileName) {  
        // 下载后的文件名  
        File file = null;  
        // mkdir makes only the last directory level; if it cannot be made, opening the output
        // stream later fails and null is returned.
        File tmpFile = new File(FinalClass.IMAGE_CACHE);  
        if (!tmpFile.exists()) {  
            tmpFile.mkdir();  
        }  
        // An existing file of this name is overwritten once the stream is opened.
        file = new File(FinalClass.IMAGE_CACHE+"/" + fileName);  
         
        HttpURLConnection conn = null;  
        InputStream inputStream = null;  
        FileOutputStream os = null; 
        try {  
        	Log.i("===", httpUrl);
        	//转码
        	String docname = httpUrl.substring(httpUrl.lastIndexOf("/") + 1);
			httpUrl = httpUrl.substring(0, httpUrl.lastIndexOf("/")) + "/"
					+ Uri.encode(docname);
        	
        	URL url=new URL(httpUrl);
        	
            Log.i("===", httpUrl);
			conn = (HttpURLConnection) url.openConnection();  
            conn.connect();  
          
            // The file is created before the status is checked, so an error status goes through
            // the IOException path, which deletes it.
            os = new FileOutputStream(file);  
            int b;  
            byte[] buf = new byte[1024];  
            if (conn.getResponseCode() >= 400) {  
            	Log.i("===", "下载失败,请重试");
            	throw new IOException("HTTP " + conn.getResponseCode());// 没有下载到文件:按下载失败处理
            }else {  
                inputStream =  conn.getInputStream();  
                // read returns -1 at end of stream; each pass writes only the b bytes actually
                // read into the 1024-byte buffer.
                while ((b = inputStream.read(buf)) > 0) {  
                    os.write(buf, 0, b);  
                }  
            }  
            os.flush();  
        }catch (MalformedURLException e) {  
            e.printStackTrace();
            file = null;
        }catch (IOException e) { 
            e.printStackTrace();
            file.delete();// 下载失败或中断:不返回空的或不完整的文件
            file = null;
        }finally {  
            if (conn != null)  {
                conn.disconnect();  
            }  
            try {  
                if (os != null) {
                    os.close();  
                }
                if (inputStream != null) {
                    inputStream.close();  
                }   
            } catch (IOException e) {  
                e.printStackTrace();
            }  
        }  
          
        return file;  
    }  
    
	/**
	 * 打开本地apk
	 * @param file
	 */
	public static void openFile(File file, Context context) 
	{
		// file must not be null, which downLoadFile can return; here the activity is started
		// without first looking for a handler.
		ManagerLog.LogD("OpenFile", file.getName());
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 设置intent的Action属性
		intent.setAction(Intent.ACTION_VIEW);
		// 设置intent的data和Type属性。

		// 跳转
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	
	/**
	 * 打开本地word
	 * @param file
	 */
	public static void openWord(File file, Context context) 
	{
		ManagerLog.LogD("OpenFile", file.getName());
		Intent intent = new Intent();
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 设置intent的Action属性
		intent.setAction(Intent.ACTION_VIEW);
		// 设置intent的data和Type属性。

		// 跳转
		intent.setDataAndType(Uri.fromFile(file),"application/msword");
		// Looking for a handler first avoids starting an intent no app can take; the toast uses
		// the application context, not the caller's.
		if (intent.resolveActivity(context.getPackageManager()) != null) {  
			context.startActivity(intent);    
	    } else { // no app installed to handle  
	    	Log.i("===", "无法打开word，请安装相关APP");
			Toast.makeText(MainApplication.getContext(), "无法打开word，请安装相关APP", Toast.LENGTH_LONG).show();
	     
	    }  
	}
	
	/**
	 * 打开本地pdf
	 * @param file
	 */
	public static void openPdf(File file, Context context) 
	{
		ManagerLog.LogD("OpenFile", file.getName());
		Intent intent = new Intent();
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 设置intent的Action属性
		intent.setAction(Intent.ACTION_VIEW);
		// 设置intent的data和Type属性。

		// 跳转
		intent.setDataAndType(Uri.fromFile(file),"application/pdf");
		 if (intent.resolveActivity(context.getPackageManager()) != null) {  
		        context.startActivity(intent);    
		    } else { // no app installed to handle  
		    	Log.i("===", "无法打开PDF，请安装相关APP");
				Toast.makeText(MainApplication.getContext(), "无法打开PDF，请安装相关APP", Toast.LENGTH_LONG).show();
		     
		    }  
	}
	  
}
