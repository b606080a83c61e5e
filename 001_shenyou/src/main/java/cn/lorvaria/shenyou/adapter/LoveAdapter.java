/*
 * Binds a list of LoveData entries to rows of a DropDownListView, one love_item layout per entry,
 * reusing the row view Android passes back. Each row shows a WeChat icon or a downloaded QQ avatar
 * by type, plus the number, send time, nickname, sex icon and introduction, and a button that
 * copies the number to the clipboard. The image view is tagged with the entry's number so the
 * asynchronous avatar callback can find the row currently showing that number.
 */
package cn.lorvaria.shenyou.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.shenyou.MainApplication;
import cn.lorvaria.shenyou.data.LoveData;
import cn.lorvaria.shenyou.dialog.util.BitmapCache;
import cn.lorvaria.shenyou.util.TimeUtils;
import cn.lorvaria.shenyou.view.DropDownListView;
import cn.lorvaria.shenyou.view.RoundImageView;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import com.ast.qjnn.R;

import java.util.List;

public class LoveAdapter extends BaseAdapter {
	
	/**
	 * Entries are held by reference; a null list reads as empty in getCount and getItem.
	 */
	private List<LoveData> list;
	/**
	 * Searched by tag when an avatar arrives, because the row that asked may have been recycled by
	 * then.
	 */
	private DropDownListView listview;
	private Context context;
	
	public LoveAdapter(Context context, List<LoveData> list,DropDownListView listview) {
		this.context = context;
		this.list = list;
		this.listview = listview;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LoveData data = list.get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.love_item, null);
		}
		final RoundImageView img = ViewHolder.get(convertView, R.id.img);
		// The tag ties this image view to the number; onResponse looks the view up again through
		// it.
		img.setTag(data.getNumber());
		TextView number = ViewHolder.get(convertView, R.id.number);
		// Type "1" shows the WeChat icon, any other non-null type loads a QQ avatar, and a null
		// type leaves the image and number text as they were.
		if(data.getType()!=null){
			if(data.getType().equals("1")){
				img.setImageResource(R.drawable.love_weixin);
				number.setText("微信号："+data.getNumber());
			}else{
				ImageLoader imagloader=new ImageLoader(MainApplication.queue, new BitmapCache());
				// The seconds timestamp makes the URL change every second, so binds within the
				// same second request the same URL.
				String url_img="http://q1.qlogo.cn/g?b=qq&nk="+data.getNumber()+"&s=100"+"&t="+System.currentTimeMillis() / 1000;
				imagloader.get(url_img, new ImageLoader.ImageListener() {
					
					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						// Only a view still tagged with this number gets the bitmap; if no row
						// shows it now, findViewWithTag returns null and the bitmap is dropped.
						RoundImageView img_t = (RoundImageView) listview.findViewWithTag(data.getNumber());
						if(img_t!=null){
							img_t.setImageBitmap(response.getBitmap());
						}
					}
				
					@Override
					public void onErrorResponse(VolleyError error) {
						img.setImageResource(R.drawable.love_qq);
					}
				});
				number.setText("QQ号："+data.getNumber());
			}
		}
		TextView time = ViewHolder.get(convertView, R.id.time);
		TextView name = ViewHolder.get(convertView, R.id.name);
		TextView desc = ViewHolder.get(convertView, R.id.desc);
		Button copy = ViewHolder.get(convertView, R.id.copy);
		copy.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@TargetApi(11)
			@Override
			public void onClick(View v) {
				//判断手机的版本
				if(Build.VERSION.SDK_INT>=11){
					//高版本
					ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE); 
					// 将文本内容放到系统剪贴板里。 
					cm.setPrimaryClip(ClipData.newPlainText("号码", data.getNumber())); 
					Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_LONG).show();
				}else{
					//低版本
					android.text.ClipboardManager cmb = (android.text.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE); 
					cmb.setText(data.getNumber());
					Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_LONG).show();
				}
			}
		});
		ImageView seximg = ViewHolder.get(convertView, R.id.sex);
		try{
			 // Send time is stored in seconds and scaled to milliseconds, e.g. "1600000000"
			 // becomes 1600000000000; a missing or non-numeric value is caught and the time text
			 // is left unchanged.
			 time.setText(TimeUtils.getTimetwo(Long.valueOf(data.getSenddata())*1000));
		}catch(Exception e){
			
		}
		// Null, empty and the literal string "null" all count as no nickname; the introduction
		// below follows the same rule.
		if(data.getNick()!=null&&!data.getNick().equals("")&&!data.getNick().equals("null")){
			name.setText("游戏昵称:"+data.getNick());
		}else{
			name.setText("无昵称");
		}
		// Sex "1" picks the nan drawable, every other value nv.
		if(data.getSex().equals("1")){
			seximg.setBackgroundResource(R.drawable.nan);
		}else{
			seximg.setBackgroundResource(R.drawable.nv);
		}
		if(data.getIntroduce()!=null&&!data.getIntroduce().equals("")&&!data.getIntroduce().equals("null")){
			desc.setText("个人介绍："+data.getIntroduce());
		}else{
			desc.setText("个人介绍：暂无介绍");
		}
		return convertView;
	}
}
