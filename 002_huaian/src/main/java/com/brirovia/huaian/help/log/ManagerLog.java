package com.brirovia.huaian.help.log;

import android.util.Log;

/**
 * 
 * @ClassName ManagerLog
 * @Description tag  +   打印内容
 * 
 */
public class ManagerLog 
{
	private static String TAG = "vqi_practice";
	
	private static final int CURRENT_LOG = 1;
	
	private static final int VERBOSE = 1;
	private static final int DEBUG = 2;
	private static final int INFO = 3;
	private static final int WARN = 4;
	private static final int ERROR = 5;
	private static final int FINISH_LOG = 6;
	
	/**
	 * 
	 * @description 打印V级别log
	 * @param logContent
	 * void
	 */
	public static void LogV(String logContent) {
		ManagerLog.LogV(TAG, logContent);
	}
	
	/**
	 * 
	 * @description 打印V级别log
	 * @param logTag
	 * @param logContent
	 * void
	 */
	public static void LogV(String logTag, String logContent) {
		if (CURRENT_LOG <= VERBOSE) {
			Log.v(logTag, logContent);
		}
	}
	
	
	/**
	 * 
	 * @description 打印D级别log
	 * @param logContent
	 * void
	 */
	public static void LogD(String logContent) {
		ManagerLog.LogD(TAG, logContent);
	}
	
	
	/**
	 * 
	 * @description 打印D级别log
	 * @param logTag
	 * @param logContent
	 * void
	 */
	public static void LogD(String logTag, String logContent) {
		if (CURRENT_LOG <= DEBUG) {
			Log.d(logTag, logContent);
		}
	}
	
	
	/**
	 * 
	 * @description 打印I级别log
	 * @param logContent
	 * void
	 */
	public static void LogI(String logContent) {
		ManagerLog.LogI(TAG, logContent);
	}
	
	
	/**
	 * 
	 * @description 打印I级别log
	 * @param logTag
	 * @param logContent
	 * void
	 */
	public static void LogI(String logTag, String logContent) {
		if (CURRENT_LOG <= INFO) {
			Log.i(logTag, logContent);
		}
	}
	
	
	/**
	 * 
	 * @description 打印W级别log
	 * @param logContent
	 * void
	 */
	public static void LogW(String logContent) {
		ManagerLog.LogW(TAG, logContent);
	}
	
	
	/**
	 * 
	 * @description 打印W级别log
	 * @param logTag
	 * @param logContent
	 * void
	 */
	public static void LogW(String logTag, String logContent) {
		if (CURRENT_LOG <= WARN) {
			Log.w(logTag, logContent);
		}
	}
	
	
	/**
	 * 
	 * @description 打印E级别log
	 * @param logContent
	 * void
	 */
	public static void LogE(String logContent) {
		ManagerLog.LogE(TAG, logContent);
	}
	
	
	/**
	 * 
	 * @description 打印E级别log
	 * @param logTag
	 * @param logContent
	 * void
	 */
	public static void LogE(String logTag, String logContent) {
		if (CURRENT_LOG <= ERROR) {
			Log.e(logTag, logContent);
		}
	}
	
}
