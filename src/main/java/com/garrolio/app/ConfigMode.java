/*
 * Fetches the remote configuration in one POST and spreads it over local storage: the menu list
 * goes to MenuModel, the about entry to AboutModel and the remaining settings to
 * ConfigSharedPreferences. getResultFromHttp blocks on the network, so it is run off the main
 * thread, as LogoActivity does.
 */
package com.garrolio.app;

import android.content.Context;

import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.HttpClientUtil;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.netutil.JsonToBeanUtil;
import com.garrolio.app.view.MenuModel;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.about.AboutModel;
import com.garrolio.app.view.about.AboutObject;
import com.garrolio.app.view.util.ADLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置文件内的相关
 *
 */
public class ConfigMode {

    private static final String MENU_KEY = "menu";
    private static final String CONFIG_KEY = "conf";
    private static final String ABOUT_KEY = "about";
    private String urlString;

    public ConfigMode() {

        // The URL is read once per instance, so a later change to
        // HttpConnectionContent.configInfoUrlString only affects ConfigMode objects created
        // afterwards.
        urlString = HttpConnectionContent.configInfoUrlString;
    }

    /**
     * 子线程中执行。请求配置信息，并将菜单、关于和配置保存到本地
     */
    @SuppressWarnings("unchecked")
    public HttpResultObject<List<MenuObject>> getResultFromHttp(Context context) {
        HttpResultObject<List<MenuObject>> results = new HttpResultObject<List<MenuObject>>();

        HttpResultObject<String> resultObject = new HttpClientUtil().PostHttp(urlString);
        ADLog.e("urlStr:", "URL:" + urlString);
        if (resultObject.isConnection()) {
            // 转换成String类型在继续执行
            try {
                // The same response text is parsed three times, once per top-level key. getString
                // throws JSONException if menu, conf or about is absent, which ends the try before
                // anything is stored.
                String menuJsonString = new JSONObject(resultObject.getResult(""
                        .toString())).getString(MENU_KEY);
                String configJsonString = new JSONObject(resultObject.getResult(""
                        .toString())).getString(CONFIG_KEY);
                String aboutJsonString = new JSONObject(resultObject.getResult("")
                        .toString()).getString(ABOUT_KEY);

                List<MenuObject> result = (List<MenuObject>) new JsonToBeanUtil<MenuObject>()
                        .getJSONs(menuJsonString, MenuObject.class);
                results.setConnectionResult(result);
                // results is replaced by the object addSystemMenu returns, and that object, not
                // the one filled above, is the one stored and returned.
                results = new MenuModel().addSystemMenu(results);

                AboutObject about = new JsonToBeanUtil<AboutObject>().getJSON(aboutJsonString,
                        AboutObject.class);

                new MenuModel().insert(results);
                new AboutModel().insert(about);
                // Config is saved last. If saveConfigInfo throws JSONException, the menus and the
                // about entry are already inserted while the saved settings stay unchanged.
                new ConfigSharedPreferences(context).saveConfigInfo(configJsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // On a failed request only the error code and text are copied, and no result list is
            // set.
            results.setError(resultObject.getErrorCode(), resultObject
                    .getErrorInfo());
        }

        return results;

    }

}
