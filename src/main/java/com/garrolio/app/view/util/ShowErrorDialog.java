/*
 * Shows an error dialog as soon as it is constructed, with the dialog_alert layout in place of the
 * stock AlertDialog content. Without a callback it offers one confirm button. With a callback, the
 * left button becomes retry, which closes the dialog and runs the callback, and the right button
 * only closes it.
 */
package com.garrolio.app.view.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.view.custom.TestCallBack;

/**
 *
 * <p>功能概要：错误提示框，创建即显示；带回调时可点“重试”重新执行</p>
 * 
 */
public class ShowErrorDialog {
	private AlertDialog alertDialog;

	public ShowErrorDialog(Context context, String message) {
		this(context, message, null);
	}

	public ShowErrorDialog(Context context, String message, final TestCallBack callBack) {
		// 界面已关闭时不再弹框
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			// When it returns here, no dialog is created and alertDialog stays null.
			return;
		}
		alertDialog = new AlertDialog.Builder(context).create();
		// show() comes before the window's content is set because AlertDialog installs its default
		// content when first shown, and that would replace a layout set earlier.
		alertDialog.show();
		Window win = alertDialog.getWindow();
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
		TextView tvMessage = (TextView) layout.findViewById(R.id.dialog_message);
		Button btnLeft = (Button) layout.findViewById(R.id.left_button);
		Button btnRight = (Button) layout.findViewById(R.id.right_button);
		View split = layout.findViewById(R.id.dialog_split_v);
		tvMessage.setText(message);

		if (callBack == null) {
			// 只有“确定”
			btnLeft.setText(R.string.ensure);
			btnRight.setVisibility(View.GONE);
			split.setVisibility(View.GONE);
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
		} else {
			// “重试”和“取消”
			btnLeft.setText(R.string.redo);
			btnRight.setText(R.string.cancel);
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is closed before the callback runs, so whatever the callback does
					// happens with this dialog already gone.
					alertDialog.dismiss();
					callBack.execute();
				}
			});
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
		}
		win.setContentView(layout);
	}
}
