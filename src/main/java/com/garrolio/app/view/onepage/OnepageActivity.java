/*
 * Fetches one page's content for a menu and shows it in a DetailWebView. setSelectMenuObject must
 * be called before onActivityCreated, since initView reads the menu id from it. loadData fetches
 * on a background thread and passes the result to handler, which closes the loading dialog and
 * either fills the web view or shows an error dialog. execute, the TestCallBack method, repeats
 * the load with the same menu id.
 */
package com.garrolio.app.view.onepage;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.custom.CustomObject;
import com.garrolio.app.view.custom.TestCallBack;
import com.garrolio.app.view.product.ItemDetailModel;
import com.garrolio.app.view.util.DetailWebView;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.ShowErrorDialog;

public class OnepageActivity extends Fragment implements TestCallBack{
	public static final String MENU_ID="menuID";
	public static final String ITEM_ID="itemID";
	private DetailWebView webProductDetail;
	private CustomObject object;
	private AlertDialog alertDialog ;
	private MenuObject selectMenuObject;
	private String menuID;
	private static final int LOADSUSSECE=0;
	private static final int LOADFAIL=1;
	private  static final int RESUME=2;
	
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) {  
        return inflater.inflate(R.layout.activity_onepage_detail, container, false);  
    }
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Log.e("custom", "!!!onActivityCreated");
		initView();
	}
	@Override
	public void onStart() {
		super.onStart();
		Log.e("custom", "!!!onStart");
		
		
	}
	public void reset(){
		
	}	
	
	private void initView(){
		
		// The web view is looked up through the activity, which works because the fragment's view
		// is attached by onActivityCreated.
		webProductDetail=(DetailWebView)getActivity().findViewById(R.id.web_onepage_detail);
		webProductDetail.initView();
		// Returning true keeps the WebView from following links inside the loaded content.
		webProductDetail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	 
                	return true;
            	}
            
        });
		menuID=selectMenuObject.getMenu_id();
		// The menu id serves as both the menu id and the item id.
		loadData(menuID,menuID);
	}
	public void loadData( final String menuID,final String itemID) {
		alertDialog= new LoadDialogUtil(getActivity()).showDialog();

				// The fetch runs off the main thread; object is written before the message is
				// sent, and handler reads it only after receiving it.
				Thread thread = new Thread() {
					public void run()

					{

						object = new ItemDetailModel<CustomObject>(menuID, itemID).get(CustomObject.class);

						if (object != null) {

							handler.obtainMessage(LOADSUSSECE).sendToTarget();

						} else {

							handler.obtainMessage(LOADFAIL, "获取数据失败").sendToTarget();
						}

					}
				};
				thread.start();
	}
	
    /**
     * Built without a Looper argument, so it runs on the thread that created the fragment, where
     * the dialog and web view are touched.
     */
    Handler  handler =new Handler(){  

        @Override  
        public void handleMessage(Message msg) {  
              
            switch (msg.what) { 
            
            case LOADSUSSECE:
            	LoadDialogUtil.cancel(alertDialog);
            	webProductDetail.loadData(object.getContent());

			break;

		case LOADFAIL:
			LoadDialogUtil.cancel(alertDialog);
			// This fragment is passed as the TestCallBack, whose execute repeats loadData.
			new ShowErrorDialog(getActivity(),"加载失败",OnepageActivity.this);
			
            break;
		case RESUME:
			LoadDialogUtil.cancel(alertDialog);
            
            break;
            
            
        }
    }
    
    
    };
    public void setSelectMenuObject(MenuObject selectMenuObject){
    this.selectMenuObject=selectMenuObject;    
    }
	@Override
	public void execute() {
		loadData(menuID, menuID);
		
	}	
}
