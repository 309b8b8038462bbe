/*
 * Runs a customer-service chat screen that polls the server every three seconds and appends new
 * messages to a list. onCreate checks the network, wires the views and starts a Timer whose task
 * calls GetService. GetService fetches the conversation on a background thread, stores it in
 * objectList and posts a result code to the handler. On the main thread the handler calls
 * initChatData on success, or shows a one-time login dialog when the session is missing or the
 * server reports error code 105. Sending posts the typed text on another thread and then triggers
 * an extra fetch; the timer is stopped on back press and in onDestroy.
 */
package com.garrolio.app.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.ProjectConfig;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.util.CommonUtils;
import com.garrolio.app.view.cart.AddressModel;
import com.garrolio.app.view.product.ItemDetailModel;
import com.garrolio.app.view.user.UserInfoObject;
import com.garrolio.app.view.user.UserInfoSharedPreferences;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.LoadDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询解答聊天界面
 */
public class BKCustomerServiceChatActivity extends Activity implements View.OnClickListener {

	/**
	 * Keys of the JSON body built in postDataToServer, paired with the stored session id, MemberID
	 * and the typed text.
	 */
	private final static String TAG_SESSION_ID_STRING = "session_id"; // 用户登录标示

	private final static String TAG_MEMBERID_STRING = "memberID"; // 会员ID

	private final static String TAG_CONTENT_STRING = "content"; // 反馈内容

	private final static String TAG_CUSTOMERSERVICE_STRING = "customerservice"; // 返回JSON字段

	private final static String TAG_DATE_STRING = "releaseDate"; // 系统时间

	/**
	 * Values of Message.what: GetService sends COMPLETED, NOLOGIN or LOADFAIL, and the handler has
	 * cases for COMPLETED, FAILED and NOLOGIN.
	 */
	private static final int COMPLETED = 1; // 已完成

	private static final int FAILED = 0; // 错误

	private static final int LOADFAIL = 3; // 加载异常

	private static final int NOLOGIN = 4; // 需要登录

	private static final int PRIZSSLOADSUSSECE = 5; // 领取成功

	private ListView chatListView;// 聊天数据列表

	private Button sendButton; // 发送按钮

	private EditText messageContentEditText; // 消息内容框

	private ChatMsgViewAdapter chatAdapter;

	/**
	 * Holds every rendered message across polls; initChatData only appends to it and never clears
	 * it.
	 */
	private List<ChatMsgEntity> chatDataArrays = new ArrayList<ChatMsgEntity>(); // 存储聊天对象

	/** Json内容 */
	private ArrayList<HashMap<String, String>> list;

	private AlertDialog alertDialog;// 提示框

	private ProgressDialog progressDialog;

	private JSONArray chatArray;

	/**
	 * Latest conversation, replaced as a whole by GetService on a worker thread and read by
	 * initChatData on the main thread after COMPLETED arrives.
	 */
	private List<UserInfoObject> objectList;

	private String MemberID; // 会员ID

	private UserInfoSharedPreferences sharedPreferences;

	private String contString; // 反馈内容

	/**
	 * Number of objectList entries already appended to chatDataArrays; initChatData starts its
	 * loop at this index so each poll adds only newer messages.
	 */
	private int previousCount = 0;

	private Timer timer;// 定时器控制

	/**
	 * Limits the login dialog to a single showing, because the timer keeps posting NOLOGIN every
	 * three seconds while no session exists.
	 */
	private Boolean SHOWFlg = true;

