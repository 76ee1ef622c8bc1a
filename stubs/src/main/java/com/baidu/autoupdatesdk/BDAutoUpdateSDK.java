// Stand-in for Baidu auto-update (com.baidu.autoupdatesdk), not served by any registry: no update is offered; the check ends at once.
package com.baidu.autoupdatesdk;

import android.content.Context;

public class BDAutoUpdateSDK {
	public static void uiUpdateAction(Context context, UICheckUpdateCallback callback) {
		callback.onCheckComplete();
	}
}
