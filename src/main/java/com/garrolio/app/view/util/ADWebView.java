/*
 * Shows the web page whose address comes in the starting intent, with a bottom bar of back,
 * forward, reload and open-in-browser buttons, and a loading dialog that is shown in onCreate and
 * cancelled when a page finishes loading. When the "flg" extra is "removebottm", the bar is hidden
 * and every onResume runs a login check. The check reads the stored session id, asks AddressModel
 * on a worker thread to validate it, and posts the outcome to the main-thread handler. The handler
 * then either loads the URL returned by the server or offers a login or cancel dialog.
 */
package com.garrolio.app.view.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.util.CommonUtils;
import com.garrolio.app.view.cart.AddressModel;
import com.garrolio.app.view.user.UserInfoObject;
import com.garrolio.app.view.user.UserInfoSharedPreferences;

/**
 * Handles the display of a web page, and the buttons allowing the user to
 * move back and forward in the browser stack, reload the page and open it
 * in an external browser.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ADWebView extends Activity {

	/**
	 * Intent extra key for the page address; init also reads the "title" and "flg" extras from the
	 * same bundle.
	 */
	public final static String URL_STRING = "webview_url";
	/**
	 * Message codes posted to handler; handleMessage has cases only for PRIZSSLOADSUSSECE,
	 * PRIZSSNOLOGIN and NOLOGIN.
	 */
	private final static int LOADSUSSECE=0;
	private final static int LOADFAIL=1;
	private final static int RESUME=2;
	private final static int PRIZSSLOADSUSSECE=3;
	private final static int PRIZSSNOLOGIN=4;
	private final static int NOLOGIN=5;
	/**
	 * Written by the worker thread just before it posts PRIZSSLOADSUSSECE, then read by the
	 * handler as the URL to load.
	 */
	private String MsgStr;
	
	private UserInfoSharedPreferences sharedPreferences;
	private WebView webView;
	private ImageButton btnBack;
	private ImageButton btnForward;
	private ImageButton btnRefresh;
	private ImageButton btnMore;
	/**
	 * Starting address; the more button opens this value even after the user has navigated
	 * elsewhere.
	 */
	private String urlString;
	private String title;
	/**
	 * Equals "removebottm" for shop pages, which hides the bottom bar and turns on the login check
	 * in onResume.
	 */
	private String flgStr;
	private AlertDialog alertDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ad_webview);
		setProgressBarVisibility(true);
		// The dialog is shown before loading starts and is closed by onPageFinished in init.
		alertDialog = new LoadDialogUtil(this).showDialog();
		init();
		
	}
	

	private void init(){
		LinearLayout linearLayout=(LinearLayout) findViewById(R.id.linear_bottm);
		btnBack = (ImageButton) findViewById(R.id.btn_ad_webview_back);
		btnForward = (ImageButton) findViewById(R.id.btn_ad_webview_forward);
		btnRefresh = (ImageButton) findViewById(R.id.btn_ad_webview_refresh);
		btnMore = (ImageButton) findViewById(R.id.btn_ad_webview_more);
		
		//获取上一页面传过来的值
		urlString = this.getIntent().getExtras().getString(URL_STRING);
		// The starting intent must carry an extras bundle, because getExtras() is dereferenced
		// here without a check.
		title= this.getIntent().getExtras().getString("title");
		flgStr=this.getIntent().getExtras().getString("flg");
		
		
		btnBack.setOnClickListener(new back());
		btnForward.setOnClickListener(new forward());
		btnRefresh.setOnClickListener(new reload());
		btnMore.setOnClickListener(new more());
		
		webView = (WebView) findViewById(R.id.ad_webview_content);
		
		//标题
		ADTopBarView adTopBarView=new ADTopBarView(this);
		adTopBarView.setTitleText(title);
		adTopBarView.btnBack.setVisibility(View.VISIBLE);
		

		//判断加载链接（商城）隐藏底部导航栏
		if("removebottm".equals(flgStr)){
			linearLayout.setVisibility(View.GONE);
		}
		
		webView.loadUrl(urlString);
				
		webView.setWebViewClient(new WebViewClient(){  
			
		    @Override 		    
		    public boolean shouldOverrideUrlLoading(WebView view, String url){  
		    	
		        // Loading the link in the same view and returning true keeps navigation inside
		        // this WebView.
		        view.loadUrl(url);  
		        return true;  
		    }  
		}); 
		
		webView.setWebChromeClient(new WebChromeClient() {
			// handle events like progress, favicon, etc.
			public void onProgressChanged(WebView view, int progress) {

				// WebView reports 0 to 100 while the activity's progress bar takes 0 to 10000, so
				// 45 becomes 4500.
				setProgress(progress * 100);
			}

		});
		
		WebSettings websettings = webView.getSettings();  
		websettings.setJavaScriptEnabled(true);
		websettings.setBuiltInZoomControls(true);
		websettings.setDomStorageEnabled(true);    
		
		if (webView != null) {
			// replaces the client above; closes the loading dialog once the page is loaded
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					LoadDialogUtil.cancel(alertDialog);
				}
			});
		}	
	}
	
	/**************************** 判断是否登录开始********************** */
	private void loadSessionId(){
		sharedPreferences=new UserInfoSharedPreferences(ADWebView.this);
		 Thread thread = new Thread()
			{
				@Override
				public void run()
				{
					// When ADUtil.isNull accepts the stored id, the user counts as not logged in
					// and no network call is made.
					String sessionid=sharedPreferences.getSessionId();
					if(ADUtil.isNull(sessionid)){
						handler.obtainMessage(PRIZSSNOLOGIN,"").sendToTarget();
					}else{
						// The network check and the request below run on this worker thread, so
						// the UI thread never waits on them.
						if(CheckNet.checkNetWorkInfo(ADWebView.this))
						{
							HttpResultObject<UserInfoObject> resultObject;
							AddressModel addressModel=new AddressModel(ADWebView.this);
							String sessionId=sharedPreferences.getSessionId();
							resultObject=addressModel.ModifyPrizssSessionId(sessionId);
							if(resultObject.isConnection())
							{
								UserInfoObject object=resultObject.getResult(new UserInfoObject());
								// A true flag means the message holds the address to open;
								// otherwise the message is passed on as the failure text.
								if(object.isFlg())
								{
									MsgStr=object.getMsg();
									handler.obtainMessage(PRIZSSLOADSUSSECE,"").sendToTarget();
								}else
								{
									handler.obtainMessage(LOADFAIL, object.getMsg()).sendToTarget();
								}
							}else
							{
								// Error code 105 leads to the re-login dialog; every other
								// connection error is posted as LOADFAIL.
								if(resultObject.getErrorCode()==105){
									handler.obtainMessage(NOLOGIN, resultObject.getErrorInfo()).sendToTarget();
								}else{
									handler.obtainMessage(LOADFAIL, resultObject.getErrorInfo()).sendToTarget();
								}
							}
						}else{
							handler.obtainMessage(LOADFAIL, getString(R.string.dialog_text_error_no_network)).sendToTarget();
						}
					}
				}
			};
			thread.start();
	}
	
	 /**
	  * Created during construction on the main thread, so handleMessage runs on the UI thread,
	  * where webView and dialogs may be used.
	  */
	 Handler handler = new Handler()
		{
			
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					//校验成功后加载返回的地址
					case PRIZSSLOADSUSSECE:
					
						webView.loadUrl(MsgStr);
						break;
					case PRIZSSNOLOGIN:
						AlertDialog.Builder a = new AlertDialog.Builder(ADWebView.this);
						a.setTitle("温馨提示：");
						a.setMessage("您尚未登录，请登录后再访问！");    
						// The button labelled login/register opens the login screen, and the one
						// labelled cancel finishes this activity.
						a.setNegativeButton("登录/注册", new DialogInterface.OnClickListener(){  
						         public void onClick(DialogInterface dialog, int which) {  
						        	CommonUtils.openADLogin(ADWebView.this);
						         }});
						a.setPositiveButton("取消", new DialogInterface.OnClickListener(){  
				             public void onClick(DialogInterface dialog, int which) {  
				            	 finish();
				             }});
						a.show();
						break;
					case NOLOGIN:
						// Skips the dialog while the activity is finishing, since showing one on a
						// closing window can throw.
						if (isFinishing()) break;
						AlertDialog.Builder b = new AlertDialog.Builder(ADWebView.this);
						b.setTitle("温馨提示：");
						b.setMessage("登录失败或者超时，请重新登录！");    
						b.setNegativeButton("登录/注册", new DialogInterface.OnClickListener(){  
						         public void onClick(DialogInterface dialog, int which) {  
						        	 CommonUtils.openADLogin(ADWebView.this);
						         }});
						b.setPositiveButton("取消", new DialogInterface.OnClickListener(){  
				             public void onClick(DialogInterface dialog, int which) {  
				            	 finish();
				             }});
						b.show();
						break;
				}
				
			} 
			
		};
		
		// 商城页面每次恢复时重新校验登录
		@Override
		public void onResume(){
			super.onResume();
			// Because this runs on every return to the activity, the session is checked again, for
			// example after coming back from the login screen.
			if("removebottm".equals(flgStr)){
				loadSessionId();
			}
		}

	/**
	 * Navigates back in browser history.
	 */
	class back implements View.OnClickListener{
		
		@Override
		public void onClick(View view) {
			webView.goBack();
		}
		

		

	}

	/**
	 * Navigates forward in browser history.
	 */
	class forward implements View.OnClickListener{
		
		@Override
		public void onClick(View view) {
			
			webView.goForward();	
		}
	}
	
	class reload implements View.OnClickListener{
		
		@Override
		public void onClick(View view) {
			
			webView.reload();	
		}
	}
	
	class more implements View.OnClickListener{
		
		@Override
		public void onClick(View view) {
			
			if (urlString.length() > 6
					&& urlString.substring(0, 4).equals("http")) {
				Uri uri = Uri.parse(urlString);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
			
		}
	}

}
