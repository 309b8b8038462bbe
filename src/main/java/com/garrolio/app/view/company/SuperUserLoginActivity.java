/*
 * Shows the super-user login layout and attaches no listeners or other logic.
 */
package com.garrolio.app.view.company;

import android.app.Activity;
import android.os.Bundle;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;

public class SuperUserLoginActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_super_login);
	}
}
