// Stand-in for the Baidu map SDK's search (com.baidu.mapapi.search), not served by any registry: a found place (the stand-in finds none).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String name;
	public String address;
	public LatLng location;
}
