/*
 * Shows the user's saved outfits from DaPeiDao in a list and, on a tap, swaps the list for a
 * details panel on the same screen. The tapped item's comma-separated Name, Score and Descrition
 * strings are split with StrToArray. isPro turns the Score pairs into five attribute labels, and
 * setNamepro turns the Descrition pairs into grid entries. The back icon first closes the details
 * panel, and it finishes the activity only when the list is already showing.
 */
package cn.lorvaria.shenyou;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.shenyou.adapter.DPeiMyTZAdapter;
import cn.lorvaria.shenyou.adapter.DPeiMydetailsAdapter;
import cn.lorvaria.shenyou.dao.DaPeiDao;
import cn.lorvaria.shenyou.data.DPeiMyGridInfo;
import cn.lorvaria.shenyou.data.DPeiMylistsInfo;
import cn.lorvaria.shenyou.util.AppManager;
import cn.lorvaria.shenyou.util.MessageHandler;
import com.android.volley.RequestQueue;

import com.ast.qjnn.R;

import java.util.ArrayList;
import java.util.List;

public class DaPeimataozhuangPage extends Activity{
	private ListView mylistview;
	private ImageView Backfinish;
	private DaPeiDao dapeiDao;
	private DPeiMyTZAdapter itemadapter;
	private List<DPeiMylistsInfo> DPeiMylist = new ArrayList<DPeiMylistsInfo>();
	private List<DPeiMyGridInfo> DPeiMygrid = new ArrayList<DPeiMyGridInfo>();
	private DPeiMydetailsAdapter gridAdapter;
	private GridView contextgrid;
	private Handler messageHandler;
	private RequestQueue mQueue;
	
