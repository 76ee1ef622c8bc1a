// Stand-in for Baidu auto-update (com.baidu.autoupdatesdk), not served by any registry: told when the update check is over.
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {
	void onCheckComplete();
}
