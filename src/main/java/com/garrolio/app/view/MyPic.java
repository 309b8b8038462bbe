/*
 * Downloads one image on a background thread, then on the UI thread scales it to fit a button and
 * sets it as that button's background. The size depends on tag and on the item index and column
 * the caller passes. A failed download leaves the button untouched.
 */
package com.garrolio.app.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.Button;

import com.garrolio.app.view.util.ADLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//异步处理显示菜单图片
public class MyPic extends AsyncTask<String, Integer, Bitmap> {
	private Button button;
	private int i, rows;
	private String tag;
	private BitmapDrawable drawable;
	private Bitmap bitmap;
	private int columns,buttonWidth,buttonHeight;
	public MyPic(Button button, int i, int columns,int buttonWidth,int buttonHeight,String tag) {
		this.button = button;
		this.i = i;
		this.tag=tag;
		this.columns=columns;
		this.buttonWidth=buttonWidth;
		this.buttonHeight=buttonHeight;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bitmap = null;
		try {
			// A bad URL or connection error is logged and yields null, and decodeStream also
			// returns null for data it cannot decode.
			URL url = new URL(params[0]);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			ADLog.e("e", e.getLocalizedMessage());
		}

		return bitmap;
	}

	@Override
		protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if(result!=null){
			// Items sit three to a row (i / 3); tag must be non-null. Tag "neat" uses the full
			// button size. Otherwise width minus 10 is used only at column 0 on even rows and
			// column 2 on odd rows, and half of width minus 20 everywhere else. Example: i=2,
			// columns=1, buttonWidth=200 gives row 0 and (200-20)/2 = 90 pixels.
			rows=i/3;
			if(tag.equals("neat")){
				bitmap=Bitmap.createScaledBitmap(result, buttonWidth, buttonHeight, true);
			}else{	
			if(rows%2==0){
				if(columns == 0){
					bitmap=Bitmap.createScaledBitmap(result, buttonWidth-10, buttonHeight, true);
				}else{
					bitmap=Bitmap.createScaledBitmap(result, (buttonWidth-20)/2, buttonHeight, true);
				}
			}else{
				if(columns == 2){
					bitmap=Bitmap.createScaledBitmap(result, buttonWidth-10, buttonHeight, true);
				}else{
					bitmap=Bitmap.createScaledBitmap(result, (buttonWidth-20)/2, buttonHeight, true);
				}
			
			}}
			drawable=new BitmapDrawable(bitmap);
			button.setBackgroundDrawable(drawable);
			
			super.onPostExecute(result);
		}
	}

}
