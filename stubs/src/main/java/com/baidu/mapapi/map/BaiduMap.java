// Stand-in for the Baidu map SDK (com.baidu.mapapi), not served by any registry: keeps what it is given
// (overlays, info window, status, my-location data, listeners); the perform*Click methods hand a user's tap to the listeners.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

import android.os.Handler;
import android.os.Looper;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);

		boolean onMapPoiClick(MapPoi mapPoi);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMyLocationClickListener {
		boolean onMyLocationClick();
	}

	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private InfoWindow mInfoWindow;
	private MapStatus mMapStatus = new MapStatus(new LatLng(39.915, 116.404), 12);
	private MyLocationData mMyLocationData;
	private OnMapClickListener mOnMapClickListener;
	private OnMarkerClickListener mOnMarkerClickListener;
	private OnMyLocationClickListener mOnMyLocationClickListener;

	BaiduMap() {
	}

	// 楼块、定位图层、地图类型只影响绘制：不绘制，不保存
	public void setBuildingsEnabled(boolean enabled) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMapType(int type) {
	}

	public MapStatus getMapStatus() {
		return mMapStatus;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mMapStatus = update.mMapStatus;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		mOverlays.add(overlay);
		return overlay;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public void clear() {
		mOverlays.clear();
		mInfoWindow = null;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		mInfoWindow = infoWindow;
	}

	public void hideInfoWindow() {
		mInfoWindow = null;
	}

	public InfoWindow getInfoWindow() {
		return mInfoWindow;
	}

	/**
	 * Ignored in this stub, while in the Baidu map SDK this call sets how the my-location layer is
	 * drawn (its mode and icon).
	 */
	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public void setMyLocationData(MyLocationData data) {
		mMyLocationData = data;
	}

	public MyLocationData getLocationData() {
		return mMyLocationData;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mOnMapClickListener = listener;
	}

	/** 地图在下一轮主线程消息里“加载完成” */
	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapLoaded();
			}
		});
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
		mOnMyLocationClickListener = listener;
	}

	public void performMapClick(LatLng latLng) {
		if (mOnMapClickListener != null) {
			mOnMapClickListener.onMapClick(latLng);
		}
	}

	public void performMarkerClick(Marker marker) {
		if (mOnMarkerClickListener != null) {
			mOnMarkerClickListener.onMarkerClick(marker);
		}
	}

	public void performMyLocationClick() {
		if (mOnMyLocationClickListener != null) {
			mOnMyLocationClickListener.onMyLocationClick();
		}
	}
}
