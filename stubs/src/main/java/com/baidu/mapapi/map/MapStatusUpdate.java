// Stand-in for the Baidu map SDK (com.baidu.mapapi), not served by any registry: a change of the map's status.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	final MapStatus mMapStatus;

	MapStatusUpdate(MapStatus status) {
		mMapStatus = status;
	}
}
