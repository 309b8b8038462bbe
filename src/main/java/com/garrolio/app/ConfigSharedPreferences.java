/*
 * Stores the server-supplied settings in the private SharedPreferences file "setting" and reads
 * them back one key at a time, each getter falling back to a default when its key is absent.
 * saveConfigInfo writes every key except brandshow in one batch from the conf JSON, while
 * saveBrandShow writes that one key alone. All instances share one static SharedPreferences
 * handle, set by the constructor or by hasAlix, and the instance methods read through it.
 */
package com.garrolio.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrolio.app.view.util.ADUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这是配置文件中存放不经常变化项
 */
public class ConfigSharedPreferences {

    /**
     * These names are both the keys read from the conf JSON and the preference keys they are
     * stored under.
     */
    private final String APP_VER = "appver";
    private final String lOW_VER = "low_ver";
    private final String STYLE = "style";
    private final String LINK = "android_link";
    private final String URL = "android_url";

    /**
     * Static, so each new instance or hasAlix call re-points every existing instance at the handle
     * just fetched. With the same file name and mode each time, that handle always refers to the
     * same file.
     */
    private static SharedPreferences sp = null;
    private static final String SPNAME = "setting";
    private static final String NOCART = "nocart";
    private static final String MOREIMG = "moreimg";
    private static final String PREVIMG = "previmg";
    private static final String BOT_STATUS = "bot_status";
    private static final String MID_STATUS = "mid_status";

    // 底部颜色
    private static final String BOT_COLOR = "bot_color";

    // 广告高度
    private static final String AD_HEIGHT = "ad_height";

    // 第三层的颜色
    private static final String MID_COLOR = "mid_color";

    private static final String BRANDSHOW = "brandshow";

    /**
     * logo地址
     */
    private static final String LOGO = "logo";
    // 交易ID
    private static final String SELLER_ID = "sellerid";
    // 阿里支付ID
    private static final String ALI_PID = "ali_pid";
    // 二层框 上边色彩
    private static final String HEAD_BG = "headbg";
    // 二层框 下边色彩
    private static final String FOOT_BG = "footbg";
    // 二层框 中间色彩
    private static final String CURRENT = "current";
    // 大框 中间
    private static final String BIG_BG = "bigbg";

    public ConfigSharedPreferences(Context context) {
        sp = context.getSharedPreferences(SPNAME, android.content.Context.MODE_PRIVATE);
    }

    /**
     * 是否支付宝标识符
     */
    public static boolean hasAlix(Context context) {
        // Being static, hasAlix fetches the handle itself rather than relying on a constructor
        // having run.
        sp = context.getSharedPreferences(SPNAME, android.content.Context.MODE_PRIVATE);
        String aliPid = sp.getString(ALI_PID, "YOUR_ALIPAY_PARTNER_ID");
        String sellerId = sp.getString(SELLER_ID, "YOUR_ALIPAY_PARTNER_ID");
        // Either id failing ADUtil.isNull or being under three characters gives false, so "ab"
        // gives false and "abc" gives true. With neither key stored, both reads return the
        // placeholder, which passes the length test.
        if (ADUtil.isNull(aliPid) || ADUtil.isNull(sellerId)) {
            return false;
        }
        if (aliPid.length() < 3 || sellerId.length() < 3) {
            return false;
        } else
            return true;
    }

