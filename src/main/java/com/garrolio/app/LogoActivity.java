/*
 * Runs the startup screen. On create it shows a full-screen layout, then a worker thread loads the
 * menu list. The list comes from the server via ConfigMode when the network is up and the request
 * connects, and from the local database through MenuModel otherwise. The result goes into the
 * static postResults and the listed images are handed to SDImageManager. A message to the
 * main-thread handler then drives checkVer, which compares the saved versions with the installed
 * one and either shows an upgrade or failure dialog or opens TabMainActivity.
 */
package com.garrolio.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.image.SDImageManager;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.pt.util.DateSharedPreferences;
import com.garrolio.app.view.MenuModel;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.TabMainActivity;
import com.garrolio.app.view.util.ADLog;
import com.garrolio.app.view.util.ADUtil;

import java.util.ArrayList;
import java.util.List;

public class LogoActivity extends Activity {

    /**
     * Message codes for handler. Each one leads to checkVer with the same code as its mode.
     */
    private static final int LOADSUSSECE = 0;
    private static final int LOADFAIL = 1;
    public static final String PAR_KEY = "com.daldeto.app.luwei.logo.post";
    /**
     * Static so the loaded menu result outlives this activity. It is written on the worker thread
     * before the success or failure message is sent.
     */
    public static HttpResultObject<List<MenuObject>> postResults;
    private TextView tvInfo;
    private ProgressBar progressLoading;
    private ConfigSharedPreferences cSP;
    Context mContext;
    private ImageView imgBG;//背景

    /**
     * Built on the main thread during construction, so messages sent from the loading thread run
     * these view updates on the UI thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case LOADSUSSECE:
                    tvInfo.setText(getString(R.string.logo_text_loading_end));
                    progressLoading.setVisibility(View.GONE);
                    checkVer(LOADSUSSECE);
                    break;
                // On failure the progress bar stays visible, and checkVer still checks versions
                // before offering retry or exit.
                case LOADFAIL:
                    checkVer(LOADFAIL);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * The title and fullscreen requests come before setContentView, as Android requires.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_logo);
        initView();
        getDate();

    }

    private void initView() {
        cSP = new ConfigSharedPreferences(LogoActivity.this);
        tvInfo = (TextView) findViewById(R.id.tv_info);
        progressLoading = (ProgressBar) findViewById(R.id.progress_loadings);
        imgBG = (ImageView) findViewById(R.id.img_bg);
    }

    /**
     * 一种方式获取数据 一种方式读取数据库
     */
    private void getDate() {
        // Set on the main thread before the worker starts, since views may only be changed there.
        tvInfo.setText(getString(R.string.logo_text_loading_atart));
        Thread thread = new Thread() {
            public void run() {
                // 读取系统配置文件
                ProjectConfig.getConfigStr(LogoActivity.this);
                if (CheckNet.checkNetWorkInfo(LogoActivity.this)) {
                    // A live network alone is not enough: if the request itself fails, the
                    // database copy is used just as when offline.
                    HttpResultObject<List<MenuObject>> resultObject = new ConfigMode().getResultFromHttp(LogoActivity.this);
                    // 有连接
                    if (resultObject.isConnection()) {
                        LogoActivity.postResults = resultObject;
                        // 保存产品类菜单的id和样式
                        for (MenuObject mObject : LogoActivity.postResults.getResult(new ArrayList<MenuObject>())) {
                            DateSharedPreferences dsf = new DateSharedPreferences(
                                    LogoActivity.this);
                            // && binds tighter than ||, so a style matches when it is exactly
                            // "product" or when dropping its last two characters leaves "product".
                            // "product01" matches by the first test, "product" by the second, and
                            // "products" by neither.
                            if (mObject.getStyle().length() >= 2 && mObject.getStyle().substring(0,
                                    mObject.getStyle().length() - 2).equals("product")
                                    || mObject.getStyle().equals("product")) {

                                // Each matching menu's id and style are saved in turn, in list
                                // order, through a new DateSharedPreferences per menu.
                                dsf.saveNewProductMenuid(mObject.getMenu_id());
                                dsf.saveNewmoreStyle(mObject.getStyle());
                            }
                        }
                        /** 页面数据加载 */
                        loadImage(postResults);
                        // Success is reported only after postResults is set and the image list
                        // handed over, so the handler sees the new result.
                        handler.obtainMessage(LOADSUSSECE).sendToTarget();
                    } else {
                        HttpResultObject<List<MenuObject>> resultObjectb = new MenuModel()
                                .getResultFormDB();
                        LogoActivity.postResults = resultObjectb;

                        loadImage(postResults);
                        // For the database copy, isConnection decides success. When it is false,
                        // checkVer can end in the retry-or-exit dialog.
                        if (resultObjectb.isConnection()) {
                            handler.obtainMessage(LOADSUSSECE).sendToTarget();
                        } else {
                            handler.obtainMessage(LOADFAIL).sendToTarget();
                        }
                    }
                } else {
                    HttpResultObject<List<MenuObject>> resultObjectb = new MenuModel()
                            .getResultFormDB();
                    LogoActivity.postResults = resultObjectb;

                    loadImage(postResults);
                    if (resultObjectb.isConnection()) {
                        handler.obtainMessage(LOADSUSSECE).sendToTarget();
                    } else {
                        handler.obtainMessage(LOADFAIL).sendToTarget();
                    }
                }

            }
        };
        thread.start();
    }