	private String Name,Descrition,Remark,Score;
	/**
	 * Filled on each item tap from the Score string, then read by isPro as five key/value pairs.
	 */
	public String[] strary;
	/**
	 * Comma-split Descrition of the tapped item; setNamepro reads it two items at a time.
	 */
	public String[] name_arry;
	/**
	 * Comma-split Name of the tapped item; only its first item is shown as the title.
	 */
	public String[] name_timArray;
	//界面
	private TextView nameDetail;
	private TextView countDetail;
	private TextView proDetail1;
	private TextView proDetail2;
	private TextView proDetail3;
	private TextView proDetail4;
	private TextView proDetail5;
	/**
	 * Details panel that replaces the list while an item is open; its visibility decides what the
	 * back icon does.
	 */
	private RelativeLayout Rl_fanmian;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dapei_mytaozhuang);
		messageHandler = new MessageHandler(getMainLooper());
		mQueue = MainApplication.queue;
		dapeiDao = DaPeiDao.getInstance(DaPeimataozhuangPage.this);
		initView();
		initListen();
		AppManager.getAppManager().addActivity(DaPeimataozhuangPage.this);
	}

	private void initView(){
		Backfinish = (ImageView)findViewById(R.id.btn_back);
		mylistview = (ListView)findViewById(R.id.lv_listview);
		//翻面布局
		Rl_fanmian = (RelativeLayout)findViewById(R.id.re_details);
		nameDetail = (TextView)findViewById(R.id.tv_name);
		countDetail = (TextView)findViewById(R.id.tv_count);
		proDetail1 = (TextView)findViewById(R.id.tv_pro1);
		proDetail2 = (TextView)findViewById(R.id.tv_pro2);
		proDetail3 = (TextView)findViewById(R.id.tv_pro3);
		proDetail4 = (TextView)findViewById(R.id.tv_pro4);
		proDetail5 = (TextView)findViewById(R.id.tv_pro5);
		contextgrid = (GridView)findViewById(R.id.gv_context);
		
		// The list reference is kept so the click handler can index into the same data the adapter
		// shows.
		DPeiMylist = dapeiDao.getMyDplistDatas();
		itemadapter = new DPeiMyTZAdapter(DaPeimataozhuangPage.this,DPeiMylist);
		mylistview.setAdapter(itemadapter);
	}

	private void initListen(){
		Backfinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Rl_fanmian.getVisibility() == View.VISIBLE){
					Rl_fanmian.setVisibility(View.GONE);
					mylistview.setVisibility(View.VISIBLE);
				}else{
					finish();
				}
			}
		});

		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				Name = DPeiMylist.get(index).getName();
				Descrition = DPeiMylist.get(index).getDescrition();
				Remark = DPeiMylist.get(index).getRemark();
				Score = DPeiMylist.get(index).getScore();

				// Score must be split before isPro runs, because isPro reads strary.
				strary = StrToArray(Score);
				name_timArray = StrToArray(Name);
				nameDetail.setText(name_timArray[0]);
				countDetail.setText(Remark);
				isPro();
				name_arry = StrToArray(Descrition);
				// A new grid adapter is built on every tap from the freshly rebuilt DPeiMygrid
				// list.
				gridAdapter = new DPeiMydetailsAdapter(DaPeimataozhuangPage.this, setNamepro());
				contextgrid.setAdapter(gridAdapter);
				// The back icon handler undoes this swap by hiding the panel and showing the list
				// again.
				mylistview.setVisibility(View.GONE);
				Rl_fanmian.setVisibility(View.VISIBLE);
			}
		});
	}

	public List<DPeiMyGridInfo> setNamepro(){
		// The same list instance is cleared and refilled on each call, so the entries of the
		// previously opened item are dropped.
		if(DPeiMygrid != null){
			DPeiMygrid.clear();
		}
		// Reads Descrition in pairs, so "a,b,c,d" gives entries (a,b) and (c,d). The item count
		// must be even, because each step also reads name_arry[i+1].
		for(int i=0; i<name_arry.length; i=i+2){
			if(!isDPeiMygridable (new DPeiMyGridInfo(name_arry[i], name_arry[i+1]))){
				DPeiMygrid.add(new DPeiMyGridInfo(name_arry[i], name_arry[i+1]));
			}
		}
		return DPeiMygrid;
	}

	public boolean isDPeiMygridable(DPeiMyGridInfo DPeiMygrids) {
		boolean found = false;
		for (int i=0; i<DPeiMygrid.size(); i++) {
			if (DPeiMygrid.get(i) == DPeiMygrids) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Expects strary to hold at least ten items as five key/value pairs. Each key picks one of two
	 * labels: "gorgeous,80" shows 华丽：80, and any other key with 80 shows 简约：80.
	 */
	public void isPro() {
		if (strary[0].equals("gorgeous")) {
			proDetail1.setText("华丽：" + strary[1]);
		}else{
			proDetail1.setText("简约：" + strary[1]);
		}

		if (strary[2].equals("lovely")) {
			proDetail2.setText("可爱：" + strary[3]);
		}else{
			proDetail2.setText("成熟：" + strary[3]);
		}

		if (strary[4].equals("lively")) {
			proDetail3.setText("活泼：" + strary[5]);
		}else{
			proDetail3.setText("优雅：" + strary[5]);
		}

		if (strary[6].equals("sexy")) {
			proDetail4.setText("性感：" + strary[7]);
		}else{
			proDetail4.setText("清纯：" + strary[7]);
		}

		if (strary[8].equals("warm")) {
			proDetail5.setText("保暖：" + strary[9]);
		}else{
			proDetail5.setText("清凉：" + strary[9]);
		}
	}

	/**
	 * String.split drops trailing empty items, so "a,b," yields two items; a null str throws.
	 */
	public static String[] StrToArray(String str){
		return str.split(",");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hands this page to AppManager.finishActivity, balancing the addActivity call made in
		// onCreate.
		AppManager.getAppManager().finishActivity(DaPeimataozhuangPage.this);
	}
	@Override
	protected void onResume() {
		
		super.onResume();
	}
	@Override
	protected void onPause() {
		
		super.onPause();
	}
	
}
