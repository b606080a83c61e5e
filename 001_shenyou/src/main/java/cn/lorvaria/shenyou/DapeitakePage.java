/*
 * Runs a screen that lists wardrobe items from DaPeiDao for one clothing category and lets the
 * user collect some of them into an outfit, then save it. The category list (clothList, shown in
 * dp_btnlist) has a top level and an accessory sub-level; Backbtn's visibility tells every handler
 * which level is showing. Four tabs each open a popup that picks a query mode or a stage or event.
 * Each popup's Ensure leads to PopConfirmWindows, which applies the tab recorded in cancle_ba,
 * reruns the query and clears the selection. The query methods post tasks to a main-looper handler
 * that replace dpeiList, and the static refushData and refushDataDecline keep selectdpList and the
 * totals in step with the checked rows.
 */
package cn.lorvaria.shenyou;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.shenyou.adapter.CheckClothAdapter;
import cn.lorvaria.shenyou.adapter.DPGuankaBtnAdapter;
import cn.lorvaria.shenyou.adapter.DPGuankaGridAdapter;
import cn.lorvaria.shenyou.adapter.DPSpecialNatureAdapter;
import cn.lorvaria.shenyou.adapter.DPbtnlistAdapter;
import cn.lorvaria.shenyou.adapter.DPeiProInfoAdapter;
import cn.lorvaria.shenyou.dao.DaPeiDao;
import cn.lorvaria.shenyou.data.ClothData;
import cn.lorvaria.shenyou.data.DPeiChapterInfo;
import cn.lorvaria.shenyou.data.DPeiProInfo;
import cn.lorvaria.shenyou.util.AppManager;
import cn.lorvaria.shenyou.util.MessageHandler;

import com.ast.qjnn.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 搭配
 * @Description: 搭配->取搭
 */
public class DapeitakePage extends BaseActivity {
	/**
	 * Static so the static refushData and refushDataDecline can read its visibility: visible means
	 * clothList holds the accessory sub-level rows, gone means the top-level rows.
	 */
	private static TextView Backbtn;

	private ImageView btn_back;

	/**
	 * Shows how many entries selectdpList holds; refushData and refushDataDecline set it and
	 * clearData resets it to "0".
	 */
	public static TextView yescheck;

	/**
	 * Shows the sum of getCount over the selected items; it always receives the same value as
	 * checkcount.
	 */
	public static TextView scores;

	private TextView Topname;

	private ListView listView;

	private LinearLayout main_layout;

	/**
	 * Result list of the last query. Each of the five query methods clears it at once, then its
	 * posted task replaces it with a fresh DAO list and builds InfoAdapter over that list.
	 */
	public static List<DPeiProInfo> dpeiList = new ArrayList<DPeiProInfo>();
	
	/**
	 * The outfit being built. checkAdapter displays it, refushData adds copies to it, and
	 * getAttribute_score and getDescrition read it when saving. It is static, so
	 * initselectListView empties it on every new page instance.
	 */
	public static List<DPeiProInfo> selectdpList = new ArrayList<DPeiProInfo>();
	
	private ListView selectListView;
	
	/**
	 * Holds the total score as text. PopSaveWindows reads it both to reject an empty outfit (text
	 * "0") and as the stored count.
	 */
	public static TextView checkcount;
	
	/**
	 * Built on the main looper in onCreate; each query method posts its work here as a
	 * MessageHandler.HandlerMission.
	 */
	private Handler messageHandler;

	public static DPeiProInfoAdapter InfoAdapter;

	private RelativeLayout noResult;

	/**
	 * The four tab views. A click only opens that tab's popup and records its open_ba code; the
	 * tab styling changes later, in setSelectedba, once the user confirms.
	 */
	private TextView ba1, ba2, ba3, ba4;

	private SharedPreferences preferences;

	private SharedPreferences.Editor editor;

	/**
	 * Chooses what a category-row tap reruns: jichuMath leads to intData, LabelMath to
	 * intLabelDataFU, and any other value to intGuankaData.
	 */
	private int SearchMath = 0;

	/**
	 * Equal to the initial SearchMath of 0, so category taps use intData until some popup sets
	 * another mode.
	 */
	private int jichuMath = 0;

	private int LabelMath = 1;

	private int SportsMath = 2;

	/**
	 * SportsMath, UnmengMath and GuankaMath all take the same else branch in the category handler
	 * and so run the same stage query.
	 */
	private int UnmengMath = 3;

	private int GuankaMath = 4;

	/**
	 * The four open_ba codes are the case labels of setSelectedba and the values PopConfirmWindows
	 * compares with cancle_ba; they are matched only by equality.
	 */
	private int open_ba1 = 201;

	private int open_ba2 = 203;

	private int open_ba3 = 207;

	private int open_ba4 = 209;

	/**
	 * Records the tab whose popup was opened last. It starts as open_ba1, so until a tab is
	 * clicked cal_seaech treats the screen as the basic tab.
	 */
	private int cancle_ba = open_ba1;

	/**
	 * Title that PopConfirmWindows writes into Topname for the non-basic tabs. Each popup sets a
	 * default when it builds its views, and a grid tap replaces it.
	 */
	private String tv_name = "";

	private String attribute_score;

	private String Descrition = "";

	/**
	 * Full stage or event name that PopConfirmWindows passes to getChapterFengDatas; it is set
	 * alongside tv_name by the same popups.
	 */
	private String guank_name;

	/**
	 * myDaPeiname, myDaPeicount and myDaPeipro are filled in PopSaveWindows just before
	 * saveMyDpDatas and are not read anywhere else.
	 */
	private String myDaPeiname;

	private String myDaPeicount;

	private String myDaPeipro;

	private Button MyClothing;

	private RelativeLayout top_title;

	private RelativeLayout search_title;

	private EditText searched;

	private ImageView search_img;

	private TextView ent_search;

	private TextView cal_seaech;

	/**
	 * Static and assigned in onCreate; the query tasks and every popup class call it, so it must
	 * be set before intData runs.
	 */
	public static DaPeiDao dapeiDao;

	private TextView Jichu, Teshu;
	
	private ListView dp_btnlist;

	/**
	 * Shown in place of listView whenever a query returns an empty adapter.
	 */
	private TextView notice_list;

	/**
	 * Row holding unmen_tv and unmen_tv2; setSelectedba shows it only for open_ba3.
	 */
	private LinearLayout unmen_ll;

	private TextView unmen_tv;

	private TextView unmen_tv2;
	
	//基础搭配弹框是否首次弹出
	private boolean isFirstShow = true;
	
	//衣柜搭配前五个属性值
	public static String[] basicarray = { "simple", "lovely", "lively",
		"sexy", "warm"};
	
	//已选套装属性值累计
	 String n1,n2;
	 /**
	  * Scratch accumulators that getAttribute_score zeroes and refills, one per basicarray slot.
	  */
	 int sum1,sum2,sum3,sum4,sum5;
	 
	//衣柜搭配前五个属性值的计算
	int[] FiveCountarray={1,2,2,1,1};	
	/**
	 * Paired by index with FiveCountarray. The same two array objects go to getChapterFengDatas on
	 * confirm and then to getDPeiGuankaDatas in intGuankaData, so the stage query sees whatever
	 * they hold at that moment.
	 */
	String[] FiveArray={"simple","lovely","lively","pure","cool"};
	
