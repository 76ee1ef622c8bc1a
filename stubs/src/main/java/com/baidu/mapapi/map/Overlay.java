// Stand-in for the Baidu map SDK (com.baidu.mapapi), not served by any registry: an item put on the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
