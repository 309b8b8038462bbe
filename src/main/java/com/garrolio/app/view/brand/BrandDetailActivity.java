/*
 * Shows one brand or shop record: a worker thread fetches it by the menuID and itemID extras, then
 * the main-thread handler builds a picture carousel and a column of action rows in the
 * brand_content layout. Every background thread writes its result into a field (object,
 * JoinInList, JoinDetailList, MsgStr) before posting a message code. The handler reads those
 * fields only after the message arrives, so each field is set before it is used. Loading runs as a
 * chain: loadData, then addContent, which starts loadListContent, whose rows call
 * loadDetailContent. The top bar adds share and favourite actions, and the lottery flow goes
 * through loadSessionId.
 */
package com.garrolio.app.view.brand;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.ProjectConfig;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpClientUtil;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.netutil.JsonToBeanUtil;
import com.garrolio.app.simple.SimpleSampleActivity;
import com.garrolio.app.util.CommonUtils;
import com.garrolio.app.view.about.AboutItemView;
import com.garrolio.app.view.cart.AddressModel;
import com.garrolio.app.view.collection.CollectionModel;
import com.garrolio.app.view.product.ItemDetailModel;
import com.garrolio.app.view.user.ADLoginActivity;
import com.garrolio.app.view.user.UserInfoObject;
import com.garrolio.app.view.user.UserInfoSharedPreferences;
import com.garrolio.app.view.util.ADLoopPageData;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.ADWebView;
import com.garrolio.app.view.util.Advertising;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.viewflow.ADViewFlowTopAdv;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌店铺详细界面
 */
public class BrandDetailActivity extends Activity {
	/**
	 * Vertical container that addContent and addListContent append rows to, in call order.
	 */
	private LinearLayout contentLv;
	/**
	 * The one loading dialog; loadSessionId replaces it, and the LOADFAIL, NOLOGIN, prize and
	 * code-9 paths or the end of addContent cancel it.
	 */
	private AlertDialog alertDialog;
	/**
	 * Raw list response from loadListContent; its result's commend field holds the JSON list text.
	 */
	private HttpResultObject<TestObj> objects;
	private TestObj objectDetail;
	private List<TestObj> objectList;
	/**
	 * Parsed detail of the tapped list entry; set on the worker thread in loadDetailContent and
	 * read by the DETAILLOADSUSSECE case.
	 */
	TestObj JoinDetailList;
	/**
	 * Entries shown as rows by addListContent; a row's tag index points into this list.
	 */
	private List<TestObj> JoinInList;
	private String menuID, itemID;
	private UserInfoSharedPreferences sharedPreferences;
	private ADViewFlowTopAdv loopView;
	private ConfigSharedPreferences cSP;
	/**
	 * MsgStr holds the web address returned by the session request; typename is the page-type
	 * segment of the share URL and starts as "company".
	 */
	private String MsgStr, typename;

	/**
	 * Main record; stays null until loadData succeeds, which the click listeners check before use.
	 */
	private BrandObject object;

	/**
	 * Message codes posted from worker threads; code 9 (empty detail) is used as a bare literal
	 * instead of a named constant.
	 */
	private static final int LOADFAIL = 0x01;
	private static final int LOADSUSSECE = 0x00;
	private static final int NOLOGIN = 0x02;
	private static final int PRIZSSLOADSUSSECE = 0x03;
	private static final int PRIZSSNOLOGIN = 0x04;
	private static final int DETAILLOADSUSSECE = 0x05;
	private static final int LOADDETAILLISTSUSSECE = 0x06;
	private static final int SHAREFALL = 0x07;
	private static final int TWOSHAREFALL = 0x08;

