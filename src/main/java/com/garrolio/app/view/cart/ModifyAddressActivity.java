/*
 * Edits a shipping address. The form has four text fields and cascading province, city and area
 * pickers, and it saves through AddressModel. On create it fills the form from the shared static
 * addressObject when editing. It then fetches the region data on a worker thread and matches the
 * shown names to indexes in the lists. Picks made in the dialogs rebuild the lists below the level
 * picked. Submit writes the form into addressObject, checks for empty fields and posts it on a
 * worker thread. Every worker thread sends its result to the handler, which updates the UI on the
 * main thread.
 */
package com.garrolio.app.view.cart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.util.CommonUtils;
import com.garrolio.app.view.user.UserInfoObject;
import com.garrolio.app.view.user.UserInfoSharedPreferences;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.ShowErrorDialog;

/**
 * 编辑地址界面
 */
public class ModifyAddressActivity extends Activity {

	private EditText editName, editPhone, editCodeZip, editContent;

	/**
	 * Error labels start hidden. The submit handler shows the one under each empty field, and the
	 * shared text watcher hides them again.
	 */
	private TextView editNameerror,editPhoneerror,editCodeZiperror,editContenterror;

	private Button btnProvince, btnCity, btnArea;

	private ImageButton btnSubmit;

	private UserInfoSharedPreferences sharedPreferences;

	/**
	 * Set to true only after a save succeeds, just before the activity finishes.
	 */
	public static boolean MODIFY = false;

	/**
	 * Raw region data from the server. AddressModel parses it again each time a province or city
	 * list has to be rebuilt.
	 */
	private String cityResultString;

	private AlertDialog alertDialog;

	/**
	 * Shared across instances. In edit mode its values fill the form. Otherwise initView replaces
	 * it with a new object. Submit writes the form values into it before sending.
	 */
	public static AddressObject addressObject;

	// 省市区列表及当前选中下标
	private String[] provinceList, cityList, areaList;
	/**
	 * The city index counts within the selected province's cities, and the area index within the
	 * selected city's areas. All three are 0 until a match or a pick changes them.
	 */
	private int selectProvinceIndex = 0;
	private int selectCityIndex = 0;
	private int selectAreaIndex = 0;

	/**
	 * Passed to RadioOnClick to say which picker level a dialog edits.
	 */
	private static final int selectProvinceStatus = 0;
	private static final int selectCityStatus = 1;
	private static final int selectAreaStatus = 2;

	public static final String ADDRESS_ID = "address_id";

	/**
	 * Message codes posted by the worker threads to the handler below.
	 */
	private static final int LOADSUSSECE = 0;
	private static final int LOADFAIL = 1;
	private static final int NOLOGIN = 2;
	private static final int LOADALLCITYSSUSSECE = 3;
	private static final int ADDSUSSECE = 4;

