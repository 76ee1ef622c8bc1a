/*
 * startLocation registers one shared listener with each enabled provider among GPS and network. If
 * either provider has a cached fix, it passes the newest one to onLocation at once; otherwise the
 * first update does. onLocation lets only the first fix through per startLocation and unregisters
 * the listener. It then runs the blocking Geocoder lookup on a new thread and posts the map to the
 * main thread. registerOnResult must come before a result arrives. If no provider is enabled, no
 * callback ever comes.
 */
package com.brirovia.huaian.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 定位:系统的LocationManager(GPS/网络)取位置,Geocoder反查地址。
 * 每次startLocation()只回调一次(最近的已知位置或第一次新定位),结果在主线程:
 * onResult(latitude, longitude, accuracy, address;查不到地址时为空串),查到地址时再onReverseGeoCodeResult(同样的数据)。
 */
public class LocationUtils {

	private LocationManager mLocationManager;
	private Geocoder mGeocoder;
	private OnResultMapListener mOnResultMapListener;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set by the first onLocation after startLocation. Later fixes, such as updates already queued
	 * when removeUpdates runs, are dropped.
	 */
	private boolean located;

	public LocationUtils(Context mContext) {
		mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		mGeocoder = new Geocoder(mContext, Locale.getDefault());
	}

	public void registerOnResult(OnResultMapListener listener) {
		mOnResultMapListener = listener;
	}

	/**
	 * 开始定位
	 */
	public void startLocation() {
		located = false;
		Location last = null;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (mLocationManager.isProviderEnabled(provider)) {
				Location location = mLocationManager.getLastKnownLocation(provider);
				// The later timestamp wins whatever the accuracy. For example, a network fix at
				// 2000 ms beats a GPS fix at 1000 ms.
				if (location != null && (last == null || location.getTime() > last.getTime())) {
					last = location;
				}
				// Zero minimum time and distance ask for every update; the first one ends the
				// session. This overload delivers on the calling thread's Looper, so startLocation
				// needs a thread that has one.
				mLocationManager.requestLocationUpdates(provider, 0, 0, mLocationListener);
			}
		}
		if (last != null) {
			// A cached fix ends the session at once, and onLocation removes the updates just
			// requested.
			onLocation(last);
		}
	}

	private void onLocation(final Location location) {
		if (located) {
			return;
		}
		located = true;
		mLocationManager.removeUpdates(mLocationListener);
		// getFromLocation blocks on I/O, so it runs off the main thread. The map is complete
		// before the post, and the listener reads it only on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Map<String, Object> map = new HashMap<String, Object>();
				map.put("latitude", location.getLatitude());
				map.put("longitude", location.getLongitude());
				map.put("accuracy", location.getAccuracy());
				final String address = getAddress(location);
				// An empty string, not null, when no address is found; onReverseGeoCodeResult is
				// then skipped.
				map.put("address", address == null ? "" : address);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mOnResultMapListener.onResult(map);
						if (address != null) {
							mOnResultMapListener.onReverseGeoCodeResult(map);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 反地理编码:坐标转地址,查不到返回null
	 */
	private String getAddress(Location location) {
		try {
			List<Address> list = mGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (list != null && !list.isEmpty()) {
				Address address = list.get(0);
				StringBuilder sb = new StringBuilder();
				// getMaxAddressLineIndex is −1 for an address with no lines, which gives "" and
				// still counts as found. Lines are joined with no separator.
				for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
					sb.append(address.getAddressLine(i));
				}
				return sb.toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			onLocation(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	/**
	 * 定位结果回调
	 */
	public interface OnResultMapListener {
		void onResult(Map<String, Object> map);

		void onReverseGeoCodeResult(Map<String, Object> map);

		void onGeoCodeResult(Map<String, Object> map);
	}
}
