/*
 * Shows the single stored about record as a screen. onCreate builds the title bar, then getData
 * shows a loading dialog and reads the record on a background thread. That thread stores the
 * record in aboutObject and posts LOADSUSSECE or LOADFAILE to handler. The handler was created
 * with the activity, so it runs on the main thread. On success, addContent appends an optional
 * picture carousel and then rows for title, address, phone and website to contentLv, and the row
 * buttons open a map, the dialer or a web page through CommonUtils.
 */
package com.garrolio.app.view.about;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.util.CommonUtils;
import com.garrolio.app.view.util.ADLoopPageData;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.Advertising;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.viewflow.ADViewFlowTopAdv;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于
 */
public class AboutActivity extends Activity {
	/**
	 * Message codes for handler; LOADFAILE is derived from LOADSUSSECE, so the two values are 0
	 * and 1 and stay distinct.
	 */
	private final static int LOADSUSSECE = 0;
	private final static int LOADFAILE = LOADSUSSECE + 1;
	/**
	 * Written by the worker thread in getData before its message is posted, then read by
	 * addContent and the row click listeners; stays null when loading fails.
	 */
	private AboutObject aboutObject = null;
	private LinearLayout contentLv = null;
	private AlertDialog alertDialog;
	/**
	 * Created only when the record has a non-empty pic value.
	 */
	private ADViewFlowTopAdv loopView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		// Must run before getData, because addContent adds its rows to the contentLv found here.
		initView();
		getData();
	}
	public void initView() {
		contentLv = (LinearLayout) findViewById(R.id.about_content);
		ADTopBarView adTopBarView = new ADTopBarView(AboutActivity.this);
		adTopBarView.setTitleText("关于");
		adTopBarView.btnBack.setVisibility(View.VISIBLE);
	}
	private void addContent(){
		if(aboutObject != null){
			// pic holds picture names joined by '|', so "a.jpg|b.jpg" gives two carousel pages and
			// "a.jpg" gives one; split takes a regex, so the bar is escaped.
			if(!ADUtil.isNull(aboutObject.getPic())){
				String picString = aboutObject.getPic();
				final String[] pictures;
				if(picString.indexOf("|")>-1){
					pictures = picString.split("\\|");
				}else{
					pictures = new String[]{picString};
				}
				loopView = new ADViewFlowTopAdv(this, 180);
				contentLv.addView(loopView.getPageView());
				// The array can be empty when pic holds only separators: "|".split("\\|") drops
				// the trailing empty strings and leaves length 0, so the carousel is hidden.
				if(pictures.length>0){
					loopView.setDataAndShow(new ADLoopPageData() {
						
						@Override
						public List<Advertising> loopPageData() {
							List<Advertising> objects = new ArrayList<Advertising>();
							for (String loopobject : pictures) {
								Advertising object = new Advertising();
								object.setId(loopobject);
								object.setImgUrl(HttpConnectionContent.getImageUrlString(loopobject));
								object.setName("");
								objects.add(object);
							}
							if(objects.size()>0){
								loopView.show();
							}
							return objects;
						}
					});
					loopView.setSelectInterface(new selectAvdOnClcik());
				}else{
					loopView.hide();
				}
			}
			// Rows are appended in this order, and the type constant passed to setContent decides
			// each row's button label and visibility.
			AboutItemView companyView = new AboutItemView(this);
			companyView.setContent(aboutObject.getTitle(), aboutObject.getContent(), AboutItemView.company);
			contentLv.addView(companyView.getView());
			AboutItemView addressView = new AboutItemView(this);
			addressView.setContent("地址", aboutObject.getTxtarea(), AboutItemView.address);
			// The listeners read aboutObject when clicked, not when attached, so they use whatever
			// record is current.
			addressView.rightButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					CommonUtils.openMap(AboutActivity.this, aboutObject.getTitle(),
							aboutObject.getTxtlatitude(), aboutObject.getTxtLongitude(),
							aboutObject.getTxtarea());
				}
			});
			contentLv.addView(addressView.getView());
			
			AboutItemView phoneView = new AboutItemView(this);
			phoneView.setContent("电话", aboutObject.getPhone(), AboutItemView.phone);
			phoneView.rightButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					CommonUtils.callPhone(AboutActivity.this, aboutObject.getPhone());
				}
			});
			contentLv.addView(phoneView.getView());
			
			AboutItemView websiteView = new AboutItemView(this);
			websiteView.setContent("网址", aboutObject.getWebsite(), AboutItemView.web);
			websiteView.rightButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					CommonUtils.openUrl(AboutActivity.this, aboutObject.getWebsite(), aboutObject.getTitle());
				}
			});
			contentLv.addView(websiteView.getView());
		}
			
	}
	public void getData(){
		// The dialog is shown before the thread starts, and each handler branch for the two known
		// codes dismisses it.
		alertDialog = new LoadDialogUtil(this).showDialog();
		Thread accountThread = new Thread(){
			@Override
			public void run() {
				
				AboutModel aboutModel = new AboutModel();
				// Runs off the main thread, so it touches no views; the result reaches the UI only
				// through handler.
				aboutObject = aboutModel.getResultFormDB();
				if(aboutObject != null){
					handler.obtainMessage(LOADSUSSECE).sendToTarget();	
				}else{
					handler.obtainMessage(LOADFAILE).sendToTarget();	
				}
			}
		};
		accountThread.start();
	}
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADSUSSECE:
				addContent();
				// The dialog is dismissed after addContent, so it stays up while the rows are
				// built.
				alertDialog.cancel();
				break;
			case LOADFAILE:
				// On failure only the dialog is closed, and the screen keeps just its title bar.
				LoadDialogUtil.cancel(alertDialog);
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * Item clicks in the carousel are received here but do nothing.
	 */
	class selectAvdOnClcik implements ADViewFlowTopAdv.selectLoopViewItemInterface{

		@Override
		public void selectLoopViewItemOnClick(Advertising object) {
			
		}
		
	}
}
