/*
 * Scores clothing rows from the tp_qjnn table against five paired style attributes, reads stage
 * rows from tp_qjnn_typedata, and saves, lists and deletes user outfits in tp_qjnn_mydata, all
 * through one SQLite database prepared by DBHelperDP. Each query method walks its cursor and turns
 * every row into a DPeiProInfo whose five slot scores come from countJiSuan. countJiSuan maps the
 * row's grade letter for the chosen attribute to a number from a table picked by Type and Class.
 * getChapterFengDatas fills the attribute-name and weight arrays that getDPeiGuankaDatas then
 * multiplies into those scores, so it has to run first for weighted results. Every method
 * reassigns the shared db field, and most close it at the end, which is why each one reopens the
 * database on entry.
 */
package cn.lorvaria.shenyou.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvaria.shenyou.data.DPeiChapterInfo;
import cn.lorvaria.shenyou.data.DPeiMylistsInfo;
import cn.lorvaria.shenyou.data.DPeiProInfo;
import cn.lorvaria.shenyou.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DaPeiDao {
	/**
	 * Lazily created single instance handed out by getInstance.
	 */
	private static DaPeiDao sqliteDao;
	/**
	 * Shared connection field that every method overwrites on entry; after a method closes it, the
	 * next caller must reopen it, which each method does itself.
	 */
	private SQLiteDatabase db;
	/**
	 * Scratch holder for the most recent score. Each count method writes it and then returns it,
	 * so its value between calls means nothing.
	 */
	private int countss;
	// DBHelperDP引用
	private static DBHelperDP openHelper;
	private final Context context;

	/**
	 * Private so that instances come only from getInstance; the Context passed to the first call
	 * is the one kept.
	 */
	private DaPeiDao(Context context) {
		this.context = context;
		// openHelper is static, so DBHelperDP.init runs only while no helper exists yet, and later
		// constructions reuse it.
		if (openHelper == null) {
			DBHelperDP.init(context);
			openHelper = DBHelperDP.getInstance();
		}
		// An IOException from createDataBase is printed and construction goes on, so
		// getReadableDatabase below still runs against whatever database file exists.
		try {
			openHelper.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db = openHelper.getReadableDatabase();
	}

	/**
	 * Creates the instance on the first call; later calls return that same object and ignore their
	 * context argument.
	 */
	public static DaPeiDao getInstance(Context context) {

		if (sqliteDao == null) {
			sqliteDao = new DaPeiDao(context);
		}
		return sqliteDao;
	}

	// 对tp_qjnn进行操作
	public List<DPeiProInfo> getDPeiinfoDatas(String[] basicarray, String Type, String Class) {
		// Reopens the database first, because the previous query method closed the shared
		// connection when it finished.
		db = openHelper.getReadableDatabase();
		db.beginTransaction();
		List<DPeiProInfo> dataList = new ArrayList<DPeiProInfo>();
		try {
			// Type is spliced into the SQL as a column name because a ? placeholder can bind only
			// values, not identifiers; countJiSuan treats Type "class" specially, and any other
			// column name gets the accessory table.
			String sql = "select id, name, class, label, gorgeous, simple, grace, lively, mature, lovely, sexy, pure, cool, warm, gain, type from tp_qjnn where " + Type + " like ?";
			// The % on both sides makes this a substring match. For example, Class "外套" matches
			// every row whose Type column contains that text anywhere.
			Cursor cursor = db.rawQuery(sql, new String[] { "%" + Class + "%" });
			while (cursor.moveToNext()) {
				// bbs[i] holds the score for the attribute named in basicarray[i]; the five values
				// are summed into the row's total below.
				int[] bbs = new int[5];
				int sum = 0;
				DPeiProInfo data = new DPeiProInfo();
				data.setId(cursor.getInt(cursor.getColumnIndex("id")));
				data.setName(cursor.getString(cursor.getColumnIndex("name")));
				data.setClazz(cursor.getString(cursor.getColumnIndex("class")));
				data.setLabel(cursor.getString(cursor.getColumnIndex("label")));

				// Slot 0 scores gorgeous or simple, whichever basicarray[0] names. If the named
				// column is empty, or the name is neither of the two, the slot is 0. Example:
				// basicarray[0] "gorgeous", Type "class", Class "头发", gorgeous column "A" gives
				// countToufa("A") = 825.
				if (basicarray[0].equals("gorgeous") && !cursor.getString(cursor.getColumnIndex("gorgeous")).equals("")) {
					bbs[0] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("gorgeous")));
				} else if (basicarray[0].equals("simple") && !cursor.getString(cursor.getColumnIndex("simple")).equals("")) {
					bbs[0] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("simple")));
				} else {
					bbs[0] = 0;
				}
				data.setCountz1(bbs[0]);
				// Slots 1 to 4 follow the same pattern with the pairs mature/lovely, grace/lively,
				// sexy/pure and cool/warm. A matching name whose column is empty falls through to
				// the else-if, fails the other name's comparison and ends at 0.
				if (basicarray[1].equals("mature") && !cursor.getString(cursor.getColumnIndex("mature")).equals("")) {
					bbs[1] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("mature")));
				} else if (basicarray[1].equals("lovely") && !cursor.getString(cursor.getColumnIndex("lovely")).equals("")) {
					bbs[1] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("lovely")));
				} else {
					bbs[1] = 0;
				}
				data.setCountz2(bbs[1]);
				if (basicarray[2].equals("grace") && !cursor.getString(cursor.getColumnIndex("grace")).equals("")) {
					bbs[2] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("grace")));
				} else if (basicarray[2].equals("lively") && !cursor.getString(cursor.getColumnIndex("lively")).equals("")) {
					bbs[2] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("lively")));
				} else {
					bbs[2] = 0;
				}
				data.setCountz3(bbs[2]);
				if (basicarray[3].equals("sexy") && !cursor.getString(cursor.getColumnIndex("sexy")).equals("")) {
					bbs[3] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("sexy")));
				} else if (basicarray[3].equals("pure") && !cursor.getString(cursor.getColumnIndex("pure")).equals("")) {
					bbs[3] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("pure")));
				} else {
					bbs[3] = 0;
				}
				data.setCountz4(bbs[3]);
				if (basicarray[4].equals("cool") && !cursor.getString(cursor.getColumnIndex("cool")).equals("")) {
					bbs[4] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("cool")));
				} else if (basicarray[4].equals("warm") && !cursor.getString(cursor.getColumnIndex("warm")).equals("")) {
					bbs[4] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("warm")));
				} else {
					bbs[4] = 0;
				}
				data.setCountz5(bbs[4]);

				// The total is the plain sum of the five slot scores. For example, 825 + 650 + 0 +
				// 0 + 0 = 1475 becomes the item's count.
				for (int each : bbs) {
					sum += each;
				}
				// setTypes stores the requested Class, while setClazz above stores the row's own
				// class column; for a substring match the two can differ.
				data.setTypes(Class);
				// The raw grade strings of all ten attributes are copied whether or not they were
				// scored, so callers can show every grade.
				data.setGorgeous(cursor.getString(cursor.getColumnIndex("gorgeous")));
				data.setSimple(cursor.getString(cursor.getColumnIndex("simple")));
				data.setMature(cursor.getString(cursor.getColumnIndex("mature")));
				data.setLovely(cursor.getString(cursor.getColumnIndex("lovely")));
				data.setGrace(cursor.getString(cursor.getColumnIndex("grace")));
				data.setLively(cursor.getString(cursor.getColumnIndex("lively")));
				data.setSexy(cursor.getString(cursor.getColumnIndex("sexy")));
				data.setPure(cursor.getString(cursor.getColumnIndex("pure")));
				data.setCool(cursor.getString(cursor.getColumnIndex("cool")));
				data.setWarm(cursor.getString(cursor.getColumnIndex("warm")));
				data.setGain(cursor.getString(cursor.getColumnIndex("gain")));
				data.setType(cursor.getString(cursor.getColumnIndex("type")));
				data.setCount(sum);
				// This query is the one that resets the check flag to false on each item; the
				// other list queries leave DPeiProInfo's own default.
				data.setIscheck(false);
				dataList.add(data);
			}
			// Commit and close run only after every row has been read. If a row throws, the
			// exception is logged and the list built up to that row is returned.
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		} catch (Exception e) {
			LogUtil.error(e);
		}
		return dataList;
	}

	// 标签查找
	public List<DPeiProInfo> getLabelDatas(String[] basicarray, String keyword, String Type, String Class) {
		// Rows are filtered by label substring alone. Type and Class do not narrow the rows; they
		// only pick the score table, so every matching row is scored as if it were of Class. For
		// example, Type "class", Class "鞋" and a grade of "S" score 860 even for a row of another
		// class.
		db = openHelper.getReadableDatabase();
		db.beginTransaction();
		List<DPeiProInfo> dataList = new ArrayList<DPeiProInfo>();
		try {
			// This column list is ordered differently from the other queries; the order is
			// harmless because every value is read by name through getColumnIndex.
			String sql = "select id, type ,class ,label, name, gorgeous, simple, grace, lively, mature, lovely, sexy, pure, cool, warm, gain from tp_qjnn  where label like ?";
			Cursor cursor = db.rawQuery(sql, new String[] { "%" + keyword + "%" });
			while (cursor.moveToNext()) {
				int[] bbs = new int[5];
				int sum = 0;
				DPeiProInfo data = new DPeiProInfo();
				data.setId(cursor.getInt(cursor.getColumnIndex("id")));
				data.setName(cursor.getString(cursor.getColumnIndex("name")));
				data.setClazz(cursor.getString(cursor.getColumnIndex("class")));
				data.setLabel(cursor.getString(cursor.getColumnIndex("label")));

				// Same five-slot scoring as getDPeiinfoDatas, driven by basicarray and by the Type
				// and Class passed in.
				if (basicarray[0].equals("gorgeous") && !cursor.getString(cursor.getColumnIndex("gorgeous")).equals("")) {
					bbs[0] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("gorgeous")));
				} else if (basicarray[0].equals("simple") && !cursor.getString(cursor.getColumnIndex("simple")).equals("")) {
					bbs[0] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("simple")));
				} else {
					bbs[0] = 0;
				}
				data.setCountz1(bbs[0]);
				if (basicarray[1].equals("mature") && !cursor.getString(cursor.getColumnIndex("mature")).equals("")) {
					bbs[1] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("mature")));
				} else if (basicarray[1].equals("lovely") && !cursor.getString(cursor.getColumnIndex("lovely")).equals("")) {
					bbs[1] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("lovely")));
				} else {
					bbs[1] = 0;
				}
				data.setCountz2(bbs[1]);
				if (basicarray[2].equals("grace") && !cursor.getString(cursor.getColumnIndex("grace")).equals("")) {
					bbs[2] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("grace")));
				} else if (basicarray[2].equals("lively") && !cursor.getString(cursor.getColumnIndex("lively")).equals("")) {
					bbs[2] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("lively")));
				} else {
					bbs[2] = 0;
				}
				data.setCountz3(bbs[2]);
				if (basicarray[3].equals("sexy") && !cursor.getString(cursor.getColumnIndex("sexy")).equals("")) {
					bbs[3] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("sexy")));
				} else if (basicarray[3].equals("pure") && !cursor.getString(cursor.getColumnIndex("pure")).equals("")) {
					bbs[3] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("pure")));
				} else {
					bbs[3] = 0;
				}
				data.setCountz4(bbs[3]);
				if (basicarray[4].equals("cool") && !cursor.getString(cursor.getColumnIndex("cool")).equals("")) {
					bbs[4] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("cool")));
				} else if (basicarray[4].equals("warm") && !cursor.getString(cursor.getColumnIndex("warm")).equals("")) {
					bbs[4] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("warm")));
				} else {
					bbs[4] = 0;
				}
				data.setCountz5(bbs[4]);

				for (int each : bbs) {
					sum += each;
				}
				data.setTypes(Class);
				data.setGorgeous(cursor.getString(cursor.getColumnIndex("gorgeous")));
				data.setSimple(cursor.getString(cursor.getColumnIndex("simple")));
				data.setMature(cursor.getString(cursor.getColumnIndex("mature")));
				data.setLovely(cursor.getString(cursor.getColumnIndex("lovely")));
				data.setGrace(cursor.getString(cursor.getColumnIndex("grace")));
				data.setLively(cursor.getString(cursor.getColumnIndex("lively")));
				data.setSexy(cursor.getString(cursor.getColumnIndex("sexy")));
				data.setPure(cursor.getString(cursor.getColumnIndex("pure")));
				data.setCool(cursor.getString(cursor.getColumnIndex("cool")));
				data.setWarm(cursor.getString(cursor.getColumnIndex("warm")));
				data.setGain(cursor.getString(cursor.getColumnIndex("gain")));
				data.setType(cursor.getString(cursor.getColumnIndex("type")));
				// No setIscheck call here, so each item keeps whatever check flag DPeiProInfo
				// starts with.
				data.setCount(sum);
				dataList.add(data);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		} catch (Exception e) {
			LogUtil.error(e);
		}
		return dataList;
	}

	// 标签查找， 按服装查找
	public List<DPeiProInfo> getLabelDatasFU(String[] basicarray, String labelname, String Type, String Class) {
		// Narrows two ways: the Type column must equal Class exactly, and label must contain
		// labelname.
		db = openHelper.getReadableDatabase();
		db.beginTransaction();
		List<DPeiProInfo> dataList = new ArrayList<DPeiProInfo>();
		
		try {
			String sql = "select id, type ,class ,label, name, gorgeous, simple, grace, lively, mature, lovely, sexy, pure, cool, warm, gain from tp_qjnn  where " + Type + " = ? and label like ?";
			// Class is bound as a value to = rather than LIKE, so only rows whose whole Type value
			// is that text match, unlike the substring match in getDPeiinfoDatas.
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(Class), "%" + labelname + "%" });
			while (cursor.moveToNext()) {
				int[] bbs = new int[5];
				int sum = 0;
				DPeiProInfo data = new DPeiProInfo();
				data.setId(cursor.getInt(cursor.getColumnIndex("id")));
				data.setName(cursor.getString(cursor.getColumnIndex("name")));
				data.setClazz(cursor.getString(cursor.getColumnIndex("class")));
				data.setLabel(cursor.getString(cursor.getColumnIndex("label")));

				// Scores are computed with the same Type and Class that filtered the rows, so here
				// the score table agrees with the rows selected.
				if (basicarray[0].equals("gorgeous") && !cursor.getString(cursor.getColumnIndex("gorgeous")).equals("")) {
					bbs[0] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("gorgeous")));
				} else if (basicarray[0].equals("simple") && !cursor.getString(cursor.getColumnIndex("simple")).equals("")) {
					bbs[0] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("simple")));
				} else {
					bbs[0] = 0;
				}
				data.setCountz1(bbs[0]);
				if (basicarray[1].equals("mature") && !cursor.getString(cursor.getColumnIndex("mature")).equals("")) {
					bbs[1] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("mature")));
				} else if (basicarray[1].equals("lovely") && !cursor.getString(cursor.getColumnIndex("lovely")).equals("")) {
					bbs[1] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("lovely")));
				} else {
					bbs[1] = 0;
				}
				data.setCountz2(bbs[1]);
				if (basicarray[2].equals("grace") && !cursor.getString(cursor.getColumnIndex("grace")).equals("")) {
					bbs[2] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("grace")));
				} else if (basicarray[2].equals("lively") && !cursor.getString(cursor.getColumnIndex("lively")).equals("")) {
					bbs[2] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("lively")));
				} else {
					bbs[2] = 0;
				}
				data.setCountz3(bbs[2]);
				if (basicarray[3].equals("sexy") && !cursor.getString(cursor.getColumnIndex("sexy")).equals("")) {
					bbs[3] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("sexy")));
				} else if (basicarray[3].equals("pure") && !cursor.getString(cursor.getColumnIndex("pure")).equals("")) {
					bbs[3] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("pure")));
				} else {
					bbs[3] = 0;
				}
				data.setCountz4(bbs[3]);
				if (basicarray[4].equals("cool") && !cursor.getString(cursor.getColumnIndex("cool")).equals("")) {
					bbs[4] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("cool")));
				} else if (basicarray[4].equals("warm") && !cursor.getString(cursor.getColumnIndex("warm")).equals("")) {
					bbs[4] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("warm")));
				} else {
					bbs[4] = 0;
				}
				data.setCountz5(bbs[4]);

				for (int each : bbs) {
					sum += each;
				}
				data.setTypes(Class);
				data.setGorgeous(cursor.getString(cursor.getColumnIndex("gorgeous")));
				data.setSimple(cursor.getString(cursor.getColumnIndex("simple")));
				data.setMature(cursor.getString(cursor.getColumnIndex("mature")));
				data.setLovely(cursor.getString(cursor.getColumnIndex("lovely")));
				data.setGrace(cursor.getString(cursor.getColumnIndex("grace")));
				data.setLively(cursor.getString(cursor.getColumnIndex("lively")));
				data.setSexy(cursor.getString(cursor.getColumnIndex("sexy")));
				data.setPure(cursor.getString(cursor.getColumnIndex("pure")));
				data.setCool(cursor.getString(cursor.getColumnIndex("cool")));
				data.setWarm(cursor.getString(cursor.getColumnIndex("warm")));
				data.setGain(cursor.getString(cursor.getColumnIndex("gain")));
				data.setType(cursor.getString(cursor.getColumnIndex("type")));
				data.setCount(sum);
				dataList.add(data);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		} catch (Exception e) {
			LogUtil.error(e);
		}
		return dataList;
	}

	// 名字查找
	public List<DPeiProInfo> getSearchDatas(String[] basicarray, String keyword, String Type, String Class) {
		// Filters by name substring only; as with getLabelDatas, Type and Class just choose the
		// score table and the value stored through setTypes.
		db = openHelper.getReadableDatabase();
		db.beginTransaction();
		List<DPeiProInfo> dataList = new ArrayList<DPeiProInfo>();
		try {
			String sql = "select id,class, name, label, gorgeous, simple, grace, lively, mature, lovely, sexy, pure, cool, warm, gain, type from tp_qjnn  where name like ?";
			Cursor cursor = db.rawQuery(sql, new String[] { "%" + keyword + "%" });
			while (cursor.moveToNext()) {
				int[] bbs = new int[5];
				int sum = 0;
				DPeiProInfo data = new DPeiProInfo();
				data.setId(cursor.getInt(cursor.getColumnIndex("id")));
				data.setName(cursor.getString(cursor.getColumnIndex("name")));
				data.setClazz(cursor.getString(cursor.getColumnIndex("class")));
				data.setLabel(cursor.getString(cursor.getColumnIndex("label")));

				// Same slot scoring as the other list queries; a row with an empty grade in the
				// named attribute contributes 0 to its slot.
				if (basicarray[0].equals("gorgeous") && !cursor.getString(cursor.getColumnIndex("gorgeous")).equals("")) {
					bbs[0] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("gorgeous")));
				} else if (basicarray[0].equals("simple") && !cursor.getString(cursor.getColumnIndex("simple")).equals("")) {
					bbs[0] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("simple")));
				} else {
					bbs[0] = 0;
				}
				data.setCountz1(bbs[0]);
				if (basicarray[1].equals("mature") && !cursor.getString(cursor.getColumnIndex("mature")).equals("")) {
					bbs[1] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("mature")));
				} else if (basicarray[1].equals("lovely") && !cursor.getString(cursor.getColumnIndex("lovely")).equals("")) {
					bbs[1] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("lovely")));
				} else {
					bbs[1] = 0;
				}
				data.setCountz2(bbs[1]);
				if (basicarray[2].equals("grace") && !cursor.getString(cursor.getColumnIndex("grace")).equals("")) {
					bbs[2] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("grace")));
				} else if (basicarray[2].equals("lively") && !cursor.getString(cursor.getColumnIndex("lively")).equals("")) {
					bbs[2] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("lively")));
				} else {
					bbs[2] = 0;
				}
				data.setCountz3(bbs[2]);
				if (basicarray[3].equals("sexy") && !cursor.getString(cursor.getColumnIndex("sexy")).equals("")) {
					bbs[3] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("sexy")));
				} else if (basicarray[3].equals("pure") && !cursor.getString(cursor.getColumnIndex("pure")).equals("")) {
					bbs[3] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("pure")));
				} else {
					bbs[3] = 0;
				}
				data.setCountz4(bbs[3]);
				if (basicarray[4].equals("cool") && !cursor.getString(cursor.getColumnIndex("cool")).equals("")) {
					bbs[4] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("cool")));
				} else if (basicarray[4].equals("warm") && !cursor.getString(cursor.getColumnIndex("warm")).equals("")) {
					bbs[4] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("warm")));
				} else {
					bbs[4] = 0;
				}
				data.setCountz5(bbs[4]);

				for (int each : bbs) {
					sum += each;
				}
				data.setTypes(Class);
				data.setGorgeous(cursor.getString(cursor.getColumnIndex("gorgeous")));
				data.setSimple(cursor.getString(cursor.getColumnIndex("simple")));
				data.setMature(cursor.getString(cursor.getColumnIndex("mature")));
				data.setLovely(cursor.getString(cursor.getColumnIndex("lovely")));
				data.setGrace(cursor.getString(cursor.getColumnIndex("grace")));
				data.setLively(cursor.getString(cursor.getColumnIndex("lively")));
				data.setSexy(cursor.getString(cursor.getColumnIndex("sexy")));
				data.setPure(cursor.getString(cursor.getColumnIndex("pure")));
				data.setCool(cursor.getString(cursor.getColumnIndex("cool")));
				data.setWarm(cursor.getString(cursor.getColumnIndex("warm")));
				data.setGain(cursor.getString(cursor.getColumnIndex("gain")));
				data.setType(cursor.getString(cursor.getColumnIndex("type")));
				data.setCount(sum);
				dataList.add(data);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		} catch (Exception e) {
			LogUtil.error(e);
		}
		return dataList;
	}

	// 获取运动类型
	public List<DPeiChapterInfo> getSportsDatas(int n) {
		// Returns the chapter_detailname of every tp_qjnn_typedata row with chapter_id equal to n.
		// The list is empty when no row matches.
		db = openHelper.getReadableDatabase();
		db.beginTransaction();
		List<DPeiChapterInfo> dataList = new ArrayList<DPeiChapterInfo>();
		try {
			// n is an int, so concatenating it always yields a plain number; the parentheses
			// around it do not change the comparison.
			String sql = "select chapter_detailname from tp_qjnn_typedata where  chapter_id = (" + n + ")";
			Cursor cursor = db.rawQuery(sql, new String[] {});
			while (cursor.moveToNext()) {
				DPeiChapterInfo data = new DPeiChapterInfo();
				data.setDetailname(cursor.getString(cursor.getColumnIndex("chapter_detailname")));

				dataList.add(data);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		} catch (Exception e) {
			LogUtil.error(e);
		}
		return dataList;
	}

	// 获取关卡
	public List<DPeiChapterInfo> getChapterGuanDatas(String position) {
		// Runs the same query as getSportsDatas, but position is appended as raw SQL text, so it
		// has to be numeric text, such as "3", for the comparison chapter_id = 3.
		db = openHelper.getReadableDatabase();
		db.beginTransaction();
		List<DPeiChapterInfo> dataList = new ArrayList<DPeiChapterInfo>();
		try {
			String sql = "select chapter_detailname from tp_qjnn_typedata where  chapter_id = " + position;
			Cursor cursor = db.rawQuery(sql, new String[] {});
			while (cursor.moveToNext()) {
				DPeiChapterInfo data = new DPeiChapterInfo();
				data.setDetailname(cursor.getString(cursor.getColumnIndex("chapter_detailname")));

				dataList.add(data);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		} catch (Exception e) {
			LogUtil.error(e);
		}
		return dataList;
	}

	// 保存配置
	@SuppressLint("NewApi")
	public synchronized void saveMyDpDatas(String name, String score, String descrition, String remark) {
		try {
			// The write paths open the database through the helper's getDataBase with argument 2
			// rather than getReadableDatabase, and hand it back through closeDataBase with the
			// same argument.
			db = openHelper.getDataBase(2);
			db.beginTransaction();
			// All four values are bound through placeholders, and nothing here checks for an
			// existing name, so saving the same name twice inserts two rows.
			db.execSQL("insert into tp_qjnn_mydata(id,name,attribute_score,tz_descrition,remark) values(NULL,?,?,?,?)", new Object[] { name, score, descrition, remark });
			db.setTransactionSuccessful();
			db.endTransaction();// 处理完成
			openHelper.closeDataBase(2, db);
		} catch (SQLException e) {
			e.toString();
		}
	}

	// 删除条目
	public void delete(String name) {
		try {
			// Deletes every row whose name equals the argument exactly, so duplicate saved names
			// are removed together.
			db = openHelper.getDataBase(2);
			db.beginTransaction();
			db.execSQL("delete from tp_qjnn_mydata where name = ?", new Object[] { name });
			db.setTransactionSuccessful();
			db.endTransaction();
			openHelper.closeDataBase(2, db);
		} catch (Exception e) {
			LogUtil.error(e);
		} catch (Throwable e) {
			db.endTransaction();
		}
	}

	// 获取我的配置
	public List<DPeiMylistsInfo> getMyDplistDatas() {
		// Lists every saved outfit in table order; select * is safe here because each column is
		// read by name.
		db = openHelper.getReadableDatabase();
		db.beginTransaction();
		List<DPeiMylistsInfo> dataList = new ArrayList<DPeiMylistsInfo>();
		try {
			String sql = "select * from  tp_qjnn_mydata";
			Cursor cursor = db.rawQuery(sql, new String[] {});
			while (cursor.moveToNext()) {
				DPeiMylistsInfo data = new DPeiMylistsInfo();
				data.setName(cursor.getString(cursor.getColumnIndex("name")));
				data.setScore(cursor.getString(cursor.getColumnIndex("attribute_score")));
				data.setDescrition(cursor.getString(cursor.getColumnIndex("tz_descrition")));
				data.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
				dataList.add(data);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		} catch (Exception e) {
			LogUtil.error(e);
		}
		return dataList;
	}

	// 按关卡名取出五项属性的权重与类型
	public synchronized void getChapterFengDatas(String countFeng, int[] FiveCountarray, String[] FiveArray) {
		// Fills the caller's arrays in place, so both must have at least five elements. If several
		// stages match the LIKE, each row overwrites the arrays and the last one wins; if none
		// match, the arrays keep what the caller put in them.
		db = openHelper.getReadableDatabase();
		db.beginTransaction();
		// This table names its columns contracted and elegant, while the attribute names written
		// into FiveArray are simple and grace, the column names that the tp_qjnn queries test
		// against.
		String sql = "select id,gorgeous,contracted,  elegant, lively,  mature,lovely,  sexy,  pure,  warm, cool from tp_qjnn_typedata where  chapter_detailname like ?";
		Cursor cursor = db.rawQuery(sql, new String[] { "%" + countFeng + "%" });
		// The try sits inside the loop, so a failure on one row is logged and the remaining rows
		// are still read.
		while (cursor.moveToNext()) {
			try {
				// A weight of 0 for gorgeous switches slot 0 to simple. Example: gorgeous 0 and
				// contracted 2 give FiveCountarray[0] = 2 and FiveArray[0] = "simple"; gorgeous 3
				// gives 3 and "gorgeous".
				if (cursor.getInt(cursor.getColumnIndex("gorgeous")) == 0) {
					FiveCountarray[0] = cursor.getInt(cursor.getColumnIndex("contracted"));
					FiveArray[0] = "simple";
				} else {
					FiveCountarray[0] = cursor.getInt(cursor.getColumnIndex("gorgeous"));
					FiveArray[0] = "gorgeous";
				}
				// Slot 1 receives mature or lovely and slot 2 grace or lively, the order every query
				// uses; slot 4 prefers warm over cool.
				if (cursor.getInt(cursor.getColumnIndex("elegant")) == 0) {
					FiveCountarray[2] = cursor.getInt(cursor.getColumnIndex("lively"));
					FiveArray[2] = "lively";
				} else {
					FiveCountarray[2] = cursor.getInt(cursor.getColumnIndex("elegant"));
					FiveArray[2] = "grace";
				}
				if (cursor.getInt(cursor.getColumnIndex("mature")) == 0) {
					FiveCountarray[1] = cursor.getInt(cursor.getColumnIndex("lovely"));
					FiveArray[1] = "lovely";
				} else {
					FiveCountarray[1] = cursor.getInt(cursor.getColumnIndex("mature"));
					FiveArray[1] = "mature";
				}
				if (cursor.getInt(cursor.getColumnIndex("sexy")) == 0) {
					FiveCountarray[3] = cursor.getInt(cursor.getColumnIndex("pure"));
					FiveArray[3] = "pure";
				} else {
					FiveCountarray[3] = cursor.getInt(cursor.getColumnIndex("sexy"));
					FiveArray[3] = "sexy";
				}
				if (cursor.getInt(cursor.getColumnIndex("warm")) == 0) {
					FiveCountarray[4] = cursor.getInt(cursor.getColumnIndex("cool"));
					FiveArray[4] = "cool";
				} else {
					FiveCountarray[4] = cursor.getInt(cursor.getColumnIndex("warm"));
					FiveArray[4] = "warm";
				}
			} catch (Exception e) {
				LogUtil.error(e);
			}
		}
		// Unlike the other readers, this method has no try around the query itself, so an
		// exception from rawQuery propagates to the caller.
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	// 编辑搭配取出关卡提升数值
	public List<DPeiProInfo> getDPeiGuankaDatas(String Type, String Class, String[] FiveArray, int[] FiveCountarray) {
		// Expects FiveArray and FiveCountarray as filled by getChapterFengDatas. A null name makes
		// equals throw; that exception is caught below, and the list is returned as built up to
		// that row.
		db = openHelper.getReadableDatabase();
		db.beginTransaction();
		List<DPeiProInfo> dataList = new ArrayList<DPeiProInfo>();
		try {
			String sql = "select id, name, class, label, gorgeous, simple, grace, lively, mature, lovely, sexy, pure, cool, warm, gain , type from tp_qjnn where " + Type + " like ?";
			Cursor cursor = db.rawQuery(sql, new String[] { "%" + Class + "%" });
			while (cursor.moveToNext()) {
				int[] bbs = new int[5];
				int sum = 0;
				DPeiProInfo data = new DPeiProInfo();
				data.setId(cursor.getInt(cursor.getColumnIndex("id")));
				data.setName(cursor.getString(cursor.getColumnIndex("name")));
				data.setClazz(cursor.getString(cursor.getColumnIndex("class")));
				data.setLabel(cursor.getString(cursor.getColumnIndex("label")));
				// Each slot's grade score is multiplied by that stage's weight. Example: Type
				// "class", Class "上衣", grade "A" and weight 2 give 1600 * 2 = 3200; a weight of 0
				// zeroes the slot even for a high grade.
				if (FiveArray[0].equals("gorgeous") && !cursor.getString(cursor.getColumnIndex("gorgeous")).equals("")) {
					bbs[0] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("gorgeous"))) * FiveCountarray[0];
				} else if (FiveArray[0].equals("simple") && !cursor.getString(cursor.getColumnIndex("simple")).equals("")) {
					bbs[0] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("simple"))) * FiveCountarray[0];
				} else {
					bbs[0] = 0;
				}
				data.setCountz1(bbs[0]);
				if (FiveArray[1].equals("mature") && !cursor.getString(cursor.getColumnIndex("mature")).equals("")) {
					bbs[1] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("mature"))) * FiveCountarray[1];
				} else if (FiveArray[1].equals("lovely") && !cursor.getString(cursor.getColumnIndex("lovely")).equals("")) {
					bbs[1] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("lovely"))) * FiveCountarray[1];
				} else {
					bbs[1] = 0;
				}
				data.setCountz2(bbs[1]);
				if (FiveArray[2].equals("grace") && !cursor.getString(cursor.getColumnIndex("grace")).equals("")) {
					bbs[2] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("grace"))) * FiveCountarray[2];
				} else if (FiveArray[2].equals("lively") && !cursor.getString(cursor.getColumnIndex("lively")).equals("")) {
					bbs[2] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("lively"))) * FiveCountarray[2];
				} else {
					bbs[2] = 0;
				}
				data.setCountz3(bbs[2]);
				if (FiveArray[3].equals("sexy") && !cursor.getString(cursor.getColumnIndex("sexy")).equals("")) {
					bbs[3] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("sexy"))) * FiveCountarray[3];
				} else if (FiveArray[3].equals("pure") && !cursor.getString(cursor.getColumnIndex("pure")).equals("")) {
					bbs[3] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("pure"))) * FiveCountarray[3];
				} else {
					bbs[3] = 0;
				}
				data.setCountz4(bbs[3]);
				if (FiveArray[4].equals("cool") && !cursor.getString(cursor.getColumnIndex("cool")).equals("")) {
					bbs[4] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("cool"))) * FiveCountarray[4];
				} else if (FiveArray[4].equals("warm") && !cursor.getString(cursor.getColumnIndex("warm")).equals("")) {
					bbs[4] = countJiSuan(Type, Class, cursor.getString(cursor.getColumnIndex("warm"))) * FiveCountarray[4];
				} else {
					bbs[4] = 0;
				}
				data.setCountz5(bbs[4]);

				// The total is the sum of the weighted slot scores, so it already reflects the
				// stage's attribute weights.
				for (int each : bbs) {
					sum += each;
				}
				data.setTypes(Class);
				data.setGorgeous(cursor.getString(cursor.getColumnIndex("gorgeous")));
				data.setSimple(cursor.getString(cursor.getColumnIndex("simple")));
				data.setMature(cursor.getString(cursor.getColumnIndex("mature")));
				data.setLovely(cursor.getString(cursor.getColumnIndex("lovely")));
				data.setGrace(cursor.getString(cursor.getColumnIndex("grace")));
				data.setLively(cursor.getString(cursor.getColumnIndex("lively")));
				data.setSexy(cursor.getString(cursor.getColumnIndex("sexy")));
				data.setPure(cursor.getString(cursor.getColumnIndex("pure")));
				data.setCool(cursor.getString(cursor.getColumnIndex("cool")));
				data.setWarm(cursor.getString(cursor.getColumnIndex("warm")));
				data.setGain(cursor.getString(cursor.getColumnIndex("gain")));
				data.setType(cursor.getString(cursor.getColumnIndex("type")));
				data.setCount(sum);
				dataList.add(data);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		} catch (Exception e) {
			LogUtil.error(e);
		}
		return dataList;
	}

	/**
	 * With a Type other than "class", the accessory table is used for every Class; with Type
	 * "class", Class picks one of the garment tables, and an unknown Class scores 0. Example: Type
	 * "class", Class "下装", grade "B" gives 1325.
	 */
	private int countJiSuan(String Type, String Class, String Count) {
		// The comparison is exact and case-sensitive, so a Type of "Class" takes the accessory
		// branch.
		if (!Type.equals("class")) {
			countss = countShipin(Count);
		} else {
			if (Class.equals("头发")) {
				countss = countToufa(Count);
			} else if (Class.equals("连衣裙")) {
				countss = countLianyi(Count);
			} else if (Class.equals("外套")) {
				countss = countWaitao(Count);
			} else if (Class.equals("上衣")) {
				countss = countShangyi(Count);
			} else if (Class.equals("下装")) {
				// "下装" is scored with the same table as "上衣".
				countss = countShangyi(Count);
			} else if (Class.equals("袜子")) {
				countss = countWazi(Count);
			} else if (Class.equals("鞋")) {
				countss = countXie(Count);
			} else if (Class.equals("妆容")) {
				countss = countZhuangrong(Count);
			} else {
				countss = 0;
			}
		}
		return countss;
	}

	// 头发数值计算
	private int countToufa(String Count) {
		// Grades are matched exactly and case-sensitively, so "a" or " A" score 0. In this table,
		// and in each table below, SS > S > A > B > C > any other text.
		if (Count.equals("A")) {
			countss = 825;
		} else if (Count.equals("B")) {
			countss = 650;
		} else if (Count.equals("C")) {
			countss = 550;
		} else if (Count.equals("S")) {
			countss = 1050;
		} else if (Count.equals("SS")) {
			countss = 1250;
		} else {
			countss = 0;
		}
		return countss;
	}

	// 连衣裙数值计算
	private int countLianyi(String Count) {
		// The dress table has the largest values of all the tables; for example, grade S gives
		// 4000 against 1050 for hair.
		if (Count.equals("A")) {
			countss = 3400;
		} else if (Count.equals("B")) {
			countss = 2750;
		} else if (Count.equals("C")) {
			countss = 2200;
		} else if (Count.equals("S")) {
			countss = 4000;
		} else if (Count.equals("SS")) {
			countss = 5100;
		} else {
			countss = 0;
		}
		return countss;
	}

	// 外套数值计算
	private int countWaitao(String Count) {
		// Outer-garment table; grade C gives 200 and SS gives 505, and unknown grades give 0.
		if (Count.equals("A")) {
			countss = 330;
		} else if (Count.equals("B")) {
			countss = 255;
		} else if (Count.equals("C")) {
			countss = 200;
		} else if (Count.equals("S")) {
			countss = 410;
		} else if (Count.equals("SS")) {
			countss = 505;
		} else {
			countss = 0;
		}
		return countss;
	}

	// 上衣
	private int countShangyi(String Count) {
		// Shared by "上衣" and "下装" through countJiSuan, so a change here affects both.
		if (Count.equals("A")) {
			countss = 1600;
		} else if (Count.equals("B")) {
			countss = 1325;
		} else if (Count.equals("C")) {
			countss = 1000;
		} else if (Count.equals("S")) {
			countss = 1950;
		} else if (Count.equals("SS")) {
			countss = 2725;
		} else {
			countss = 0;
		}
		return countss;
	}

	// 袜子
	private int countWazi(String Count) {
		// Sock table; for example, grade B gives 420.
		if (Count.equals("A")) {
			countss = 495;
		} else if (Count.equals("B")) {
			countss = 420;
		} else if (Count.equals("C")) {
			countss = 285;
		} else if (Count.equals("S")) {
			countss = 610;
		} else if (Count.equals("SS")) {
			countss = 860;
		} else {
			countss = 0;
		}
		return countss;
	}

	// 鞋
	private int countXie(String Count) {
		// Shoe table; grade S gives 860, the same value as SS in the sock table.
		if (Count.equals("A")) {
			countss = 695;
		} else if (Count.equals("B")) {
			countss = 555;
		} else if (Count.equals("C")) {
			countss = 415;
		} else if (Count.equals("S")) {
			countss = 860;
		} else if (Count.equals("SS")) {
			countss = 1100;
		} else {
			countss = 0;
		}
		return countss;
	}

	// 饰品
	private int countShipin(String Count) {
		// Used for every Type other than "class", whatever the Class; grade A gives 330.
		if (Count.equals("A")) {
			countss = 330;
		} else if (Count.equals("B")) {
			countss = 250;
		} else if (Count.equals("C")) {
			countss = 200;
		} else if (Count.equals("S")) {
			countss = 410;
		} else if (Count.equals("SS")) {
			countss = 485;
		} else {
			countss = 0;
		}
		return countss;
	}

	// 妆容
	private int countZhuangrong(String Count) {
		// Makeup table with the smallest values; grade SS gives 265.
		if (Count.equals("A")) {
			countss = 130;
		} else if (Count.equals("B")) {
			countss = 120;
		} else if (Count.equals("C")) {
			countss = 100;
		} else if (Count.equals("S")) {
			countss = 190;
		} else if (Count.equals("SS")) {
			countss = 265;
		} else {
			countss = 0;
		}
		return countss;
	}
}
