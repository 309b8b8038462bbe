/*
 * Activity with no behaviour beyond the default creation step.
 */
package com.garrolio.app.util.zxing;

import android.app.Activity;
import android.os.Bundle;

public class QRCodeGeneratorActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}
}
