// Stand-in for LitePal (org.litepal), not served by any registry: a small ORM on android.database.sqlite.
// A table per model class, an "id INTEGER PRIMARY KEY AUTOINCREMENT" column, and a column per non-static,
// non-transient field of the class and its superclasses below DataSupport (a field named id in any case is the
// column id); names are the class's simple name and the field's name in lower case, as LitePal's default cases;
// int/long/boolean as INTEGER (booleans 1/0), others as TEXT. save() of an object not saved nor found before inserts
// a row (the id field is not written) and gives the row id to the id field; of one saved or found, updates its row
// (inserts again if the row is gone).
// A model class's table is created (and missing columns added) before the first database use after one of its
// instances was made or the class was named in a call.
package org.litepal.crud;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.litepal.tablemanager.Connector;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DataSupport {
	private static final Set<Class<?>> sModels = new LinkedHashSet<Class<?>>();
	private static final Set<Class<?>> sMade = new HashSet<Class<?>>();
	private static SQLiteDatabase sMadeIn;

	/** 本对象对应的行的id，0表示还没有保存 */
	transient long baseObjId;

	public DataSupport() {
		synchronized (DataSupport.class) {
			sModels.add(getClass());
		}
	}

	public boolean save() {
		SQLiteDatabase db = db(getClass());
		ContentValues values = new ContentValues();
		Field idField = null;
		try {
			for (Field f : fields(getClass())) {
				String column = column(f);
				Object v = f.get(this);
				if (column.equals("id")) {
					idField = f;
				} else if (v == null) {
					values.putNull(column);
				} else if (v instanceof Boolean) {
					values.put(column, (Boolean) v ? 1 : 0);
				} else if (v instanceof Integer || v instanceof Long) {
					values.put(column, ((Number) v).longValue());
				} else {
					values.put(column, v.toString());
				}
			}
			String table = table(getClass());
			if (baseObjId <= 0 || db.update(table, values, "id = ?", new String[] { "" + baseObjId }) == 0) {
				baseObjId = db.insert(table, null, values);
			}
			if (idField != null) {
				setValue(idField, this, baseObjId);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return baseObjId > 0;
	}

	public static <T extends DataSupport> void saveAll(Collection<T> collection) {
		SQLiteDatabase db = db(null);
		db.beginTransaction();
		try {
			for (T model : collection) {
				model.save();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public static int delete(Class<?> modelClass, long id) {
		return db(modelClass).delete(table(modelClass), "id = ?", new String[] { "" + id });
	}

	public static int deleteAll(Class<?> modelClass, String... conditions) {
		return db(modelClass).delete(table(modelClass), clause(conditions), args(conditions));
	}

	public static int update(Class<?> modelClass, ContentValues values, long id) {
		return db(modelClass).update(table(modelClass), values, "id = ?", new String[] { "" + id });
	}

	public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
		return db(modelClass).update(table(modelClass), values, clause(conditions), args(conditions));
	}

	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery(conditions);
	}

	public static Cursor findBySQL(String... sql) {
		return db(null).rawQuery(sql[0], args(sql));
	}

	static <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
		Cursor c = db(modelClass).query(table(modelClass), null, clause(conditions), args(conditions), null, null,
				orderBy, limit);
		List<T> list = new ArrayList<T>();
		try {
			while (c.moveToNext()) {
				T model = modelClass.getDeclaredConstructor().newInstance();
				for (Field f : fields(modelClass)) {
					int i = c.getColumnIndex(column(f));
					if (i < 0 || c.isNull(i)) {
						continue;
					}
					setValue(f, model, f.getType() == String.class ? c.getString(i) : c.getLong(i));
				}
				((DataSupport) model).baseObjId = c.getLong(c.getColumnIndex("id"));
				list.add(model);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}

	/** 打开数据库，先为已知的模型类建表 */
	private static synchronized SQLiteDatabase db(Class<?> modelClass) {
		if (modelClass != null) {
			sModels.add(modelClass);
		}
		SQLiteDatabase db = Connector.getDatabase();
		if (db != sMadeIn) {
			sMadeIn = db;
			sMade.clear();
		}
		for (Class<?> model : sModels) {
			if (sMade.add(model)) {
				createTable(db, model);
			}
		}
		return db;
	}

	private static void createTable(SQLiteDatabase db, Class<?> modelClass) {
		String table = table(modelClass);
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
		Set<String> columns = new HashSet<String>();
		Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		while (c.moveToNext()) {
			columns.add(c.getString(c.getColumnIndex("name")).toLowerCase());
		}
		c.close();
		for (Field f : fields(modelClass)) {
			if (columns.add(column(f))) {
				Class<?> t = f.getType();
				boolean integer = t == int.class || t == long.class || t == boolean.class;
				db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column(f) + (integer ? " INTEGER" : " TEXT"));
			}
		}
	}

	private static String table(Class<?> modelClass) {
		return modelClass.getSimpleName().toLowerCase();
	}

	private static String column(Field f) {
		return f.getName().toLowerCase();
	}

	private static List<Field> fields(Class<?> modelClass) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = modelClass; c != DataSupport.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	private static void setValue(Field f, Object model, Object value) throws IllegalAccessException {
		Class<?> t = f.getType();
		if (t == int.class) {
			f.setInt(model, ((Long) value).intValue());
		} else if (t == long.class) {
			f.setLong(model, (Long) value);
		} else if (t == boolean.class) {
			f.setBoolean(model, (Long) value != 0);
		} else {
			f.set(model, value);
		}
	}

	private static String clause(String[] conditions) {
		return conditions.length > 0 ? conditions[0] : null;
	}

	private static String[] args(String[] conditions) {
		return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
	}
}