	/**
	 * Created while the activity is constructed on the main thread, so the no-argument Handler is
	 * bound to the main Looper and handleMessage runs there; this is how worker threads in
	 * GetService hand results back to UI code.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMPLETED:
				initChatData();
				// The loading dialog opened in onCreate stays up until the first successful fetch.
				LoadDialogUtil.cancel(alertDialog);
				break;
			case FAILED:
				Toast.makeText(BKCustomerServiceChatActivity.this, "网络不给力，请检查网络链接", Toast.LENGTH_SHORT).show();
				break;
			case NOLOGIN:
				// isFinishing keeps the dialog from being shown on a closing activity; SHOWFlg is
				// cleared after show so later NOLOGIN messages do nothing.
				if (SHOWFlg && !isFinishing()) {
					AlertDialog.Builder ad = new AlertDialog.Builder(BKCustomerServiceChatActivity.this);
					ad.setTitle("温馨提示：");
					ad.setMessage("登录失败或者超时，请重新登录！");
					ad.setNegativeButton("登录/注册",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									CommonUtils.openADLogin(BKCustomerServiceChatActivity.this);
								}
							});
					ad.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									BKCustomerServiceChatActivity.this.finish();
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_customerservice_chat);
		// 头部布局
		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.setTitleText("美容咨询解答");
		adTopBarView.btnBack.setVisibility(View.VISIBLE);
		// The loading dialog is shown before the network check so it covers the first poll; when
		// offline it is cancelled right away.
		alertDialog = new LoadDialogUtil(this).showDialog();
		boolean flag = CheckNet.checkNetWorkInfo(BKCustomerServiceChatActivity.this);
		sharedPreferences = new UserInfoSharedPreferences(this);
		MemberID = new ProjectConfig().getMemberID(this);

		// Offline at start: initView and timerMethod are skipped, so the send button gets no
		// listener, messageContentEditText stays null and no polling happens.
		if (!flag) {
			Toast.makeText(BKCustomerServiceChatActivity.this, "网络不给力，请检查网络链接",Toast.LENGTH_SHORT).show();
			LoadDialogUtil.cancel(alertDialog);
		} else {
			initView();
			timerMethod();
		}
	}

	// 销毁定时器
	public void onBackButtonClick() {
		// The null check plus nulling the field lets this run twice, from onKeyDown and then
		// onDestroy, with the second call doing nothing.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	public void initView() {
		// 控件的引用
		chatListView = (ListView) findViewById(R.id.activity_customerserivce_chat_chatListview);
		sendButton = (Button) findViewById(R.id.btn_send);
		sendButton.setOnClickListener(this);
		messageContentEditText = (EditText) findViewById(R.id.et_sendmessage);
	}

	/**
	 * 聊天数据结构
	 */
	public void initChatData() {
		// Example: previousCount 3 and a new objectList of 5 appends entries 3 and 4, then sets
		// previousCount to 5. An equal size skips all work, so an unchanged poll redraws nothing;
		// a smaller list appends nothing but lowers previousCount.
		int flag = 0;

		if (previousCount != objectList.size()) {
			if (previousCount == 0) {
				flag = 0;
			} else {
				flag = previousCount;
			}

			for (int i = flag; i < objectList.size(); i++) {
				ChatMsgEntity entity = new ChatMsgEntity();
				entity.setDate(objectList.get(i).getAddDate());
				// A message whose name differs from the stored user name is shown as from 客服 with
				// msgType true; the user's own messages keep their name and msgType false. getName
				// must not return null, since equals is called on it.
				if (!objectList.get(i).getName()
						.equals(sharedPreferences.getUserName())) {
					entity.setName("客服");
					entity.setMsgType(true);
				} else {
					entity.setName(objectList.get(i).getName());
					entity.setMsgType(false);
				}
				entity.setText(objectList.get(i).getContent());
				chatDataArrays.add(entity);
			}
			// A new adapter is built over the whole list and the selection jumps to the last row
			// so the newest message is visible.
			chatAdapter = new ChatMsgViewAdapter(this, chatDataArrays);
			chatListView.setAdapter(chatAdapter);
			chatListView.setSelection(chatListView.getCount() - 1);
			previousCount = objectList.size();
		}

	}

