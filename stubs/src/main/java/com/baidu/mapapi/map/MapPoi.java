// Stand-in for the Baidu map SDK (com.baidu.mapapi), not served by any registry: a place label tapped on the map (the stand-in draws none).
package com.baidu.mapapi.map;

public class MapPoi {
}
