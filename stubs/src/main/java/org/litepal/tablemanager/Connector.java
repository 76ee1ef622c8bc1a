// Stand-in for LitePal (org.litepal), not served by any registry: opens the database "litepal.db" of LitePalApplication's context.
package org.litepal.tablemanager;

import org.litepal.LitePalApplication;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Connector {
	private static SQLiteOpenHelper sHelper;
	private static Context sHelperContext;

	public static synchronized SQLiteDatabase getDatabase() {
		Context context = LitePalApplication.getContext();
		if (sHelper == null || sHelperContext != context) {
			sHelperContext = context;
			// LitePal reads the name and version from litepal.xml; this stub fixes litepal.db and
			// version 1.
			sHelper = new SQLiteOpenHelper(context, "litepal.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					// 表在模型类第一次使用时创建（见DataSupport）
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		return sHelper.getWritableDatabase();
	}
}
