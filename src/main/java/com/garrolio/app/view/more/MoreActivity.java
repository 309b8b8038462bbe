/*
 * Builds the account-and-settings screen as a fragment. Once the host activity exists, it shows
 * the login state, fills three static menu arrays and adds one styled button per entry to the
 * scroll content. Each group of buttons gets its own click listener that opens other screens.
 * Login state is read again from the stored session id whenever it is needed, and items that need
 * an account pass through showloginDialog first. Cache clearing runs on a worker thread and
 * reports back through the handler. Sharing first writes a QR code image to a file and then passes
 * its path to the share helper.
 */
package com.garrolio.app.view.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.ProjectConfig;
import com.garrolio.app.image.DiskLruCache;
import com.garrolio.app.image.SDCartCache;
import com.garrolio.app.util.CommonUtils;
import com.garrolio.app.view.about.AboutActivity;
import com.garrolio.app.view.cart.AddressActivity;
import com.garrolio.app.view.order.OrderListActivity;
import com.garrolio.app.view.search.ADFragmentManager;
import com.garrolio.app.view.user.ModifyUserPassActivity;
import com.garrolio.app.view.user.UserInfoSharedPreferences;
import com.garrolio.app.view.util.ADThemeUtil;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.UiUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MoreActivity extends Fragment {

	private ScrollView contentScrollView;
	/**
	 * Container that addButtons appends every menu button to, in order: the user group, then the
	 * setting group, then the more group.
	 */
	private LinearLayout contentView;
	private TextView tvLoginInfo;
	private TextView tvLoginBtnTitle;
	private Button btnLoginOrRegistration;

	/**
	 * Path of the last QR image written by loadQRCode, or null when the file could not be opened;
	 * the share click checks it before sharing.
	 */
	private String filePath;

	/**
	 * Static arrays filled by getMenuData before addButtons reads them, so all instances share the
	 * same arrays and each call rebuilds them identically.
	 */
	private static String[] userMenus;

	private static String[] settingMenus;

	private static String[] moreMenus;

	/**
	 * Each title is used both as a button's text and as its tag, and the click listeners route by
	 * matching the tag's ending against these constants, so editing one changes both the label and
	 * the routing.
	 */
	private static final String MENU_TITLE_USER_SEARCH = "搜索";
	private static final String MENU_TITLE_USER_COLLECTION = "收藏夹";
	private static final String MENU_TITLE_USER_CART = "购物车";
	private static final String MENU_TITLE_USER_MODIFY_PASS = "修改密码";
	private static final String MENU_TITLE_USER_ALLORDER = "我的订单";
	private static final String MENU_TITLE_USER_ADDRESS_MANAGER = "地址管理";
	private static final String MENU_TITLE_MORE_ABOUT_US = "关于我们";
	private static final String MENU_TITLE_MORE_QCODE = "二维码扫描";
	private static final String MENU_TITLE_MORE_QRCODE_SOFT = "软件二维码";
	private static final String MENU_TITLE_MORE_SHARE_SOFT = "分享本软件";
	private static final String MENU_TITLE_SETTING_CLEAN = "清除缓存";

	/**
	 * Built on the thread that constructs the fragment, so messages sent from clear's worker
	 * thread are handled on that thread; only what 0 shows a toast, and any other code, such as
	 * the 1 sent by loadQRCode, passes through with no action.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				Toast.makeText(getActivity(), "已清理缓存", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("onCreate", "------------more");

		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.activity_more, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView runs here rather than in onCreateView because it looks views up through
		// getActivity().findViewById, which needs the fragment's view already attached to the
		// activity.
		initView();
	}

	private void initView() {
		new ConfigSharedPreferences(this.getActivity());
		ADThemeUtil.setLayoutBg(this.getActivity(), getView());
		contentScrollView = (ScrollView) getActivity().findViewById(
				R.id.sv_more);
		contentView = (LinearLayout) getActivity().findViewById(
				R.id.sv_more_content);
		tvLoginInfo = (TextView) getActivity().findViewById(
				R.id.tv_more_login_info);
		tvLoginBtnTitle = (TextView) getActivity().findViewById(
				R.id.tv_more_login_btn_text);
		btnLoginOrRegistration = (Button) getActivity().findViewById(
				R.id.btn_more_login);
		// One listener toggles between opening login and confirming logout, depending on the
		// session at the moment of the click.
		btnLoginOrRegistration.setOnClickListener(new loginOnClick());
		String sessionString = new UserInfoSharedPreferences(getActivity())
				.getSessionId();
		// A session id that ADUtil.isNull accepts means signed out: the labels invite login and
		// the button text turns blue2; otherwise the user name is appended and the text turns red.
		if (ADUtil.isNull(sessionString)) {
			tvLoginInfo.setText(getString(R.string.more_text_login_info_nologin));
			tvLoginBtnTitle.setText(getString(R.string.more_text_login_btn_nologin));
			tvLoginBtnTitle.setTextColor(getResources().getColor(R.color.blue2));
		} else {
			tvLoginInfo.setText(getString(R.string.more_text_login_info_login)
					+ new UserInfoSharedPreferences(getActivity()).getUserName());
			tvLoginBtnTitle.setText(getString(R.string.more_text_login_btn_login));
			tvLoginBtnTitle.setTextColor(getResources().getColor(R.color.red));
		}
		// getMenuData must run before addButtons, which reads the arrays' lengths; on a first
		// creation the arrays would otherwise still be null.
		getMenuData();
		addButtons();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Repeats the login-state rendering so that a login or logout done on another screen is
		// shown when this screen comes back.
		String sessionString = new UserInfoSharedPreferences(getActivity())
				.getSessionId();
		if (ADUtil.isNull(sessionString)) {
			tvLoginInfo.setText(getString(R.string.more_text_login_info_nologin));
			tvLoginBtnTitle.setText(getString(R.string.more_text_login_btn_nologin));
			tvLoginBtnTitle.setTextColor(getResources().getColor(R.color.blue2));
		} else {
			tvLoginInfo.setText(getString(R.string.more_text_login_info_login)
					+ new UserInfoSharedPreferences(getActivity()).getUserName());
			tvLoginBtnTitle.setText(getString(R.string.more_text_login_btn_login));
			tvLoginBtnTitle.setTextColor(getResources().getColor(R.color.red));
		}
		// Re-enables the login button in case it is still disabled from a click handled by
		// loginOnClick.
		btnLoginOrRegistration.setEnabled(true);
	}

	/**
	 * All three groups share one style: full width, btnHight tall, text padded 20dp from the left
	 * and vertically centred.
	 */
	private void addButtons() {
		// LayoutParams heights are in pixels, so the 40dp height is converted once here and reused
		// for every button.
		int btnHight = UiUtil.dip2px(getActivity(), 40);
		int contentHight = 10;
		int scaleHight = 15;
		int leftMargin = 0;
		Button[] userButton = new Button[userMenus.length];
		for (int i = 0; i < userMenus.length; i++) {
			userButton[i] = new Button(getActivity());
			userButton[i].setId(2000 + i);
			userButton[i].setTag(userMenus[i]);
			userButton[i].setText(userMenus[i]);
			// With the six user entries, indices 0 to 4 get the middle background and index 5 the
			// bottom one; for the one-entry setting group, index 0 is both first, so it gets the
			// top margin, and last, so it gets the bottom background.
			if (i != userMenus.length - 1)
				userButton[i].setBackgroundResource(R.drawable.more_button_mid_bg);
			else
				userButton[i]
						.setBackgroundResource(R.drawable.more_button_bottom_bg);
			LinearLayout.LayoutParams btParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, btnHight);
			// Only the first button of each group gets the 15-pixel top margin, which opens a gap
			// between groups.
			if (i == 0)
				btParams.topMargin = scaleHight;
			userButton[i].setPadding(UiUtil.dip2px(getActivity(), 20), 0, 5, 5);
			userButton[i].setGravity(Gravity.CENTER_VERTICAL);
			// Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getDimension, since getDimension
			// returns pixels.
			userButton[i].setTextSize(0,
					getResources().getDimension(R.dimen.common_custom_font_size));
			userButton[i].setTextColor(getResources().getColor(R.color.dull));
			btParams.leftMargin = leftMargin;
			contentView.addView(userButton[i], btParams);
			userButton[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String tag = (String) arg0.getTag();
					// No title in this group ends with another title, so each tag reaches exactly
					// one branch; search and favourites open without checking login.
					if (tag.endsWith(MENU_TITLE_USER_SEARCH)) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), ADFragmentManager.class);
						intent.putExtra("adfragment_type", "search");
						getActivity().startActivity(intent);
					} else if (tag.endsWith(MENU_TITLE_USER_COLLECTION)) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), ADFragmentManager.class);
						intent.putExtra("adfragment_type", "favorite");
						getActivity().startActivity(intent);
					} else if (tag.endsWith(MENU_TITLE_USER_MODIFY_PASS)) {
						// showloginDialog returns false and shows a prompt when signed out, so the
						// target screen is started only when a session exists.
						boolean flag = showloginDialog();
						if (flag) {
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									ModifyUserPassActivity.class);
							getActivity().startActivity(intent);
						}
					} else if (tag.endsWith(MENU_TITLE_USER_CART)) {
						boolean flag = showloginDialog();
						if (flag) {
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									ADFragmentManager.class);
							intent.putExtra("adfragment_type", "cart");
							getActivity().startActivity(intent);
						}
					} else if (tag.endsWith(MENU_TITLE_USER_ADDRESS_MANAGER)) {
						boolean flag = showloginDialog();
						if (flag) {
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									AddressActivity.class);
							intent.putExtra("address_id", "");
							getActivity().startActivity(intent);
						}
					} else if (tag.endsWith(MENU_TITLE_USER_ALLORDER)) {
						boolean flag = showloginDialog();
						if (flag) {
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									OrderListActivity.class);
							getActivity().startActivity(intent);
						}
					}

				}
			});
			contentHight = contentHight + btnHight;
		}
		contentHight += scaleHight;
		Button[] settingButton = new Button[settingMenus.length];
		for (int i = 0; i < settingMenus.length; i++) {
			settingButton[i] = new Button(getActivity());
			settingButton[i].setId(2000 + i);
			settingButton[i].setTag(settingMenus[i]);
			settingButton[i].setText(settingMenus[i]);
			if (i != settingButton.length - 1)
				settingButton[i]
						.setBackgroundResource(R.drawable.more_button_mid_bg);
			else
				settingButton[i]
						.setBackgroundResource(R.drawable.more_button_bottom_bg);
			LinearLayout.LayoutParams btParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, btnHight);
			if (i == 0)
				btParams.topMargin = scaleHight;
			settingButton[i].setPadding(UiUtil.dip2px(getActivity(), 20), 0, 5,
					5);
			settingButton[i].setGravity(Gravity.CENTER_VERTICAL);
			settingButton[i].setTextSize(0,
					getResources().getDimension(R.dimen.common_custom_font_size));
			settingButton[i].setTextColor(getResources().getColor(R.color.dull));
			btParams.leftMargin = leftMargin;
			contentView.addView(settingButton[i], btParams);
			settingButton[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String tag = (String) arg0.getTag();
					// The button labelled with the clear text is registered as the negative button
					// and runs clear; the one labelled cancel only dismisses the dialog.
					if (tag.endsWith(MENU_TITLE_SETTING_CLEAN)) {
						AlertDialog.Builder ad = new AlertDialog.Builder(
								getActivity());
						ad.setTitle("温馨提示：");
						ad.setMessage("确定清理缓存？");
						ad.setNegativeButton("清理",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										clear();
									}
								});
						ad.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

									}
								});
						ad.show();
					}
				}
			});
			contentHight = contentHight + scaleHight;
		}
		contentHight = contentHight + btnHight;
		Button[] moreButton = new Button[moreMenus.length];
		for (int i = 0; i < moreMenus.length; i++) {
			moreButton[i] = new Button(getActivity());
			moreButton[i].setId(2000 + i);
			moreButton[i].setTag(moreMenus[i]);
			moreButton[i].setText(moreMenus[i]);
			if (i != moreButton.length - 1)
				moreButton[i]
						.setBackgroundResource(R.drawable.more_button_mid_bg);
			else
				moreButton[i]
						.setBackgroundResource(R.drawable.more_button_bottom_bg);
			LinearLayout.LayoutParams btParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, btnHight);
			if (i == 0)
				btParams.topMargin = scaleHight;
			moreButton[i].setPadding(UiUtil.dip2px(getActivity(), 20), 0, 5, 5);
			moreButton[i].setGravity(Gravity.CENTER_VERTICAL);
			moreButton[i].setTextSize(0,
					getResources().getDimension(R.dimen.common_custom_font_size));
			moreButton[i].setTextColor(getResources().getColor(R.color.dull));
			btParams.leftMargin = leftMargin;
			contentView.addView(moreButton[i], btParams);
			moreButton[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String tag = (String) arg0.getTag();
					if (tag.endsWith(MENU_TITLE_MORE_ABOUT_US)) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), AboutActivity.class);
						getActivity().startActivity(intent);
					} else if (tag.endsWith(MENU_TITLE_MORE_QCODE)) {
						CommonUtils.openQRCode(getActivity());
					} else if (tag.endsWith(MENU_TITLE_MORE_QRCODE_SOFT)) {
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								ButilQRCodeActivity.class);
						getActivity().startActivity(intent);
					} else if (tag.endsWith(MENU_TITLE_MORE_SHARE_SOFT)) {
						// loadQRCode runs synchronously on this thread and sets filePath, so the
						// check below sees the result of this click's attempt.
						loadQRCode();
						if (!ADUtil.isNull(filePath)) {
							CommonUtils.MoreShareUrl(getActivity(), filePath,
									"这个软件");
						}
					}
				}
			});
			contentHight = contentHight + scaleHight;
		}

	}

	// Renders the share page URL as a QR code and saves it as a PNG in the SD card cache.
	private void loadQRCode() {
		final String urlString = "http://m.appshare.example/weixinurl-"
				+ ProjectConfig.DEFAULT_MEMBER_ID + ".html";
		final Bitmap bitmap = CommonUtils.builtQRCode(getActivity(), urlString);
		// The cache file name is a fixed literal, so every share writes over the same file.
		filePath = new SDCartCache()
				.urlToSDCartFilePath("qrCodeProjectConfig.DEFAULT_MEMBER_ID.png");
		File f = new File(filePath);
		// A failure here is only logged; whether filePath is kept depends on opening the stream
		// below.
		try {
			f.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Clearing the path is what stops the share step from running when the file cannot be
			// opened.
			filePath = null;
		}
		if (fOut != null) {
			// PNG is lossless, so Android ignores the quality value of 100 for this format.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			try {
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		handler.obtainMessage(1, bitmap).sendToTarget();

	}

	// Clears the thumbnail disk cache off the UI thread, then notifies the handler.
	private void clear() {
		Thread thread = new Thread() {

			@Override
			public void run() {
				// The cache directory and the 10 * 1024 * 1024 = 10,485,760-byte size limit are
				// passed to DiskLruCache before its contents are cleared.
				File cacheDir = DiskLruCache.getDiskCacheDir(getActivity(),
						"thumbnails");
				DiskLruCache mCache = DiskLruCache.openCache(getActivity(),
						cacheDir, 10 * 1024 * 1024);
				mCache.clearCache();
				// Posting 0 after clearing makes the handler show the toast on the thread it was
				// created on, not on this worker thread.
				handler.obtainMessage(0).sendToTarget();
			}

		};
		thread.start();

	}

	/**
	 * Reads the session at click time: with none, it opens login; with one, it asks for
	 * confirmation before logging out.
	 */
	class loginOnClick implements OnClickListener {

		@Override
		public void onClick(final View v) {
			// Disabled first so that repeated taps are ignored; both branches re-enable it once
			// login has been launched or the dialog shown, and onResume re-enables it too.
			v.setEnabled(false);
			String sessionString = new UserInfoSharedPreferences(getActivity())
					.getSessionId();
			if (ADUtil.isNull(sessionString)) {
				CommonUtils.openADLogin(getActivity());
				v.setEnabled(true);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setMessage("您确定要退出?")
						.setCancelable(false)
						.setPositiveButton("退出",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										// Logging out saves an empty session id, which the isNull
										// checks elsewhere then treat as signed out; the labels
										// are updated here directly because onResume does not run
										// while the user stays on this screen.
										new UserInfoSharedPreferences(
												getActivity()).saveSeeionId("");
										Toast.makeText(getActivity(), "已退出登录",
												Toast.LENGTH_SHORT).show();
										tvLoginInfo
												.setText(getString(R.string.more_text_login_info_nologin));
										tvLoginBtnTitle
												.setText(getString(R.string.more_text_login_btn_nologin));
										tvLoginBtnTitle
										.setTextColor(getResources().getColor(R.color.blue2));
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();

				v.setEnabled(true);

			}

		}
	}

	/**
	 * Returns true with no UI when a session exists; otherwise shows a prompt whose login button
	 * opens the login screen and returns false at once, without waiting for a choice, so after
	 * logging in the user must tap the item again.
	 */
	private boolean showloginDialog() {
		boolean flag = true;
		String sessionString = new UserInfoSharedPreferences(getActivity())
				.getSessionId();
		if (ADUtil.isNull(sessionString)) {
			flag = false;
			AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
			ad.setTitle("温馨提示：");
			ad.setMessage("你还没有登录，登录后才能访问");
			ad.setNegativeButton("登录/注册",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							CommonUtils.openADLogin(getActivity());
						}
					});
			ad.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			ad.show();
		}
		return flag;
	}

	/**
	 * The order of entries in each array sets the order of the buttons on screen; each call
	 * assigns new arrays to the shared static fields.
	 */
	private static void getMenuData() {
		
			userMenus = new String[] { MENU_TITLE_USER_MODIFY_PASS,
					MENU_TITLE_USER_ADDRESS_MANAGER, MENU_TITLE_USER_ALLORDER,
					MENU_TITLE_USER_CART, MENU_TITLE_USER_COLLECTION,
					MENU_TITLE_USER_SEARCH};
			settingMenus = new String[] { MENU_TITLE_SETTING_CLEAN };
			moreMenus = new String[] { MENU_TITLE_MORE_ABOUT_US,
					MENU_TITLE_MORE_QCODE, MENU_TITLE_MORE_SHARE_SOFT,
					MENU_TITLE_MORE_QRCODE_SOFT };
		
	}
}
