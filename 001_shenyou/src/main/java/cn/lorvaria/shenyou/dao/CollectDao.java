/*
 * Keeps one process-wide instance holding a writable database opened once in the constructor;
 * queries and writes go straight to it, keyed on the article id, so saving the same id again
 * overwrites the row and deleting a missing id changes nothing.
 */
package cn.lorvaria.shenyou.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.lorvaria.shenyou.data.CollectData;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的文章,存在应用自己的SQLite库collect.db的collect表里(每篇文章一行,按aid区分)
 */
public class CollectDao {
	private static CollectDao collectDao;
	private final SQLiteDatabase db;

	private CollectDao(Context context) {
		db = new SQLiteOpenHelper(context, "collect.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE collect (aid INTEGER PRIMARY KEY, title TEXT, litpic TEXT, pubdate TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	/** 单例 */
	public static synchronized CollectDao getInstance(Context context) {
		if (collectDao == null) {
			// The application context is used, so the instance does not keep an Activity alive.
			collectDao = new CollectDao(context.getApplicationContext());
		}
		return collectDao;
	}

	/** 查某篇文章的收藏,没收藏时为空列表 */
	public List<CollectData> queryCollectData(int aid) {
		// aid is the primary key, so the list holds at most one row.
		List<CollectData> list = new ArrayList<CollectData>();
		Cursor cursor = db.rawQuery("SELECT aid, title, litpic, pubdate FROM collect WHERE aid = ?",
				new String[] { String.valueOf(aid) });
		while (cursor.moveToNext()) {
			CollectData data = new CollectData();
			data.setAid(cursor.getInt(0));
			data.setTitle(cursor.getString(1));
			data.setLitpic(cursor.getString(2));
			data.setPubdate(cursor.getString(3));
			list.add(data);
		}
		cursor.close();
		return list;
	}

	/**
	 * Only aid, title, litpic and pubdate are written; a null aid is stored as NULL, which SQLite
	 * turns into a new row id for an INTEGER PRIMARY KEY.
	 */
	public void saveCollectData(CollectData data) {
		ContentValues values = new ContentValues();
		values.put("aid", data.getAid());
		values.put("title", data.getTitle());
		values.put("litpic", data.getLitpic());
		values.put("pubdate", data.getPubdate());
		db.replace("collect", null, values);
	}

	public void delete(int aid) {
		db.delete("collect", "aid = ?", new String[] { String.valueOf(aid) });
	}
}
