// Stand-in for the Baidu map SDK's search (com.baidu.mapapi.search), not served by any registry: the options of a search around a point (the stand-in finds nothing, whatever they are).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {
	public PoiNearbySearchOption keyword(String keyword) {
		return this;
	}

	public PoiNearbySearchOption location(LatLng location) {
		return this;
	}

	public PoiNearbySearchOption radius(int radius) {
		return this;
	}
}
