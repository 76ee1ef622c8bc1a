/*
 * Wraps Volley for string GET and POST calls, image fetches and Base64 image uploads, all sent to
 * base addresses from FinalClass and queued through MainApplication. Callers configure the shared
 * instance from getInstence with registerListener and setIndicator, then call a request method.
 * newRequest moves that pending listener and loading indicator into a fresh per-request object,
 * whose callbacks dismiss the indicator and forward the body or the failure. Every network method
 * checks MainApplication.isNetworkConnection first and only shows a toast when it is false.
 */
package com.brirovia.huaian.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.brirovia.huaian.controller.R;
import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.views.CircleImageView;
import com.brirovia.huaian.controller.views.IndicatorView;
import com.brirovia.huaian.help.FinalClass;
import com.brirovia.huaian.help.log.ManagerLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VolleryNetWorkUtils {
	private static VolleryNetWorkUtils mVolleryNetWorkUtils = null;
	private IndicatorView mIndicatorView;
	private View targetView;
	private OnNetworkListener mOnNetworkListener;
	/**
	 * Reads mOnNetworkListener when the response arrives, so a listener registered on the returned
	 * request object before delivery still gets the body; the indicator is dismissed only when a
	 * listener is set.
	 */
	private Response.Listener<String> mListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String responceData) {
			if (mOnNetworkListener != null) {
				if (mIndicatorView != null) {
					mIndicatorView.dismiss();
					mIndicatorView = null;
				}
				mOnNetworkListener.onSuccessListener(responceData);
			}
		}
	};
	/**
	 * Failures go through errorType first, which toasts and dismisses the indicator even without a
	 * listener, then notify onFailerListener with no error detail.
	 */
	private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError responceError) {
			errorType(VolleyErrorHelper.getMessage(responceError,
					MainApplication.getContext()));
			if (mOnNetworkListener != null) {
				mOnNetworkListener.onFailerListener();
			}
		}
	};

	private VolleryNetWorkUtils() {
	};

	/**
	 * Created lazily under the class lock; the second null check keeps threads that both passed
	 * the first check from building two instances.
	 */
	public static VolleryNetWorkUtils getInstence() {
		if (null == mVolleryNetWorkUtils) {
			synchronized (VolleryNetWorkUtils.class) {
				if (null == mVolleryNetWorkUtils) {
					mVolleryNetWorkUtils = new VolleryNetWorkUtils();
				}
			}
		}
		return mVolleryNetWorkUtils;
	}

	/**
	 * 每个请求一个对象: 先注册的监听和设置的加载框交给这个请求, 应答只回到它自己
	 */
	private VolleryNetWorkUtils newRequest() {
		// Moving rather than copying leaves the shared instance with no pending listener or
		// indicator, so the next request starts clean; targetView is copied but kept.
		VolleryNetWorkUtils request = new VolleryNetWorkUtils();
		request.mOnNetworkListener = mOnNetworkListener;
		request.mIndicatorView = mIndicatorView;
		request.targetView = targetView;
		mOnNetworkListener = null;
		mIndicatorView = null;
		return request;
	}

	public VolleryNetWorkUtils setIndicator(View target, Context mContext) {
		// Only the first call between requests takes effect: an indicator that is already pending,
		// or a null target, leaves the existing indicator and its target unchanged.
		if (mIndicatorView == null && target != null) {
			mIndicatorView = new IndicatorView(mContext, mContext.getResources()
					.getDrawable(R.drawable.nb_loading_main1));
			targetView = target;
		}
		return this;
	}

	private void showIndicator() {
		if (mIndicatorView != null) {
			if (mIndicatorView.isShown()) {
				mIndicatorView.show();
			} else {
				mIndicatorView.show(targetView);
			}
		}
	}

	public synchronized VolleryNetWorkUtils getStringByGetRequest(String url,
			boolean isShowIndicator) {
		// The hand-off happens before the connectivity check, so when offline the returned object
		// still holds the listener and indicator, but nothing is queued and neither callback ever
		// runs.
		VolleryNetWorkUtils request = newRequest();
		if (!MainApplication.isNetworkConnection) {
			ManagerToast.showToast("网络连接断开");
		} else {
			if (isShowIndicator) {
				request.showIndicator();
			} else {
				// Without the flag the taken indicator is dropped, so a setIndicator call is used
				// up by this request either way.
				request.mIndicatorView = null;
			}
			StringRequest mRequest = new StringRequest(Request.Method.GET,
					FinalClass.MAIN_IP_POST + url, request.mListener, request.mErrorListener);
			setRequestTimeOut(mRequest);
			MainApplication.getInstance().addToRequestQueue(mRequest, url);
		}

		return request;
	}

	public void getImageBitMap(String url, final ImageView showView,
			final int errorId) {
		ManagerLog.LogE("getImageBitMap线程==》"
				+ Thread.currentThread().getName() + "===" + Thread.currentThread().getId());
		if (!MainApplication.isNetworkConnection) {
			ManagerToast.showToast("网络连接断开");
		} else {
			// Max width and height of 0 keep the decoded bitmap at full size; RGB_565 stores two
			// bytes per pixel instead of four.
			ImageRequest imageRequest = new ImageRequest(FinalClass.IMAGE_IP_PORT
					+ url, new Response.Listener<Bitmap>() {
				@Override
				public void onResponse(Bitmap response) {
					showView.setImageBitmap(response);
				}
			}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					showView.setImageResource(errorId);
				}
			});
			MainApplication.getInstance().addToRequestQueue(imageRequest, url);
		}
	}

	public synchronized VolleryNetWorkUtils getStringByPostRequest(String url,
			final Map<String, String> parmas, boolean isShowIndicator) {
		ManagerLog.LogE("getStringByPostRequest线程==》"
				+ Thread.currentThread().getName() + "===" + Thread.currentThread().getId());
		VolleryNetWorkUtils request = newRequest();
		if (!MainApplication.isNetworkConnection) {
			ManagerToast.showToast("网络连接断开");
		} else {
			if (isShowIndicator) {
				request.showIndicator();
			} else {
				request.mIndicatorView = null;
			}
			// getParams returns the caller's map, which Volley sends as the form-encoded body.
			StringRequest mRequest = new StringRequest(Request.Method.POST,
					FinalClass.MAIN_IP_POST + url, request.mListener, request.mErrorListener) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					return parmas;
				}
			};
			setRequestTimeOut(mRequest);
			MainApplication.getInstance().addToRequestQueue(mRequest, url);
			ManagerLog.LogD("==============>"+MainApplication.getInstance().getRequestQueue().getSequenceNumber());
		}

		return request;
	}

	public void downloadImage(String url, CircleImageView showView,
			int defaultResID, int errorResID) {
		ManagerLog.LogE("downloadImage线程==》"
				+ Thread.currentThread().getName() + "===" + Thread.currentThread().getId());
		if (!MainApplication.isNetworkConnection) {
			ManagerToast.showToast("网络连接断开");
		} else {
				ManagerLog.LogD("图片下载路径==》" + FinalClass.IMAGE_IP_PORT + url);
				// A new ImageLoader and BitmapCache are built on each call, and the 60 by 60
				// limits cap the decoded size; the listener shows defaultResID while loading and
				// errorResID on failure.
				ImageLoader imageLoader = new ImageLoader(MainApplication
						.getInstance().getRequestQueue(), new BitmapCache());
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(showView,
						defaultResID, errorResID);
				imageLoader.get(FinalClass.IMAGE_IP_PORT + url, listener, 60, 60);
		}
	}

	public void uploadImage(String url, String filePath) {

		if (!MainApplication.isNetworkConnection) {
			ManagerToast.showToast("网络连接断开");
		} else {
			List<String> filePaths = new ArrayList<String>();
			// several file paths may arrive joined by a separator token
			if (filePath.contains("NAPOLEON_BAI")) {
				for (int i = 0; i < filePath.split("NAPOLEON_BAI").length; i++) {
					filePaths.add(filePath.split("NAPOLEON_BAI")[i]);
				}
			} else {
				filePaths.add(filePath);
			}

			// 上传的应答无人接收,不交给上一个请求的监听
			mOnNetworkListener = null;
			for (int i = 0; i < filePaths.size(); i++) {
				ManagerLog.LogD("===>this file path ==>" + filePaths.get(i));
				String base64Str = Base64Utils.changeImage(filePaths.get(i));
				// The name is the text after the last slash, with every ".cache" removed, so
				// c/d.png.cache is saved as d.png.
				String imageName = filePaths.get(i).split("/")[filePaths.get(i)
						.split("/").length - 1];
				if (imageName.contains(".cache")) {
					imageName = imageName.replace(".cache", "");
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("Base64Str", base64Str);
				map.put("saveName", imageName);
				// Each file goes out as a separate POST with no indicator; because
				// mOnNetworkListener was cleared above, none of these requests reports back.
				getStringByPostRequest(url, map, false);
			}
		}
	}

	private void setRequestTimeOut(StringRequest request) {
		// A first timeout of 60000 ms, one retry and a multiplier of 1.0; Volley adds timeout
		// times multiplier on retry, so the second attempt waits 120000 ms.
		request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
	}

	private void errorType(VolleyErrorHelper.NetworkRequestStatus mNetworkRequestStatus) {
		ManagerLog.LogD("current_thread_id:"+Thread.currentThread().getId());
		// SERVER_ERROR only logs, while every other status also shows a toast; statuses without a
		// case fall to default.
		switch (mNetworkRequestStatus) {
		case TIME_OUT:
			ManagerLog.LogD("TIME_OUT");
			ManagerToast.showToast("服务端未响应,请求超时");
			break;
		case SERVER_ERROR:
			ManagerLog.LogD("SERVER_ERROR");
			break;
		case NOT_FOUND:
			ManagerLog.LogD("NOT_FOUND");
			ManagerToast.showToast("请求错误,请稍候再试");
			break;
		case NETWORK_DISCONNECT:
			ManagerLog.LogD("NETWORK_DISCONNECT");
			ManagerToast.showToast("网络链接错误,请查看网络状态");
			break;
		default:
			ManagerLog.LogD("other-error");
			ManagerToast.showToast("未知错误,工程师正在处理,请稍后再试");
			break;
		}
		// This runs on the per-request object, so it clears only that request's indicator.
		if (mIndicatorView != null) {
			mIndicatorView.dismiss();
			mIndicatorView = null;
		}
	}

	public VolleryNetWorkUtils registerListener(OnNetworkListener listener) {
		this.mOnNetworkListener = listener;
		return this;
	}

	/**
	 * Implemented by callers; it gets either the raw response text or a bare failure signal.
	 */
	public interface OnNetworkListener {
		void onSuccessListener(String responseData);

		void onFailerListener();
	}
}
