// Stand-in for LitePal (org.litepal), not served by any registry: keeps the context its database is opened with.
package org.litepal;

import android.content.Context;

public class LitePalApplication {
	private static Context sContext;

	public static void initLitePalApplication(Context context) {
		sContext = context;
	}

	public static Context getContext() {
		return sContext;
	}
}
