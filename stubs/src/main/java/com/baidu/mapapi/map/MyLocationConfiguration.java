// Stand-in for the Baidu map SDK (com.baidu.mapapi), not served by any registry: how the my-location point is drawn (nothing is drawn).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode {
		FOLLOWING
	}

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
	}
}
