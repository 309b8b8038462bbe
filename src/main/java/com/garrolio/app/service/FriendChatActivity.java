/*
 * Shows the member-club message list, refreshed by polling every three seconds, and opens
 * FriendsEditextActivity from the top bar to post a new entry. onCreate checks the network and
 * starts a Timer whose task calls GetService, and onResume also calls GetService, so returning
 * from the post screen refreshes at once. GetService loads the list on a worker thread, stores it
 * in objectList and posts COMPLETED to the handler, which runs initChatData on the main thread to
 * append only entries not yet shown. A missing session id leads to a login dialog shown once; the
 * timer is stopped on back press and in onDestroy.
 */
package com.garrolio.app.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.ProjectConfig;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.util.CommonUtils;
import com.garrolio.app.view.product.ItemDetailModel;
import com.garrolio.app.view.user.UserInfoObject;
import com.garrolio.app.view.user.UserInfoSharedPreferences;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.LoadDialogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 会员俱乐部
 */
public class FriendChatActivity extends Activity {
	
	private ListView chatListView; // 聊天数据列表
	
	private ChatMsgViewAdapter chatAdapter;

	/**
	 * initChatData only appends to it; previousCount tracks how many objectList entries it already
	 * holds.
	 */
	private List<ChatMsgEntity> chatDataArrays = new ArrayList<ChatMsgEntity>(); // 存储聊天对象

	/** 提示框 */
	private AlertDialog alertDialog;

	/** 用户信息参数列表 */
	private List<UserInfoObject> objectList;

	private UserInfoSharedPreferences sharedPreferences;

	private Timer timer;// 定时器控制

	/** 静态常量 */
	private static final int COMPLETED = 1; // 已完成

	private static final int FAILED = 0; // 错误

	private static final int LOADFAIL = 3; // 加载异常

	private static final int NOLOGIN = 4; // 需要登录

	private static final int PRIZSSLOADSUSSECE = 5; // 领取成功

	private int previousCount = 0;

	/**
	 * Limits the login dialog to one showing, since each timer tick posts NOLOGIN again while
	 * logged out.
	 */
	private Boolean SHOWFlg = true;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMPLETED:
				initChatData();
				LoadDialogUtil.cancel(alertDialog);
				break;
			case FAILED:
				Toast.makeText(FriendChatActivity.this, "网络不给力，请检查网络链接",
						Toast.LENGTH_SHORT).show();
				break;
			case NOLOGIN:
				if (SHOWFlg && !isFinishing()) {
					AlertDialog.Builder ad = new AlertDialog.Builder(FriendChatActivity.this);
					ad.setTitle("温馨提示：");
					ad.setMessage("登录失败或者超时，请重新登录！");
					ad.setNegativeButton("登录/注册",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									CommonUtils
											.openADLogin(FriendChatActivity.this);
								}
							});
					ad.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									FriendChatActivity.this.finish();
								}
							});
					ad.show();
					SHOWFlg = false;
				}
				break;
			default:
				break;
			}
		}
	};

	private String MemberID; // 会员ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_friends);
		// 头部布局
		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.setTitleText("会员俱乐部");
		adTopBarView.btnBack.setVisibility(View.VISIBLE);
		adTopBarView.btnShare.setVisibility(View.VISIBLE);
		// 添加跳转
		adTopBarView.btnShare.setText("添加");
		// Opens the post screen; when it closes, onResume fetches the list again.
		adTopBarView.btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FriendChatActivity.this,FriendsEditextActivity.class);
				startActivity(intent);
			}
		});
		
		alertDialog = new LoadDialogUtil(this).showDialog();
		boolean flag = CheckNet.checkNetWorkInfo(FriendChatActivity.this);
		sharedPreferences = new UserInfoSharedPreferences(this);
		MemberID = new ProjectConfig().getMemberID(this);

		// Offline at start: no timer is created, so only onResume fetches; initView runs in both
		// branches so initChatData always has a list view to fill.
		if (!flag) {
			Toast.makeText(FriendChatActivity.this, "网络不给力，请检查网络链接",Toast.LENGTH_SHORT).show();
			LoadDialogUtil.cancel(alertDialog);
			initView();
		} else {
			initView();
			timerMethod();
		}
	}

	public void initView() {
		// 控件的引用
		chatListView = (ListView) findViewById(R.id.activity_friends_chat_chatListview);
	}
	
	// 定时器
	private void timerMethod() {
		this.timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				GetService();
			}
		};
		// First run at delay 0, then every 3000 ms, each run starting a new worker thread through
		// GetService.
		timer.schedule(task, 0, 3000);

	}
	
	// 获取数据
	public void GetService() {
		Thread thread = new Thread() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				int what = 0;
				String obj = "";
				// No session: NOLOGIN is posted and no request is made.
				if (ADUtil.isNull(sharedPreferences.getSessionId())) {
					what = NOLOGIN;
					obj = "";
					handler.obtainMessage(what, obj).sendToTarget();
				} else {
					// 判断是否存在网络连接
					if (CheckNet.checkNetWorkInfo(FriendChatActivity.this)) {
						String url = HttpConnectionContent.FriendUrlString();
						// Fetches from the URL built by FriendUrlString and unpacks its getCommend
						// payload into objectList; this branch has no error-code check and posts
						// COMPLETED once both calls return.
						UserInfoObject coItemDetailObject = (UserInfoObject) new ItemDetailModel<UserInfoObject>().getFriendContent(UserInfoObject.class,url);
						objectList = new ItemDetailModel<UserInfoObject>().getLists(coItemDetailObject.getCommend(), UserInfoObject.class);
						what = COMPLETED;
						obj = "";
						handler.obtainMessage(what,obj).sendToTarget();   
					} else { // 无网络
						what = LOADFAIL;
						obj = getString(R.string.dialog_text_error_no_network);
						handler.obtainMessage(what, obj).sendToTarget();
					}
				}
			}
		};
		thread.start();
	}

	/**
	 * 聊天数据结构
	 */
	public void initChatData() {
		int flag = 0;
		// Same incremental rule as the chat screen: with previousCount 2 and a list of 6, entries
		// 2 to 5 are appended. Every entry keeps its own name and gets msgType true.
		if (previousCount!= objectList.size()) {

			if (previousCount == 0) {
				flag = 0;
			} else {
				flag = previousCount;
			}
			for (int i = flag; i < objectList.size(); i++) {
				ChatMsgEntity entity = new ChatMsgEntity();
			    entity.setDate(objectList.get(i).getAddDate());
				entity.setName(objectList.get(i).getName());
				entity.setMsgType(true);
				entity.setText(objectList.get(i).getContent());
				chatDataArrays.add(entity);
			}

			// The adapter is rebuilt over the whole list and the view scrolls to the last row.
			chatAdapter = new ChatMsgViewAdapter(this, chatDataArrays);
			chatListView.setAdapter(chatAdapter);
			chatListView.setSelection(chatListView.getCount() - 1);
			previousCount = objectList.size();
		}

	}
	
	// 销毁定时器
	public void onBackButtonClick() {
		// Nulling the field makes a second call, from onKeyDown and then onDestroy, do nothing.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after onCreate, so at start it adds
		// a fetch next to the timer's immediate run.
		GetService();
	}
	
	// 销毁时停止定时器
	@Override
	protected void onDestroy() {
		super.onDestroy();
		onBackButtonClick();
	}
	
	//点击返回键销毁定时器
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes and stops polling, then still passes the key to the default handling,
		// whose result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			onBackButtonClick();
		}
		return super.onKeyDown(keyCode, event);
	}
}