	//切换列表类型
	public static String Class="头发";
	
	/**
	 * Either "class", when Class holds a top-level category name, or "type", when it holds a
	 * listshipins key. Both are static, so their last values carry over into later instances of
	 * this page.
	 */
	public static String Type="class";
	
	/**
	 * Recomputed from zero over selectdpList by refushData and refushDataDecline; it is never
	 * adjusted incrementally.
	 */
	public static int scorecount = 0;
	
	/**
	 * Last copy built by refushData; each matching row gets its own new copy.
	 */
	public static DPeiProInfo checkinfo;
	
	public static CheckClothAdapter checkAdapter;
	
	/**
	 * Adapter for dp_btnlist over clothList. It is static so refushData and refushDataDecline can
	 * call notifyDataSetChanged after toggling row checks.
	 */
	public static DPbtnlistAdapter adapter1;
	
	/**
	 * Rows of the category list. It is cleared and refilled in place rather than replaced, so
	 * adapter1 keeps pointing at the same list through level switches.
	 */
	public static List<ClothData> clothList=new ArrayList<ClothData>();
	
	private TextView Save_btn;
	
	/**
	 * dp_tongji and dp_yixuan are toggled together so that only one of the two panels is visible;
	 * clearData also restores dp_tongji.
	 */
	private LinearLayout dp_tongji;
	
	private ImageView DPshou;
	
	private RelativeLayout dp_yixuan;
	
	/**
	 * Label passed to the label queries. Taps in the special popup grid set it, and unmen_tv2
	 * forces it to "和风".
	 */
	private String labelname="中性风";
	
	//一级分类列表
	private String[] listbtnList1={"头发","连衣裙", "外套", "上衣", "下装", "袜子","袜套","鞋","妆容","饰品"};

	//饰品子分类列表
	private String[] listbtnList2={"头饰", "耳饰", "颈饰                （围巾）","颈饰                （项链）","手饰                （右）","手饰                （左）","手饰                （双）","手持                （左）","手持                （右）","腰饰","特殊                （脸部）","特殊                （颈部）","特殊                （纹身）","特殊                （肩部）","特殊                （尾部）","特殊                （前景）","特殊                （背景）","特殊                （头部）","特殊                （翅膀）"};
	
	/**
	 * Parallel to listbtnList2: both hold 19 entries in the same order. listbtnList2 gives the
	 * display text, and this array gives the key that becomes Class, with Type "type", at the
	 * sub-level. Example: tapping sub-level row 2 sets Class to "颈饰*围巾".
	 */
	private String[] listshipins={"头饰", "耳饰", "颈饰*围巾","颈饰*项链","手饰*右","手饰*左","手饰*双","手持*左","手持*右","腰饰","特殊*脸部","特殊*颈部","特殊*纹身","特殊*肩部","特殊*尾部","特殊*前景","特殊*背景","特殊*头部","特殊*翅膀"};
	
	/**
	 * The special popup grid is filled from this array by Addlist, and a grid tap indexes it
	 * directly with the tapped position, so the grid order and this array must match.
	 */
	private String []gridSpecial={"中性风", "大小姐", "欧式古典", "中式古典", "舞者", "波西米亚", "摇滚风","和风", "医务使者","OL","英伦","哥特风","洛丽塔","童话系","中式现代","民族风","军装","未来系","女神系","小动物","围裙","晚礼服","碎花","女仆装","民国服饰","旗袍","婚纱","森女系列","防晒","居家服","牛仔布","睡衣","沐浴","冬装","兔女郎","学院系","泳装","海军风","运动系","侠客联盟","雨季装备","原宿系","pop","印度服饰"};
	
	
	/**
	 * Both onCreateView overrides only delegate to the superclass.
	 */
	@Override
	public View onCreateView(View view, String name, Context context,
			AttributeSet attrs) {
		return super.onCreateView(view, name, context, attrs);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {

		return super.onCreateView(name, context, attrs);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dapei_take);
		// The handler, preferences and dapeiDao must exist before intData posts its first task.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		preferences = this.getSharedPreferences("famineassist",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		dapeiDao = DaPeiDao.getInstance(this);
		// intView comes first: intData's task touches listView and notice_list, and intlisince
		// attaches listeners to the views found there.
		intView();
		// The first query uses the static Type and Class; with their initial values it lists the
		// top-level "头发" category in basic mode.
		intData(Type,Class);
		intlisince();
		AppManager.getAppManager().addActivity(this);
	}

