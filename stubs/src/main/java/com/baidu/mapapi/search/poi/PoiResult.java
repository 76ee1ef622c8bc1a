// Stand-in for the Baidu map SDK's search (com.baidu.mapapi.search), not served by any registry: a search answer with nothing found.
package com.baidu.mapapi.search.poi;

import java.util.List;

import com.baidu.mapapi.search.core.PoiInfo;

public class PoiResult {
	public List<PoiInfo> getAllPoi() {
		return null;
	}
}
