/*
 * Loads one gift pack, identified by the "aid" extra, and lets the user claim a code or reuse one.
 * Each network request runs on a new thread through DataGeterImpl and reports to a
 * GetDataBackcall. The callbacks wrap their UI work in a MessageHandler.HandlerMission and post it
 * to a handler built on the main looper. showDetail stores the result in giftData. getNumber then
 * reads it to choose between the tao request and the login-checked claim request, and both results
 * end in showNumbers or a toast.
 */
package cn.lorvaria.shenyou;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.shenyou.data.GiftData;
import cn.lorvaria.shenyou.usemanager.LoginActivity;
import cn.lorvaria.shenyou.util.MessageHandler;
import cn.lorvaria.shenyou.webinterface.DataGeterImpl;
import cn.lorvaria.shenyou.webinterface.GetDataBackcall;

import com.ast.qjnn.R;

/**
 * 礼包详情:图标、标题、游戏、奖励、有效期、介绍、使用方法,
 * 按礼包状态领号(需登录)或套号,显示的卡号点击即可复制
 */
public class GiftDetailActivity extends Activity {
	private int aid;// 礼包id
	private String icon;// 礼包图标
	/**
	 * Set by showDetail; getNumber reads its status, so it stays null until the detail request has
	 * returned.
	 */
	private GiftData giftData;
	private Handler handler;
	private ImageView iv_icon;
	private TextView tv_title, tv_dname, tv_validity, tv_reward, tv_introduction, tv_operat;
	private Button btn_get;// 领号/套号按钮
	private LinearLayout ll_number;// 显示卡号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_detail);
		aid = getIntent().getIntExtra("aid", 0);
		icon = getIntent().getStringExtra("icon");
		handler = new MessageHandler(Looper.getMainLooper());
		iv_icon = (ImageView) findViewById(R.id.gift_icon);
		tv_title = (TextView) findViewById(R.id.gift_title);
		tv_dname = (TextView) findViewById(R.id.gift_dname);
		tv_validity = (TextView) findViewById(R.id.gift_validity);
		tv_reward = (TextView) findViewById(R.id.gift_reward);
		tv_introduction = (TextView) findViewById(R.id.gift_introduction);
		tv_operat = (TextView) findViewById(R.id.gift_operat);
		btn_get = (Button) findViewById(R.id.btn_get);
		ll_number = (LinearLayout) findViewById(R.id.ll_number);
		// The icon URL comes from the launching intent, so the icon can show before the detail
		// request finishes.
		MainApplication.IMAGE_CACHE.get(icon, iv_icon);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_get.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getNumber();
			}
		});
		// 详情的请求会重试,放到线程里
		new Thread() {
			@Override
			public void run() {
				new DataGeterImpl().getCardGiftDetailData(new String[][] { { "id", aid + "" } },
						detailBackcall, GiftDetailActivity.this);
			}
		}.start();
	}

	/**
	 * The view update is posted through the handler rather than done inside the callback, so it
	 * reaches the main-looper handler whatever thread calls back.
	 */
	private final GetDataBackcall detailBackcall = new GetDataBackcall() {
		@Override
		public void backcall(final Object object) {
			post(new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					showDetail((GiftData) object);
				}
			});
		}

		@Override
		public void errorBackcall(Object object) {
			showToast("网络状态不好哦,请检查网络是否正常");
		}
	};

	private void showDetail(GiftData data) {
		giftData = data;
		tv_title.setText(data.getTitle());
		tv_dname.setText(data.getDname());
		tv_validity.setText("有效期:" + data.getBeginline() + " 至 " + data.getEndline());
		tv_reward.setText(data.getReward());
		tv_introduction.setText(data.getContent());
		// 详情里这一项放的是使用方法(operat)
		tv_operat.setText(data.getCardNo());
		// 状态与列表的按钮一致:0领号,-2套号,-3过期,其余即将开始
		btn_get.setVisibility(View.VISIBLE);
		// Only status 0 (claim) and -2 (tao) leave the button clickable; expired and upcoming
		// packs show their label on a disabled button.
		btn_get.setEnabled(data.getStatus() == 0 || data.getStatus() == -2);
		if (data.getStatus() == 0) {
			btn_get.setText(R.string.gift_btn_get);
		} else if (data.getStatus() == -2) {
			btn_get.setText(R.string.gift_btn_tao);
		} else if (data.getStatus() == -3) {
			btn_get.setText(R.string.gift_btn_over);
		} else {
			btn_get.setText(R.string.gift_btn_wait);
		}
	}

	/**
	 * 领号要先登录;套号给出别人领过的三个号
	 */
	private void getNumber() {
		// Tao needs no login, so this branch skips the uid check and returns after starting its
		// request.
		if (giftData.getStatus() == -2) {
			new Thread() {
				@Override
				public void run() {
					new DataGeterImpl().getCardNumberTao(new String[][] { { "id", aid + "" } },
							taoBackcall, GiftDetailActivity.this);
				}
			}.start();
			return;
		}
		// A uid of -1, the default when none is stored, means no logged-in user.
		final int uid = getSharedPreferences("famineassist", Context.MODE_PRIVATE).getInt("uid", -1);
		if (uid == -1) {
			// The request is not resumed after login; the user has to tap the button again.
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		new Thread() {
			@Override
			public void run() {
				new DataGeterImpl().getCardNumber(new String[][] { { "id", aid + "" }, { "uid", uid + "" } },
						numberBackcall, GiftDetailActivity.this);
			}
		}.start();
	}

	// 领号结果:{stater, number, errcode, msg},stater为"1"时领到了number
	private final GetDataBackcall numberBackcall = new GetDataBackcall() {
		@Override
		public void backcall(Object object) {
			final Object[] result = (Object[]) object;
			post(new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					// Only a stater of "1" shows the claimed number, but the server message in
					// result[3] is toasted either way.
					if ("1".equals(result[0])) {
						showNumbers(new String[] { (String) result[1] });
					}
					Toast.makeText(GiftDetailActivity.this, (String) result[3], Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void errorBackcall(Object object) {
			showToast("领号失败,请稍后再试");
		}
	};

	// 套号结果:{status, String[3], errcode, msg}
	private final GetDataBackcall taoBackcall = new GetDataBackcall() {
		@Override
		public void backcall(Object object) {
			final Object[] result = (Object[]) object;
			post(new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					String[] numbers = (String[]) result[1];
					// A null first code means no codes came back, so the server message is shown
					// instead.
					if (numbers[0] == null) {
						Toast.makeText(GiftDetailActivity.this, (String) result[3], Toast.LENGTH_SHORT).show();
					} else {
						showNumbers(numbers);
					}
				}
			});
		}

		@Override
		public void errorBackcall(Object object) {
			showToast("套号失败,请稍后再试");
		}
	};

	/**
	 * 显示卡号,点击卡号复制到剪贴板
	 */
	private void showNumbers(String[] numbers) {
		ll_number.setVisibility(View.VISIBLE);
		// Keeps the first child and removes the rest, so a repeated claim or tao replaces the
		// earlier codes instead of adding to them.
		while (ll_number.getChildCount() > 1) {
			ll_number.removeViewAt(1);
		}
		for (final String number : numbers) {
			// Empty or null codes are skipped; for example, {"A","","C"} adds two rows.
			if (TextUtils.isEmpty(number)) {
				continue;
			}
			TextView tv = new TextView(this);
			tv.setText(number);
			tv.setTextSize(18);
			tv.setPadding(0, 8, 0, 8);
			tv.setTextColor(getResources().getColor(R.color.button_bg));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					// Each row copies its own code, captured by the final loop variable, to the
					// clipboard under the label "cardNo".
					cmb.setPrimaryClip(ClipData.newPlainText("cardNo", number));
					Toast.makeText(GiftDetailActivity.this, "已复制到剪贴板", Toast.LENGTH_LONG).show();
				}
			});
			ll_number.addView(tv);
		}
	}

	/**
	 * Posting through the handler lets the error callbacks show a toast from whatever thread they
	 * run on.
	 */
	private void showToast(final String text) {
		post(new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				Toast.makeText(GiftDetailActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Message.obtain takes a message from the shared pool, and the mission travels in obj for the
	 * handler to pick up.
	 */
	private void post(MessageHandler.HandlerMission mission) {
		Message msg = Message.obtain();
		msg.obj = mission;
		handler.sendMessage(msg);
	}
}
