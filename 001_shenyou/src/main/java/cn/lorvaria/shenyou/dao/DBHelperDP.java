/*
 * init must run before getInstance, which otherwise returns null, and createDataBase must run
 * before the first open, since opening creates an empty file that the exists check would then keep
 * instead of copying the asset.
 */
package cn.lorvaria.shenyou.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 搭配数据库:随应用打包在assets/dapei.db,首次使用时复制到应用的数据库目录再打开。
 * 读(getReadableDatabase)与写(getDataBase(2))打开的是同一个文件。
 */
public class DBHelperDP extends SQLiteOpenHelper {
	private static final String DB_NAME = "dapei.db";
	private static DBHelperDP instance;
	private final Context context;

	private DBHelperDP(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	public static void init(Context context) {
		// Each call replaces any earlier instance.
		instance = new DBHelperDP(context.getApplicationContext());
	}

	public static DBHelperDP getInstance() {
		return instance;
	}

	// 数据库文件还不在时从assets复制
	public void createDataBase() throws IOException {
		File file = context.getDatabasePath(DB_NAME);
		if (file.exists()) {
			return;
		}
		file.getParentFile().mkdirs();
		InputStream in = context.getAssets().open(DB_NAME);
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int n;
			// Copies in 4 KB chunks until read reports no more bytes.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	// mode:1只读,2读写
	public SQLiteDatabase getDataBase(int mode) {
		// Any mode other than 2, including 1, opens through getReadableDatabase.
		return mode == 2 ? getWritableDatabase() : getReadableDatabase();
	}

	public void closeDataBase(int mode, SQLiteDatabase db) {
		db.close();
	}

	// 表随数据库文件打包,无需建表
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
