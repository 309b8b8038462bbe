/*
 * Shows one level of a category tree, lets the user walk down it and returns the chosen id to the
 * caller. Each level is a head entry "查看所有" that carries the current parent id, followed by that
 * parent's direct children. A row click calls getSeriesById, which rebuilds seriesList in place
 * from the static seriesObjects list picked by menutype; the back button does the same for
 * rootCid. Picking a head entry, or reaching a category with no children, ends the activity with
 * result code 1. Otherwise the result stays at 2.
 */
package com.garrolio.app.view.product;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.image.SDImageManager;
import com.garrolio.app.view.SeriesObject;
import com.garrolio.app.view.brand.BrandActivity;
import com.garrolio.app.view.exhibition.ExhibitionActivity;
import com.garrolio.app.view.news.NewsActivity;
import com.garrolio.app.view.shop.ShopActivity;

import java.util.ArrayList;
import java.util.List;

public class LGProductMenu extends Activity {
	private Button btn_topBar_left, btn_share;
	private CheckBox collection_checkBox;
	private TextView tv_topBar_title;
	private ListView listView_Alert;
	private LGProdeuctMenuAdapter adapter;
	/**
	 * The adapter holds this same list, so it is always cleared and refilled in place, and each
	 * change is followed by notifyDataSetChanged.
	 */
	private List<LGProdeuctMenuModel> seriesList;
	private LGProdeuctMenuModel lgAlert;
	private boolean backboolean = true;// true 返回首页，false，返回上一级
	String titleString = "";
	/**
	 * The cid of the entry last matched in getSeriesById, which is the parent of the level being
	 * shown. The back button climbs to it.
	 */
	private int rootCid = 0;

	private LGproductMenuUtil lgproductMenuUtil;

