/*
 * WebView that displays HTML markup rather than URLs. loadData passes the markup through checkImg,
 * which uses Jsoup to point relative image paths at the configured service host, and then loads
 * the result as UTF-8 HTML. Only the single-argument constructor runs initView, which makes the
 * view transparent, enables JavaScript, switches to a software layer, registers the "imagelistner"
 * bridge and installs MyWebViewClient. After each page finishes, that client injects script that
 * passes the src of any clicked img to the bridge. Views inflated from XML use the other
 * constructors, get none of this setup, and keep mContext null.
 */
package com.garrolio.app.view.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrolio.app.ProjectConfig;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@SuppressLint({"InlinedApi", "NewApi"})
@SuppressWarnings("deprecation")
public class DetailWebView extends WebView {
	
	// Absolute upload prefix that checkImg swaps for the current host.
	private static final String old_sevices_ip="http://appdemo.example/uploadfiles";
	// Relative upload prefix that checkImg swaps for the current host.
	private static final String repalce_serices="../uploadfiles";
	private static String new_sevices_ip() {
		return "http://"+ProjectConfig.DEFAULT_SERVICEHOST+"/uploadfiles";
	}
	// Set only by the single-argument constructor and passed to the JavaScript bridge.
	private Context mContext;
	public DetailWebView(Context context) {
		super(context);
		this.mContext=context;
		initView();
		
	}
	// Used for XML inflation; initView is not run, so the view keeps the plain WebView settings.
	public DetailWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DetailWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Requests a redraw on every measure pass before measuring.
		invalidate();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	

	public void loadData(String url){
		// The argument is HTML markup despite its name. With a null base URL, paths that checkImg
		// leaves relative have no site to resolve against.
		loadDataWithBaseURL(null, checkImg(url), "text/html",  "utf-8", null); 
	}
	
	public String checkImg(String url){
		Document doc= Jsoup.parse(url);
		Elements pngs = doc.select("img[src]");
		for(Element ele:pngs){
			String img_url=ele.attr("src");
			
			if(img_url.trim().startsWith("../")){
				if(img_url.indexOf(old_sevices_ip)>=0){
					img_url=img_url.replace(old_sevices_ip, new_sevices_ip());
				}else if(img_url.indexOf(repalce_serices)>=0){
					img_url=img_url.replace(repalce_serices, new_sevices_ip());
				}
				ele.attr("src",img_url);
			}
		}
	
		// Jsoup parses the input as a whole document, so the output is wrapped in html, head and
		// body tags.
		return doc.toString();
	}
	
	
	
	public void initView(){
		//让webview透明
		
		this.setBackgroundColor(Color.TRANSPARENT);
		// setBackgroundColor just installed a color drawable, so getBackground is non-null here
		// and its alpha is set to 0.
		this.getBackground().setAlpha(0);
		WebSettings webSettings =this.getSettings();
		this.getSettings().setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		
		// The bridge is registered only on API 17 and up; on older versions window.imagelistner
		// does not exist in the page.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
			addJavascriptInterface(new JavascriptInterface(mContext), "imagelistner");
		}
		
		
		
		//取消硬件加速
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
        this.setWebViewClient(new MyWebViewClient());
        