	private void intView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		MyClothing = (Button) findViewById(R.id.btn_search);
		main_layout = (LinearLayout) findViewById(R.id.yiguilist);
		ba1 = (TextView) findViewById(R.id.ba1);
		ba2 = (TextView) findViewById(R.id.ba2);
		ba3 = (TextView) findViewById(R.id.ba3);
		ba4 = (TextView) findViewById(R.id.ba4);
		yescheck = (TextView) findViewById(R.id.tv_ycheck);
		scores = (TextView) findViewById(R.id.tv_scorecount);
		Topname = (TextView) findViewById(R.id.tv_topname);
		checkcount = (TextView) findViewById(R.id.tv_checkcount);
		listView = (ListView) findViewById(R.id.listview);
		// The header is added here, before the query tasks call setAdapter, which older ListView
		// versions require.
		listView.addHeaderView(View.inflate(this, R.layout.dp_listview_head,
				null));
		top_title = (RelativeLayout) findViewById(R.id.top_title);
		search_title = (RelativeLayout) findViewById(R.id.search_title);
		searched = (EditText) findViewById(R.id.searched);
		search_img = (ImageView) findViewById(R.id.search_img);
		ent_search = (TextView) findViewById(R.id.ent_search);
		cal_seaech = (TextView) findViewById(R.id.cal_seaech);
		DPshou = (ImageView) findViewById(R.id.dp_shou);
		dp_tongji = (LinearLayout) findViewById(R.id.dp_tongji);
		dp_yixuan = (RelativeLayout) findViewById(R.id.dp_yixuan);
		selectListView=(ListView) findViewById(R.id.yix_list);
		dp_btnlist=(ListView) findViewById(R.id.dp_btnlist);
		Jichu = (TextView) findViewById(R.id.basisaa);
		Teshu = (TextView) findViewById(R.id.specialaa);
		Backbtn=(TextView) findViewById(R.id.backbtn);
		notice_list = (TextView) findViewById(R.id.notice_list);
		Save_btn=(TextView) findViewById(R.id.tv_save);
		unmen_ll=(LinearLayout) findViewById(R.id.unmen_ll);
		unmen_tv=(TextView) findViewById(R.id.unmen_tv);
		unmen_tv2=(TextView) findViewById(R.id.unmen_tv2);
		// Bound here and then replaced by initselectListView, which first empties selectdpList.
		checkAdapter=new CheckClothAdapter(DapeitakePage.this, selectdpList);
		selectListView.setAdapter(checkAdapter);
		// clothList is static and may still hold rows from an earlier visit, so it is rebuilt from
		// listbtnList1. Every top-level row gets "饰品" as its second value.
		if(clothList!=null){
			clothList.clear();
		}
		for(int i=0;i<listbtnList1.length;i++){
    		clothList.add(new ClothData(i, listbtnList1[i], "饰品", false)); 
    	}
		adapter1=new DPbtnlistAdapter(DapeitakePage.this, clothList);
		dp_btnlist.setAdapter(adapter1);
    	// Empties the static selection left by any earlier instance and rebinds selectListView to
    	// it.
    	initselectListView();
	}
	
	/**
	 * Clears selectdpList and then creates a new CheckClothAdapter over the same list object.
	 */
	private void initselectListView() {
		if(selectdpList!=null){
			selectdpList.clear();
		}
		checkAdapter=new CheckClothAdapter(DapeitakePage.this, selectdpList);
		selectListView.setAdapter(checkAdapter);
	}

	// 事件
	private void intlisince() {
		ba1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The basic tab has no chooser popup of its own, so it goes straight to the
				// confirmation popup, which resets to the basic query.
				new PopConfirmWindows(DapeitakePage.this, main_layout);
				cancle_ba = open_ba1;
			}
		});
		ba2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new PopSportsWindows(DapeitakePage.this, main_layout);
				cancle_ba = open_ba2;
			}
		});
		ba3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new PopUnionWindows(DapeitakePage.this, main_layout);
				cancle_ba = open_ba3;
			}
		});
		ba4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new PopGuanKaWindows(DapeitakePage.this, main_layout);
				cancle_ba = open_ba4;
			}
		});
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden after finish() is called, using the search field's window
				// token.
				finish();
				Inputmethodkill(searched);
			}
		});
		MyClothing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the saved-outfit page without finishing this one.
				Intent in=new Intent(DapeitakePage.this, DaPeimataozhuangPage.class);
				startActivity(in);
			}
		});
		//基础搭配
		Jichu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup shows itself in its constructor, so the unused reference is enough.
				// The same holds for the special popup below.
				@SuppressWarnings("unused")
				PopupWindows popupwindows=new PopupWindows(DapeitakePage.this, main_layout);
			}
		});
		//特殊搭配
		Teshu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				@SuppressWarnings("unused")
				PopupSpecialWindows popupSpecialwindows=new PopupSpecialWindows(DapeitakePage.this, main_layout);
			}
		});
		dp_tongji.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expands the selected-items panel; DPshou below collapses it back.
				dp_tongji.setVisibility(View.GONE);
				dp_yixuan.setVisibility(View.VISIBLE);
			}
		});
		DPshou.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dp_tongji.setVisibility(View.VISIBLE);
				dp_yixuan.setVisibility(View.GONE);
			}
		});
		//回退事件
		Backbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns the category list to the top level in place. Class and Type are not
				// changed and no query runs, so the results still show the last sub-category until
				// another row is tapped.
				clothList.clear();
				for(int i=0;i<listbtnList1.length;i++){
		    		clothList.add(new ClothData(i, listbtnList1[i], "饰品", false)); 
		    	}
				adapter1.notifyDataSetChanged();
				Backbtn.setVisibility(View.GONE);
			}
		});
		//搜索事件
		search_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					// Only swaps the title bar for the search bar; the query runs on ent_search.
					search_title.setVisibility(View.VISIBLE);
					top_title.setVisibility(View.GONE);
					Topname.setVisibility(View.GONE);
			}
		});
		//取消事件
		cal_seaech.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the query and hides the keyboard. Topname reappears unless cancle_ba says
				// the basic tab, where setSelectedba keeps it hidden.
				searched.setText("");
				Inputmethodkill(searched);
				if(cancle_ba==open_ba1){
					Topname.setVisibility(View.GONE);
				}else{
					Topname.setVisibility(View.VISIBLE);
				}
				search_title.setVisibility(View.GONE);
				top_title.setVisibility(View.VISIBLE);
			}
		});
		//搜索按钮
		ent_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Searches within the current Type and Class using the trimmed text. SearchMath is
				// left unchanged, so the next category tap reruns the mode query rather than the
				// search.
				intOKsearchData(Type,searched.getText().toString().trim(), Class);
				Inputmethodkill(searched);
			}
		});
		unmen_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reruns the stage query with FiveArray and FiveCountarray as they were last
				// filled, and marks the mode UnmengMath. Only unmen_tv2's style is reset here.
				intGuankaData(Type, Class);
				SearchMath = UnmengMath;
				unmen_tv2.setTextColor((Color.parseColor("#ff7F5805")));
				unmen_tv2.setBackgroundResource(R.drawable.dp_select_lianm_item3);
			}
		});
		unmen_tv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches the union tab to a label query fixed at "和风" and restyles both buttons.
				// It uses the FU variant and sets LabelMath, so later category taps keep this
				// label.
				labelname = "和风";
				intLabelDataFU(labelname, Type, Class);
				SearchMath = LabelMath;
				unmen_tv2.setTextColor((Color.parseColor("#ff9C742E")));
				unmen_tv2.setBackgroundResource(R.drawable.dp_select_lianm_item4);
				unmen_tv.setTextColor((Color.parseColor("#ff7F5805")));
				unmen_tv.setBackgroundResource(R.drawable.dp_select_lianm_item3);
			}
		});
		dp_btnlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap on the last row rebuilds clothList as the sub-level from listbtnList2 and
				// listshipins and shows Backbtn, which switches every later branch below to the
				// sub-level keys.
				if(position==clothList.size()-1){
					clothList.clear();
					for(int i=0;i<listbtnList2.length;i++){
			    		clothList.add(new ClothData(i, listbtnList2[i], listshipins[i], false)); 
			    	}
					Backbtn.setVisibility(View.VISIBLE);
				}
				// Tells the adapter which row to highlight; the notify call redraws it.
				adapter1.getPostion(position);
				adapter1.notifyDataSetChanged();
				// The query follows the mode last confirmed. In each branch Backbtn visible means
				// the key is listshipins[position] with Type "type"; otherwise it is the row's
				// name with Type "class". Class and Type are stored statically before the query,
				// so searches and later confirms reuse them.
				if(SearchMath==LabelMath){
					if(Backbtn.getVisibility()==View.VISIBLE){
						Class=listshipins[position];
						Type="type";
						intLabelDataFU(labelname, Type, Class);
					}else{
						Class=clothList.get(position).getName();
						Type="class";
						intLabelDataFU(labelname, Type, Class);
					} 
				}else if(SearchMath==jichuMath){
					if(Backbtn.getVisibility()==View.VISIBLE){
						Class=listshipins[position];
						Type="type";
						intData(Type,Class);
					}else{
						Class=clothList.get(position).getName();
						Type="class";
						intData(Type,Class);
					}
				}else{
					if(Backbtn.getVisibility()==View.VISIBLE){
						Class=listshipins[position];
						Type="type";
						intGuankaData(Type, Class);
					}else{
						Class=clothList.get(position).getName();
						Type="class";
						intGuankaData(Type, Class);
					}
				}
			}
		});
		//保存按钮
		Save_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty-selection check and the save itself happen inside PopSaveWindows.
				new PopSaveWindows(DapeitakePage.this, main_layout);
			}
		});
	}
	
	/**
	 * Builds the attribute string that gets saved. It sums countz1..countz5 over the selection and
	 * labels each sum with the current basicarray entry, which may be the alternate attribute
	 * chosen in the basic popup. Example: two items with countz1 of 3 and 4 and zeros elsewhere,
	 * with default basicarray, give "simple,7,lovely,0,lively,0,sexy,0,warm,0".
	 */
	private String getAttribute_score(){
		sum1=sum2=sum3=sum4=sum5=0;
		for(int i=0;i<selectdpList.size();i++){
			sum1=selectdpList.get(i).getCountz1()+sum1;
			sum2=selectdpList.get(i).getCountz2()+sum2;
			sum3=selectdpList.get(i).getCountz3()+sum3;
			sum4=selectdpList.get(i).getCountz4()+sum4;
			sum5=selectdpList.get(i).getCountz5()+sum5;
		}
		attribute_score=basicarray[0]+","+sum1+","+basicarray[1]+","
				+sum2+","+basicarray[2]+","+sum3+","+basicarray[3]+","+sum4+","+
				basicarray[4]+","+sum5;
		return attribute_score;
	}
	
	/**
	 * Joins "types,name," for each selected item in list order, so the result ends with a comma;
	 * an empty selection yields "".
	 */
	private String getDescrition(){
		StringBuffer sb = new StringBuffer();
		for (DPeiProInfo data : selectdpList) {
			sb.append(data.getTypes() + ","
					+data.getName()+",");
		}
		Descrition = sb.toString();
		return Descrition;
	}
	
	/**
	 * Shared pattern of all five query methods: clear dpeiList now, then post a task that fetches,
	 * sorts by count in descending order, wraps the result in a new adapter and shows either the
	 * list or notice_list. Type and Class are final parameters captured at call time, while
	 * basicarray is read only when the task runs.
	 */
	private void intData(final String Type,final String Class) {
		if (dpeiList != null) {
			dpeiList.clear();
		}
		// Message.obtain takes a message from the pool; only obj is set, carrying the task.
		Message msg = Message.obtain();
		msg.obj = new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				dpeiList = dapeiDao.getDPeiinfoDatas(basicarray,Type,Class);
				sortMatch(dpeiList);
				InfoAdapter = new DPeiProInfoAdapter(
						DapeitakePage.this, dpeiList);
				if (InfoAdapter.isEmpty()) {
					listView.setVisibility(View.GONE);
					notice_list.setVisibility(View.VISIBLE);
				} else {
					listView.setAdapter(InfoAdapter);
					listView.setVisibility(View.VISIBLE);
					notice_list.setVisibility(View.GONE);
				}
			}
		};
		// Sending through the main-looper handler enqueues the task, so the query runs after the
		// current UI event finishes rather than inside it.
		messageHandler.sendMessage(msg);
	}

	private void intOKsearchData(final String Type,final String queryName,final String Class) {
		if (dpeiList != null) {
			dpeiList.clear();
		}
		Message msg = Message.obtain();
		msg.obj = new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				// Same steps as intData, but getSearchDatas also receives the search text.
				dpeiList = dapeiDao.getSearchDatas(basicarray,queryName,Type,Class);
				sortMatch(dpeiList);
				InfoAdapter = new DPeiProInfoAdapter(
						DapeitakePage.this, dpeiList);
				if (InfoAdapter.isEmpty()) {
					listView.setVisibility(View.GONE);
					notice_list.setVisibility(View.VISIBLE);
				} else {
					listView.setAdapter(InfoAdapter);
					listView.setVisibility(View.VISIBLE);
					notice_list.setVisibility(View.GONE);
				}
			}
		};
		messageHandler.sendMessage(msg);
	}

	// 标签搜索，默认按照匹配度排序
	private void intLabelData(final String labelname,final String Type,final String Class) {
		if (dpeiList != null) {
			dpeiList.clear();
		}
		Message msg = Message.obtain();
		msg.obj = new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				// Used only by the special popup's Ensure. unmen_tv2 and category taps in label
				// mode go through getLabelDatasFU instead.
				dpeiList = dapeiDao.getLabelDatas(basicarray, labelname,Type,Class);
				sortMatch(dpeiList);
				InfoAdapter = new DPeiProInfoAdapter(
						DapeitakePage.this, dpeiList);
				if (InfoAdapter.isEmpty()) {
					listView.setVisibility(View.GONE);
					notice_list.setVisibility(View.VISIBLE);
				} else {
					listView.setAdapter(InfoAdapter);
					listView.setVisibility(View.VISIBLE);
					notice_list.setVisibility(View.GONE);
				}
			}
		};
		messageHandler.sendMessage(msg);
	}
	
	//标签搜索（getLabelDatasFU），按照匹配度排序
	private void intLabelDataFU(final String labelname,final String Type,final String Class) {
		if (dpeiList != null) {
			dpeiList.clear();
		}
		Message msg = Message.obtain();
		msg.obj = new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				// Category taps in LabelMath land here even when the label was picked in the
				// special popup, which used getLabelDatas.
				dpeiList = dapeiDao.getLabelDatasFU(basicarray, labelname,Type,Class);
				sortMatch(dpeiList);
				InfoAdapter = new DPeiProInfoAdapter(
						DapeitakePage.this, dpeiList);
				if (InfoAdapter.isEmpty()) {
					listView.setVisibility(View.GONE);
					notice_list.setVisibility(View.VISIBLE);
				} else {
					listView.setAdapter(InfoAdapter);
					listView.setVisibility(View.VISIBLE);
					notice_list.setVisibility(View.GONE);
				}
			}
		};
		messageHandler.sendMessage(msg);
	}

	//战役、活动搜索
	private void intGuankaData(final String Type,final String Class) {
		if (dpeiList != null) {
			dpeiList.clear();
		}
		Message msg = Message.obtain();
		msg.obj = new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				// Takes FiveArray and FiveCountarray instead of basicarray, so choices made in the
				// basic popup do not affect stage or event results.
				dpeiList = dapeiDao.getDPeiGuankaDatas(Type, Class,FiveArray,FiveCountarray);
				sortMatch(dpeiList);
				InfoAdapter = new DPeiProInfoAdapter(
						DapeitakePage.this, dpeiList);
				if (InfoAdapter.isEmpty()) {
					listView.setVisibility(View.GONE);
					notice_list.setVisibility(View.VISIBLE);
				} else {
					listView.setAdapter(InfoAdapter);
					listView.setVisibility(View.VISIBLE);
					notice_list.setVisibility(View.GONE);
				}
			}
		};
		messageHandler.sendMessage(msg);
	}

	/**
	 * Formats the current time as year-month-day in the default time zone; PopSaveWindows appends
	 * it after a comma to the outfit name.
	 */
	private String NowString() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}

	/**
	 * Gives one tab the dapei_tape1 background and the other three dapei_tape2. The basic case
	 * hides Topname and shows Jichu and Teshu, and only the open_ba3 case shows unmen_ll. A value
	 * matching no case changes nothing.
	 */
	private void setSelectedba(int baSelect) {
		switch (baSelect) {
		case 201:
			ba1.setBackgroundResource(R.drawable.dapei_tape1);
			ba2.setBackgroundResource(R.drawable.dapei_tape2);
			ba3.setBackgroundResource(R.drawable.dapei_tape2);
			ba4.setBackgroundResource(R.drawable.dapei_tape2);
			Topname.setVisibility(View.GONE);
			Teshu.setVisibility(View.VISIBLE);
			Jichu.setVisibility(View.VISIBLE);
			unmen_ll.setVisibility(View.GONE);
			break;
		case 203:
			ba1.setBackgroundResource(R.drawable.dapei_tape2);
			ba2.setBackgroundResource(R.drawable.dapei_tape1);
			ba3.setBackgroundResource(R.drawable.dapei_tape2);
			ba4.setBackgroundResource(R.drawable.dapei_tape2);
			Topname.setVisibility(View.VISIBLE);
			Teshu.setVisibility(View.GONE);
			Jichu.setVisibility(View.GONE);
			unmen_ll.setVisibility(View.GONE);
			break;
		case 207:
			ba1.setBackgroundResource(R.drawable.dapei_tape2);
			ba2.setBackgroundResource(R.drawable.dapei_tape2);
			ba3.setBackgroundResource(R.drawable.dapei_tape1);
			ba4.setBackgroundResource(R.drawable.dapei_tape2);
			Topname.setVisibility(View.VISIBLE);
			Teshu.setVisibility(View.GONE);
			Jichu.setVisibility(View.GONE);
			unmen_ll.setVisibility(View.VISIBLE);
			break;
		case 209:
			ba1.setBackgroundResource(R.drawable.dapei_tape2);
			ba2.setBackgroundResource(R.drawable.dapei_tape2);
			ba3.setBackgroundResource(R.drawable.dapei_tape2);
			ba4.setBackgroundResource(R.drawable.dapei_tape1);
			Topname.setVisibility(View.VISIBLE);
			Teshu.setVisibility(View.GONE);
			Jichu.setVisibility(View.GONE);
			unmen_ll.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Appends every array entry to the given list and returns that same list; the popups use it to
	 * fill their adapters' lists.
	 */
	private List<String> Addlist(String[] listbtn, List<String> listString) {
		for (String listadd : listbtn) {
			listString.add(listadd);
		}
		return listString;
	}
	
	/**
	 * Appends rows after whatever clothList already holds; it does not clear the list first.
	 */
	private void AddBtnList(String[] listbtn) {
		for(int i=0;i<listbtn.length;i++){
			clothList.add(new ClothData(i, listbtn[i], "饰品", false));
		}
	}

	@SuppressLint("NewApi")
	private void Inputmethodkill(EditText etSearch) {
		// Flag 0 hides the soft keyboard that belongs to the field's window without extra
		// conditions.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
	}

	/**
	 * Stores false under "DapeitakePage" so onWindowFocusChanged stops opening the basic popup
	 * automatically; only the basic popup's cancel button calls it.
	 */
	private void onWindowfocuschanged() {
		editor.putBoolean("DapeitakePage", false);
		editor.commit();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The popup waits for window focus because showAtLocation needs an attached window, which
		// is not yet there in onCreate. The preference defaults to true when absent, and
		// isFirstShow limits the automatic popup to once per instance.
		if (hasFocus && preferences.getBoolean("DapeitakePage", true)) {
			if (isFirstShow) {
				new PopupWindows(DapeitakePage.this, main_layout);
				isFirstShow = false;
			}
		}
	}
	
	/**
	 * 清空已选数据
	 */
	private void clearData() {
		// Called after every tab confirm so that a selection never carries over into another mode.
		// It clears the outfit, collapses the panel, rebuilds the top-level categories, zeros the
		// counters and rebinds selectListView.
		selectdpList.clear();
		if(dp_yixuan.getVisibility()==View.VISIBLE){
			dp_yixuan.setVisibility(View.GONE);
			dp_tongji.setVisibility(View.VISIBLE);
		}
		clothList.clear();
		for(int i=0;i<listbtnList1.length;i++){
    		clothList.add(new ClothData(i, listbtnList1[i], "饰品", false)); 
    	}
		adapter1.notifyDataSetChanged();
		Backbtn.setVisibility(View.GONE);
		// "0" is the exact text PopSaveWindows compares checkcount against to reject an empty
		// save.
		yescheck.setText("0");
		scores.setText("0");
		checkcount.setText("0");
		initselectListView();
	}
	
	/**
	 * 选中服饰后刷新
	 */
	public static void refushData(DPeiProInfo info){
		// Marks every category row the item belongs to. A row matches when its key equals the
		// item's clazz or is contained in its type; the key is getNameOrnaments at the sub-level
		// and getName at the top level. Each matching row adds its own copy to selectdpList.
		for(ClothData cloth:clothList){
			if(Backbtn.getVisibility()==View.VISIBLE){
				if(cloth.getNameOrnaments().equals(info.getClazz())||info.getType().contains(cloth.getNameOrnaments())){
					cloth.setIscheck(true);
					// The copy carries id, name, count, clazz, types and countz1..countz5;
					// getDescrition and getAttribute_score later read those fields.
					checkinfo=new DPeiProInfo(info.getId(), info.getName(), info.getCount(), info.getClazz(), info.getTypes(), info.getCountz1(), info.getCountz2(), info.getCountz3(), info.getCountz4(), info.getCountz5());
					selectdpList.add(checkinfo);
				}
			}else{
				if(cloth.getName().equals(info.getClazz())||info.getType().contains(cloth.getName())){
					cloth.setIscheck(true);
					checkinfo=new DPeiProInfo(info.getId(), info.getName(), info.getCount(), info.getClazz(), info.getTypes(), info.getCountz1(), info.getCountz2(), info.getCountz3(), info.getCountz4(), info.getCountz5());
					selectdpList.add(checkinfo);
				}
			}
		}
		adapter1.notifyDataSetChanged();
		checkAdapter.notifyDataSetChanged();
		// The totals are recomputed from the whole list after the change. Example: selected counts
		// of 120 and 85 put "205" into both scores and checkcount.
		yescheck.setText(selectdpList.size()+"");
		scorecount=0;
		for(DPeiProInfo selsectInfo:selectdpList){
			scorecount=selsectInfo.getCount()+scorecount;
			}
		scores.setText(scorecount+"");
		checkcount.setText(scorecount+"");
	}
	
	/**
	 * 取消选中服饰后刷新
	 */
	public static void refushDataDecline(DPeiProInfo info){
		for(ClothData cloth:clothList){
			// Uses the same row-matching rule as refushData, so both methods must change together.
			// Removal finds the selected copy of the info passed in by its id.
			if(Backbtn.getVisibility()!=View.VISIBLE){
			if(cloth.getName().equals(info.getClazz())){
				cloth.setIscheck(false);
				selectdpList.remove(info);
			}
			if(info.getType().contains(cloth.getName())){
				cloth.setIscheck(false);
				selectdpList.remove(info);
			}
			}else{
				if(cloth.getNameOrnaments().equals(info.getClazz())){
					cloth.setIscheck(false);
					selectdpList.remove(info);
				}
				if(info.getType().contains(cloth.getNameOrnaments())){
					cloth.setIscheck(false);
					selectdpList.remove(info);
				}
			}
		}
		// Same refresh and recount as refushData, run after the removals above.
		checkAdapter.notifyDataSetChanged();
		adapter1.notifyDataSetChanged();
		yescheck.setText(selectdpList.size()+"");
		scorecount=0;
		for(DPeiProInfo selsectInfo:selectdpList){
			scorecount=selsectInfo.getCount()+scorecount;
			}
		scores.setText(scorecount+"");
		checkcount.setText(scorecount+"");
	}
	
	/**
	 * 匹配度降序排列
	 */
	private void sortMatch(List<DPeiProInfo> dpeiList2) {
		// Sorts in place by getCount, highest first, by reversing the comparison operands;
		// Collections.sort is stable, so items with equal counts keep the DAO's order. Example:
		// counts 3, 9, 5 come out as 9, 5, 3.
		Collections.sort(dpeiList2, new Comparator<DPeiProInfo>() {
			public int compare(DPeiProInfo user1, DPeiProInfo user2) {
				return Integer.valueOf(user2.getCount()).compareTo(Integer.valueOf(user1.getCount()));
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate, removing this page from AppManager.
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * onResume and onPause only delegate to the superclass.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/*********************************************************************************************
	 *********************************** 基础 标签 战役 选项 ************************************************
	 **********************************************************************************************/

	// 基础搭配弹框
	@SuppressLint("NewApi")
	public class PopupWindows extends PopupWindow implements OnClickListener {

		/**
		 * Basic popup: five toggle pairs, each writing one slot of the static basicarray, which
		 * intData reads when its task runs. Ensure reruns intData with the choices; cancel
		 * restores the defaults.
		 */
		public View viewpop;
		
		public Button Ensure, quxiao;
		
		public TextView Simple, Gorgeous, Lovely, Mature, Lively, Grace, Pure, Sexy,Cool,Warm;
		
		public SharedPreferences preferences;
		
		public SharedPreferences.Editor editor;
		
		public boolean isFirstShow=true;
		
		@SuppressLint("NewApi")
		public PopupWindows(Context mContext, View parent) {
			viewpop = View.inflate(mContext, R.layout.pop_yigui_jichu, null);
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			// An empty background drawable is what lets a PopupWindow dismiss on outside touches
			// and back presses on older Android versions; every popup in this class sets one.
			setBackgroundDrawable(new BitmapDrawable());
			setOutsideTouchable(true);
			setFocusable(true);
			setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			setContentView(viewpop);
			// The popup is shown before its views are wired; initView only searches the
			// already-inflated viewpop, so the order does not matter.
			showAtLocation(parent, Gravity.CENTER, 0, 0);
			initView();
		}
		
		public void initView() {
			quxiao = (Button) viewpop.findViewById(R.id.btn_cancal);
			Ensure = (Button) viewpop.findViewById(R.id.btn_right);
			Simple = (TextView) viewpop.findViewById(R.id.simple);
			Gorgeous = (TextView) viewpop.findViewById(R.id.gorgeous);
			Lovely = (TextView) viewpop.findViewById(R.id.lovely);
			Mature = (TextView) viewpop.findViewById(R.id.mature);
			Lively = (TextView) viewpop.findViewById(R.id.lively);
			Grace = (TextView) viewpop.findViewById(R.id.grace);
			Pure = (TextView) viewpop.findViewById(R.id.pure);
			Sexy = (TextView) viewpop.findViewById(R.id.sexy);
			Cool = (TextView) viewpop.findViewById(R.id.cool);
			Warm = (TextView) viewpop.findViewById(R.id.warm);
			// Styles each pair from the current basicarray: setSelect1 marks the chosen attribute
			// and setSelect2 the other. With default values, Simple, Lovely, Lively, Sexy and Warm
			// start out selected.
			if (basicarray[0].equals("simple")) {
				setSelect1(Simple);
				setSelect2(Gorgeous);
			} else {
				setSelect1(Gorgeous);
				setSelect2(Simple);
			}
			if (basicarray[1].equals("lovely")) {
				setSelect1(Lovely);
				setSelect2(Mature);
			} else {
				setSelect1(Mature);
				setSelect2(Lovely);
			}
			if (basicarray[2].equals("lively")) {
				setSelect1(Lively);
				setSelect2(Grace);
			} else {
				setSelect1(Grace);
				setSelect2(Lively);
			}
			if (basicarray[3].equals("sexy")) {
				setSelect1(Sexy);
				setSelect2(Pure);
			} else {
				setSelect1(Pure);
				setSelect2(Sexy);
			}
			if (basicarray[4].equals("warm")) {
				setSelect1(Warm);
				setSelect2(Cool);
			} else {
				setSelect2(Warm);
				setSelect1(Cool);
			}
			quxiao.setOnClickListener(this);
			Ensure.setOnClickListener(this);
			Simple.setOnClickListener(this);
			Gorgeous.setOnClickListener(this);
			Lovely.setOnClickListener(this);
			Mature.setOnClickListener(this);
			Lively.setOnClickListener(this);
			Grace.setOnClickListener(this);
			Pure.setOnClickListener(this);
			Sexy.setOnClickListener(this);
			Cool.setOnClickListener(this);
			Warm.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View v) {
			// Ensure reruns the current category with the chosen attributes and returns category
			// taps to basic mode. Cancel resets basicarray, reruns and disables the automatic
			// popup, but does not change SearchMath.
			if (v == Ensure) {
				intData(Type,Class);
				SearchMath = jichuMath;
				this.dismiss();
			} else if (v == quxiao) {
				basicarray[0] = "simple";
				basicarray[1] = "lovely";
				basicarray[2] = "lively";
				basicarray[3] = "sexy";
				basicarray[4] = "warm";
				intData(Type,Class);
				onWindowfocuschanged();
				dismiss();
			} else if (v == Simple) {
				// Each toggle writes its slot and restyles the pair; the equality check only skips
				// writing a value that is already there.
				setSelect1(Simple);
				setSelect2(Gorgeous);
				if (!basicarray[0].equals("simple")) {
					basicarray[0] = "simple";
				}
			} else if (v == Gorgeous) {
				if (!basicarray[0].equals("gorgeous")) {
					basicarray[0] = "gorgeous";
				}
				setSelect2(Simple);
				setSelect1(Gorgeous);
			} else if (v == Lovely) {
				if (!basicarray[1].equals("lovely")) {
					basicarray[1] = "lovely";
				}
				setSelect1(Lovely);
				setSelect2(Mature);
			} else if (v == Mature) {
				if (!basicarray[1].equals("mature")) {
					basicarray[1] = "mature";
				}
				setSelect2(Lovely);
				setSelect1(Mature);
			} else if (v == Lively) {
				if (!basicarray[2].equals("lively")) {
					basicarray[2] = "lively";
				}
				setSelect1(Lively);
				setSelect2(Grace);
			} else if (v == Grace) {
				if (!basicarray[2].equals("grace")) {
					basicarray[2] = "grace";
				}
				setSelect2(Lively);
				setSelect1(Grace);
			} else if (v == Pure) {
				if (!basicarray[3].equals("pure")) {
					basicarray[3] = "pure";
				}
				setSelect1(Pure);
				setSelect2(Sexy);
			} else if (v == Sexy) {
				if (!basicarray[3].equals("sexy")) {
					basicarray[3] = "sexy";
				}
				setSelect2(Pure);
				setSelect1(Sexy);
			} else if (v == Cool) {
				if (!basicarray[4].equals("cool")) {
					basicarray[4] = "cool";
				}
				setSelect1(Cool);
				setSelect2(Warm);
			} else if (v == Warm) {
				if (!basicarray[4].equals("warm")) {
					basicarray[4] = "warm";
				}
				setSelect2(Cool);
				setSelect1(Warm);
			}
		}
		
		/**
		 * Chosen style: the selected background with white text.
		 */
		public void setSelect1(TextView v1) {
			v1.setBackgroundResource(R.drawable.dp_select_bg_item);
			v1.setTextColor(Color.parseColor("#ffffffff"));
		}

		/**
		 * Unchosen style for the other member of a pair.
		 */
		public void setSelect2(TextView v2) {
			v2.setBackgroundResource(R.drawable.dp_select_bg_item3);
			v2.setTextColor(Color.parseColor("#ffF8B551"));
		}
	}
	
	// 特殊搭配弹框
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public class PopupSpecialWindows extends PopupWindow {

		/**
		 * Special popup: a grid of gridSpecial labels. A tap writes the outer labelname
		 * immediately, and cancel does not restore it.
		 */
		public View popSpecial;

		public Button Ensure, quxiao;
		
		public GridView gridview;
		
		private DPSpecialNatureAdapter adapterNature;
		
		public List<String> listSpecial;
		
		public SharedPreferences preferences;
		
		public SharedPreferences.Editor editor;
		
		public boolean isFirstShow=true;
		
		public PopupSpecialWindows(Context mContext, View parent) {
			popSpecial = View.inflate(mContext, R.layout.pop_yigui_special, null);
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setOutsideTouchable(true);
			setFocusable(true);
			setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			setContentView(popSpecial);
			showAtLocation(parent, Gravity.CENTER, 0, 0);
			listSpecial = new ArrayList<String>();
			// Fills listSpecial from gridSpecial in order, so grid position p shows
			// gridSpecial[p].
			Addlist(gridSpecial, listSpecial);
			initSpecialView();
			initSpecialListent();
		}
		
		public void initSpecialView() {
			gridview = (GridView) popSpecial.findViewById(R.id.pop_grid);
			quxiao = (Button) popSpecial.findViewById(R.id.btn_cancal);
			Ensure = (Button) popSpecial.findViewById(R.id.btn_right);
			adapterNature = new DPSpecialNatureAdapter(DapeitakePage.this,listSpecial);
			gridview.setAdapter(adapterNature);
		}

		public void initSpecialListent() {
			gridview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					adapterNature.getPostion(position);
					adapterNature.notifyDataSetChanged();
					labelname = gridSpecial[position];
				}
			});
			quxiao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			Ensure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Runs the label query and sets LabelMath, but no tab styling changes because
					// setSelectedba is not called.
					intLabelData(labelname, Type, Class);
					SearchMath = LabelMath;
					dismiss();
				}
			});

		}

	}

	// 战役进度弹出框
	public class PopGuanKaWindows extends PopupWindow {

		public View popGuanka;
		
		public Button Ensure, quxiao;
		
		public GridView gridview;
		
		/**
		 * Ten chapter rows. Row p requests Position p + 2 from the DAO, so row 0 sends "2" and row
		 * 9 ("活动") sends "11".
		 */
		public String[] listzhanji = { "第一章", "第二章", "第三章", "第四章", "第五章",
				"第六章", "第七章", "第八章", "第九章", "活动" };
		
		public ListView listview;
		
		public List<String> listGuanka;
		
		public SharedPreferences preferences;
		
		public SharedPreferences.Editor editor;
		
		public boolean isFirstShow=true;
		
		private DPGuankaBtnAdapter gkbtnadapter;
		
		private DPGuankaGridAdapter gkgridadapter;
		
		private List<DPeiChapterInfo> listChapter;
		
		/**
		 * Starts at "2" so the first grid load matches row 0 of listzhanji.
		 */
		private String Position = "2";

		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.DONUT)
		public PopGuanKaWindows(Context mContext, View parent) {
			popGuanka = View.inflate(mContext, R.layout.pop_guanka_pdl, null);
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setOutsideTouchable(true);
			setFocusable(true);
			setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			setContentView(popGuanka);
			showAtLocation(parent, Gravity.CENTER, 0, 0);
			listGuanka = new ArrayList<String>();
			listChapter = new ArrayList<DPeiChapterInfo>();
			Addlist(listzhanji, listGuanka);
			initSpecialView();
			initSpecialListent();
			// Runs after initSpecialView because it sets an adapter on gridview, which that method
			// looks up.
			InitChaapter();
		}

		public void initSpecialView() {
			gridview = (GridView) popGuanka.findViewById(R.id.pop_grid);
			quxiao = (Button) popGuanka.findViewById(R.id.btn_cancal);
			Ensure = (Button) popGuanka.findViewById(R.id.btn_right);
			listview = (ListView) popGuanka.findViewById(R.id.pop_list);
			gkbtnadapter = new DPGuankaBtnAdapter(DapeitakePage.this,listGuanka);
			listview.setAdapter(gkbtnadapter);
			// Default title and stage used if the user confirms without tapping a stage.
			tv_name = "1-1";
			guank_name = tv_name;
		}

		public void initSpecialListent() {
			listview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					gkbtnadapter.getPostion(position);
					gkbtnadapter.notifyDataSetChanged();
					// Example: tapping row 3 sends Position "5" and reloads the stage grid.
					Position = Integer.toString(position + 2);
					InitChaapter();
				}
			});
			gridview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					gkgridadapter.getPostion(position);
					gkgridadapter.notifyDataSetChanged();
					// The title keeps the first four characters of the stage name, while the query
					// gets the full name; every detail name must have at least four characters,
					// since substring(0, 4) throws otherwise.
					tv_name = listChapter.get(position).getDetailname().substring(0, 4);
					guank_name = listChapter.get(position).getDetailname();
				}
			});

			quxiao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			Ensure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// cancle_ba already holds open_ba4 from the tab click, so the confirmation
					// popup applies the stage tab.
					new PopConfirmWindows(DapeitakePage.this, main_layout);
					dismiss();
				}
			});
		}
		/**
		 * Replaces listChapter with the DAO result and builds a new grid adapter, which also drops
		 * the previous highlight.
		 */
		private void InitChaapter() {
			if(listChapter!=null){
				listChapter.clear();
			}
			listChapter = dapeiDao.getChapterGuanDatas(Position);
			gkgridadapter = new DPGuankaGridAdapter(DapeitakePage.this,listChapter);
			gridview.setAdapter(gkgridadapter);
		}
	}

	// 活动赛事进度弹出框
	public class PopSportsWindows extends PopupWindow {

		/**
		 * Event chooser: loads getSportsDatas(1) into a grid; the default name is used when Ensure
		 * is pressed without a tap.
		 */
		public View popSports;

		public Button Ensure, quxiao;
		
		public GridView gridview;
		
		public SharedPreferences preferences;
		
		public SharedPreferences.Editor editor;
		
		public boolean isFirstShow=true;
		
		public DPGuankaGridAdapter DpSportAdapter;
		
		public List<DPeiChapterInfo> DpSportslist = new ArrayList<DPeiChapterInfo>();

		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.CUPCAKE)
		public PopSportsWindows(Context mContext, View parent) {
			popSports = View.inflate(mContext, R.layout.pop_dp_sports, null);
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setOutsideTouchable(true);
			setFocusable(true);
			setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			setContentView(popSports);
			showAtLocation(parent, Gravity.CENTER, 0, 0);
			initSpecialView();
			initSpecialListent();
		}

		public void initSpecialView() {
			gridview = (GridView) popSports.findViewById(R.id.pop_grid);
			quxiao = (Button) popSports.findViewById(R.id.btn_cancal);
			Ensure = (Button) popSports.findViewById(R.id.btn_right);
			DpSportslist = dapeiDao.getSportsDatas(1);
			DpSportAdapter = new DPGuankaGridAdapter(DapeitakePage.this, DpSportslist);
			gridview.setAdapter(DpSportAdapter);
			tv_name="办公室明星";
			guank_name = tv_name;
		}

		public void initSpecialListent() {
			gridview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					DpSportAdapter.getPostion(position);
					DpSportAdapter.notifyDataSetChanged();
					// Unlike the other popups, title and query name are the same full string here.
					tv_name = DpSportslist.get(position).getDetailname();
					guank_name = DpSportslist.get(position).getDetailname() ;
				}
			});
			quxiao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			Ensure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new PopConfirmWindows(DapeitakePage.this, main_layout);
					dismiss();
				}
			});
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.DONUT)
	public class PopUnionWindows extends PopupWindow {

		/**
		 * Union chooser: uses the same layout as the event popup and loads getSportsDatas(11).
		 */
		public View popUnion;
		
		public Button Ensure, quxiao;
		
		public GridView gridview;
		
		public SharedPreferences preferences;
		
		public SharedPreferences.Editor editor;
		
		public boolean isFirstShow=true;
		
		public DPGuankaGridAdapter DpUnionAdapter;
		
		public List<DPeiChapterInfo> DpUnionlist = new ArrayList<DPeiChapterInfo>();

		@SuppressLint("NewApi")
		public PopUnionWindows(Context mContext, View parent) {
			popUnion = View.inflate(mContext, R.layout.pop_dp_sports, null);
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setOutsideTouchable(true);
			setFocusable(true);
			setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			setContentView(popUnion);
			showAtLocation(parent, Gravity.CENTER, 0, 0);
			initSpecialView();
			initSpecialListent();
		}

		public void initSpecialView() {
			gridview = (GridView) popUnion.findViewById(R.id.pop_grid);
			quxiao = (Button) popUnion.findViewById(R.id.btn_cancal);
			Ensure = (Button) popUnion.findViewById(R.id.btn_right);
			DpUnionlist = dapeiDao.getSportsDatas(11);
			DpUnionAdapter = new DPGuankaGridAdapter(DapeitakePage.this, DpUnionlist);
			gridview.setAdapter(DpUnionAdapter);
			tv_name="爱斯基摩旅游节";
			guank_name = tv_name;
		}

		public void initSpecialListent() {
			gridview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					DpUnionAdapter.getPostion(position);
					DpUnionAdapter.notifyDataSetChanged();
					// The title drops the first three characters of the name while the query keeps
					// all of it; names must have at least three characters, and a name of exactly
					// three gives an empty title.
					tv_name = DpUnionlist.get(position).getDetailname().substring(3) ;
					guank_name = DpUnionlist.get(position).getDetailname() ;
				}
			});
			quxiao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			Ensure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new PopConfirmWindows(DapeitakePage.this, main_layout);
					dismiss();
				}
			});
		}
	}

	public class PopConfirmWindows extends PopupWindow {
		/**
		 * Final step for every tab: its Ensure applies the tab recorded in cancle_ba, runs the
		 * matching query, sets SearchMath and clears the selection.
		 */
		public View popConfirm;

		public Button Ensure, quxiao;

		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.DONUT)
		public PopConfirmWindows(Context mContext, View parent) {
			popConfirm = View.inflate(mContext, R.layout.pop_dp_confirm, null);
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setOutsideTouchable(true);
			setFocusable(true);
			setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			setContentView(popConfirm);
			showAtLocation(parent, Gravity.CENTER, 0, 0);
			initSpecialView();
			initSpecialListent();
		}

		public void initSpecialView() {
			quxiao = (Button) popConfirm.findViewById(R.id.btn_cancal);
			Ensure = (Button) popConfirm.findViewById(R.id.btn_right);
		}

		public void initSpecialListent() {
			quxiao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			Ensure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// open_ba4 is the else branch, so any cancle_ba value other than the first
					// three is treated as the stage tab. clearData runs after the query is posted;
					// it does not touch dpeiList, so it does not affect the pending results.
					if (cancle_ba == open_ba1) {
						setSelectedba(open_ba1);
						// Switching back to the basic tab always restarts at the hair category.
						Type="class";
						Class="头发";
						intData(Type,Class);
						SearchMath = jichuMath;
						clearData();
					} else if (cancle_ba == open_ba2) {
						// The title is set before setSelectedba makes Topname visible.
						Topname.setText(tv_name);
						setSelectedba(open_ba2);
						// Runs before intGuankaData, which hands the same FiveArray and
						// FiveCountarray to the stage query. guank_name is the tapped stage, or the
						// popup's default one.
						dapeiDao.getChapterFengDatas(guank_name, FiveCountarray, FiveArray);
						intGuankaData(Type, Class);
						SearchMath = SportsMath;
						clearData();
					} else if (cancle_ba == open_ba3) {
						Topname.setText(tv_name);
						setSelectedba(open_ba3);
						dapeiDao.getChapterFengDatas(guank_name, FiveCountarray, FiveArray);
						intGuankaData(Type, Class);
						SearchMath = UnmengMath;
						clearData();
					} else {
						setSelectedba(open_ba4);
						Topname.setText(tv_name);
						dapeiDao.getChapterFengDatas(guank_name, FiveCountarray, FiveArray);
						intGuankaData(Type, Class);
						SearchMath = GuankaMath;
						clearData();
					}
					dismiss();
				}
			});

		}
	}
	
	/**
	 * Save popup: builds the outfit record from the selection and the counters and stores it
	 * through dapeiDao.
	 */
	public class PopSaveWindows extends PopupWindow {
		public View popSave;

		public Button Ensure, quxiao;

		public EditText SaveEdit;
		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.DONUT)
		public PopSaveWindows(Context mContext, View parent) {
			popSave = View.inflate(mContext, R.layout.pop_dp_save, null);
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setOutsideTouchable(true);
			setFocusable(true);
			setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			setContentView(popSave);
			showAtLocation(parent, Gravity.CENTER, 0, 0);
			initSpecialView();
			initSpecialListent();
		}

		public void initSpecialView() {
			quxiao = (Button) popSave.findViewById(R.id.btn_cancal);
			Ensure = (Button) popSave.findViewById(R.id.btn_right);
			SaveEdit=(EditText) popSave.findViewById(R.id.save_edit);
		}

		public void initSpecialListent() {
			quxiao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			Ensure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// An outfit whose total shows "0" is rejected with a toast and nothing is
					// saved.
					if(checkcount.getText().equals("0")){
						Toast.makeText(DapeitakePage.this, "您还没选择套装，请继续选择套装！", Toast.LENGTH_LONG).show();
						dismiss();
					}else{
						if(SaveEdit.getText().toString().equals("")){
							// An empty field falls back to "我的套装". Either way ",", then
							// NowString() is appended, so typing "A" gives "A," followed by the
							// date.
							myDaPeiname="我的套装,"+NowString();
						}else{
							myDaPeiname=SaveEdit.getText().toString()+","+NowString();
						}
						// saveMyDpDatas receives the name, the attribute string, the description
						// and the total score text, in that order.
						myDaPeicount=checkcount.getText().toString();
						myDaPeipro=getAttribute_score();
						dapeiDao.saveMyDpDatas(myDaPeiname,myDaPeipro,getDescrition(),myDaPeicount);
						dismiss();
						// After saving, it opens the saved-outfit page; this page stays open
						// beneath it.
						Intent in=new Intent(DapeitakePage.this, DaPeimataozhuangPage.class);
						startActivity(in);
					}
				}
			});

		}
	}

}