	/**
	 * Built on the thread that creates the activity, so worker threads can post results here for
	 * UI work. Each case first closes the loading dialog.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADDSUSSECE:
				LoadDialogUtil.cancel(alertDialog);
				MODIFY = true;
				finish();
				break;
			case LOADALLCITYSSUSSECE:
				LoadDialogUtil.cancel(alertDialog);
				btnProvince.setText(provinceList[selectProvinceIndex]);
				btnCity.setText(cityList[selectCityIndex]);
				btnArea.setText(areaList[selectAreaIndex]);
				break;
			case LOADSUSSECE:
				LoadDialogUtil.cancel(alertDialog);

				break;
			case LOADFAIL:
				LoadDialogUtil.cancel(alertDialog);
				new ShowErrorDialog(ModifyAddressActivity.this, "" +
						msg.obj.toString());
				break;
			case NOLOGIN:
				LoadDialogUtil.cancel(alertDialog);
				// Skips building the login prompt when the activity is already going away.
				if (isFinishing()) break;
				AlertDialog.Builder ad = new AlertDialog.Builder(
						ModifyAddressActivity.this);
				ad.setTitle("温馨提示：");
				ad.setMessage("登录失败或者超时，请重新登录！");
				ad.setNegativeButton("登录/注册",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								CommonUtils
										.openADLogin(ModifyAddressActivity.this);
							}
						});
				ad.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {

							}
						});
				ad.show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 去掉标题 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_modify_address);
		
		initView();

		// Runs after initView, because the loader matches the region lists against the button
		// texts that initData may have set.
		loadAllCity();
	}

	private void initView() {
		// The launching intent must carry extras. An absent or empty ADDRESS_ID means a new
		// address.
		String addressIdString = getIntent().getExtras().getString(ADDRESS_ID);
		editName = (EditText) findViewById(R.id.edit_address_name);
		editPhone = (EditText) findViewById(R.id.edit_address_phone);
		editCodeZip = (EditText) findViewById(R.id.edit_address_codezip);
		editContent = (EditText) findViewById(R.id.edit_address_content);

		// One watcher is shared by all four fields, so typing in any of them affects every error
		// label.
		editName.addTextChangedListener(mTextWatcher);
		editPhone.addTextChangedListener(mTextWatcher);
		editCodeZip.addTextChangedListener(mTextWatcher);
		editContent.addTextChangedListener(mTextWatcher);

		btnProvince = (Button) findViewById(R.id.btn_address_province);
		btnCity = (Button) findViewById(R.id.btn_address_city);
		btnArea = (Button) findViewById(R.id.btn_address_area);
		btnSubmit = (ImageButton) findViewById(R.id.btn_address_submit);
		
		editNameerror=(TextView) findViewById(R.id.edit_address_name_error);
		editPhoneerror=(TextView) findViewById(R.id.edit_address_phone_error);
		editCodeZiperror=(TextView) findViewById(R.id.edit_address_codezip_error);
		editContenterror=(TextView) findViewById(R.id.edit_address_content_error);
		
		editNameerror.setVisibility(View.GONE);
		editPhoneerror.setVisibility(View.GONE);
		editCodeZiperror.setVisibility(View.GONE);
		editContenterror.setVisibility(View.GONE);

		btnProvince.setOnClickListener(new selectProvinceOnClick());
		btnCity.setOnClickListener(new selectCityOnClick());
		btnArea.setOnClickListener(new selectAreaOnClick());

		btnSubmit.setOnClickListener(new submitAddressOnClick());

		ADTopBarView adTopBarView=new ADTopBarView(ModifyAddressActivity.this);
		adTopBarView.setTitleText("添加地址");
		adTopBarView.btnBack.setVisibility(View.VISIBLE);
		
		sharedPreferences = new UserInfoSharedPreferences(
				ModifyAddressActivity.this);

		// Edit mode needs both a non-null shared object and a non-empty id. Otherwise the form
		// starts blank with a fresh object.
		if (addressObject == null || ADUtil.isNull(addressIdString)) {
			addressObject = new AddressObject();
		} else if (!ADUtil.isNull(addressIdString)) {
			// 当前有对象, 表示是修改的。 需要初始化资料
			initData();
		}
	}

	/**
	 * 初始化资料
	 */
	private void initData() {
		// Besides the text fields, this fills the three buttons. loadAllCity later compares those
		// texts with the lists to find the starting indexes.
		editName.setText(addressObject.getName());
		editPhone.setText(addressObject.getPhone());
		editCodeZip.setText(addressObject.getZipCode());
		editContent.setText(addressObject.getAddressLast());

		String province, city, area;

		province = addressObject.getProvince();
		city = addressObject.getCity();
		area = addressObject.getArea();
		btnProvince.setText(province);
		btnCity.setText(city);
		btnArea.setText(area);
	}

	/**
	 * 提交
	 */
	private void submitAddress() {
		// The save runs off the main thread because Android rejects network calls there. Its
		// outcome comes back to the handler as ADDSUSSECE, LOADFAIL or NOLOGIN.
		alertDialog = new LoadDialogUtil(ModifyAddressActivity.this).showDialog();

		Thread thread = new Thread() {
			@Override
			public void run() {
				AddressModel addressModel = new AddressModel(ModifyAddressActivity.this);
				HttpResultObject<UserInfoObject> resultObject = addressModel
						.submitOrModifyAddress(sharedPreferences.getSessionId(),
								addressObject);
				if (resultObject.isConnection()) {
					UserInfoObject object = resultObject
							.getResult(new UserInfoObject());
					// The connection can succeed while the server still refuses the save. The flag
					// tells the two apart, and the server's message goes to the handler either
					// way.
					if (object.isFlg()) {
						handler.obtainMessage(ADDSUSSECE, object.getMsg())
								.sendToTarget();
					} else {
						handler.obtainMessage(LOADFAIL, object.getMsg())
								.sendToTarget();
					}
				} else {
					// 105: 未登录或登录超时
					if (resultObject.getErrorCode() == 105) {
						handler.obtainMessage(NOLOGIN,
								resultObject.getErrorInfo()).sendToTarget();
					} else {
						handler.obtainMessage(LOADFAIL,
								resultObject.getErrorInfo()).sendToTarget();
					}
				}
			}
		};
		thread.start();
	}

