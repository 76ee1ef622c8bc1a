// Stand-in for the Baidu map SDK (com.baidu.mapapi), not served by any registry: what BaiduMap.addOverlay makes an overlay from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay createOverlay();
}