	// 发送网络请求
	private void postDataToServer(final String contentString) {
		// Runs on a separate thread because the POST is a blocking network call and cannot run on
		// the main thread.
		Thread thread = new Thread() {
			public void run() {
				String url = HttpConnectionContent.BKCHAT_URL;
				JSONObject paramJsonObject = new JSONObject();
				try {
					paramJsonObject.put(TAG_SESSION_ID_STRING,
							sharedPreferences.getSessionId());
					paramJsonObject.put(TAG_MEMBERID_STRING, MemberID);
					paramJsonObject.put(TAG_CONTENT_STRING, contentString);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				JSONParser jsonParser = new JSONParser();
				JSONObject jsonObject = jsonParser.getJSONWithPostFromUrl(url,
						paramJsonObject);
				// Starts an extra fetch right after the POST so the sent message appears without
				// waiting for the next timer tick.
				GetService();
				if (jsonObject == paramJsonObject) {
					// runOnUiThread is needed because this code runs on the worker thread and
					// Toast must be created on the main thread.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(BKCustomerServiceChatActivity.this, "发送失败，请检查网络链接",
									Toast.LENGTH_SHORT).show();
						}
					});
				}

			}
		};
		thread.start();
	}

	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			send();
			break;
		default:
			break;
		}
	}

	/**
	 * 发送聊天消息
	 */
	private void send() {
		// Only an empty field is rejected, so whitespace-only text is still sent; the box is
		// cleared before the thread starts.
		contString = messageContentEditText.getText().toString();
		if (contString.length() > 0) {
			messageContentEditText.setText("");// 清空文本框
			postDataToServer(contString);
		}
	}

	/**
	 * 定时任务请求网络数据
	 */
	private void timerMethod(){
		this.timer = new Timer();
		TimerTask task = new TimerTask(){
			@Override
			public void run() {
		         GetService();
			}
		};
		// First run at delay 0, then every 3000 ms on the Timer's own thread; each run starts yet
		// another thread through GetService.
		timer.schedule(task,0,3000);
	}
	
	//点击空白收起键盘
	@Override
	public boolean onTouchEvent(MotionEvent event){
		//强制隐藏键盘
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// The null check covers the offline start, where initView was never called.
		if (messageContentEditText != null) {
			messageContentEditText.clearFocus();
		}
		View focusView = getCurrentFocus();
		// Returns false when nothing holds focus, otherwise whether hiding the soft keyboard
		// succeeded.
		if (focusView == null) {
			return false;
		}
		return imm.hideSoftInputFromWindow(focusView.getWindowToken(),0);
	}
	
	//重写返回键方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//返回键返回
		boolean flag = true;
		// Back finishes the screen, stops polling and returns true to consume the key; other keys
		// get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			onBackButtonClick();
		} else {
			flag =super.onKeyDown(keyCode, event);
		}
		return flag;

	}
	
	// 获取数据
	public void GetService() {
		Thread thread = new Thread() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				int what = 0;
				String obj = "";
				// A missing session id posts NOLOGIN without any network call.
				if (ADUtil.isNull(sharedPreferences.getSessionId())) {
					what = NOLOGIN;
					obj = "";
					handler.obtainMessage(what, obj).sendToTarget();
				} else {
					if (CheckNet.checkNetWorkInfo(BKCustomerServiceChatActivity.this)) {
						AddressModel addressModel = new AddressModel(BKCustomerServiceChatActivity.this);
						// ServiceModify is called with the session id and MemberID; its result
						// decides between COMPLETED, NOLOGIN for error code 105, and LOADFAIL for
						// any other error.
						HttpResultObject<UserInfoObject> result = addressModel.ServiceModify(sharedPreferences.getSessionId(), MemberID);
						if (result.isConnection()) {
							UserInfoObject coItemDetailObject = result.getResult(new UserInfoObject());
							// objectList is replaced before COMPLETED is posted, so initChatData
							// on the main thread reads the new list.
							objectList = new ItemDetailModel<UserInfoObject>()
									                   .getChat(
											                   coItemDetailObject.getCommend(),UserInfoObject.class);
							what = COMPLETED;
							obj = "";
							handler.obtainMessage(what, obj).sendToTarget();
						} else {
							if (result.getErrorCode() == 105) { // 登录异常
								what = NOLOGIN;
								obj = result.getErrorInfo();
								handler.obtainMessage(what, obj).sendToTarget();
							} else { // 加载异常
								what = LOADFAIL;
								obj = result.getErrorInfo();
								handler.obtainMessage(what, obj).sendToTarget();
							}
						}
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
	
	//重写onDestroy方法
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so its task no longer polls once the activity is destroyed.
		onBackButtonClick();
	}
}