	/**
	 * 取得所有城市
	 */
	private void loadAllCity() {
		// Shows a loading dialog and fetches the region data on a worker thread. It then fixes all
		// three lists and indexes before posting LOADALLCITYSSUSSECE.
		alertDialog = new LoadDialogUtil(ModifyAddressActivity.this).showDialog();

		Thread thread = new Thread() {
			@Override
			public void run() {
				AddressModel addressModel = new AddressModel(ModifyAddressActivity.this);
				HttpResultObject<String> resultObject = addressModel
						.getAllCitys();
				if (resultObject.isConnection()) {
					cityResultString = resultObject.getResult("");
					provinceList = addressModel.getProvince(cityResultString);

					{
						// 初始化地址编辑省份
						if (!ADUtil.isNull(addressObject.getProvince())) {
							// The loop does not break, so the last match wins. With no match the
							// index stays 0. For example, with provinces {"A","B","C"} and button
							// text "B", selectProvinceIndex becomes 1.
							for (int i = 0; i < provinceList.length; i++) {
								if (provinceList[i].equals(btnProvince
										.getText())) {
									selectProvinceIndex = i;
								}
							}
						}
						// Indexes are passed as strings, so province 1 goes in as "1". The city
						// list therefore depends on the province index found just above.
						cityList = addressModel.getCity(""
								+ selectProvinceIndex, cityResultString);
						// 初始化地址编辑城市
						if (!ADUtil.isNull(addressObject.getCity())) {
							for (int i = 0; i < cityList.length; i++) {
								if (cityList[i].equals(btnCity.getText())) {
									selectCityIndex = i;
								}
							}
						}

						// The area list needs both parent indexes, so it can only be built after
						// the province and city matches.
						areaList = addressModel.getArea(""
								+ selectProvinceIndex, "" + selectCityIndex,
								cityResultString);
						// 初始化地址编辑区域
						if (!ADUtil.isNull(addressObject.getArea())) {
							for (int i = 0; i < areaList.length; i++) {
								if (areaList[i].equals(btnArea.getText().toString())) {
									selectAreaIndex = i;
								}
							}
						}
						handler.obtainMessage(LOADALLCITYSSUSSECE)
								.sendToTarget();
					}
				} else {
					handler.obtainMessage(LOADFAIL,
							resultObject.getErrorInfo()).sendToTarget();
				}
			}
		};
		thread.start();
	}

	/**
	 * Handles a pick in any of the three dialogs. The status picks the level, and whichButton is
	 * the row tapped, which becomes the new index.
	 */
	class RadioOnClick implements DialogInterface.OnClickListener {
		private int index;
		private int selectStatus;

		public RadioOnClick(int index, int status) {
			this.index = index;
			this.selectStatus = status;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			setIndex(whichButton);

			switch (selectStatus) {
			case selectProvinceStatus:

				// Picking a province resets city and area to their first entries and rebuilds both
				// lists. So picking province 2 shows city 0 and area 0 of that province.
				selectProvinceIndex = index;
				selectCityIndex = 0;
				selectAreaIndex = 0;
				btnProvince.setText(provinceList[index]);

				cityList = new AddressModel(ModifyAddressActivity.this).getCity(
						"" + index, cityResultString);

				areaList = new AddressModel(ModifyAddressActivity.this).getArea(
						"" + index, "" + selectCityIndex, cityResultString);

				// This depends on the rebuilt lists having at least one entry each.
				btnCity.setText(cityList[selectCityIndex]);
				btnArea.setText(areaList[selectAreaIndex]);

				break;
			case selectCityStatus:
				// Picking a city keeps the province, resets the area to 0 and rebuilds only the
				// area list.
				selectCityIndex = index;
				selectAreaIndex = 0;
				areaList = new AddressModel(ModifyAddressActivity.this).getArea(""
						+ selectProvinceIndex, "" + selectCityIndex,
						cityResultString);

				btnCity.setText(cityList[index]);
				btnArea.setText(areaList[selectAreaIndex]);

				break;
			case selectAreaStatus:
				selectAreaIndex = index;
				btnArea.setText(areaList[index]);
				break;
			default:
				break;
			}
			// The dialog closes after a single pick.
			dialog.dismiss();
		}
	};

