/*
 * Shows GiftData items in a ListView, one row per gift. Each row has a name, title, trimmed reward
 * text, an icon fetched through MainApplication.IMAGE_CACHE, and one of four buttons chosen by
 * status. The constructor registers this adapter's own item listener on the given ListView. A row
 * click and a button click both open GiftDetailActivity with the gift's aid and icon as extras.
 */
package cn.lorvaria.shenyou.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.shenyou.GiftDetailActivity;
import cn.lorvaria.shenyou.MainApplication;
import cn.lorvaria.shenyou.data.GiftData;

import com.ast.qjnn.R;

import java.util.List;

/**
 * 礼包的适配器
 * 属性  GiftDataList 说明礼包的数据列表
 * 属性  ViewHolder 内部类
 * @constructor GiftAdapter 得到上下文对象,礼包数据，ListView对象
 * @method getCount
 * @method getItem 获取一个礼包对象
 * @method getItemId 
 * @method getView 重写父类方法 获得列表项的View对象
 */
public class GiftAdapter extends BaseAdapter {
	/**
	 * This is the Activity passed to the constructor, and both click paths start
	 * GiftDetailActivity from it.
	 */
	private Context context;
	private List<GiftData> GiftDataList;		//礼包信息的集合
	//ItemClick监听事件
	private final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// getItemId here always returns the position, so -1 only comes from header or footer
			// rows when the ListView wraps this adapter, and id is the row's position in this
			// adapter without the headers that position counts.
			if (id != -1L) {
				GiftData appGiftData = getItem((int) id);
				Intent i = new Intent(context,GiftDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("aid", appGiftData.getAid());
				bundle.putString("icon", appGiftData.getIcon());
				i.putExtras(bundle);
				context.startActivity(i);
			}
		}
	};
	
	/**
	 * The item listener is set on listView here, and it replaces any item listener that view had.
	 * The constructor does not call setAdapter on it.
	 */
	public GiftAdapter(Activity context, List<GiftData> GiftDataList,ListView listView) {
		this.context = context;
		this.GiftDataList = GiftDataList;
		listView.setOnItemClickListener(listener);
	}

	@Override
	public int getCount() {
		// GiftDataList must be non-null; there is no guard as in other adapters.
		return GiftDataList.size();
	}

	@Override
	public GiftData getItem(int position) {
		return GiftDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftData giftData = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.gift_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.game_gift_item_name_tv);
			holder.tvStartValidity = (TextView) convertView.findViewById(R.id.game_gift_item_shorttitle);
			holder.tvfinalValidity = (TextView) convertView.findViewById(R.id.game_gift_item_reward); 
			holder.iconview = (ImageView) convertView.findViewById(R.id.icon);
			holder.btnGrabNumber_linghao = (Button)convertView.findViewById(R.id.game_gift_item_btn);
			holder.btnGrabNumber_taohao = (Button)convertView.findViewById(R.id.game_gift_item_btn_yellow);
			holder.btnGrabNumber_guoqi = (Button)convertView.findViewById(R.id.game_gift_item_btn_overtime);
			holder.btnGrabNumber_wait = (Button)convertView.findViewById(R.id.game_gift_item_btn_wait);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//类型为0
		if(giftData.getType()==0){
			convertView.setBackgroundResource(R.drawable.widget_listview_bg);
		}else
		{
			convertView.setBackgroundResource(R.drawable.widget_listview_mybg);
		}
		holder.titleView.setText(giftData.getDname());
		holder.tvStartValidity.setText(giftData.getTitle());
		// The reward must be non-null here, since trim is called on it directly.
		holder.tvfinalValidity.setText(giftData.getReward().trim());
		
		//根据url显示游戏礼包图标
		MainApplication.IMAGE_CACHE.get(giftData.getIcon(), holder.iconview);
		
		// Status -2 shows the 套号 button, -3 the 过期 button, 0 the 领号 button, and any other value
		// the wait button. Every branch sets all four visibilities, so a reused row shows exactly
		// one button.
		if(-2==giftData.getStatus() ){
			holder.btnGrabNumber_taohao.setVisibility(View.VISIBLE);
			holder.btnGrabNumber_linghao.setVisibility(View.GONE);
			holder.btnGrabNumber_guoqi.setVisibility(View.GONE);
			holder.btnGrabNumber_wait.setVisibility(View.GONE);
		}else if(-3==giftData.getStatus() ){
			holder.btnGrabNumber_guoqi.setVisibility(View.VISIBLE);
			holder.btnGrabNumber_linghao.setVisibility(View.GONE);
			holder.btnGrabNumber_taohao.setVisibility(View.GONE);
			holder.btnGrabNumber_wait.setVisibility(View.GONE);
		}else if(giftData.getStatus()==0){
			holder.btnGrabNumber_guoqi.setVisibility(View.GONE);
			holder.btnGrabNumber_linghao.setVisibility(View.VISIBLE);
			holder.btnGrabNumber_taohao.setVisibility(View.GONE);
			holder.btnGrabNumber_wait.setVisibility(View.GONE);
		}else{
			holder.btnGrabNumber_guoqi.setVisibility(View.GONE);
			holder.btnGrabNumber_linghao.setVisibility(View.GONE);
			holder.btnGrabNumber_taohao.setVisibility(View.GONE);
			holder.btnGrabNumber_wait.setVisibility(View.VISIBLE);
		}
		// All four buttons get a fresh listener on every bind, so whichever one is visible opens
		// the detail page for this row's item rather than the item the row showed before.
		holder.btnGrabNumber_linghao.setOnClickListener(new ClickListener(giftData.getAid(),giftData.getIcon()));
		holder.btnGrabNumber_taohao.setOnClickListener(new ClickListener(giftData.getAid(),giftData.getIcon()));
		holder.btnGrabNumber_guoqi.setOnClickListener(new ClickListener(giftData.getAid(),giftData.getIcon()));
		holder.btnGrabNumber_wait.setOnClickListener(new ClickListener(giftData.getAid(),giftData.getIcon()));
		return convertView;
	}
	
	/**
	 * ViewHolder内部类
	 */
	private class ViewHolder {
		private TextView titleView;		//TextView对象，名称
		TextView tvStartValidity;  		//TextView对象，礼包标题
		TextView tvfinalValidity;  		//TextView对象，礼包奖励内容
		ImageView iconview;				//游戏图标
		Button btnGrabNumber_linghao; 	//button对象，领号
		Button btnGrabNumber_taohao;	//button对象，套号
		Button btnGrabNumber_guoqi;		//button对象，过期
		Button btnGrabNumber_wait;		//button对象，即将开始
	}
	
	/**
	* OnClickListener接口的实现类
	*/
	private class ClickListener implements View.OnClickListener {
		/**
		 * These values are copied when the row is bound, so a click uses the gift the row showed
		 * at that time.
		 */
		private final int aid;			//文章Aid
		private final String url;		//图片url
		
		/**
		 * ClickListener的构造器
		 */
		public ClickListener(int aid,String url) {
			this.aid = aid;
			this.url = url;
		}
		
		@Override
		public void onClick(View v) {
			// This builds the same intent and extras as the item click listener: aid as an int and
			// the icon URL under the key icon.
			Intent i = new Intent(context,GiftDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("aid", aid);
			bundle.putString("icon",this.url);
			i.putExtras(bundle);
			context.startActivity(i);
		}
	};
	
}
