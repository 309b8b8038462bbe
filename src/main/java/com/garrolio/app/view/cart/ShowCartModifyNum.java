/*
 * Shows a custom dialog for changing a cart line's quantity, with plus and minus buttons, a text
 * field and a live "priceXnum=total" line. Call showDialog first, because setObject uses the views
 * it finds, and call setInterface before the user can press confirm, since that button calls the
 * callback directly. The count lives in num, and every change recomputes the total with BigDecimal
 * from the product's price string. Confirm hands the product and the count as text to the callback
 * without closing the dialog; dimisAlertDialog does that.
 */
package com.garrolio.app.view.cart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.util.ADUtil;

import java.math.BigDecimal;

/**
 * 修改商品数量选择器
 */
public class ShowCartModifyNum {

	private Context context;
	private AlertDialog alertDialog;

	private TextView tvInfo;
	private EditText editNum;
	private Button btnAdd, btnReg, btnCancel, btnEnter;

	private float price, total_price;
	private int num;

	private changeNumOnClickInterface onChangeClickInterface;

	/**
	 * Receives the product and the chosen count, as a string, when confirm is pressed with a
	 * non-empty field.
	 */
	public interface changeNumOnClickInterface {
		public void onChangeNumClick(ProductObject product, String num);
	}

	public ShowCartModifyNum(Context context) {
		this.context = context;
	}

	public AlertDialog showDialog() {

		// The window content is replaced only after show(), since an AlertDialog installs its own
		// content when first shown and would cover a layout set earlier.
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.show();
		Window win = alertDialog.getWindow();

		// The context must be an Activity, for its layout inflater.
		View layout = ((Activity) context).getLayoutInflater().inflate(
				R.layout.cart_modify_num, null);

		tvInfo = (TextView) layout.findViewById(R.id.tv_cart_modify_num_price);
		editNum = (EditText) layout.findViewById(R.id.edit_cart_modify_num);
		btnAdd = (Button) layout.findViewById(R.id.btn_cart_modify_num_add);
		btnReg = (Button) layout.findViewById(R.id.btn_cart_modify_num_reg);
		btnCancel = (Button) layout
				.findViewById(R.id.btn_cart_modify_num_cannel);
		btnEnter = (Button) layout.findViewById(R.id.btn_cart_modify_num_enter);

		win.setContentView(layout);

		return alertDialog;

	}

	/**
	 * Always returns null.
	 */
	public AlertDialog dimisAlertDialog() {
		alertDialog.dismiss();
		return null;
	}

	public void setInterface(changeNumOnClickInterface modifyClickInterface) {
		this.onChangeClickInterface = modifyClickInterface;
	}

	public void setObject(final ProductObject object) {

		// Both values must parse as numbers, or a NumberFormatException is thrown. The total is
		// computed in BigDecimal from the price text and only then turned into a float; for
		// example, price "2.5" and count 4 show "2.5X4=10.0".
		price = Float.parseFloat(object.getPrice());
		num = Integer.parseInt(object.getProNum());
		total_price = new BigDecimal(object.getPrice()).multiply(new BigDecimal(num)).floatValue();

		tvInfo.setText(price + "X" + num + "=" + total_price);
		editNum.setText("" + num);
		editNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (!ADUtil.isNull(arg0.toString())) {
					// Typed text and the buttons' own setText calls both arrive here, so the total
					// follows every change.
					num = Integer.parseInt(arg0.toString());
					total_price = new BigDecimal(object.getPrice()).multiply(new BigDecimal(num)).floatValue();

					tvInfo.setText(price + "X" + num + "=" + total_price);
				}
			}
		});

		editNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				// 失去焦点且输入为空时恢复为 1
				if (!b) {

					// An empty field leaves num at its previous value, because the text watcher
					// skips empty text; resetting to 1 keeps the shown text and num in step.
					if (ADUtil.isNull(editNum.getText().toString())) {
						num = 1;
						editNum.setText("1");
						total_price = new BigDecimal(object.getPrice()).multiply(new BigDecimal(num)).floatValue();
						tvInfo.setText(price + "X" + num + "=" + total_price);
					}
				}
			}
		});

		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Plus works only while the field holds text.
				if (!ADUtil.isNull(editNum.getText().toString())) {
					num++;
					editNum.setText("" + num);
					total_price = new BigDecimal(object.getPrice()).multiply(new BigDecimal(num)).floatValue();
					tvInfo.setText(price + "X" + num + "=" + total_price);
				}
			}
		});

		btnReg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ADUtil.isNull(editNum.getText().toString())) {
					// The minus button stops at 1.
					if (num != 1) {
						num--;
						editNum.setText("" + num);
						total_price = new BigDecimal(object.getPrice()).multiply(new BigDecimal(num)).floatValue();
						tvInfo.setText(price + "X" + num + "=" + total_price);
					}
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});

		btnEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// An empty field is ignored; the dialog stays open after the callback unless the
				// caller closes it.
				if (!ADUtil.isNull(editNum.getText().toString())) {
					onChangeClickInterface.onChangeNumClick(object, num + "");
				}

			}
		});

	}
}