	/**
	 * 选择省份
	 */
	class selectProvinceOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The dialog opens only once the region data has loaded and holds at least one
			// province.
			if (provinceList != null && provinceList.length > 0) {
				// getIndex returns the index given to the constructor, so the current selection
				// shows as checked. The second RadioOnClick handles the pick.
				AlertDialog ad = new AlertDialog.Builder(ModifyAddressActivity.this)
						.setTitle("选择省份")
						.setSingleChoiceItems(
								provinceList,
								new RadioOnClick(selectProvinceIndex,
										selectProvinceStatus).getIndex(),
								new RadioOnClick(selectProvinceIndex,
										selectProvinceStatus)).create();
				ad.show();
			}
		}
	}

	/**
	 * 选择城市
	 */
	class selectCityOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Same guard as the province picker, applied to the city list.
			if (cityList != null && cityList.length > 0) {
				AlertDialog ad = new AlertDialog.Builder(ModifyAddressActivity.this)
						.setTitle("选择城市")
						.setSingleChoiceItems(
								cityList,
								new RadioOnClick(selectCityIndex,
										selectCityStatus).getIndex(),
								new RadioOnClick(selectCityIndex,
										selectCityStatus)).create();
				ad.show();
			}
		}
	}

	class selectAreaOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// This checks only for null, so an empty list still opens a dialog with no rows.
			if (areaList == null) return;
			AlertDialog ad = new AlertDialog.Builder(ModifyAddressActivity.this)
					.setTitle("选择区域")
					.setSingleChoiceItems(
							areaList,
							new RadioOnClick(selectAreaIndex, selectAreaStatus)
									.getIndex(),
							new RadioOnClick(selectAreaIndex, selectAreaStatus))
					.create();
			ad.show();
		}
	}

	/**
	 * 提交地址
	 */
	class submitAddressOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Submit does nothing until all three region lists have loaded with entries.
			if (provinceList != null && cityList != null && areaList != null
					&& provinceList.length > 0 && cityList.length > 0
					&& areaList.length > 0) {
				// Fields are written to the shared object before validation, so it holds the form
				// values even when the checks below stop the save.
				addressObject.setProvince(provinceList[selectProvinceIndex]);
				addressObject.setCity(cityList[selectCityIndex]);
				addressObject.setArea(areaList[selectAreaIndex]);

				String name = editName.getText().toString();
				if (ADUtil.isNull(name)) {
					editNameerror.setVisibility(View.VISIBLE);
				}
				addressObject.setName(name);

				String phone = editPhone.getText().toString();
				if (ADUtil.isNull(phone)) {
					editPhoneerror.setVisibility(View.VISIBLE);
				}
				addressObject.setPhone(phone);

				String codeZip = editCodeZip.getText().toString();
				if (ADUtil.isNull(codeZip)) {
					editCodeZiperror.setVisibility(View.VISIBLE);
				}
				addressObject.setZipCode(codeZip);

				String addressContent = editContent.getText().toString();
				if (ADUtil.isNull(addressContent)) {
					editContenterror.setVisibility(View.VISIBLE);
				}
				addressObject.setAddressLast(addressContent);

				// The check comes after all four labels are set, so every empty field is flagged
				// at once rather than only the first.
				if (ADUtil.isNull(name) || ADUtil.isNull(phone) || ADUtil.isNull(codeZip) || ADUtil.isNull(addressContent)) return;
				submitAddress();
			}

		}
	}
	
	

	/**
	 * 文本输入框监听器
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any non-empty change in any field hides all four labels. Clearing a field does not
			// show its label again until the next submit.
			if (s.length() > 0) {
				editNameerror.setVisibility(View.GONE);
				editPhoneerror.setVisibility(View.GONE);
				editCodeZiperror.setVisibility(View.GONE);
				editContenterror.setVisibility(View.GONE);

			} 
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
