/*
 * Base activity for screens that load data on a worker thread. load or refresh checks the network,
 * calls the overridable getDate off the main thread, and posts a code to a main-thread handler
 * that calls loadSuccess or refreshSuccess.
 */
package com.garrolio.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garrolio.app.netutil.CheckNet;

/***
 * 加载异步， 判断是否有连接网络？ 连接网络后，有值跳转 无数据加载失败 联网失败。 直接连接数据库取值
 */
@SuppressLint("HandlerLeak")
public class CustomActivity extends Activity {
    /**
     * No case in handleMessage matches 3, so with no network nothing is called back.
     */
    private static final int HANDLER_NONETWORK = 3;
    /**
     * Created while the activity is constructed, so it is bound to the main looper and its
     * callbacks may touch views.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadSuccess();
                    break;
                case 4:
                    refreshSuccess();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void load() {
        Thread thread = new Thread() {
            public void run() {

                if (CheckNet.checkNetWorkInfo(CustomActivity.this)) {
                    getDate();
                    handler.obtainMessage(postHandler()).sendToTarget();
                } else {
                    handler.obtainMessage(HANDLER_NONETWORK).sendToTarget();
                }
            }
        };
        thread.start();
    }

    /**
     * Subclasses choose the code posted after getDate: 1 calls loadSuccess, 4 calls
     * refreshSuccess, and any other value calls nothing.
     */
    protected int postHandler() {
        return 1;
    }

    protected void getDate() {
    }

    ;

    protected void loadSuccess() {
    }

    ;

    protected void refreshSuccess() {
    }

    ;

    /**
     * 刷新
     */
    public void refresh() {
        Thread thread = new Thread() {
            public void run() {

                if (CheckNet.checkNetWorkInfo(CustomActivity.this)) {
                    getDate();
                    handler.obtainMessage(postHandler()).sendToTarget();
                    // With the default code 1, refresh calls loadSuccess and then refreshSuccess,
                    // in that order, because the handler processes messages in sequence.
                    handler.obtainMessage(4).sendToTarget();
                } else {
                    handler.obtainMessage(HANDLER_NONETWORK).sendToTarget();
                }
            }
        };
        thread.start();
    }

}
