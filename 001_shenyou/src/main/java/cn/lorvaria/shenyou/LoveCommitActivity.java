/*
 * Collects a contact number, a contact type, a sex, a nickname and a description, and submits them
 * to the server as a new post. The two checkbox pairs are wired so that each pair acts like a
 * radio group, and the user id comes from the shared preferences opened in onCreate. On submit,
 * setmessage builds a parameter table, fetches the reply through JsonObjectRequest.doGet and hands
 * it to setLoginData. setLoginData turns the server code into a toast and, on success, finishes
 * with result 309.
 */
package cn.lorvaria.shenyou;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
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

public class LoveCommitActivity extends Activity {
	/**
	 * Sent as the "did" value of the submit request.
	 */
	public static final int DID_GAME = 878597;
	private CheckBox qq,weixin,man,nv;
	private EditText numedText,nametext,desctext;
	private Handler messageHandler;
	private Button complete;
	private RequestQueue queue;
	private ImageView btn_back;
	private SharedPreferences preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lovecommit);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		queue = MainApplication.queue;
		// Only the "uid" entry is read, at submit time.
		preferences = getSharedPreferences("famineassist", Context.MODE_PRIVATE);
		loadview();
		loadlisten();
		
	}

	private void loadview(){
		btn_back = (ImageView)findViewById(R.id.btn_back);
		qq = (CheckBox)findViewById(R.id.qq);
		weixin = (CheckBox)findViewById(R.id.weixin);
		numedText = (EditText)findViewById(R.id.editnub);
		// Clears the hint while the field has focus and stores it in the tag, then puts it back on
		// blur; restoring relies on a tag saved by an earlier focus gain.
		numedText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
					if(arg1){
						numedText.setTag(numedText.getHint().toString());  
						numedText.setHint(""); 
					}else{
						numedText.setHint(numedText.getTag().toString()); 
					}
			}
		});
		man = (CheckBox)findViewById(R.id.sexman);
		nv = (CheckBox)findViewById(R.id.sexwomen);
		
		nametext = (EditText)findViewById(R.id.editname);
		desctext = (EditText)findViewById(R.id.editdesc);
		complete = (Button)findViewById(R.id.complete);
		
		nametext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
					if(arg1){
						nametext.setTag(nametext.getHint().toString());  
						nametext.setHint(""); 
					}else{
						nametext.setHint(nametext.getTag().toString()); 
					}
			}
		});
		
		
		desctext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
					if(arg1){
						desctext.setTag(desctext.getHint().toString());  
						desctext.setHint(""); 
					}else{
						desctext.setHint(desctext.getTag().toString()); 
					}
			}
		});
	}
	
	private void loadlisten(){
		// Setting one box sets its partner to the opposite state, so after either changes exactly
		// one of qq and weixin is checked. The partner's listener then calls setChecked with a
		// value the box already has, and CompoundButton does not notify for an unchanged state, so
		// the two listeners do not loop.
		qq.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){
					weixin.setChecked(false);
				}else{
					weixin.setChecked(true);
				}
			}
		});
		
		weixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){
					qq.setChecked(false);
				}else{
					qq.setChecked(true);
				}
			}
		});
		
		// Same pairing for man and nv, which keeps the sex choice to a single box.
		man.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){
					nv.setChecked(false);
				}else{
					nv.setChecked(true);
				}
			}
		});
		nv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){
					man.setChecked(false);
				}else{
					man.setChecked(true);
				}
			}
		});
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		
		complete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setmessage();
				
			}
		});
	}
	
	/**
	 * Needs a network connection and a non-empty number; otherwise it only shows a toast and sends
	 * nothing.
	 */
	private void setmessage(){
		if(!NetTool.isConnecting(this))
		{
			Toast.makeText(this, "当前无网络连接",Toast.LENGTH_LONG).show();
		}else
		{
			if(numedText.getText().toString() != null && !numedText.getText().toString().equals("")){
				
				int type,sex;
				// The unchecked box decides the fallback: weixin checked with nv checked gives
				// type 1 and sex 0, and qq checked with man checked gives type 0 and sex 1.
				if(qq.isChecked()){
					type = 0;
				}else{
					type = 1;
				}
				
				if(man.isChecked()){
					sex = 1;
				}else{
					sex = 0;
				}
				
				String introduce = desctext.getText().toString();
				if(introduce == null){
					introduce = "";
				}
				
				String nick = nametext.getText().toString();
				if(nick == null){
					nick = "";
				}
				
				// A missing "uid" sends -1. Number, nick, game and introduce are URL-encoded
				// first, while the numeric fields are sent as plain decimal text.
				String[][] params = new String[][]{{"uid", preferences.getInt("uid", -1)+""},
						{"type",type+""},{"number",this.getUTF8XMLString(numedText.getText().toString())},
						{"sex",sex+""},{"did",DID_GAME+""},{"did",DID_GAME+""},{"nick",getUTF8XMLString(nick)},{"game",getUTF8XMLString("奇迹暖暖")},{"introduce",getUTF8XMLString(introduce)}};
				
				// The reply comes back as the return value, not through a callback, so the code
				// below runs only after it has arrived.
				JSONObject response = JsonObjectRequest.doGet(NetAddress.getLoveCommit(params));
				// An empty reply text counts as a failed submission.
				if(!TextUtils.isEmpty(response.toString()))
				{
					setLoginData(response);
				}else
				{
					ToastUtils.show(getApplicationContext(), "提交留言失败");
				}
				
			}else{
				ToastUtils.show(getApplicationContext(), "联系号码不能为空哦~");
			}
		}
	}
	
	/** 
     * 将字符串按 UTF-8 进行 URL 编码
     */  
    public static String getUTF8XMLString(String xml) {  
        StringBuffer sb = new StringBuffer();  
        sb.append(xml);  
        String xmString = "";  
        String xmlUTF8="";  
        try {  
            xmString = new String(sb.toString().getBytes("UTF-8"));  
            // Form-encodes the text as UTF-8, so "a b&c" becomes "a+b%26c" and each non-ASCII
            // character becomes one %XX per UTF-8 byte.
            xmlUTF8 = URLEncoder.encode(xmString, "UTF-8");  
            System.out.println("utf-8 编码：" + xmlUTF8) ;  
        } catch (UnsupportedEncodingException e) {  
            e.printStackTrace();  
        }  
        // Returns "" when the encoding call throws.
        return xmlUTF8;  
    }  

	private void setLoginData(JSONObject response) {
		// getLoveData returns a pair: index 0 holds the Integer code and index 1 holds the
		// payload.
		Object []object = NetAddress.getLoveData(response);
		int code = (Integer)object[0];
		Object data = object[1];
		// Code 1 returns result 309 with the launching intent and closes the screen. Code 0
		// reports that a similar post already exists. Any other code shows the payload's text.
		if(code == 1){
			ToastUtils.show(getApplicationContext(), "数据提交成功");
			setResult(309,getIntent());
			finish();
		}else if(code ==0){
			ToastUtils.show(getApplicationContext(), "已存在相似贴，请不要重复提交");
		}else {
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