    /**
     * Gathers the picture URLs of menus whose section is "bottom" from postResults, then the four
     * background images from the saved config, and passes the list to SDImageManager.
     */
    private void loadImage(HttpResultObject<List<MenuObject>> resultObject2) {
        List<String> list = new ArrayList<String>();
        for (MenuObject menuObject : postResults.getResult(new ArrayList<MenuObject>())) {
            if (menuObject.getSection().equals("bottom")) {
                list.add(menuObject.getPicUrl());
            }
        }
        // Each background is added only when ADUtil.isNull does not reject its stored name, which
        // HttpConnectionContent.getImageUrlString turns into a full URL.
        if (!ADUtil.isNull(cSP.getHeadBg()))
            list.add(HttpConnectionContent.getImageUrlString(cSP.getHeadBg()));
        if (!ADUtil.isNull(cSP.getFootBg()))
            list.add(HttpConnectionContent.getImageUrlString(cSP.getFootBg()));
        if (!ADUtil.isNull(cSP.getCurrent()))
            list.add(HttpConnectionContent.getImageUrlString(cSP.getCurrent()));
        if (!ADUtil.isNull(cSP.getBigBg()))
            list.add(HttpConnectionContent.getImageUrlString(cSP.getBigBg()));
        ADLog.e("head", "head" + cSP.getHeadBg());
        ADLog.e("foot", "foot" + cSP.getFootBg());
        ADLog.e("current", "current" + cSP.getCurrent());
        ADLog.e("bigBg", "bigBg" + cSP.getBigBg());
        new SDImageManager(LogoActivity.this, list).start();
    }

    private void jumpToMain() {
        Intent mainIntent = new Intent();
        mainIntent.setClass(LogoActivity.this, TabMainActivity.class);
        mainIntent.putExtra("boolean", "one");
        startActivity(mainIntent);
    }

    /**
     * Reads versions as floats: nowVer is the installed version name, newVer the latest and lowVer
     * the oldest allowed, both from the saved config. With installed 1.2, latest 1.5 and lowest
     * 1.3, hasNew and noUser are both true and the stopped-version dialog appears. With installed
     * 1.5, latest 1.5 and lowest 1.0, neither holds, so a successful load goes straight to the
     * main screen. Text Float.valueOf cannot parse, such as "1.2.3", throws NumberFormatException.
     */
    private void checkVer(int mode) {

        // A fresh instance also re-points the shared static preferences handle and reads what
        // ConfigMode just saved.
        ConfigSharedPreferences cSP = new ConfigSharedPreferences(LogoActivity.this);
        float nowVer = Float.valueOf(SystemConfig.getAppVersionName(LogoActivity.this));
        float newVer = Float.valueOf(cSP.getAppVer());
        float lowVer = Float.valueOf(cSP.getLowVer());
        final String urlString = cSP.getDownUrl();
        Boolean hasNew = newVer > nowVer;
        Boolean noUser = !(nowVer >= lowVer);
        // The three version dialogs are chosen before mode is looked at, so they also show after a
        // failed load. In each, ignore opens the main screen and upgrade opens the download URL in
        // a viewer.
        if (noUser && hasNew) {
            AlertDialog.Builder ad = new AlertDialog.Builder(LogoActivity.this);
            ad.setTitle("提示");
            ad.setMessage("此版本已停止使用，请及时升级至新版本");
            ad.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    jumpToMain();
                }

                ;
            });
            ad.setPositiveButton("前往升级", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent viewIntent = new Intent("android.intent.action.VIEW",
                            Uri.parse(urlString));
                    startActivity(viewIntent);
                }
            });
            ad.show();
        } else if (!noUser && hasNew) {
            AlertDialog.Builder ad = new AlertDialog.Builder(LogoActivity.this);
            ad.setTitle("提示");
            ad.setMessage("有新的版本，请升级至新版本");
            ad.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    jumpToMain();
                }

                ;
            });
            ad.setPositiveButton("前往升级", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent viewIntent = new Intent("android.intent.action.VIEW",
                            Uri.parse(urlString));
                    startActivity(viewIntent);
                }
            });
            ad.show();
        } else if (noUser && !hasNew) {
            AlertDialog.Builder ad = new AlertDialog.Builder(LogoActivity.this);
            ad.setTitle("提示");
            ad.setMessage("此版本已不可用，请升级至新版本");
            ad.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    jumpToMain();
                }

                ;
            });
            ad.setPositiveButton("前往升级", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent viewIntent = new Intent("android.intent.action.VIEW",
                            Uri.parse(urlString));
                    startActivity(viewIntent);
                }
            });
            ad.show();
        } else if (mode == LOADSUSSECE) {
            // Only when no version dialog is needed does mode decide: success opens the main
            // screen, and failure shows retry or exit.
            jumpToMain();
        } else {
            AlertDialog.Builder ad = new AlertDialog.Builder(LogoActivity.this);
            ad.setTitle("提示");
            ad.setMessage(getString(R.string.logo_text_loading_fail));
            ad.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Exit ends the whole process, not just this activity.
                    System.exit(0);
                }

                ;
            });
            ad.setPositiveButton("重试", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Retry runs the whole load again on a new worker thread, including the
                    // network check and the config request.
                    getDate();
                }
            }).show();
        }
    }
}