    public void saveBrandShow(String brandshow) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(BRANDSHOW, brandshow);
        // commit writes synchronously before returning.
        editor.commit();
    }

    /**
     * Each getString throws JSONException when its key is missing. Since commit runs only at the
     * end, such a failure leaves the stored settings untouched.
     */
    public void saveConfigInfo(String configJsonString) throws JSONException {
        SharedPreferences.Editor editor = sp.edit();
        JSONObject jsonObject = new JSONObject(configJsonString);

        editor.putString(APP_VER, jsonObject.getString(APP_VER));
        editor.putString(lOW_VER, jsonObject.getString(lOW_VER));
        editor.putString(STYLE, jsonObject.getString(STYLE));

        editor.putString(LINK, jsonObject.getString(LINK));
        editor.putString(URL, jsonObject.getString(URL));
        // The two payment ids are not taken from the JSON. Both get the same placeholder text that
        // the getters use as their default.
        editor.putString(SELLER_ID, "YOUR_ALIPAY_PARTNER_ID");
        editor.putString(ALI_PID, "YOUR_ALIPAY_PARTNER_ID");
        editor.putString(HEAD_BG, jsonObject.getString(HEAD_BG));

        editor.putString(FOOT_BG, jsonObject.getString(FOOT_BG));

        editor.putString(CURRENT, jsonObject.getString(CURRENT));
        // get().toString() stores the value's text form whatever JSON type it has, such as a
        // number or a nested object.
        editor.putString(BIG_BG, jsonObject.get(BIG_BG).toString());

        editor.putString(LOGO, jsonObject.getString(LOGO));
        editor.putString(AD_HEIGHT, jsonObject.getString(AD_HEIGHT));
        editor.putString(MID_COLOR, jsonObject.getString(MID_COLOR));
        editor.putString(BOT_COLOR, jsonObject.getString(BOT_COLOR));

        editor.putString(MID_STATUS, jsonObject.getString(MID_STATUS));
        editor.putString(BOT_STATUS, jsonObject.getString(BOT_STATUS));

        editor.putString(NOCART, jsonObject.getString(NOCART));
        editor.putString(PREVIMG, jsonObject.getString(PREVIMG));
        editor.putString(MOREIMG, jsonObject.getString(MOREIMG));

        editor.commit();
    }

    public String getAppVer() {
        // The version falls back to "1.0" both when the key is absent and when ADUtil.isNull
        // rejects the stored text. LogoActivity parses it with Float.valueOf, so stored values
        // must be plain numbers like "1.2".
        String app_ver = sp.getString(APP_VER, "1.0");
        if (ADUtil.isNull(app_ver))
            app_ver = "1.0";
        return app_ver;
    }

    public String getLowVer() {
        String low_ver = sp.getString(lOW_VER, "1.0");
        if (ADUtil.isNull(low_ver))
            low_ver = "1.0";
        return low_ver;
    }

    public String getStyle() {
        // This getter and the ones below return the stored text unchecked, using the literal in
        // each call only when the key is absent.
        return sp.getString(STYLE, "");
    }

    public String getLink() {
        return sp.getString(LINK, "");
    }

    public String getDownUrl() {
        return sp.getString(URL, "");
    }

    public String getMoreimg() {
        return sp.getString(MOREIMG, "");
    }

    public String getPrevimg() {
        return sp.getString(PREVIMG, "");
    }

    public String getNocart() {
        return sp.getString(NOCART, "");
    }

    public String getBotStatus() {
        return sp.getString(BOT_STATUS, "");
    }

    public String getMidStatus() {
        return sp.getString(MID_STATUS, "");
    }

    public String getBotColor() {
        return sp.getString(BOT_COLOR, "");
    }

    public String getAdHeight() {
        return sp.getString(AD_HEIGHT, "");
    }

    public String getMidColor() {
        return sp.getString(MID_COLOR, "");
    }

    public String getLoGo() {
        return sp.getString(LOGO, "");
    }

    // 商家ID 取不到时返回默认值
    public String getSellerId() {
        // The default matches the text saveConfigInfo writes, so this returns the same placeholder
        // whether or not a config was saved.
        return sp.getString(SELLER_ID, "YOUR_ALIPAY_PARTNER_ID");
    }

    public String getHeadBg() {
        return sp.getString(HEAD_BG, "");
    }

    public String getFootBg() {
        return sp.getString(FOOT_BG, "");
    }

    public String getCurrent() {
        return sp.getString(CURRENT, "");
    }

    public String getBigBg() {
        return sp.getString(BIG_BG, "");
    }

    public String getAliPId() {
        return sp.getString(ALI_PID, "YOUR_ALIPAY_PARTNER_ID");
    }

    public String getBRANDSHOW() {
        return sp.getString(BRANDSHOW, "");
    }

}
