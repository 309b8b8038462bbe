package com.garrolio.app.util.zxing;

import android.app.Activity;

/**
 * 二维码扫描
 */
public class QRCodeScanActivity extends Activity {

}
