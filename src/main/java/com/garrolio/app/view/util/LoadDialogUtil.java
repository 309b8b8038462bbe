/*
 * Shows an alert dialog whose window content is replaced by an inflated layout, lets callers
 * change that layout's text, and cancels a given dialog unless it is null.
 */
package com.garrolio.app.view.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;

public class LoadDialogUtil {
	private Context context;
	private AlertDialog alertDialog;
	private TextView text;

	public LoadDialogUtil(Context context) {
		this.context = context;
	}

	public AlertDialog showDialog() {
		alertDialog = new AlertDialog.Builder(context).create();
		// The dialog is shown before its window content is set, so the inflated layout replaces
		// the default content.
		alertDialog.show();
		Window win = alertDialog.getWindow();
		// Needs the constructor's context to be an Activity, otherwise the cast throws.
		View layout = ((Activity) context).getLayoutInflater().inflate(R.layout.p_dialog, null);
		text = (TextView) layout.findViewById(R.id.p_dialog_tv);
		win.setContentView(layout);
		return alertDialog;
	}
	
	public static void cancel(AlertDialog alertDialog){
		if(alertDialog != null){
			alertDialog.cancel();
		}
	}
	
	/**
	 * Works only after showDialog has run, since text is null until then.
	 */
	public void setText(String str){
		text.setText(str);
	}
}
