// Stand-in for the Baidu map SDK's search (com.baidu.mapapi.search), not served by any registry: Baidu's place database
// can't be had, so every search is answered, as the real one answers later from the network, with nothing found.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

public class PoiSearch {
	private OnGetPoiSearchResultListener mListener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		mListener = listener;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		return answerNothingFound();
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		return answerNothingFound();
	}

	private boolean answerNothingFound() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetPoiResult(new PoiResult());
				}
			}
		});
		return true;
	}
}
