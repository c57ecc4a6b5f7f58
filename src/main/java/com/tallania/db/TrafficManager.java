/*
 * Keeps daily traffic in a SQLite file with two tables, one keyed by network type and one keyed by
 * uid, and tags each row with year, 1-based month and day. Every public method gets the database
 * through db() and builds its where arguments with dayArgs from a Date in the device's calendar.
 * Sums are read back through queryLong or appTrafficList. Type totals are written by an insert and
 * later overwritten by updates, while app rows are accumulated by saveAppTraffic. getInstance
 * hands out one shared manager per application context.
 */
package com.tallania.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores the traffic records in SQLite: one row per network type and day with the total up and
 * down bytes, and one row per uid and day with that app's bytes. Months are 1-based.
 */
public class TrafficManager {
	/**
	 * Its four placeholders take the four strings from dayArgs in the same order.
	 */
	private static final String DAY = "type = ? AND year = ? AND month = ? AND day = ?";

	private static TrafficManager instance;

	private final Context context;
	private final SQLiteOpenHelper helper;

	private TrafficManager(Context context) {
		this.context = context;
		// Version 1: both tables are created on the first open, and onUpgrade does nothing.
		this.helper = new SQLiteOpenHelper(context, "traffic.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE traffic (type INTEGER, year INTEGER, month INTEGER,"
						+ " day INTEGER, up INTEGER, down INTEGER)");
				db.execSQL("CREATE TABLE app_traffic (uid INTEGER, year INTEGER, month INTEGER,"
						+ " day INTEGER, up INTEGER, down INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** One shared instance for the application. */
	public static synchronized TrafficManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		// A call with a different application context, such as a new test application, replaces
		// the manager and its helper.
		if (instance == null || instance.context != app) {
			instance = new TrafficManager(app);
		}
		return instance;
	}

	/** Opens the database. After release() every call opens it again. */
	public void init() {
		// Optional, because any later call opens the database on demand anyway.
		helper.getWritableDatabase();
	}

	public void release() {
		// Closes the database; any call made afterwards reopens it through db().
		helper.close();
	}

	private SQLiteDatabase db() {
		return helper.getWritableDatabase();
	}

	/** The key (type or uid) followed by the year, the 1-based month and the day of the date. */
	private static String[] dayArgs(int key, Date day) {
		// Uses the device's default time zone, so a Date falls on its local day.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(day);
		// Calendar months start at 0, so one is added and January is stored as 1.
		return new String[] { String.valueOf(key), String.valueOf(calendar.get(Calendar.YEAR)),
				String.valueOf(1 + calendar.get(Calendar.MONTH)),
				String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) };
	}

	private static ContentValues row(String keyColumn, String[] dayArgs, long up, long down) {
		ContentValues values = new ContentValues();
		values.put(keyColumn, Integer.valueOf(dayArgs[0]));
		values.put("year", Integer.valueOf(dayArgs[1]));
		values.put("month", Integer.valueOf(dayArgs[2]));
		values.put("day", Integer.valueOf(dayArgs[3]));
		values.put("up", up);
		values.put("down", down);
		return values;
	}

	private long queryLong(String sql, String... args) {
		Cursor cursor = db().rawQuery(sql, args);
		try {
			// Returns 0 when the query gives no row, and the cursor is closed even if reading
			// throws.
			return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
		} finally {
			cursor.close();
		}
	}

	/** A cursor over the day's total row of that network type. */
	public Cursor queryTraffic(int type, Date day) {
		// The caller owns the cursor and must close it; for a day with no record it holds no row.
		return db().query("traffic", new String[] { "up", "down" }, DAY, dayArgs(type, day),
				null, null, null);
	}

	public long getUpTraffic(int type, Date day) {
		// SUM adds up every matching row, so two inserts for the same day count together.
		return queryLong("SELECT SUM(up) FROM traffic WHERE " + DAY, dayArgs(type, day));
	}

	public long getDownTraffic(int type, Date day) {
		return queryLong("SELECT SUM(down) FROM traffic WHERE " + DAY, dayArgs(type, day));
	}

	public void insertTraffic(long up, long down, int type, Date day) {
		// Always adds a row without checking for an existing one, so callers insert once per day
		// and update after that.
		db().insert("traffic", null, row("type", dayArgs(type, day), up, down));
	}

	public void updateTraffic(long up, long down, int type, Date day) {
		ContentValues values = new ContentValues();
		values.put("up", up);
		values.put("down", down);
		// Replaces the day's values in every matching row rather than adding to them; a day with
		// no row gets no row.
		db().update("traffic", values, DAY, dayArgs(type, day));
	}

	/** Up plus down of that day. */
	public long getDayTraffic(int year, int month, int day, int type) {
		// Takes the 1-based month directly, matching what dayArgs stores.
		return queryLong("SELECT SUM(up + down) FROM traffic WHERE " + DAY, String.valueOf(type),
				String.valueOf(year), String.valueOf(month), String.valueOf(day));
	}

	/** Up plus down summed over that month. */
	public long getMonthTraffic(int year, int month, int type) {
		return queryLong("SELECT SUM(up + down) FROM traffic WHERE type = ? AND year = ? AND month = ?",
				String.valueOf(type), String.valueOf(year), String.valueOf(month));
	}

	/** Adds the bytes to that uid's record of that day, creating the record when there is none. */
	public void saveAppTraffic(int uid, long up, long down, Date day) {
		String[] args = dayArgs(uid, day);
		SQLiteDatabase db = db();
		// Tries to add to an existing row first. The six placeholders take up, down, then the uid,
		// year, month and day from args.
		SQLiteStatement update = db.compileStatement("UPDATE app_traffic SET up = up + ?,"
				+ " down = down + ? WHERE uid = ? AND year = ? AND month = ? AND day = ?");
		update.bindLong(1, up);
		update.bindLong(2, down);
		for (int i = 0; i < args.length; i++) {
			update.bindString(3 + i, args[i]);
		}
		// Zero changed rows means this uid has no record for that day, so a new row starts with
		// these bytes; 10/20 followed by 1/2 leaves one row of 11/22.
		if (update.executeUpdateDelete() == 0) {
			db.insert("app_traffic", null, row("uid", args, up, down));
		}
		update.close();
	}

	/** One map per uid of that day: "pid" the uid, "up" and "dow" its bytes. */
	public List getDayTrafficList(Date day) {
		// The key 0 only fills the slot; only the year, month and day parts are used.
		String[] args = dayArgs(0, day);
		return appTrafficList("year = ? AND month = ? AND day = ?", args[1], args[2], args[3]);
	}

	/** As getDayTrafficList, summed per uid over that date's month. */
	public ArrayList getMonthTrafficList(Date day) {
		String[] args = dayArgs(0, day);
		return appTrafficList("year = ? AND month = ?", args[1], args[2]);
	}

	private ArrayList appTrafficList(String where, String... args) {
		ArrayList list = new ArrayList();
		// GROUP BY merges the rows of each uid into one sum; without ORDER BY the order of the
		// maps is not fixed.
		Cursor cursor = db().rawQuery("SELECT uid, SUM(up), SUM(down) FROM app_traffic WHERE "
				+ where + " GROUP BY uid", args);
		try {
			while (cursor.moveToNext()) {
				Map map = new HashMap();
				// The uid goes under "pid" and the down bytes under "dow", the keys the adapters
				// read.
				map.put("pid", cursor.getInt(0));
				map.put("up", cursor.getLong(1));
				map.put("dow", cursor.getLong(2));
				list.add(map);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
