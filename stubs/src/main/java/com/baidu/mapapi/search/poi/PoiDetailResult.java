// Stand-in for the Baidu map SDK's search (com.baidu.mapapi.search), not served by any registry: details of a place (never asked for).
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