        this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
	}
	
	// Object exposed to page script as window.imagelistner; openImage prints the clicked image src
	// to standard output.
	public class JavascriptInterface {

        private Context context;

        @SuppressLint("JavascriptInterface")
		public JavascriptInterface(Context context){
                this.context = context;
        }
        
        /**
         * On API 17 and up, page script can reach only methods that carry this annotation.
         */
        @android.webkit.JavascriptInterface
        public void openImage(String img){
               System.out.println(img);
        }
}
	
	// Runs as a javascript: URL, so it reaches only the img elements present at that moment, and
	// each assignment replaces any onclick the page had set.
	private void addImageClickListner() {   
	       // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去   
	       loadUrl("javascript:(function(){" +   
	               "var objs = document.getElementsByTagName(\"img\"); " +   
	               " for(var i=0;i<objs.length;i++)  " +   
	               " {"  
	               + "    objs[i].onclick=function()  " +   
	               "     {  "  
	               + "          window.imagelistner.openImage(this.src);  " +   
	               "     }  " +   
	               " }" +   
	               "})()");  
	   
	   }  
	
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The default result is false, so the WebView loads the clicked link itself.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// JavaScript is enabled again at page start and finish so that the injected
			// javascript: URL can run.
			view.getSettings().setJavaScriptEnabled(true);
			// The click script is injected after the page finishes, once its img elements exist.
			super.onPageFinished(view, url);
			// html加载完成之后，添加监听图片的点击js函数
			addImageClickListner();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
		

	}
	
	// Fixed sample fragment whose img sources are all absolute http URLs, so checkImg would leave
	// each of them unchanged.
	private String testString(){
		return "<p style=\"line-height: 25px; margin: 12px 0px; font-family: 宋体; padding: 0px;\"><span style=\"font-size: small;\">冰爽的水晶，甜美的果冻是不是听起来就觉得清爽！这个夏天水钻高跟凉鞋登上了年度最受欢迎的时尚舞台：海洋蓝，骚气黄，高贵黑，如同炫风一样冲击着整个夏天的MM们，连郭妹妹都show出了那1万7的镶钻鞋，如果你也想成为镜头前的时尚宠儿，那接下来的三款鞋子，是必不可少的哦！</span></p><p style=\"line-height: 25px; margin: 12px 0px; font-family: 宋体; padding: 0px;\"><span style=\"font-size: small;\">关键词：凉鞋　水钻 高贵</span></p><div style=\"margin: 0px; padding: 0px; font-family: 宋体; font-size: 14px; line-height: 25px;\"><div style=\"margin: 0px; padding: 0px;\"><span style=\"font-size: small;\"><img style=\"border: 1px solid #000000; margin: 4px;\" src=\"http://i7.hexunimg.cn/2013-06-19/155304399.jpg\" border=\"1\" alt=\"明亮清爽水钻凉鞋\" width=\"500\" height=\"172\" /></span></div></div><div style=\"margin: 0px; padding: 0px; font-family: 宋体; font-size: 14px; line-height: 25px;\"><span style=\"font-size: small;\">明亮清爽水钻凉鞋</span></div><p style=\"line-height: 25px; margin: 12px 0px; font-family: 宋体; padding: 0px;\"><span style=\"font-size: small;\">超高跟加超高防水台，实际上只有7公分高跟鞋，配上闪闪的水钻，绝对是街上最抢眼的，适合穿上他出入各种高档场合，听说某两位明星就是穿这双鞋在同一个场合撞鞋的哦！</span></p><div style=\"margin: 0px; padding: 0px; font-family: 宋体; font-size: 14px; line-height: 25px;\"><div style=\"margin: 0px; padding: 0px;\"><span style=\"font-size: small;\"><img style=\"border: 1px solid #000000; margin: 4px;\" src=\"http://i9.hexunimg.cn/2013-06-19/155304400.jpg\" border=\"1\" alt=\"高贵黑单扣鱼嘴鞋\" align=\"middle\" /></span></div></div><div style=\"margin: 0px; padding: 0px; font-family: 宋体; font-size: 14px; line-height: 25px;\"><span style=\"font-size: small;\">高贵黑单扣鱼嘴鞋</span></div><p style=\"line-height: 25px; margin: 12px 0px; font-family: 宋体; padding: 0px;\"><span style=\"font-size: small;\">办公室里女王的至尊宠爱，捍卫一姐的地位，不仅仅只是外表的美丽，你更需要一种气质，让人无法直视的气质，它来自于高贵！</span></p><div style=\"margin: 0px; padding: 0px; font-family: 宋体; font-size: 14px; line-height: 25px;\"><div style=\"margin: 0px; padding: 0px;\"><span style=\"font-size: small;\"><img style=\"border: 1px solid #000000; margin: 4px;\" src=\"http://i2.hexunimg.cn/2013-06-19/155304402.jpg\" border=\"1\" alt=\"海洋蓝魅影鱼嘴鞋\" align=\"middle\" /></span></div></div><div style=\"margin: 0px; padding: 0px; font-family: 宋体; font-size: 14px; line-height: 25px;\"><span style=\"font-size: small;\">海洋蓝魅影鱼嘴鞋</span></div><div style=\"margin: 0px; padding: 0px; font-family: 宋体; font-size: 14px; line-height: 25px;\"><p style=\"margin: 12px 0px; padding: 0px;\"><span style=\"font-size: small;\">夜场专用，无法抗拒的珠光钻影，让人心碎神迷，在魅惑的光影中摇曳不能自已,昨晚在铜锣湾开业的 FvipClup 来自</span><a style=\"color: #485a90;\" href=\"http://news.hexun.com/france/index.html\" target=\"_blank\"><span style=\"font-size: small;\">法国</span></a><span style=\"font-size: small;\">的模特就是穿着这双魅影震撼全场！</span></p><p style=\"margin: 12px 0px; padding: 0px;\"><span style=\"font-size: small;\">以上女鞋均由香港璐薇（NOV）奢侈品提供，详情请上</span><a style=\"color: #485a90;\" href=\"http://gongsi.hexun.com/fc_331.shtml\" target=\"_blank\"><span style=\"font-size: small;\">天猫</span></a><span style=\"font-size: small;\">搜索璐薇！</span></p></div><div style=\"margin: 0px; padding: 0px; font-family: 宋体; font-size: 14px; line-height: 25px;\"><div style=\"margin: 0px; padding: 0px;\"><span style=\"font-size: small;\"><img style=\"border: 1px solid #000000; margin: 4px;\" src=\"http://i8.hexunimg.cn/2013-06-19/155304404.jpg\" border=\"1\" alt=\"微信扫一扫\" align=\"middle\" /></span></div></div><div style=\"margin: 0px; padding: 0px; font-family: 宋体; font-size: 14px; line-height: 25px;\"><span style=\"font-size: small;\">微信扫一扫</span></div>\";";
	}

}
