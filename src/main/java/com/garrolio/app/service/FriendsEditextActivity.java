/*
 * Lets the user write a member-club post and submit it. The button listener rejects an empty
 * field; otherwise it starts postDataToServer on a background thread and finishes the screen at
 * once, without waiting for the server. postDataToServer sends the session id, MemberID, the
 * trimmed text and a fixed topic value as a JSON POST to FRIENDCHAT_URL.
 */
package com.garrolio.app.service;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.ProjectConfig;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.view.user.UserInfoSharedPreferences;
import com.garrolio.app.view.util.ADTopBarView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员俱乐部发表内容
 */
public class FriendsEditextActivity extends Activity {

	/**
	 * Keys of the JSON body built in postDataToServer.
	 */
	private final static String TAG_SESSION_ID_STRING = "session_id"; // 用户登录标示

	private final static String TAG_MEMBERID_STRING = "memberID"; // 会员号

	private final static String TAG_CONTENT_STRING = "content"; // 发表内容

	private final static String TAG_TOPIC_STRING = "topic";// 话题

	/** 用户信息存储 */
	private UserInfoSharedPreferences sharedPreferences;

	private EditText friend_edit;

	private Button friend_bt;
	
	private String MemberID; // 会员ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_friend_editext);
		// 头部布局
		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.setTitleText("会员俱乐部");
		adTopBarView.btnBack.setVisibility(View.VISIBLE);
	    MemberID = new ProjectConfig().getMemberID(this);
		friend_edit = (EditText) findViewById(R.id.friend_edit);
		friend_edit.setText("");
		friend_bt = (Button) findViewById(R.id.friend_bt);
		friend_bt.setOnClickListener(listener);
		// sharedPreferences is read only when the POST thread runs after a click, so creating it
		// last in onCreate is enough.
		sharedPreferences = new UserInfoSharedPreferences(this);
	}

	// 设置事件
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (friend_bt == v) { // 提交
				// Only the exact empty string is rejected; whitespace-only text passes and is sent
				// trimmed, which makes it empty.
				if (friend_edit.getText().toString().equals("")) {
					Toast.makeText(FriendsEditextActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
				} else {
					postDataToServer(friend_edit.getText().toString().trim());
					// The success toast and finish happen as soon as the thread starts, before any
					// response arrives.
					Toast.makeText(FriendsEditextActivity.this, "提交成功",Toast.LENGTH_SHORT).show();
					FriendsEditextActivity.this.finish();
				}
			}
		}
	};
	

	// 发送网络请求
	private void postDataToServer(final String contentString) {
		Thread thread = new Thread() {
			public void run() {
				String url = HttpConnectionContent.FRIENDCHAT_URL;
				Log.e("url----", url);
				JSONObject paramJsonObject = new JSONObject();
				try {
					paramJsonObject.put(TAG_SESSION_ID_STRING,sharedPreferences.getSessionId());
					paramJsonObject.put(TAG_MEMBERID_STRING, MemberID);
					paramJsonObject.put(TAG_CONTENT_STRING, contentString);
					// The topic field always carries the fixed value top_pic.
					paramJsonObject.put(TAG_TOPIC_STRING, "top_pic"); 
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				JSONParser jsonParser = new JSONParser();
				JSONObject jsonObject = jsonParser.getJSONWithPostFromUrl(url,
						paramJsonObject);
				if (jsonObject == paramJsonObject) {
					// runOnUiThread is needed because this runs on the worker thread and Toast
					// must be created on the main thread.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(FriendsEditextActivity.this, "发送失败，请检查网络链接",
									Toast.LENGTH_SHORT).show();
						}
					});
				}

			}
		};
		thread.start();
	}

	// 重写返回按钮方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back finishes the screen and returns true to consume the key; other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
