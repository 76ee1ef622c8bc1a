// Stand-in for the Baidu map SDK's search (com.baidu.mapapi.search), not served by any registry: the options of a search in a city (the stand-in finds nothing, whatever they are).
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
	public PoiCitySearchOption city(String city) {
		return this;
	}

	public PoiCitySearchOption keyword(String keyword) {
		return this;
	}

	public PoiCitySearchOption pageCapacity(int pageCapacity) {
		return this;
	}
}