	private String menutype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lg_product_menu);
		ConfigSharedPreferences cSP = new ConfigSharedPreferences(LGProductMenu.this);

		SDImageManager imageManager_sd = new SDImageManager(LGProductMenu.this);
		Bitmap bm = imageManager_sd.getBitmapFromSDCart(cSP.getHeadBg());
		Drawable d = new BitmapDrawable(bm);

		int parentid = getIntent().getIntExtra("parentid", 0);
		String mainTitle = getIntent().getStringExtra("mainTitle");
		// The key is read as "menutyle". If it is absent, menutype is null and tag.equals in
		// LGproductMenuUtil throws NullPointerException.
		menutype = getIntent().getStringExtra("menutyle");

		lgproductMenuUtil = new LGproductMenuUtil(parentid, menutype);

		RelativeLayout rlBar = (RelativeLayout) findViewById(R.id.topBar);
		rlBar.setBackgroundDrawable(d);

		btn_share = (Button) findViewById(R.id.btn_share);
		collection_checkBox = (CheckBox) findViewById(R.id.collection_checkBox);

		tv_topBar_title = (TextView) findViewById(R.id.tv_topBar_titles);
		btn_topBar_left = (Button) findViewById(R.id.btn_topBar_left);

		btn_share.setVisibility(View.GONE);
		collection_checkBox.setVisibility(View.GONE);
		btn_topBar_left.setVisibility(View.GONE);
		tv_topBar_title.setText(mainTitle);
		seriesList = new ArrayList<LGProdeuctMenuModel>();
		// The head entry has id parentid and cid 0, so clicking it closes the activity with
		// parentid itself.
		seriesList.add(new LGProdeuctMenuModel(parentid, "查看所有", 0));
		for (int i = 0; i < lgproductMenuUtil.listAll.size(); i++) {
			// Only direct children of parentid are listed here. listAll also holds deeper
			// descendants, which the back button uses.
			if (lgproductMenuUtil.listAll.get(i).getCid() == parentid)
				seriesList.add(new LGProdeuctMenuModel(lgproductMenuUtil.listAll.get(i)
						.getiID(), lgproductMenuUtil.listAll.get(i)
						.getName(), lgproductMenuUtil.listAll.get(i).getCid()));
		}

		listView_Alert = (ListView) findViewById(R.id.lg_alert_listview);

		btn_topBar_left.setOnClickListener(new backOnClick());
		adapter = new LGProdeuctMenuAdapter(LGProductMenu.this, seriesList,
				R.layout.lg_product_menu_item);

		listView_Alert.setAdapter(adapter);
		listView_Alert.setOnItemClickListener(new ItemClickListener());

	}

	/**
	 * 分类列表点击事件
	 * 
	 */
	private final class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position,
				long arg3) {
			btn_topBar_left.setVisibility(View.VISIBLE);
			backboolean = true;
			ListView iView = (ListView) parent;
			lgAlert = (LGProdeuctMenuModel) iView.getItemAtPosition(position);
			getSeriesById(lgAlert.getiID());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		// Result code 2 with no data is what the caller gets if the user leaves without picking.
		// closeActivity replaces it with 1.
		setResult(2, null);

	}

	public void closeActivity(int cid) {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putString("cid", String.valueOf(cid));
		intent.putExtras(b);
		setResult(1, intent);
		finish();
	}

	public void getSeriesById(int sid) {
		// Finds the shown entry whose id is sid and copies its cid into rootCid. Example: at the
		// first level with parentid 5, clicking child 7 (cid 5) sets rootCid to 5, while clicking
		// head 5 with backboolean true closes with "5". If nothing matches, rootCid keeps its
		// value.
		for (LGProdeuctMenuModel seriesObject : seriesList) {
			if (seriesObject.getiID() == sid) {
				rootCid = seriesObject.getCid();

				if (seriesObject.getName().equals("查看所有") && backboolean) {
					btn_topBar_left.setVisibility(View.INVISIBLE);
					closeActivity(sid);
					return;
				}
			}

		}

		if (seriesList != null) {
			seriesList.clear();
		} else {
			seriesList = new ArrayList<LGProdeuctMenuModel>();
		}

		LGProdeuctMenuModel soObject = new LGProdeuctMenuModel(sid, "查看所有",
				rootCid);
		seriesList.add(soObject);
		// Every branch walks a different static list but does the same work. It adds the objects
		// whose cid is sid, and it sets the title to the name of the object whose id is sid.
		// Integer.parseInt throws NumberFormatException on a non-numeric id or cid. An unknown
		// menutype adds nothing.
		if (menutype.equals("product")) {
			for (SeriesObject seriesObject : ProductActivity.seriesObjects) {
				if (Integer.parseInt(seriesObject.getCid()) == sid) {
					seriesList.add(new LGProdeuctMenuModel(Integer
							.parseInt(seriesObject.getID()), seriesObject
							.getName(), Integer.parseInt(seriesObject.getCid())));

				}
				if (Integer.parseInt(seriesObject.getID()) == sid) {
					System.out.println(seriesObject.getID());
					tv_topBar_title.setText(seriesObject.getName());
				}
			}
			
		} else if (menutype.equals("company")) {
			for (SeriesObject seriesObject : BrandActivity.seriesObjects) {
				if (Integer.parseInt(seriesObject.getCid()) == sid) {
					seriesList.add(new LGProdeuctMenuModel(Integer
							.parseInt(seriesObject.getID()), seriesObject
							.getName(), Integer.parseInt(seriesObject.getCid())));

				}
				if (Integer.parseInt(seriesObject.getID()) == sid) {
					System.out.println(seriesObject.getID());
					tv_topBar_title.setText(seriesObject.getName());
				}
			}
		} else if (menutype.equals("trade")) {
			for (SeriesObject seriesObject : ShopActivity.seriesObjects) {
				if (Integer.parseInt(seriesObject.getCid()) == sid) {
					seriesList.add(new LGProdeuctMenuModel(Integer
							.parseInt(seriesObject.getID()), seriesObject
							.getName(), Integer.parseInt(seriesObject.getCid())));

				}
				if (Integer.parseInt(seriesObject.getID()) == sid) {
					System.out.println(seriesObject.getID());
					tv_topBar_title.setText(seriesObject.getName());
				}
			}
		} else if (menutype.equals("article")) {
			for (SeriesObject seriesObject : NewsActivity.seriesObjects) {
				if (Integer.parseInt(seriesObject.getCid()) == sid) {
					seriesList.add(new LGProdeuctMenuModel(Integer
							.parseInt(seriesObject.getID()), seriesObject
							.getName(), Integer.parseInt(seriesObject.getCid())));

				}
				if (Integer.parseInt(seriesObject.getID()) == sid) {
					System.out.println(seriesObject.getID());
					tv_topBar_title.setText(seriesObject.getName());
				}
			}
		} else if (menutype.equals("show")) {
			for (SeriesObject seriesObject : ExhibitionActivity.seriesObjects) {
				if (Integer.parseInt(seriesObject.getCid()) == sid) {
					seriesList.add(new LGProdeuctMenuModel(Integer
							.parseInt(seriesObject.getID()), seriesObject
							.getName(), Integer.parseInt(seriesObject.getCid())));

				}
				if (Integer.parseInt(seriesObject.getID()) == sid) {
					System.out.println(seriesObject.getID());
					tv_topBar_title.setText(seriesObject.getName());
				}
			}

		}

		// If only the head entry is left, sid has no children and is returned as the choice. For
		// example, clicking leaf 11 closes with "11".
		if (seriesList.size() <= 1) {
			closeActivity(sid);
		} else
			adapter.notifyDataSetChanged();
	}

	class backOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// false stops getSeriesById from closing when the back target is itself the shown head
			// entry.
			backboolean = false;
			if(rootCid==36){
				btn_topBar_left.setVisibility(View.INVISIBLE);
			}
			// Example: while the children of 11 are shown with rootCid 7, this call rebuilds the
			// level of 7. The loop below then sets rootCid to the cid of 7 in listAll, for example
			// 5. An id not in listAll, such as parentid, leaves rootCid unchanged.
			getSeriesById(rootCid);

			for (int i = 0; i < lgproductMenuUtil.listAll.size(); i++) {
				if (rootCid == lgproductMenuUtil.listAll.get(i).getiID()) {
					rootCid = lgproductMenuUtil.listAll.get(i).getCid();
					break;
				}
			}

		}
	}

	/**
	 * @return the lgproductMenuUtil
	 */
	public LGproductMenuUtil getLgproductMenuUtil() {
		return lgproductMenuUtil;
	}

	/**
	 * @param lgproductMenuUtil
	 *            the lgproductMenuUtil to set
	 */
	public void setLgproductMenuUtil(LGproductMenuUtil lgproductMenuUtil) {
		this.lgproductMenuUtil = lgproductMenuUtil;
	}

}
