/*
 * Shows the user's own notice entries in a DropDownListView with the same avatar, number,
 * nickname, sex and introduction binding as the plain love list, plus refresh and modify buttons
 * per row. Refresh URL-encodes the entry's fields with getUTF8XMLString, sends them on a
 * background thread through JsonObjectRequest.doGet, and handles the reply on the UI thread. On
 * status 1 or 0 it hides both buttons, and after a success it asks MyLoveNoticeActivity to reload.
 * Modify passes the entry's fields to LoveMotifyActivity for a result.
 */
package cn.lorvaria.shenyou.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.shenyou.LoveMotifyActivity;
import cn.lorvaria.shenyou.MainApplication;
import cn.lorvaria.shenyou.MyLoveNoticeActivity;
import cn.lorvaria.shenyou.data.LoveData;
import cn.lorvaria.shenyou.dialog.util.BitmapCache;
import cn.lorvaria.shenyou.util.NetAddress;
import cn.lorvaria.shenyou.util.NetTool;
import cn.lorvaria.shenyou.util.TimeUtils;
import cn.lorvaria.shenyou.util.ToastUtils;
import cn.lorvaria.shenyou.view.DropDownListView;
import cn.lorvaria.shenyou.view.RoundImageView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import cn.lorvaria.shenyou.volly.toolbox.JsonObjectRequest;

