/*
 * Shows one remote image full screen. onCreate opens a loading dialog and reads the "imgurl"
 * extra. loadImage then fetches a 450x450 variant on a worker thread. The handler, on the main
 * thread, attaches a PhotoViewAttacher, shows the bitmap and closes the dialog. The options menu
 * changes zoom and scale type through that attacher, so it does nothing until the image has
 * arrived. A select callback with position BACKWAHT ends the activity.
 */
package com.garrolio.app.simple;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.image.BitmapManager;
import com.garrolio.app.view.util.LoadDialogUtil;

public class SimpleSampleActivity extends Activity {
	private PhotoViewAttacher mAttacher;
	private ImageView mImageView;
	private Bitmap bitmap;
	private AlertDialog alertDialog;	
	/**
	 * Both codes are 0: IMAGEWAHT tags the image-ready message, and BACKWAHT is the select
	 * position that closes the screen.
	 */
	private int IMAGEWAHT = 0;
	private int BACKWAHT = 0;
	class selectAvdOnClcik implements
			PhotoViewAttacher.selectImageSimpleItemInterface {					
		@Override
		public void selectImageSimpletemOnClick(int position) {
		if (position == BACKWAHT) {
			onDestroy();
		}
		}
	}
	
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views; the worker thread only posts to it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:		
				if (msg.what == IMAGEWAHT) {
					Bitmap bitmap = (Bitmap) msg.obj;
					// The attacher is built only after the bitmap arrives, which is why
					// onOptionsItemSelected checks it for null.
					mAttacher = new PhotoViewAttacher(mImageView);
					mAttacher.setSelectInterface(new selectAvdOnClcik());
					mImageView.setImageBitmap(bitmap);
						LoadDialogUtil.cancel(alertDialog);
				}
				break;
			}
		}
	};
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_simple);
		alertDialog=new LoadDialogUtil(SimpleSampleActivity.this).showDialog();
		mImageView = (ImageView) findViewById(R.id.iv_photo);
		Intent intent = this.getIntent();
		String imgurl = intent.getExtras().getString("imgurl");
		
		loadImage(imgurl);		
	}

	public void loadImage(final String url) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				
				// Picks the variant by the URL's last three characters: "photo.png" fetches
				// "photo.png_450x450.png", while any other ending, e.g. "photo.jpg", fetches
				// "photo.jpg_450x450.jpg".
				String imgpng=url.substring(url.length()-3, url.length());
				Log.e("1111111111", url);	
				if (imgpng.equals("png")) {								
					bitmap = new BitmapManager().getBitmap(url + "_450x450" + ".png");					
				} else {					
					bitmap = new BitmapManager().getBitmap(url + "_450x450" + ".jpg");					
				}								
						Message msg = handler.obtainMessage();
						msg.obj = bitmap;
						msg.what = IMAGEWAHT;
						handler.sendMessage(msg);			
			}
		}.start();

	}
	


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		// Before the image loads there is no attacher, so every item goes to the default handling.
		if (mAttacher == null) {
			return super.onOptionsItemSelected(item);
		}

		switch (item.getItemId()) {
		case R.id.menu_zoom_toggle:
			// Flips zoom: if canZoom is true, zooming is turned off, and if false, it is turned
			// on.
			mAttacher.setZoomable(!mAttacher.canZoom());
			break;
		case R.id.menu_scale_fit_center:
			mAttacher.setScaleType(ScaleType.FIT_CENTER);
			break;
		case R.id.menu_scale_fit_start:
			mAttacher.setScaleType(ScaleType.FIT_START);
			break;
		case R.id.menu_scale_fit_end:
			mAttacher.setScaleType(ScaleType.FIT_END);
			break;
		case R.id.menu_scale_fit_xy:
			mAttacher.setScaleType(ScaleType.FIT_XY);
			break;
		case R.id.menu_scale_scale_center:
			mAttacher.setScaleType(ScaleType.CENTER);
			break;
		case R.id.menu_scale_scale_center_crop:
			mAttacher.setScaleType(ScaleType.CENTER_CROP);
			break;
		case R.id.menu_scale_scale_center_inside:
			mAttacher.setScaleType(ScaleType.CENTER_INSIDE);
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

}
