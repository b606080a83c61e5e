/*
 * Stores start-ad records in a one-table SQLite database, adver.db: saveAdverData writes one row
 * per ad id, replacing any earlier row with that id, and getCollectList reads back every row whose
 * image URL matches, rebuilding AdverData objects with their stored status. Each call opens the
 * database and closes it before returning.
 */
package cn.lorvaria.shenyou.dao;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.lorvaria.shenyou.data.AdverData;

/**
 * 启动广告的本地存储
 */
public class AddDataDao extends SQLiteOpenHelper {
	private static final String TABLE = "adver";

	public AddDataDao(Context context) {
		super(context, "adver.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (aid INTEGER PRIMARY KEY, url TEXT, litpic TEXT, name TEXT,"
				+ " token TEXT, status INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 保存广告和它的状态,同一个广告覆盖旧的 */
	public long saveAdverData(AdverData data, int status) {
		// The status column comes from the argument, not from data.getStatus().
		ContentValues values = new ContentValues();
		values.put("aid", data.getAid());
		values.put("url", data.getUrl());
		values.put("litpic", data.getLitpic());
		values.put("name", data.getName());
		values.put("token", data.getToken());
		values.put("status", status);
		SQLiteDatabase db = getWritableDatabase();
		// replace deletes any row with the same aid primary key first; it returns the new row id,
		// or -1 on error.
		long id = db.replace(TABLE, null, values);
		db.close();
		return id;
	}

	/** 图片地址为litpic的广告 */
	public List<AdverData> getCollectList(String litpic) {
		List<AdverData> list = new ArrayList<AdverData>();
		SQLiteDatabase db = getReadableDatabase();
		// Exact match on litpic; when no row matches, the list stays empty.
		Cursor cursor = db.query(TABLE, null, "litpic = ?", new String[] { litpic }, null, null, null);
		while (cursor.moveToNext()) {
			AdverData data = new AdverData();
			data.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
			data.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			data.setLitpic(cursor.getString(cursor.getColumnIndex("litpic")));
			data.setName(cursor.getString(cursor.getColumnIndex("name")));
			data.setToken(cursor.getString(cursor.getColumnIndex("token")));
			data.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			list.add(data);
		}
		cursor.close();
		db.close();
		return list;
	}
}
