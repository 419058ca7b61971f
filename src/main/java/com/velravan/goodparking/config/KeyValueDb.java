/*
 * Stores string values by key in an SQLite file or in-memory database, one id, key and value table
 * per namespace, through an inner SQLiteOpenHelper that writes the outer mDb field. Public
 * operations open mDb lazily with mHelper.getWritableDatabase(). The helper's callbacks set mDb to
 * the opening database before calling createKeyValueTable, setValue and getValueAsInteger, so they
 * never ask the helper again mid-open.
 */
package com.velravan.goodparking.config;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stores string values in SQLite tables with columns id, key and value. Tables whose names start
 * with "db_sys_" hold this class's own bookkeeping and are left out of getKeyValueTables(), as are
 * SQLite's and Android's own tables.
 */
public class KeyValueDb {
	/**
	 * Passed as dbFilePath, null makes SQLiteOpenHelper keep the database only in memory, gone
	 * once closed.
	 */
	public static final String IN_MEMORY_DB_NAME = null;

	/**
	 * Set by each constructor call and cleared by close() only while the closing instance is still
	 * the latest, so closing an older instance keeps a newer one.
	 */
	private static KeyValueDb sLastKeyValueDb = null;

	public static KeyValueDb getLastInstance() {
		return sLastKeyValueDb;
	}

	public KeyValueDb(Context context, String dbFilePath) {
		mHelper = new DatabaseHelper(context, dbFilePath);
		sLastKeyValueDb = this;
	}

	// /////////////////////////////////////////////////////////////////////////////////////
	// db operation

	private SQLiteDatabase mDb = null;
	private final DatabaseHelper mHelper;
	private static final String DEFAULT_TABLE_NAME = "default";

	/**
	 * Does nothing when mDb is not open. Each public method opens it on demand.
	 */
	public void closeDb() {
		if (mDb != null)
			mDb.close();
		mDb = null;
	}

	public void close() {
		closeDb();
		mHelper.close();

		if (this == sLastKeyValueDb)
			sLastKeyValueDb = null;
	}

	/**
	 * Returns whether a table with the given name exists, opening the
	 * writable database first if needed.
	 */
	public boolean existsKeyValueTable(String tableName) {
		if (mDb == null)
			mDb = mHelper.getWritableDatabase();

		Cursor c = null;
		try {
			c = mDb.rawQuery(
					"SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?",
					new String[] { tableName });
			if (c == null || c.getCount() == 0)
				return false;
			c.moveToFirst();
			// count(*) yields one row, so the answer is whether that count exceeds zero.
			return c.getInt(0) > 0;
		} finally {
			if (c != null)
				c.close();
		}
	}

	public List<String> getKeyValueTables() {
		if (mDb == null)
			mDb = mHelper.getWritableDatabase();

		List<String> tableNames;

		Cursor c = null;
		try {
			c = mDb.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
			if (c == null || c.getCount() == 0) {
				tableNames = new ArrayList<>();
			} else {
				tableNames = new ArrayList<>(c.getCount());
				while (c.moveToNext()) {
					String tableName = c.getString(0);
					// Drops the db_sys_ tables, SQLite's own such as sqlite_sequence, which
					// AUTOINCREMENT brings in, and Android's locale table, leaving caller tables.
					if (tableName.startsWith(DatabaseHelper.SYS_TABLE_PREFIX)
							|| tableName.startsWith("sqlite_") || tableName.equals("android_metadata"))
						continue;
					tableNames.add(tableName);
				}
			}
		} finally {
			if (c != null)
				c.close();
		}

		return tableNames;
	}

	/**
	 * Adds the table and an index named <table>_key_index on key when absent; existsKeyValueTable
	 * has opened mDb by then. Returns this so setValue can be chained, as onCreate does.
	 */
	public KeyValueDb createKeyValueTable(String tableName) {
		if (!existsKeyValueTable(tableName)) {
			mDb.execSQL(String.format("CREATE TABLE %s%s", tableName,
					"('id' INTEGER PRIMARY KEY AUTOINCREMENT, 'key' VARCHAR(100) , 'value' text)"));
			mDb.execSQL(String.format("CREATE INDEX %s_key_index ON %s(key)", tableName, tableName));
		}
		return this;
	}

	public void dropKeyValueTable(String tableName) {
		if (existsKeyValueTable(tableName))
			mDb.execSQL("DROP TABLE " + tableName);
	}

	public void clearKeyValueTable(String tableName) {
		if (existsKeyValueTable(tableName))
			mDb.execSQL("DELETE FROM " + tableName);
	}

	public void setValue(String tableName, String key, Object value) {
		if (mDb == null)
			mDb = mHelper.getWritableDatabase();
		// A null name maps to the default table, created on first write; reads with a null name
		// return defValue until then.
		if (tableName == null) {
			tableName = DEFAULT_TABLE_NAME;
			createKeyValueTable(tableName);
		}

		Cursor c = null;
		try {
			c = mDb.rawQuery("SELECT id FROM " + tableName + " WHERE key = ?",
					new String[] { key });
			// Inserts when no row has the key, else updates every row with it. The value is stored
			// as toString() text, so the Integer 2 becomes "2".
			if (c == null || c.getCount() == 0)
				mDb.execSQL("INSERT INTO " + tableName + " VALUES(null, ?, ?)",
						new Object[] { key, value.toString() });
			else
				mDb.execSQL("UPDATE " + tableName + " SET value=? WHERE key=?",
						new Object[] { value.toString(), key });
		} finally {
			if (c != null)
				c.close();
		}
	}

