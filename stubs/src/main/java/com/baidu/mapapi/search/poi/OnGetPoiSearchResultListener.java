// Stand-in for the Baidu map SDK's search (com.baidu.mapapi.search), not served by any registry: receives PoiSearch's answers.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
