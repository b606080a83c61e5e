/*
 * Edits an existing post. The launching intent must supply the post's type, number, sex, nickname,
 * description and id as string extras. The number and sex are only displayed; the nickname and
 * description can be edited. updateMessage sends all fields back through JsonObjectRequest.doGet,
 * and setLoginData maps the server code to a toast and, on success, finishes with RESULT_OK.
 */
package cn.lorvaria.shenyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.shenyou.util.MessageHandler;
import cn.lorvaria.shenyou.util.NetAddress;
import cn.lorvaria.shenyou.util.NetTool;
import cn.lorvaria.shenyou.util.ToastUtils;
import com.android.volley.RequestQueue;
import cn.lorvaria.shenyou.volly.toolbox.JsonObjectRequest;

import com.ast.qjnn.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class LoveMotifyActivity extends Activity {
	/**
	 * Sent as the "did" value of the update request.
	 */
	public static final int DID_GAME = 878597;
	private EditText nametext, desctext;
	private Handler messageHandler;
	private Button complete;
	private RequestQueue queue;
	private ImageView btn_back;
	private SharedPreferences preferences;
	private LinearLayout lin_boy, lin_girl;
	/**
	 * Filled from the intent extras in onCreate. sex and nickname are dereferenced in loadview, so
	 * those two extras must not be null.
	 */
	private String type, number, sex, nickname, desContent, id;
	private TextView tv_number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lovemotify);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		queue = MainApplication.queue;
		preferences = getSharedPreferences("famineassist", Context.MODE_PRIVATE);
		// The extras are read before loadview, because loadview copies them into the views.
		type = getIntent().getStringExtra("type");
		number = getIntent().getStringExtra("number");
		sex = getIntent().getStringExtra("sex");
		nickname = getIntent().getStringExtra("nickname");
		desContent = getIntent().getStringExtra("desContent");
		id = getIntent().getStringExtra("id");
		loadview();
		loadlisten();

	}

	private void loadview() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		lin_boy = (LinearLayout) findViewById(R.id.lin_boy);
		lin_girl = (LinearLayout) findViewById(R.id.lin_girl);
		tv_number = (TextView) findViewById(R.id.tv_number);
		nametext = (EditText) findViewById(R.id.editname);
		desctext = (EditText) findViewById(R.id.editdesc);
		complete = (Button) findViewById(R.id.complete);
		
		tv_number.setText(number);
		// "0" shows lin_girl and "1" shows lin_boy. Any other value changes neither, so both keep
		// their layout visibility.
		if (sex.equals("0")) {
			lin_girl.setVisibility(View.VISIBLE);
		} else if (sex.equals("1")) {
			lin_boy.setVisibility(View.VISIBLE);
		}
		// A literal "null" string counts as no nickname and leaves the field empty.
		if (nickname.equals("null")) {
			nametext.setText("");
		} else {
			nametext.setText(nickname);
		}
		desctext.setText(desContent);

		// Hides the hint while the field has focus and restores it from the tag saved when focus
		// was gained.
		nametext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if (arg1) {
					nametext.setTag(nametext.getHint().toString());
					nametext.setHint("");
				} else {
					nametext.setHint(nametext.getTag().toString());
				}
			}
		});

		desctext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if (arg1) {
					desctext.setTag(desctext.getHint().toString());
					desctext.setHint("");
				} else {
					desctext.setHint(desctext.getTag().toString());
				}
			}
		});
	}

	private void loadlisten() {

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

		complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateMessage();

			}
		});
	}

	/**
	 * Without a connection it only shows a toast.
	 */
	private void updateMessage() {
		if (NetTool.isConnecting(this)) {

			String introduce = desctext.getText().toString();
			if (introduce == null) {
				introduce = "";
			}

			String nick = nametext.getText().toString();
			if (nick == null) {
				nick = "";
			}
			// The edited texts are written back to the fields, so the nick and introduce
			// parameters carry the edited values.
			this.desContent = introduce;
			this.nickname = nick;

			// type, sex and id go out exactly as received, a missing "uid" sends -1, and number,
			// nick, game and introduce are URL-encoded.
			String[][] params = new String[][] {
					{ "uid", preferences.getInt("uid", -1) + "" },
					{ "type", type + "" }, { "number", this.getUTF8XMLString(number) },
					{ "sex", sex + "" }, { "did", DID_GAME + "" },
					{ "nick", getUTF8XMLString(nickname) },
					{ "game", getUTF8XMLString("奇迹暖暖") },
					{ "introduce", getUTF8XMLString(desContent) }, { "id", id } };

			JSONObject response = JsonObjectRequest
					.doGet(NetAddress.getLoveUpdate(params));
			// An empty reply text counts as a failed update.
			if (!TextUtils.isEmpty(response.toString())) {
				setLoginData(response);
			} else {
				ToastUtils.show(getApplicationContext(), "留言更新失败");
			}
		} else {
			Toast.makeText(this, "当前无网络连接", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 将字符串按 UTF-8 进行 URL 编码
	 */
	public static String getUTF8XMLString(String xml) {
		StringBuffer sb = new StringBuffer();
		sb.append(xml);
		String xmString = "";
		String xmlUTF8 = "";
		try {
			xmString = new String(sb.toString().getBytes("UTF-8"));
			// Form-encodes the text as UTF-8, so a space becomes "+" and each non-ASCII character
			// becomes one %XX per UTF-8 byte; returns "" if encoding throws.
			xmlUTF8 = URLEncoder.encode(xmString, "UTF-8");
			System.out.println("utf-8 编码：" + xmlUTF8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return xmlUTF8;
	}

	private void setLoginData(JSONObject response) {
		Object[] object = NetAddress.getLoveData(response);
		int code = (Integer) object[0];
		Object data = object[1];
		// Code 1 returns RESULT_OK with a new intent that names MyLoveNoticeActivity, then closes
		// the screen. Code 0 shows a fixed failure message about the edit limit. Any other code
		// shows the payload from index 1.
		if (code == 1) {
			ToastUtils.show(getApplicationContext(), "修改成功");
			setResult(RESULT_OK,new Intent(getApplicationContext(),MyLoveNoticeActivity.class));
			finish();
		} else if (code == 0) {
			ToastUtils.show(getApplicationContext(), "修改失败，每天只能修改一次！");
		} else {
			ToastUtils.show(getApplicationContext(), data.toString());
		}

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
