/*
 * Shows a product gallery inside a Fragment. It has a horizontal Gallery of thumbnails, a large
 * ImageSwitcher preview with its topic text, a row of dot indicators and a series navigation bar.
 * loadData fetches products on a worker thread, over HTTP when the network check passes and from
 * the local database otherwise, and appends each batch to postResults before posting a message to
 * handler. handler then rebuilds the adapter, the dots and the navigation from postResults.
 * Picking a series either resets postResults and reloads, or opens LGProductMenu when the series
 * has child menus. setSelectMenuObject must run before loading, because loadData reads the static
 * selectMenuObject.
 */
package com.garrolio.app.view.galleryproduct;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.SeriesObject;
import com.garrolio.app.view.SeriesTable;
import com.garrolio.app.view.product.LGProductMenu;
import com.garrolio.app.view.product.LGproductMenuUtil;
import com.garrolio.app.view.product.ProductDetailActivity;
import com.garrolio.app.view.product.ProductModel;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.util.ADNavSelectOnClick;
import com.garrolio.app.view.util.ADNavView;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.ShowErrorDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 画廊
 */
public class HualangActivity extends Fragment {
	/**
	 * Intent extra keys that the click listener passes to ProductDetailActivity.
	 */
	public static final String MENU_ID = "menuID";
	public static final String ITEM_ID = "itemID";
	/**
	 * Message codes for handler: load succeeded, load failed, and dismiss-only.
	 */
	private static final int LOADSUSSECE = 0;
	private static final int LOADFAIL = 1;
	private static final int RESUME = 2;
	/**
	 * Static, so it is shared by every instance. "0" means the "全部" (all) entry, and the value is
	 * sent to ProductModel as the series filter.
	 */
	private static String selectSeriesId = "0";
	ImageSwitcher is;
	Gallery gallery;
	private TextView text;
	/**
	 * Static fields are shared across fragment instances and survive recreation within the
	 * process.
	 */
	private static List<ProductObject> headList;
	private List<ProductObject> ImageList;
	private static ImageAdapter pAdapter;
	private Bitmap bitmap;
	TextSwitcher ts;
	public static int parentid = 0;
	private AlertDialog alertDialog;
	private LGproductMenuUtil lgproductMenuUtil;
	private int OnclickPosition;
	/**
	 * 当前选择菜单
	 */
	private static MenuObject selectMenuObject;
	/**
	 * Holds the accumulated product list across loads. null means nothing is loaded yet, so
	 * initView starts a fresh load.
	 */
	private HttpResultObject<List<ProductObject>> postResults;
	private ViewGroup group;
	private ImageView imageViews[];
	/**
	 * Loaded once from SeriesTable and reloaded only while it is null or empty.
	 */
	public static List<SeriesObject> seriesObjects;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.hualang, container,false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up through getActivity(), so the fragment's layout must already be
		// attached, which is why this runs here and not in onCreateView.
		this.initView();
	}
	
	public void initView() {
		bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.test);
		is = (ImageSwitcher) this.getActivity().findViewById(R.id.imageSwitchers);
		is.setFactory(new ImageFactory(this.getActivity()));
		is.setOnClickListener(listener);
		gallery = (Gallery) this.getActivity().findViewById(R.id.gallery);
		group = (ViewGroup) this.getActivity().findViewById(R.id.viewGroup);
		text = (TextView) this.getActivity().findViewById(R.id.select_text);
		// Preview, caption and dots stay hidden until a load succeeds with at least one item.
		is.setVisibility(View.GONE);
		text.setVisibility(View.GONE);
		group.setVisibility(View.GONE);
		// On recreation with results already held, no network call is made; posting success just
		// rebuilds the UI from postResults.
		if (postResults == null) {
			alertDialog = new LoadDialogUtil(this.getActivity()).showDialog();
			loadData();
		} else {
			handler.obtainMessage(LOADSUSSECE).sendToTarget();
		}

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				OnclickPosition = position;
				// The adapter hides the selected thumbnail's image, since the same picture is
				// shown large in the switcher.
				pAdapter.setSelectItem(position);
				Bitmap bitmap = ImageManager2.from(HualangActivity.this.getActivity()).SelectImage(
						HttpConnectionContent.getImageUrlString(ImageList.get(
								position).getImg()));
				Drawable drawa = new BitmapDrawable(
						HualangActivity.this.getActivity().getResources(), bitmap);
				is.setImageDrawable(drawa);
				text.setText(ImageList.get(position).getTopic());
				// Each pass re-marks the selected dot as focused and blurs every other index, so
				// exactly one dot ends up focused. This assumes imageViews has one entry per
				// ImageList item, which handler builds.
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[position]
							.setBackgroundResource(R.drawable.banner_dian_focus);
					if (position != i) {
						imageViews[i]
								.setBackgroundResource(R.drawable.banner_dian_blur);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	private void initNavView() {
		// Index 0 of the nav titles is "全部". Index k>0 maps to shownSeries.get(k-1), so only
		// top-level series (cid "0") are listed.
		List<String> serieStrings = new ArrayList<String>();
		serieStrings.add("全部");
		final List<SeriesObject> shownSeries = new ArrayList<SeriesObject>();
		for (SeriesObject object : seriesObjects) {
			if (object.getCid().equals("0")) {
				serieStrings.add(object.getName());
				shownSeries.add(object);
			}
		}
		ADNavView navView = new ADNavView(this.getActivity());
		navView.initView(serieStrings);
		navView.setSelectOnClick(new ADNavSelectOnClick() {

			public void select(String title, int checkId) {
				boolean flag = true;
				// Tapping "全部" while it is already selected does nothing. Otherwise the filter
				// resets to "0" and the code falls through to a full reload.
				if (checkId == 0) {
					if (selectSeriesId.equals("0")) {
						return;
					} else
						selectSeriesId = "0";
				} else {
					// flag turns false when the same series is tapped again, so a repeat tap
					// causes no reload unless the series has children.
					if (selectSeriesId.equals(shownSeries.get(checkId - 1)
							.getID())) {
						flag = false;
					}
					selectSeriesId = shownSeries.get(checkId - 1).getID();
					final String mainTitle = shownSeries.get(checkId - 1)
							.getName();
					// Assumes series IDs are numeric strings; Integer.valueOf throws on anything
					// else.
					parentid = Integer.valueOf(selectSeriesId);
					lgproductMenuUtil = new LGproductMenuUtil(parentid,
							"product");
					boolean hasChild;
					// A series with child menus hands off to LGProductMenu (request code 1)
					// instead of filtering the gallery here.
					if (lgproductMenuUtil.listAll.size() > 0)
						hasChild = true;
					else
						hasChild = false;
					if (hasChild) {
						Intent intentNew = new Intent();
						intentNew.putExtra("parentid", parentid);
						intentNew.setClass(HualangActivity.this.getActivity(),
								LGProductMenu.class);
						intentNew.putExtra("menutyle", "product");
						intentNew.putExtra("mainTitle", mainTitle);
						startActivityForResult(intentNew, 1);
						return;
					}
					if (!flag)
						return;
				}

				// Clearing postResults makes loadData start from an empty list and offset 0, so
				// the new series replaces the old items rather than appending to them.
				postResults = null;
				ImageList = new ArrayList<ProductObject>();

				pAdapter.setData(ImageList);
				gallery.setSelection(ImageList.size() / 2);
				pAdapter.notifyDataSetChanged();
				alertDialog = new LoadDialogUtil(HualangActivity.this
						.getActivity()).showDialog();
				is.setVisibility(View.GONE);
				text.setVisibility(View.GONE);
				group.setVisibility(View.GONE);
				loadData();

			}
		});
	}

	/**
	 * 数据加载
	 */
	private void loadData() {

		Thread thread = new Thread() {
			@Override
			public void run() {
				// The worker thread fills in an empty result on the first load, so the size read
				// below is 0.
				if (postResults == null) {
					postResults = new HttpResultObject<List<ProductObject>>();
					postResults.setResult(new ArrayList<ProductObject>());
				}
				if (CheckNet.checkNetWorkInfo(HualangActivity.this.getActivity())) {
					// The count of products already held is passed as the paging offset. For
					// example, with 20 items held, the next request starts after those 20.
					ProductModel productModel = new ProductModel(
							selectMenuObject.getMenu_id(),
							postResults.getResult(new ArrayList<ProductObject>())
									.size(), selectSeriesId);
					HttpResultObject<List<ProductObject>> resultObject = productModel
							.getResultFromHttp();
					if (resultObject.isConnection()) {
						// The old list is captured before postResults is replaced, so the new
						// object keeps its own status and error info while carrying old plus new
						// items.
						List<ProductObject> temProductObjects = postResults
								.getResult(new ArrayList<ProductObject>());
						temProductObjects.addAll(resultObject
								.getResult(new ArrayList<ProductObject>()));
						postResults = resultObject;
						postResults.setResult(temProductObjects);
						if (seriesObjects == null || seriesObjects.size() <= 0) {
							seriesObjects = new SeriesTable(selectMenuObject
									.getMenu_id()).get();
						}
						headList = productModel.getHeadList();
						handler.obtainMessage(LOADSUSSECE).sendToTarget();
					} else {
						// If the HTTP call fails, the database is tried next. The screen counts as
						// loaded if the database result reports success; otherwise the error shown
						// is the HTTP one.
						HttpResultObject<List<ProductObject>> results = productModel
								.getResultFormDB();
						List<ProductObject> temProductObjects = postResults
								.getResult(new ArrayList<ProductObject>());
						temProductObjects.addAll(results
								.getResult(new ArrayList<ProductObject>()));
						postResults = results;
						postResults.setResult(temProductObjects);
						if (seriesObjects == null || seriesObjects.size() <= 0) {
							seriesObjects = new SeriesTable(selectMenuObject
									.getMenu_id()).get();
						}
						headList = productModel.getHeadList();
						if (results.isConnection())
							handler.obtainMessage(LOADSUSSECE).sendToTarget();
						else
							handler.obtainMessage(LOADFAIL,
									resultObject.getErrorInfo()).sendToTarget();
					}

				} else {
					// When there is no network, only the database is used, and its own error info
					// is reported on failure.
					ProductModel productModel = new ProductModel(
							selectMenuObject.getMenu_id(),
							postResults.getResult(new ArrayList<ProductObject>())
									.size(), selectSeriesId.toString());
					HttpResultObject<List<ProductObject>> results = productModel
							.getResultFormDB();
					List<ProductObject> temProductObjects = postResults
							.getResult(new ArrayList<ProductObject>());
					temProductObjects.addAll(results
							.getResult(new ArrayList<ProductObject>()));
					postResults = results;
					postResults.setResult(temProductObjects);
					if (seriesObjects == null || seriesObjects.size() <= 0) {
						seriesObjects = new SeriesTable(selectMenuObject
								.getMenu_id()).get();
					}
					headList = productModel.getHeadList();
					if (results.isConnection())
						handler.obtainMessage(LOADSUSSECE).sendToTarget();
					else
						handler.obtainMessage(LOADFAIL, results.getErrorInfo())
								.sendToTarget();
				}
			}
		};

		thread.start();
	}

	class ViewHolder {
		private ImageView iv;
		private TextView tv;
	}

	/**
	 * 填充到切换控件中
	 */
	private class ImageFactory implements ViewSwitcher.ViewFactory {

		private Context context;

		public ImageFactory(Context context) {
			this.context = context;
		}

		@Override
		public View makeView() {
			ImageView Siv = new ImageView(context);
			Siv.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT));

			return Siv;
		}

	}

	/**
	 * Backs the Gallery with a ProductObject list. getItem and getItemId are stubs; callers index
	 * ImageList by position directly.
	 */
	private class ImageAdapter extends BaseAdapter {
		private Context context;
		private List<ProductObject> lists;
		private int selectItem;

		public void setData(List<ProductObject> lists) {
			this.lists = lists;
		}

		public ImageAdapter(Context context, List<ProductObject> lists) {
			this.context = context;
			this.lists = lists;
		}

		@Override
		public int getCount() {
			return this.lists.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Notifies only on an actual change, which avoids a rebind on every repeated selection
		 * event.
		 */
		public void setSelectItem(int selectItem) {
			if (this.selectItem != selectItem) {
				this.selectItem = selectItem;
				this.notifyDataSetChanged();
			}

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder is stored as the tag of the newly inflated row and read back from
			// convertView when one is passed in.
			ViewHolder viewholder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.gallery_item, null);
				convertView.setTag(viewholder);
				viewholder.iv = (ImageView) convertView.findViewById(R.id.iv);
				viewholder.tv = (TextView) convertView.findViewById(R.id.tv);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			viewholder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
			if (selectItem == position) {
				viewholder.iv
						.setVisibility(android.view.View.GONE);
			} else {
				viewholder.iv.setVisibility(android.view.View.VISIBLE);
			}
			ImageManager2.from(context).displayImage(viewholder.iv,
					 HttpConnectionContent.getImageUrlString(lists.get(position)
							 .getImg()), 0);

			// Every thumbnail gets a fixed 160×220 cell in the Gallery.
			viewholder.iv.setLayoutParams(new Gallery.LayoutParams(160, 220));
			viewholder.iv.setAdjustViewBounds(true);

			return viewholder.iv;
		}
	}

	View.OnClickListener listener=new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Only clicks on the preview switcher open details, for the item at the last selected
			// gallery position.
			if (is == view) {
				Intent intent=new Intent();
				intent.setClass(HualangActivity.this.getActivity(), ProductDetailActivity.class);
				intent.putExtra(MENU_ID, selectMenuObject.getMenu_id());
				intent.putExtra(ITEM_ID, ImageList.get(OnclickPosition).getID());
				HualangActivity.this.getActivity().startActivity(intent);
			}

		}
	};

	/**
	 * The no-argument Handler is bound to the Looper of the thread that builds the fragment, so
	 * the view updates below run there and not on the loader thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADSUSSECE:
				ImageList = postResults.getResult(new ArrayList<ProductObject>());
				pAdapter = new ImageAdapter(HualangActivity.this.getActivity(),
						ImageList);
				gallery.setAdapter(pAdapter);
				// Starts the gallery in the middle. For example, with 5 items the selection is
				// index 2, and with 0 items it is 0.
				gallery.setSelection(ImageList.size() / 2);
				if (ImageList.size() > 0) {
					is.setVisibility(View.VISIBLE);
					text.setVisibility(View.VISIBLE);
					group.setVisibility(View.VISIBLE);
				} else {
					is.setVisibility(View.GONE);
					text.setVisibility(View.GONE);
					group.setVisibility(View.GONE);
				}
				// One 20×20 dot per item, rebuilt from scratch each time so the count always
				// matches ImageList.
				imageViews = new ImageView[ImageList.size()];
				group.removeAllViews();
				for (int i = 0; i < ImageList.size(); i++) {
					ImageView imageview = new ImageView(HualangActivity.this.getActivity());
					imageview.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
					imageview.setPadding(20, 0, 20, 0);
					imageViews[i] = imageview;
					if (i == 0) {
						// 默认选中第一张图片
						imageViews[i]
								.setBackgroundResource(R.drawable.banner_dian_focus);
					} else {
						imageViews[i]
								.setBackgroundResource(R.drawable.banner_dian_blur);
					}

					group.addView(imageViews[i]);
				}
				// The nav bar is rebuilt on every successful load, reading seriesObjects, which
				// the loader has already filled.
				initNavView();
				LoadDialogUtil.cancel(alertDialog);
				break;

			case LOADFAIL:
				LoadDialogUtil.cancel(alertDialog);
				// The "" + prefix makes the message a String, but msg.obj must still be non-null.
				new ShowErrorDialog(HualangActivity.this.getActivity(), "" + msg.obj.toString());
				break;
			case RESUME:

				LoadDialogUtil.cancel(alertDialog);

				break;

			}
		}

	};

	/**
	 * Writes a static field, so the menu chosen here applies to every instance of this fragment.
	 */
	public void setSelectMenuObject(MenuObject selectMenuObject) {
		HualangActivity.selectMenuObject = selectMenuObject;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Destroying the fragment also finishes its host activity.
		this.getActivity().finish();
	}

}