import com.ast.qjnn.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class LoveNoticeAdapter extends BaseAdapter {

	private List<LoveData> list;

	private DropDownListView listview;

	/**
	 * Kept as an Activity because the adapter needs runOnUiThread and startActivityForResult.
	 */
	private Activity context;
	private SharedPreferences preferences;

	private RequestQueue queue;

	public LoveNoticeAdapter(Activity context, List<LoveData> list,
			DropDownListView listview) {
		this.context = context;
		this.list = list;
		this.listview = listview;

		// The uid sent on refresh comes from these preferences.
		preferences = context.getSharedPreferences("famineassist", Context.MODE_PRIVATE);
		queue = MainApplication.queue;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LoveData data = list.get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.love_notice_item, null);
		}
		final RoundImageView img = ViewHolder.get(convertView, R.id.img);
		// The tag links this image view to the number so the avatar callback can find the row that
		// currently shows it.
		img.setTag(data.getNumber());
		TextView number = ViewHolder.get(convertView, R.id.number);
		// Type "1" shows the WeChat icon, any other non-null type loads a QQ avatar, and a null
		// type leaves the image and number text untouched.
		if (data.getType() != null) {
			if (data.getType().equals("1")) {
				img.setImageResource(R.drawable.love_weixin);
				number.setText("微信号：" + data.getNumber());
			} else {
				ImageLoader imagloader = new ImageLoader(
						MainApplication.queue, new BitmapCache());
				String url_img = "http://q1.qlogo.cn/g?b=qq&nk="
						+ data.getNumber() + "&s=100"
						+ "&t=" + System.currentTimeMillis()/1000;
				imagloader.get(url_img, new ImageLoader.ImageListener() {

					@Override
					public void onResponse(ImageLoader.ImageContainer response,
							boolean isImmediate) {
						// A row recycled for another number no longer matches the tag, so the late
						// bitmap is not applied to it.
						RoundImageView img_t = (RoundImageView) listview
								.findViewWithTag(data.getNumber());
						if (img_t != null) {
							img_t.setImageBitmap(response.getBitmap());
						}
					}

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						img.setImageResource(R.drawable.love_qq);
					}
				});
				number.setText("QQ号：" + data.getNumber());
			}
		}
		TextView time = ViewHolder.get(convertView, R.id.time);
		TextView name = ViewHolder.get(convertView, R.id.name);
		TextView desc = ViewHolder.get(convertView, R.id.desc);
		final Button btn_frush = ViewHolder.get(convertView, R.id.btn_frush);
		final Button btn_motify = ViewHolder.get(convertView, R.id.btn_motify);
		btn_frush.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(NetTool.isConnecting(context)){
					// Each pair is a parameter name and value. Text fields are URL-encoded first,
					// uid is -1 when none is stored, and appending "" turns a null type or sex
					// into the text "null".
					final String[][] datas={{"type",data.getType()+""},{"number",getUTF8XMLString(data.getNumber())+""},{"sex",data.getSex()+""},{"did","878597"},{"nick",getUTF8XMLString(data.getNick())+""},
							{"game",getUTF8XMLString("奇迹暖暖")+""},{"introduce",getUTF8XMLString(data.getIntroduce())+""},{"uid",preferences.getInt("uid", -1)+""},{"id",data.getId()}};
					// The request runs on a new thread, and its answer is handled on the UI thread.
					new Thread() {
						@Override
						public void run() {
							// doGet returns only when the request finishes, so it runs off the UI
							// thread; the result is final so the UI runnable can read it.
							final JSONObject detailsobj = JsonObjectRequest.doGet(NetAddress.getLoveUpdate(datas));
							context.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// An empty JSON text counts as a failed update before any
									// parsing.
									if (TextUtils.isEmpty(detailsobj.toString())) {
										ToastUtils.show(context, "留言更新失败");
										return;
									}
									// getLoveData yields the status as an Integer at index 0 and a
									// message at index 1.
									Object[] objects = NetAddress
											.getLoveData(detailsobj);
									int status = (Integer) objects[0];
									CharSequence msg = (CharSequence) objects[1];
									// Status 1 is success: both buttons are hidden, and the static
									// MyLoveNoticeActivity instance reloads its data if one
									// exists.
									if (status == 1) {
										ToastUtils.show(context, "数据更新成功");
										btn_frush.setVisibility(View.GONE);
										btn_motify.setVisibility(View.GONE);
										if (MyLoveNoticeActivity.myLoveNoticeActivity != null) {
											MyLoveNoticeActivity.myLoveNoticeActivity
													.reGetData();
										}
	
										return;
									} else if (status == 0) {
										// Status 0 is the already-updated-today reply, which also
										// hides both buttons.
										ToastUtils.show(context, "更新失败，你今天已经更新过");
										btn_frush.setVisibility(View.GONE);
										btn_motify.setVisibility(View.GONE);
										return;
									}
									// Any other status shows the server's own message.
									ToastUtils.show(context, msg);
								}
							});
						}
					}.start();
				}else{
					// Without a connection no request is made.
					Toast.makeText(context, "当前无网络连接", Toast.LENGTH_LONG).show();;
				}
				
			}

		});

		btn_motify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The extras carry the entry's current fields under these keys; the result returns
				// to the hosting activity with request code 0.
				Intent motify = new Intent(context, LoveMotifyActivity.class);
				motify.putExtra("type", data.getType());
				motify.putExtra("number", data.getNumber());
				motify.putExtra("sex", data.getSex());
				motify.putExtra("nickname", data.getNick());
				motify.putExtra("desContent", data.getIntroduce());
				motify.putExtra("id", data.getId());
				context.startActivityForResult(motify, 0);

			}
		});

		// Both times are formatted by TimeUtils.getTimetwo and compared on their first five
		// characters. A match hides refresh and modify, anything else shows them, and setting
		// visibility in both branches resets recycled rows.
		String currentTIme = TimeUtils.getTimetwo(System.currentTimeMillis());
		String senddata = TimeUtils.getTimetwo(Long.valueOf(data.getSenddata())* 1000);

		String lastCurrentTIme = currentTIme.substring(0, 5);
		String lastSendData = senddata.substring(0, 5);

		if (lastCurrentTIme.equals(lastSendData)) {
			btn_frush.setVisibility(View.GONE);
			btn_motify.setVisibility(View.GONE);
		} else {
			btn_frush.setVisibility(View.VISIBLE);
			btn_motify.setVisibility(View.VISIBLE);
		}

		ImageView seximg = ViewHolder.get(convertView, R.id.sex);
		try {
			time.setText(TimeUtils.getTimetwo(Long.valueOf(data.getSenddata())* 1000));
		} catch (Exception e) {

		}
		if (data.getNick() != null && !data.getNick().equals("")
				&& !data.getNick().equals("null")) {
			name.setText("游戏昵称:" + data.getNick());
		} else {
			name.setText("无昵称");
		}
		if (data.getSex().equals("1")) {
			seximg.setBackgroundResource(R.drawable.nan);
		} else {
			seximg.setBackgroundResource(R.drawable.nv);
		}
		if (data.getIntroduce() != null && !data.getIntroduce().equals("") && !data.getIntroduce().equals("null")) {
			desc.setText("个人介绍：" + data.getIntroduce());
		} else {
			desc.setText("个人介绍：暂无介绍");
		}

		return convertView;
	}
	/**
	 * Returns the argument URL-encoded as UTF-8, e.g. "暖" becomes "%E6%9A%96" and a space becomes
	 * "+". StringBuffer.append turns a null argument into the text "null", and an encoding
	 * exception leaves the result as the empty string.
	 */
	public String getUTF8XMLString(String xml) {   
        // A StringBuffer Object   
        StringBuffer sb = new StringBuffer();   
        sb.append(xml);   
        String xmString = "";   
        String xmlUTF8="";   
        try {   
            // Converting to UTF-8 bytes and decoding with the default charset returns the same
            // text when that default is UTF-8, as it is on Android.
            xmString = new String(sb.toString().getBytes("UTF-8"));   
            try {   
                xmlUTF8 = URLEncoder.encode(xmString, "UTF-8");   
                System.out.println("utf-8 编码："+xmlUTF8) ;   
            } catch (UnsupportedEncodingException e) {   
                e.printStackTrace();   
            }   
        } catch (UnsupportedEncodingException e) {   
            e.printStackTrace();   
        }   
        return xmlUTF8;   
    }

	/**
	 * A Volley listener that applies the same status handling as the refresh thread, holding the
	 * two buttons it hides.
	 */
	class UpdateResponseListener implements Response.Listener<JSONObject> {
		private final Button btnFrush;
		private final Button btnMotify;

		UpdateResponseListener(Button frush, Button motify) {
			this.btnFrush = frush;
			this.btnMotify = motify;
		}

		@Override
		public void onResponse(JSONObject response) {
			Object[] objects = NetAddress.getLoveData(response);
			int status = (Integer) objects[0];
			CharSequence msg = (CharSequence) objects[1];
			if (status == 1) {
				ToastUtils.show(context, "数据更新成功");
				btnFrush.setVisibility(View.GONE);
				btnMotify.setVisibility(View.GONE);
				if (MyLoveNoticeActivity.myLoveNoticeActivity != null) {
					MyLoveNoticeActivity.myLoveNoticeActivity.reGetData();
				}

				return;
			} else if (status == 0) {
				ToastUtils.show(context, "更新失败，你今天已经更新过");
				btnFrush.setVisibility(View.GONE);
				btnMotify.setVisibility(View.GONE);
				return;
			}
			ToastUtils.show(context, msg);
		}
	}
}