	public String getValue(String tableName, String key, String defValue) {
		if (mDb == null)
			mDb = mHelper.getWritableDatabase();
		if (tableName == null)
			tableName = DEFAULT_TABLE_NAME;
		if (!existsKeyValueTable(tableName))
			return defValue;

		Cursor c = null;
		try {
			c = mDb.rawQuery("SELECT value FROM " + tableName + " WHERE key = ?",
					new String[] { key });
			if (c == null || c.getCount() == 0)
				return defValue;
			// When rows share a key, the first the cursor returns wins.
			c.moveToFirst();
			return c.getString(0);
		} finally {
			if (c != null)
				c.close();
		}
	}

	public int getValueAsInteger(String tableName, String key, int defValue) {
		// The default travels as text, -1 becoming "-1" and parsing back to -1; stored text that
		// is not a decimal integer makes parseInt throw NumberFormatException.
		return Integer.parseInt(getValue(tableName, key, Integer.toString(defValue)));
	}

	// ////////////////////////////////////////////////////////////////////////////////
	// SQL helper

	private class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * SQLiteOpenHelper calls onUpgrade when a file holds a lower version; onCreate stores this
		 * as CreateVersion.
		 */
		public static final int VERSION_CODE = 2;

		public static final String SYS_TABLE_PREFIX = "db_sys_";
		public static final String SYS_TABLE_LOG = SYS_TABLE_PREFIX + "log";

		public static final String SYS_KEY_CREATE_VERSION = "CreateVersion";
		public static final String SYS_KEY_LAST_OPEN_TIME = "LastOpenTime";

		public DatabaseHelper(Context context, String filePath) {
			super(context, filePath, null, VERSION_CODE);
		}

		// database command
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Assigning mDb first lets createKeyValueTable and setValue use this database instead
			// of asking mHelper while it is opening.
			mDb = db;
			createKeyValueTable(SYS_TABLE_LOG).setValue(SYS_TABLE_LOG, SYS_KEY_CREATE_VERSION,
					VERSION_CODE);
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
			mDb = db;

			// onOpen runs after onCreate or onUpgrade, so a new file reads back 2; a file lacking
			// the log table or key yields -1 and opening throws.
			int createVersionCode = getValueAsInteger(
					SYS_TABLE_LOG, SYS_KEY_CREATE_VERSION, -1);
			if (createVersionCode < 0)
				throw new IllegalArgumentException(
						"This db's createVersionCode is negative.");
			else if (createVersionCode != VERSION_CODE)
				Log.d(KeyValueDb.class.getSimpleName(), String.format(
						"This db's createVersionCode(%d) is not equal to this class's(%d)",
						createVersionCode, VERSION_CODE));

			setValue(
					SYS_TABLE_LOG,
					SYS_KEY_LAST_OPEN_TIME,
					new SimpleDateFormat(KeyValueDb.DATE_STRING_FORMAT).format(new Date()));
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			mDb = db;
			// Rebuilds the AppData table by renaming it aside, recreating it, copying rows back by
			// position, so the old table needs the same three columns in order, and dropping the
			// copy; setting seq to 3 makes the next id 4.
			if (oldVersion < newVersion) {
				// 1. 修改表名，改为_Appdata_temp
				StringBuilder sql = new StringBuilder(
						"");
				sql.append("ALTER TABLE '")
						.append(AppData.TABLE_NAME)
						.append("' RENAME TO '_Appdata_temp'");
				mDb.execSQL(sql.toString());
				// 2. 重建表
				StringBuilder sql1 = new StringBuilder(
						"");
				sql1.append("CREATE TABLE '")
						.append(AppData.TABLE_NAME)
						.append("' ('id' INTEGER PRIMARY KEY AUTOINCREMENT, 'key' VARCHAR(100) , 'value' text)");
				mDb.execSQL(sql1.toString());
				// 3. 复制数据
				StringBuilder sql2 = new StringBuilder(
						"");
				sql2.append("INSERT INTO '")
						.append(AppData.TABLE_NAME)
						.append("' SELECT * FROM '_Appdata_temp'");
				mDb.execSQL(sql2.toString());
				// 4. 设置自增ID
				StringBuilder sql3 = new StringBuilder(
						"");
				sql3.append("UPDATE 'sqlite_sequence' SET seq = 3 WHERE name ='")
						.append(AppData.TABLE_NAME).append("'");
				mDb.execSQL(sql3.toString());
				// 5. 删除临时表
				StringBuilder sql4 = new StringBuilder(
						"");
				sql4.append("DROP TABLE '_Appdata_temp'");
				mDb.execSQL(sql4.toString());
			}
		}
	}

	/**
	 * LastOpenTime pattern, to the millisecond, in the default locale and time zone.
	 */
	public static final String DATE_STRING_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
}
