/*
 * Shows the signed-in user's gift card numbers as a paged list that can be refreshed by pulling
 * down and extended at the bottom. Each page is fetched by a blocking GET on a background thread,
 * and all list and adapter changes are handed back to the main looper. Tapping a row offers copy
 * or delete. Delete asks for confirmation, sends the delete request from a new thread and removes
 * the row only when the server confirms. The fields pageNo, next and giftDataList are shared by
 * the loader, the delete path and the listeners.
 */
package cn.lorvaria.shenyou;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.lorvaria.shenyou.adapter.MyGiftAdapter;
import cn.lorvaria.shenyou.data.GiftData;
import cn.lorvaria.shenyou.util.AppManager;
import cn.lorvaria.shenyou.util.MessageHandler;
import cn.lorvaria.shenyou.util.NetAddress;
import cn.lorvaria.shenyou.util.ToastUtils;
import cn.lorvaria.shenyou.view.DropDownListView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import cn.lorvaria.shenyou.volly.toolbox.JsonObjectRequest;

import com.ast.qjnn.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGiftActivity extends Activity{
	private ImageView backBtn;
	private SharedPreferences preferences;
	private DropDownListView listView;
	private MyGiftAdapter myGiftAdapter;
	private List<GiftData> giftDataList;
	/**
	 * The order here is what the menu listener relies on: index 0 copies, and any other index goes
	 * to delete.
	 */
	private final String[] copyOrdelItem = {"复制","删除"};
	/**
	 * Read once in onCreate; it stays -1 when no uid is stored, and that value is still sent with
	 * requests.
	 */
	private int uid = -1;
	private ProgressBar progressBar;
	/**
	 * Next page to request. A page that reports more data advances it, and a pull-down resets it
	 * to 1.
	 */
	private int pageNo=1;
	/**
	 * Server's flag that more pages follow. It is written on the loader's background thread and
	 * read later inside the posted mission.
	 */
	private boolean next=false;
	private RequestQueue queue;
	/**
	 * Bound to the main looper. Background code posts HandlerMission objects in Message.obj so UI
	 * updates leave the worker thread.
	 */
	private Handler messageHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_gift_activity);
		preferences = getSharedPreferences("famineassist", Context.MODE_PRIVATE);
		uid = preferences.getInt("uid", -1);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		queue = MainApplication.queue;
		giftDataList = new ArrayList<GiftData>();
		findView();
		initView();
		// The adapter gets giftDataList itself, so every later change to the list needs
		// notifyDataSetChanged to show.
		myGiftAdapter = new MyGiftAdapter(this,giftDataList,listView);
		listView.setAdapter(myGiftAdapter);
		// The first load runs as a drop-down so the list is cleared before the first page fills
		// it.
		new GetDataTask(true).execute();
		AppManager.getAppManager().addActivity(this);
	}
	private void findView(){
		backBtn = (ImageView)findViewById(R.id.btn_back);
		listView = (DropDownListView)findViewById(R.id.mycard_gift_list_view);
		progressBar = (ProgressBar)findViewById(R.id.loading_tishi);
	}
	private void initView(){
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyGiftActivity.this.finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				GiftData giftData = null;
				// A header view shifts adapter positions by one. With one header, a tap at
				// position 1 reads index 0. More than one header is not handled.
				if (listView.getHeaderViewsCount() == 0) {
					giftData = giftDataList.get(position);
				} else {
					giftData = giftDataList.get(position - 1);
				}
				new AlertDialog.Builder(MyGiftActivity.this)
						.setItems(copyOrdelItem,
								new MenuClickListener(giftData, position))
						.setInverseBackgroundForced(true).create().show();
			}
			// Keeps the tapped row's data and its raw position, header included, for whichever
			// menu entry is chosen.
			class MenuClickListener implements DialogInterface.OnClickListener {
				private final GiftData giftData;
				private final int position;

				MenuClickListener(GiftData giftData, int position) {
					this.giftData = giftData;
					this.position = position;
				}

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						copyCardNo(giftData);
					} else {
						new AlertDialog.Builder(MyGiftActivity.this)
								.setIcon(R.drawable.float_icon)
								.setTitle("温馨提示").setMessage("您确定要删除此礼包卡号?")
								.setPositiveButton("确定", new DeleteConfirmListener(giftData,position))
								.setNegativeButton("取消",  new DialogInterface.OnClickListener(){
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
								}).show();;
					}
				}
				class DeleteConfirmListener implements DialogInterface.OnClickListener {
					private final GiftData giftData;
					private final int position;

					DeleteConfirmListener(GiftData giftData, int position) {
						this.giftData = giftData;
						this.position = position;
					}

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The request runs on a new thread; getcardDelete posts what it changes.
						new Thread() {
							@Override
							public void run() {
								// Applies the same header offset as onItemClick, so the index
								// removed matches the row that was tapped.
								if (listView.getHeaderViewsCount() == 0) {
									getcardDelete(giftData.getId(), position);
								} else {
									getcardDelete(giftData.getId(), position - 1);
								}
							}
						}.start();
					}
				}
			}
		});
		// Reaching the bottom loads page pageNo without clearing, so the new rows are appended.
		listView.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetDataTask(false).execute();
			}
		});
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
					@Override
					public void onDropDown() {
						// 下拉刷新从第一页重新加载
						pageNo = 1;
						new GetDataTask(true).execute();
					}
		});
	}
	/**
	 * doInBackground does the blocking GET off the UI thread and posts all UI work to
	 * messageHandler. It returns null, and no onPostExecute is defined.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<GiftData>> {

		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@SuppressLint("NewApi")
		@Override
		protected List<GiftData> doInBackground(Void... params) {
			final String[][] parms = new String[][] {
					new String[] { "uid",  uid + ""},
					new String[] { "page",pageNo + "" } };
			JSONObject response = JsonObjectRequest.doGet(NetAddress.getMyCard(parms));
			// An empty response string counts as failure and only shows a toast; pageNo and the
			// list stay as they were.
			if (!TextUtils.isEmpty(response.toString())) {
				 try {
					// If "next" is missing or not a boolean, the exception is only printed and
					// next keeps its previous value.
					next = response.getBoolean("next");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						progressBar.setVisibility(View.GONE);
						// Parsing the page happens inside the mission, so it runs on the main
						// thread.
						List<GiftData> list = NetAddress.getMyCardData(response);
						if (isDropDown) {
							giftDataList.clear();
						}
						// Last page: rows are appended without advancing pageNo, and bottom
						// loading is switched off.
						if (!next) {
							giftDataList.addAll(list);
							if (isDropDown) {
								myGiftAdapter.notifyDataSetChanged();
								listView.onDropDownComplete("更新于"
										+ new SimpleDateFormat("MM-dd HH:mm:ss")
												.format(new Date()));
							} else {
								myGiftAdapter.notifyDataSetChanged();
								listView.onBottomComplete();
							}
							listView.setHasMore(false);
							listView.onBottomComplete();
						} else {
							// More pages follow and rows came back: pageNo moves on, for example
							// from 1 to 2, before the rows are appended. An empty page is treated
							// as the end even though next was true.
							if (list != null&& list.size() > 0) {
								pageNo += 1;
								giftDataList.addAll(list);
								if (isDropDown) {
									myGiftAdapter.notifyDataSetChanged();
									listView.onDropDownComplete("更新于"
													+ new SimpleDateFormat("MM-dd HH:mm:ss")
															.format(new Date()));
								} else {
									myGiftAdapter.notifyDataSetChanged();
									listView.onBottomComplete();
								}
							} else {
								listView.setHasMore(false);
								listView.onBottomComplete();
							}
						}
					}
				};
				messageHandler.sendMessage(message);
			} else {
				Message errorMessage = Message.obtain();
				errorMessage.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						ToastUtils.show(MyGiftActivity.this, "没有攻略");
					}
				};
				messageHandler.sendMessage(errorMessage);
			}
			return null;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
		
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@SuppressLint("NewApi")
	public void copyCardNo(GiftData data){
		// ClipData and the content ClipboardManager exist only from API 11. Older devices use the
		// deprecated text ClipboardManager.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setPrimaryClip(ClipData.newPlainText("cardNo", data.getCardNo()));
			Toast.makeText(this, "已复制到剪贴板", Toast.LENGTH_LONG).show();
		} else {
			android.text.ClipboardManager cmb = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(data.getCardNo());
			Toast.makeText(this, "已复制到剪贴板", Toast.LENGTH_LONG).show();
		}
		
	}
	/**
	 * 删除礼包卡号
	 * @param appId 礼包卡号的id
	 * @param position 列表中的位置
	 */
	private void getcardDelete(int appId,final int position) {
		// Called on the worker thread started by DeleteConfirmListener, so this blocking GET stays
		// off the UI thread.
		String url = NetAddress.cardDelete(new String[][] {
				new String[] { "uid", String.valueOf(uid)},
				new String[] { "id", String.valueOf(appId) }
		});
		JSONObject response = JsonObjectRequest.doGet(url);
		if (!TextUtils.isEmpty(response.toString())) {
			String msg = null;
			if (NetAddress.cardDelete(response)) {
				msg = "礼包卡号删除成功";
				// The list backs the adapter, so the row is removed and notified on the UI thread.
				// The success toast is queued separately through messageHandler.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						giftDataList.remove(position);
						myGiftAdapter.notifyDataSetChanged();
					}
				});
			} else {
				msg = "礼包卡号删除失败";
			}
			// Copied into a final local so the anonymous mission can capture it.
			final String s = msg;
			Message message = Message.obtain();
			message.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					Toast.makeText(MyGiftActivity.this, s, Toast.LENGTH_LONG).show();
				}
			};
			messageHandler.sendMessage(message);
		} else {
			Message errorMessage = Message.obtain();
			errorMessage.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					ToastUtils.show(MyGiftActivity.this, "没有攻略");
				}
			};
			messageHandler.sendMessage(errorMessage);
		}
	}
	/**
	 * Handles a delete response the same way getcardDelete does, but it removes the row and
	 * notifies the adapter on whatever thread delivers the response.
	 */
	class DeleteResponseListener implements Response.Listener<JSONObject>{
			private final int position;
			DeleteResponseListener(int position){
				this.position = position;
			}
			@Override
			public void onResponse(JSONObject response) {
				 String msg = null;
				 if (NetAddress.cardDelete(response)) {
					 msg = "礼包卡号删除成功";
					 giftDataList.remove(position);
					 myGiftAdapter.notifyDataSetChanged();
				 } else {
					 msg = "礼包卡号删除失败";
				 }
				 final String s  = msg;
				 Message message = Message.obtain();
				 message.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						Toast.makeText(MyGiftActivity.this, s, Toast.LENGTH_LONG).show();
					} 
				 };
				 messageHandler.sendMessage(message);
			}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Takes this activity out of AppManager's tracking when it is destroyed.
		AppManager.getAppManager().finishActivity(this);
	}
}