	/**
	 * Runs on the main thread, so it is the only place the worker threads' results touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADFAIL:
				LoadDialogUtil.cancel(alertDialog);
				// Shows a toast only when a text was passed; loadListContent and loadDetailContent
				// post LOADFAIL with no object, so they only close the dialog.
				if (msg.obj != null && !ADUtil.isNull(msg.obj.toString())) {
					Toast.makeText(BrandDetailActivity.this, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case LOADSUSSECE:
				addContent();
				break;
			case LOADDETAILLISTSUSSECE:
				addListContent();
				break;
			case NOLOGIN:
				LoadDialogUtil.cancel(alertDialog);
				// Skips the dialog when the activity is closing, since a dialog cannot be shown on
				// a window that is going away.
				if (isFinishing()) break;
				AlertDialog.Builder ad = new AlertDialog.Builder(
						BrandDetailActivity.this);
				ad.setTitle("温馨提示：");
				ad.setMessage("登录失败或者超时，请重新登录！");
				ad.setNegativeButton("登录/注册",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								CommonUtils
										.openADLogin(BrandDetailActivity.this);
							}
						});
				ad.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}

						});
				ad.show();

				break;
			case DETAILLOADSUSSECE:
				Intent intent = new Intent();
				intent.setClass(BrandDetailActivity.this,
						BrandDetailHonorActivity.class);
				// object is non-null here because the detail rows exist only after addContent ran
				// on a loaded record.
				intent.putExtra("title", object.getTopic());
				intent.putExtra("content", JoinDetailList.getContent());
				BrandDetailActivity.this.startActivity(intent);
				break;
			case PRIZSSLOADSUSSECE:
				LoadDialogUtil.cancel(alertDialog);
				Intent intentPress = new Intent();
				intentPress.setClass(BrandDetailActivity.this, ADWebView.class);
				// MsgStr was set by loadSessionId just before it posted this code, and is opened
				// as the page address.
				intentPress.putExtra("webview_url", MsgStr);
				intentPress.putExtra("flg", "removebottm");
				intentPress.putExtra("title", object.getTopic());
				BrandDetailActivity.this.startActivity(intentPress);
				break;
			case PRIZSSNOLOGIN:
				LoadDialogUtil.cancel(alertDialog);
				AlertDialog.Builder adpress = new AlertDialog.Builder(
						BrandDetailActivity.this);
				adpress.setTitle("温馨提示：");
				adpress.setMessage("您尚未登录，请登录后再访问！");
				adpress.setNegativeButton("登录/注册",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();
								intent.setClass(BrandDetailActivity.this,
										ADLoginActivity.class);
								BrandDetailActivity.this.startActivity(intent);
							}
						});
				adpress.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}

						});
				adpress.show();
				break;
			// SHAREFALL comes from loadShareContent when the page reports an SQL error, and the
			// check is repeated with the fixed "merchant" type in place of typename.
			case SHAREFALL:
				String qqserver = HttpConnectionContent.BASE_URL
						+ "merchant"
						+ "-"
						+ ProjectConfig.DEFAULT_MEMBER_ID
						+ "-"
						+ menuID
						+ "-"
						+ itemID
						+ ".html";
				loadShareTwoContent(qqserver);
				break;
			// Posted by loadData when no record came back; after the dialog, execution runs on
			// into default, which only breaks.
			case 9:
				// 详情加载失败，询问是否返回
				LoadDialogUtil.cancel(alertDialog);
				AlertDialog.Builder ads = new AlertDialog.Builder(
						BrandDetailActivity.this);
				ads.setTitle("温馨提示：");
				ads.setMessage("暂时没有容内,确定返回上一页?");
				ads.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								BrandDetailActivity.this.finish();
							}
						});
				ads.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								LoadDialogUtil.cancel(alertDialog);

							}

						});
				ads.show();

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_brand_detail);
		initView();
	}

	public void initView() {
		contentLv = (LinearLayout) this.findViewById(R.id.brand_content);
		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.setTitleText("");
		adTopBarView.btnShare.setVisibility(View.VISIBLE);
		// The listener is set again below with a new instance, and only the last one is kept.
		adTopBarView.btnShare.setOnClickListener(new shareOnClick());
		adTopBarView.cbCollection.setVisibility(View.VISIBLE);
		adTopBarView.cbCollection
				.setOnCheckedChangeListener(new collectionOnCheckedChanger());
		adTopBarView.btnShare.setOnClickListener(new shareOnClick());
		adTopBarView.btnBack.setVisibility(View.VISIBLE);
		cSP = new ConfigSharedPreferences(BrandDetailActivity.this);

		// Requires the launching intent to carry extras with both keys; with no extras bundle,
		// getExtras() returns null and this line throws.
		menuID = this.getIntent().getExtras().getString("menuID");
		itemID = this.getIntent().getExtras().getString("itemID");

		typename = "company";
		// The change listener is already attached, so this setChecked can fire it. It does nothing
		// then because object is still null, so the stored state is not re-added or removed.
		adTopBarView.cbCollection.setChecked(new CollectionModel<BrandObject>(
				"company", menuID).isCollection(itemID));

		alertDialog = new LoadDialogUtil(BrandDetailActivity.this).showDialog();
		// Loads the record on a worker thread; the result comes back through the handler as
		// LOADSUSSECE or code 9.
		loadData(menuID, itemID);

	}

	/**
	 * Builds the page from object in a fixed order: carousel, intro, address, phone, website,
	 * consult, optional booking, and advice rows, then starts the list load.
	 */
	private void addContent() {
		if (object == null)
			return;
		if (!ADUtil.isNull(object.getPic())) {// 判断是否有图片
			final String[] pics;// 获取图片信息，如果多个以|分隔
			String pic = object.getPic();
			// For example "a.jpg|b.jpg" splits into two slides. A bare "|" splits into an empty
			// array, because String.split drops trailing empty strings, so the else branch below
			// hides the carousel.
			if (pic.indexOf("|") > -1) {
				pics = pic.split("\\|");
			} else {
				pics = new String[] { pic };
			}

			loopView = new ADViewFlowTopAdv(BrandDetailActivity.this, 200);
			contentLv.addView(loopView.getPageView());
			if (pics.length > 0) {
				// The callback builds one slide per picture name, using the name as id and
				// resolving it to a full image URL.
				loopView.setDataAndShow(new ADLoopPageData() {
					@Override
					public List<Advertising> loopPageData() {
						List<Advertising> listAdvertisings = new ArrayList<Advertising>();
						for (String pic : pics) {
							Advertising advertising = new Advertising();
							advertising.setId(pic);
							advertising.setImgUrl(HttpConnectionContent
									.getImageUrlString(pic));
							advertising.setName("");
							listAdvertisings.add(advertising);
						}
						if (listAdvertisings.size() > 0) {
							loopView.show();
						}
						return listAdvertisings;
					}
				});
				loopView.setSelectInterface(new selectAvdOnClcik());
			} else {
				// 隐藏容器
				loopView.hide();
			}
		}
		AboutItemView about = new AboutItemView(BrandDetailActivity.this);
		// Shows topic as the title and content as the body.
		about.setContent(object.getTopic(), object.getContent(), 0);
		contentLv.addView(about.getView());

		AboutItemView aboutAdd = new AboutItemView(BrandDetailActivity.this);
		aboutAdd.setContent("地址", object.getAddress(), 1);
		aboutAdd.rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens a map at the record's latitude and longitude, labelled with its name and
				// address.
				CommonUtils.openMap(BrandDetailActivity.this, object.getTopic(),
						object.getTxtlatitude(), object.getTxtLongitude(),
						object.getAddress());
			}
		});
		contentLv.addView(aboutAdd.getView());

		AboutItemView aboutTel = new AboutItemView(BrandDetailActivity.this);
		aboutTel.setContent("电话", object.getPhone(), 3);
		aboutTel.rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.callPhone(BrandDetailActivity.this, object.getPhone());
			}
		});
		contentLv.addView(aboutTel.getView());

		AboutItemView aboutWeb = new AboutItemView(BrandDetailActivity.this);
		aboutWeb.setContent("网址", object.getWebUrl(), 4);
		aboutWeb.rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.openUrl(BrandDetailActivity.this, object.getWebUrl(),
						object.getTopic());
			}
		});
		contentLv.addView(aboutWeb.getView());

		AboutItemView aboutQQ = new AboutItemView(BrandDetailActivity.this);
		aboutQQ.setContent("在线咨询", object.getWebUrl(), 5);
		aboutQQ.rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A blank QQ field falls back to QQUrl's fixed number.
				CommonUtils.openUrl(BrandDetailActivity.this,
						QQUrl(object.getQq()), object.getTopic());
			}
		});
		contentLv.addView(aboutQQ.getView());

		// The booking row appears only when the stored config value is exactly "show".
		if (cSP.getBRANDSHOW().equals("show")) {

			AboutItemView aboutLineSub = new AboutItemView(
					BrandDetailActivity.this);
			aboutLineSub.setContent("在线预约", object.getQq(), 8);
			aboutLineSub.rightButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("companyId", object.getID());
					intent.putExtra("Topic", object.getTopic());
					intent.setClass(BrandDetailActivity.this,
							BrandSubscribActivity.class);
					BrandDetailActivity.this.startActivity(intent);
				}
			});
			contentLv.addView(aboutLineSub.getView());
		}

		// The lottery and product rows are built with listeners, but neither view is added to
		// contentLv.
		AboutItemView aboutPrizs = new AboutItemView(BrandDetailActivity.this);
		aboutPrizs.setContent("抽奖", object.getWebUrl(), 6);
		aboutPrizs.rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks login and fetches the lottery page address; the outcome arrives as
				// PRIZSSLOADSUSSECE, PRIZSSNOLOGIN, NOLOGIN or LOADFAIL.
				loadSessionId();
			}
		});

		AboutItemView aboutBuyVip = new AboutItemView(BrandDetailActivity.this);
		aboutBuyVip.setContent("宝贵意见", "服务投诉", 7);
		aboutBuyVip.rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("companyId", object.getID());
				intent.putExtra("Topic", object.getTopic());
				intent.setClass(BrandDetailActivity.this,
						BrandAdviceActivity.class);
				BrandDetailActivity.this.startActivity(intent);
			}
		});
		contentLv.addView(aboutBuyVip.getView());

		AboutItemView aboutPrd = new AboutItemView(BrandDetailActivity.this);
		aboutPrd.setContent("企业产品", "", 10);
		aboutPrd.rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("title", object.getTopic());
				intent.setClass(BrandDetailActivity.this,
						BrandProductDetailActivity.class);
				BrandDetailActivity.this.startActivity(intent);
			}
		});

		// Starts the second request while the first rows are already visible, so the list rows are
		// appended after these ones.
		loadListContent();

		LoadDialogUtil.cancel(alertDialog);
	}

	/**
	 * Adds one row per JoinInList entry, titled by the entry's topic.
	 */
	public void addListContent() {

		AboutItemView aboutMemSheet = new AboutItemView(BrandDetailActivity.this);

		for (int i = 0; i < JoinInList.size(); i++) {
			AboutItemView aboutMem = new AboutItemView(BrandDetailActivity.this);
			aboutMem.setContent(JoinInList.get(i).getTopic(), "", 9);
			// Stores the position as the tag, so one listener pattern can find its entry. For
			// example, the third row carries 2 and loads JoinInList.get(2).
			aboutMem.rightButton.setTag(Integer.valueOf(i));
			aboutMem.rightButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					loadDetailContent(Integer.parseInt(v.getTag().toString()));
				}
			});
			contentLv.addView(aboutMem.getView());
		}
	}

	/**
	 * The parameters shadow the fields of the same name, and the thread uses these captured
	 * values.
	 */
	public void loadData(final String menuID, final String itemID) {
		Thread th = new Thread() {
			@Override
			public void run() {
				ItemDetailModel<BrandObject> model = new ItemDetailModel<BrandObject>(
						menuID, itemID);
				// Written on the worker thread; the handler reads it after LOADSUSSECE, whose
				// delivery comes after this write.
				object = model.get(BrandObject.class);

				if (object != null) {
					handler.obtainMessage(LOADSUSSECE).sendToTarget();
				} else {
					handler.obtainMessage(9).sendToTarget();
				}
			}
		};
		th.start();
	}

	/**
	 * A fresh loading dialog replaces the field, so later cancels close this one.
	 */
	private void loadSessionId() {
		alertDialog = new LoadDialogUtil(BrandDetailActivity.this).showDialog();
		sharedPreferences = new UserInfoSharedPreferences(
				BrandDetailActivity.this);
		Thread th = new Thread() {
			@Override
			public void run() {
				// An empty stored session id means the user never logged in, so it skips the
				// network and asks the user to log in.
				if (ADUtil.isNull(sharedPreferences.getSessionId())) {
					handler.obtainMessage(PRIZSSNOLOGIN, "").sendToTarget();
				} else if (CheckNet.checkNetWorkInfo(BrandDetailActivity.this)) {
					AddressModel userinfo = new AddressModel(
							BrandDetailActivity.this);

					HttpResultObject<UserInfoObject> resulProduct = userinfo
							.ModifyPrizssSessionId(sharedPreferences
									.getSessionId());
					// isConnection false means the request itself failed; error code 105 is
					// handled as an expired login (NOLOGIN), and other codes are shown as a
					// LOADFAIL toast.
					if (resulProduct.isConnection()) {
						UserInfoObject prdObject = resulProduct
								.getResult(new UserInfoObject());
						// The server flag decides success. On success its msg is the page to open,
						// and otherwise msg is the failure text.
						if (prdObject.isFlg()) {
							MsgStr = prdObject.getMsg();
							handler.obtainMessage(PRIZSSLOADSUSSECE, "")
									.sendToTarget();
						} else {
							handler.obtainMessage(LOADFAIL, prdObject.getMsg())
									.sendToTarget();
						}

					} else {
						if (resulProduct.getErrorCode() == 105) {
							handler.obtainMessage(NOLOGIN,
									resulProduct.getErrorInfo()).sendToTarget();

						} else {
							handler.obtainMessage(LOADFAIL,
									resulProduct.getErrorInfo()).sendToTarget();
						}
					}
				} else {
					handler.obtainMessage(LOADFAIL,
							getString(R.string.dialog_text_error_no_network))
							.sendToTarget();
				}
			}
		};
		th.start();
	}

	public void loadListContent() {

		Thread th = new Thread() {
			@Override
			public void run() {
				// Fetches the brand's sub-list; commend is a JSON array text whose first element's
				// list field holds the row entries.
				objects = new BrandDetailModel<TestObj>(menuID, itemID).get();
				if (objects
						.getResult(new TestObj()).getCommend() != null) {
					List<TestObj> objectList = new ItemDetailModel<TestObj>()
							.getLists(
									objects
											.getResult(new TestObj())
											.getCommend(),
									TestObj.class);

					if (objectList.size() > 0) {
						// Treats an empty list field or the literal "[{}]" (an array holding one
						// empty object) as no rows and posts LOADFAIL.
						if (!ADUtil.isNull(objectList.get(0).getList())
								&& !objectList.get(0).getList()
										.equals("[{}]")) {
							JoinInList = new ItemDetailModel<TestObj>()
									.getLists(objectList.get(0).getList(),
											TestObj.class);

							handler.obtainMessage(LOADDETAILLISTSUSSECE)
									.sendToTarget();
						} else {
							handler.obtainMessage(LOADFAIL).sendToTarget();
						}
					} else {
						handler.obtainMessage(LOADFAIL).sendToTarget();
					}
				}
				if (objects == null) {
					JoinInList.get(0);
					handler.obtainMessage(LOADFAIL).sendToTarget();
				}
			}
		};
		th.start();
	}

	/**
	 * ID is a position in JoinInList, taken from the tapped row's tag, and the entry's own id goes
	 * into the detail request.
	 */
	public void loadDetailContent(final int ID) {

		Thread th = new Thread() {
			@Override
			public void run() {
				ItemDetailModel<TestObj> model = new ItemDetailModel<TestObj>(
						menuID, itemID, JoinInList.get(ID).getId());
				objectDetail = model.getDetail(TestObj.class);
				if (objectDetail == null) {
					handler.obtainMessage(LOADFAIL).sendToTarget();
				} else {
					// The detail's commend field is itself JSON and is parsed into one TestObj for
					// the honor screen.
					JoinDetailList = new JsonToBeanUtil<TestObj>().getJSON(
							objectDetail.getCommend(), TestObj.class);
					handler.obtainMessage(DETAILLOADSUSSECE).sendToTarget();
				}
			}
		};
		th.start();
	}

	/**
	 * Probes the share page while sharing proceeds. Only a response with "Error SQL" ending four
	 * characters before its end posts SHAREFALL.
	 */
	public void loadShareContent(final String urlString) {

		Thread th = new Thread() {
			@Override
			public void run() {
				HttpClientUtil httpClientUtil = new HttpClientUtil();
				HttpResultObject<String> httpResultObject = httpClientUtil
						.getConnection(urlString);
				String getContent = httpResultObject.getResult("");
				// For a 20-character response, substring(7, 16) takes the 9 characters that "Error
				// SQL" needs; the length guard stops negative indexes on short responses.
				if (getContent.length() >= 13
						&& getContent.substring(getContent.length() - 13,
								getContent.length() - 4).equals("Error SQL")) {
					handler.obtainMessage(SHAREFALL).sendToTarget();
				}
			}
		};
		th.start();
	}

	/**
	 * Same probe for the fallback "merchant" page: an SQL error there posts TWOSHAREFALL, which
	 * the handler's default branch receives.
	 */
	public void loadShareTwoContent(final String urlString) {

		Thread th = new Thread() {
			@Override
			public void run() {
				HttpClientUtil httpClientUtil = new HttpClientUtil();
				HttpResultObject<String> httpResultObject = httpClientUtil
						.getConnection(urlString);
				String getContent = httpResultObject.getResult("");
				if (getContent.length() >= 13
						&& getContent.substring(getContent.length() - 13,
								getContent.length() - 4).equals("Error SQL")) {
					handler.obtainMessage(TWOSHAREFALL).sendToTarget();
				} else {
					// Changes the type segment that later share clicks put into the URL and pass
					// to shareImage.
					typename = "error";
				}
			}
		};
		th.start();
	}

	/**
	 * Opens a tapped carousel image full-screen by passing its resolved URL.
	 */
	class selectAvdOnClcik
			implements
				ADViewFlowTopAdv.selectLoopViewItemInterface {

		@Override
		public void selectLoopViewItemOnClick(Advertising advertising) {
			Intent intent = new Intent();
			intent.setClass(BrandDetailActivity.this,
					SimpleSampleActivity.class);
			intent.putExtra("imgurl", advertising.getImgUrl());
			BrandDetailActivity.this.startActivity(intent);
		}

	}

	class shareOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (object == null)
				return;
			// For example, with typename "company", menuID "5" and itemID "12", the page becomes
			// BASE_URL + "company-" + member id + "-5-12.html".
			String qqserver = HttpConnectionContent.BASE_URL + typename + "-"
					+ ProjectConfig.DEFAULT_MEMBER_ID + "-" + menuID + "-"
					+ itemID + ".html";
			loadShareContent(qqserver);

			// Runs right after the probe is started, without waiting for its result, so sharing
			// uses the current typename.
			CommonUtils.shareImage(BrandDetailActivity.this, object.getImg(),
					object.getTopic(), typename, menuID, itemID);
		}
	}

	class collectionOnCheckedChanger
			implements
				CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (object == null)
				return;
			// Favourites are stored under the "company" type and this menuID; adding stores the
			// whole record, while removing needs only its ID.
			if (isChecked) {
				CollectionModel<BrandObject> collection = new CollectionModel<BrandObject>(
						"company", menuID);
				boolean isSuccess = collection.addCollection(object);
				if (isSuccess) {
					Toast.makeText(BrandDetailActivity.this, "已添加入收藏夹！",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(BrandDetailActivity.this, "操作失败！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				CollectionModel<BrandObject> collection = new CollectionModel<BrandObject>(
						"company", menuID);
				boolean isSuccess = collection.removeCollection(object.getID());
				if (isSuccess) {
					Toast.makeText(BrandDetailActivity.this, "已从收藏夹中移除！",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(BrandDetailActivity.this, "操作失败！",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Builds the QQ chat link with the number as its uin parameter; a null or blank number is
	 * replaced by a fixed fallback.
	 */
	private String QQUrl(String qq) {
		if (ADUtil.isNull(qq)) {
			qq = "123456789";
		}
		return "http://wpa.qq.com/msgrd?v=3&uin=" + qq
				+ "&site=qq&menu=yes";
	}
}
