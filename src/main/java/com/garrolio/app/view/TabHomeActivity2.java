/*
 * Home tab screen that builds a search bar, a menu of entries and a rotating advertisement banner,
 * and shows a login or score panel. initData reads menu items from MenuModel.getResultFormDB,
 * keeps the "middle" section and adds four fixed entries, then lays them out as hand-built button
 * rows (style 1) or in a GridView. The last advertisement-type item's products are fetched on a
 * background thread from HTTP or the local copy and stored in advsList. The thread only posts
 * message codes, so the banner is built on the handler's thread, and banner clicks look items up
 * in that same list. The login panel is bound in prizeIntiView and refreshed on every resume.
 */
package com.garrolio.app.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.ProjectConfig;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.pt.PTMainActivity;
import com.garrolio.app.service.BKCustomerServiceChatActivity;
import com.garrolio.app.service.FriendChatActivity;
import com.garrolio.app.view.custom.CustomDetailActivity;
import com.garrolio.app.view.custom.CustomObject;
import com.garrolio.app.view.product.ProductDetailActivity;
import com.garrolio.app.view.product.ProductModel;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.search.ADFragmentManager;
import com.garrolio.app.view.user.ADLoginActivity;
import com.garrolio.app.view.user.UserInfoSharedPreferences;
import com.garrolio.app.view.util.ADLog;
import com.garrolio.app.view.util.ADLoopPageData;
import com.garrolio.app.view.util.ADThemeUtil;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.ADWebView;
import com.garrolio.app.view.util.Advertising;
import com.garrolio.app.view.viewflow.ADViewFlowTopAdv;

import java.util.ArrayList;
import java.util.List;

import org.taptwo.android.widget.viewflow.R;

/**
 * The fragment keeps its inflated view and bound widgets in fields, so a second onActivityCreated
 * on the same instance skips rebuilding the menu and banner.
 */
@SuppressLint("HandlerLeak")
public class TabHomeActivity2 extends Fragment {
    /**
     * Inflated once and reused, so menu rows and banner added earlier survive the fragment's view
     * being recreated.
     */
    private View rootView;
    /**
     * Written by the loader thread in loadAdvData, then read by the handler and by
     * selectAvdOnClcik when a banner page is clicked.
     */
    private List<ProductObject> advsList;
    /**
     * Index in this list is both the button id in style 1 and the grid position, so click handlers
     * map back to items through it.
     */
    private List<MenuObject> menuObjects;
    private LinearLayout menuContentView;
    private ADViewFlowTopAdv loopView;
    private GridView gvMenu;
    /**
     * Menu id of the advertisement item, sent as the "menuID" extra to both detail screens.
     */
    private String AVDMenuID;
    /**
     * Message codes: the loader thread and initData post these to the handler.
     */
    private static final int LOADSUSSECE = 0;
    private static final int LOADFAIL = 1;
    private static final int RESUME = 2;
    /**
     * Banner container; set to GONE when no advertisements load.
     */
    private LinearLayout topLoopView;
    private TextView prize_but_text;
    private TextView prize_but_texts;
    private TextView prize_login_text;
    private Button prize_signin_bt;
    private Button prize_bt;
    private LinearLayout priszeLayout;

    /**
     * Inflates only on the first call; later calls return the same root view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (rootView == null) {

            rootView = inflater.inflate(
                    com.daldeto.EnterpriseApplicationTabForzgdybh.R.layout.activity_home2, null);
        }
        // A View can have only one parent, so the kept root is detached from its old container
        // before being returned; otherwise the framework would throw when attaching it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;

    } // onCreateView

    /**
     * Runs after onCreateView, so the views looked up through the activity exist by then.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new ConfigSharedPreferences(getActivity()).saveBrandShow("show");
        ADThemeUtil.setLayoutBg(getActivity(), getView());// 加载皮肤
        // menuContentView is assigned inside this block, so the menu and banner are built only
        // once per fragment instance; rebuilding would stack duplicate rows in menuContentView.
        if (loopView == null && menuContentView == null) {
            // Lookups go through the activity, so the fragment's view must already be attached to
            // it.
            gvMenu = (GridView) getActivity().findViewById(com.daldeto.EnterpriseApplicationTabForzgdybh.R.id.gv_home);
            topLoopView = (LinearLayout) getActivity()
                    .findViewById(com.daldeto.EnterpriseApplicationTabForzgdybh.R.id.home_top_bar);

           /*****  顶部搜索条****/
            ADTopBarView adTopBarView = new ADTopBarView(getActivity());
            adTopBarView.top_imagebt_search.setVisibility(View.VISIBLE);
            adTopBarView.top_logo.setVisibility(View.VISIBLE);
            adTopBarView.tvTitle.setVisibility(View.GONE);
            // Search opens ADFragmentManager with "adfragment_type" set to "search".
            adTopBarView.top_imagebt_search
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent();
                            intent.setClass(TabHomeActivity2.this.getActivity(),
                                    ADFragmentManager.class);
                            intent.putExtra("adfragment_type", "search");
                            getActivity().startActivity(intent);
                        }
                    });
            menuContentView = (LinearLayout) getActivity().findViewById(
                    com.daldeto.EnterpriseApplicationTabForzgdybh.R.id.home_content);

            // Must come after gvMenu, topLoopView and menuContentView are assigned, because
            // initData and the handler use all three.
            initData();

        }

        /**
         * 美丽值
         */

        prizeIntiView();

    }


    /**
     * `OnResumLogin()`:登陆判断
     */
    public void OnResumLogin() {
        // A session id that ADUtil.isNull rejects means logged out: the score line is hidden and
        // the link offers login or registration. Otherwise the link shows a prefix string plus the
        // stored user name. The prize views must already be bound; prizeIntiView does this in
        // onActivityCreated, which runs before onResume calls this method.
        String sessionString = new UserInfoSharedPreferences(getActivity())
                .getSessionId();
        if (ADUtil.isNull(sessionString)) {
            // 没有登录的情况
            prize_but_text.setVisibility(View.GONE);
            prize_but_texts.setText("欢迎加入");
            prize_login_text.setText("登陆/注册");
        } else {
            prize_login_text
                    .setText(getString(com.daldeto.EnterpriseApplicationTabForzgdybh.R.string.more_text_login_info_login)
                            + new UserInfoSharedPreferences(getActivity())
                            .getUserName());
            prize_but_text.setVisibility(View.VISIBLE);
            prize_but_texts.setText("美丽值:");
        }

    }

    /**
     * ` prizeIntiView() `:开始注册事件
     */
    public void prizeIntiView() {
        // Binds the panel widgets, attaches the one shared listener and sets the login text right
        // away.
        priszeLayout = (LinearLayout) getActivity().findViewById(com.daldeto.EnterpriseApplicationTabForzgdybh.R.id.home_prize);

        prize_but_texts = (TextView) getActivity().findViewById(
                com.daldeto.EnterpriseApplicationTabForzgdybh.R.id.prize_but_texts);
        prize_but_text = (TextView) getActivity().findViewById(
                com.daldeto.EnterpriseApplicationTabForzgdybh.R.id.prize_but_text);
        prize_login_text = (TextView) getActivity().findViewById(
                com.daldeto.EnterpriseApplicationTabForzgdybh.R.id.prize_login_text);
        prize_signin_bt = (Button) getActivity().findViewById(
                com.daldeto.EnterpriseApplicationTabForzgdybh.R.id.prize_signin_bt);
        prize_bt = (Button) getActivity().findViewById(com.daldeto.EnterpriseApplicationTabForzgdybh.R.id.prize_bt);

        // One listener serves all three views; it tells them apart by comparing the clicked view
        // with these fields.
        prize_login_text.setOnClickListener(listener);
        prize_signin_bt.setOnClickListener(listener);
        prize_bt.setOnClickListener(listener);
        OnResumLogin();


    }

    /**
     * `listener`:按钮对象
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Identity comparison, so the fields must hold the same instances bound in
            // prizeIntiView.
            if (v == prize_login_text) {
                // 登陆/注册
                Intent intent = new Intent();
                intent.setClass(getActivity(), ADLoginActivity.class);
                getActivity().startActivity(intent);

            } else if (v == prize_signin_bt) {
                // 签到;

            } else if (v == prize_bt) {
                // 亲子美丽值 ;
                Intent intent = new Intent();
                // Opens ADWebView with fixed "webview_url" and "flg" extras; the title is the
                // app_name string from the imported R class.
                intent.setClass(getActivity(), ADWebView.class);
                intent.putExtra("webview_url", "uselse");
                intent.putExtra("flg", "removebottm");
                intent.putExtra("title", getActivity().getString(
                        R.string.app_name));
                startActivity(intent);


            }
        }
    };


    /** 初始化菜单 */
    @SuppressWarnings("unchecked")
    private void initData() {

        // 菜单栏数据
        MenuModel menuModel = new MenuModel();
        // Menu items come only from MenuModel.getResultFormDB; no network request is made here.
        HttpResultObject<List<MenuObject>> menuResult = menuModel
                .getResultFormDB();
        // Grid columns depend on the app style: 3 gives 2 columns, 4 gives 1, any other value
        // gives 3.
        if (ProjectConfig.BK_APP_STYLE == 3) {
            gvMenu.setNumColumns(2);
        } else if (ProjectConfig.BK_APP_STYLE == 4) {
            gvMenu.setNumColumns(1);

        } else {
            gvMenu.setNumColumns(3);
        }
        menuObjects = new ArrayList<MenuObject>();
        MenuObject tempMenuObject = null;
        // If the result is not connected or is null, menuObjects stays empty and no advertisement
        // item is found, so the banner container gets hidden.
        if (menuResult.isConnection()
                && menuResult.getResult(new ArrayList<MenuObject>()) != null) {
            for (MenuObject menuObject : menuResult
                    .getResult(new ArrayList<MenuObject>())) {
                // The loop keeps overwriting tempMenuObject, so the last advertisement-type item
                // wins. An item can also be added to the menu if its section is "middle".
                if (new MenuType().getHomeType(menuObject.getStyle()) == MenuType.BKHomePageType.Advertisement) {
                    // 广告位数据
                    tempMenuObject = menuObject;
                }
                if (menuObject.getSection().equals("middle")) {
                    menuObjects.add(menuObject);
                }

            }
            // 美丽值菜单说明
            MenuObject obj = new MenuObject();
            // The four fixed entries are added after the loaded items and only when loading
            // succeeded. Their styles "period", "remind", "service" and "friend" are the ones the
            // grid click handler sends to dedicated screens.
            obj.setMenuObject("5451",
                    "测试", "经期跟踪", "period", "454");
            MenuObject objs = new MenuObject();
            objs.setMenuObject("5452",
                    "测试", "预约提醒到店", "remind", "455");
            MenuObject objc = new MenuObject();
            objc.setMenuObject("5453",
                    "测试", "美容咨询解答", "service", "456");
            MenuObject objf = new MenuObject();
            objf.setMenuObject("5454",
                    "测试", "会员俱乐部", "friend", "457");

            menuObjects.add(obj);
            menuObjects.add(objs);
            menuObjects.add(objc);
            menuObjects.add(objf);

        }
        // With an advertisement item, its id is saved and the banner load starts. Without one,
        // LOADFAIL is posted so the handler hides the banner container.
        if (tempMenuObject != null) {
            AVDMenuID = tempMenuObject.getMenu_id();
            loadAdvData(tempMenuObject);
        } else {
            handler.obtainMessage(LOADFAIL).sendToTarget();
        }
        // Buttons are a quarter of the screen height tall, and buttonWidth is half the screen
        // width. For a 1080×1920 screen: buttonWidth 540, buttonHeight 480.
        int screenWeight = ProjectConfig.SCREEN_WIDTH;
        int buttonHeight = ProjectConfig.SCREEN_HIGHT / 4;

        int buttonWidth = screenWeight / 2;

        // One LayoutParams object with 5-pixel margins on every side is shared by all buttons; the
        // width math below takes these margins into account.
        LinearLayout.LayoutParams lp_btn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp_btn.setMargins(5, 5, 5, 5);

        // Style 1 builds rows of three buttons by hand in menuContentView and returns before the
        // grid adapter is set.
        if (ProjectConfig.BK_APP_STYLE == 1) {

            // true means the next button starts a new row, so a fresh horizontal layout is created
            // and the column counter reset.
            boolean flag = true;//判断是否是新的一行

            LinearLayout linear = null;
            int columns = 0;//该button所在的列
            // One ImageView is reused for every item. The code relies on displayImage leaving a
            // tag on it whose string is passed to MyPic.
            ImageView imageView = new ImageView(getActivity());
            LinearLayout linearOut = new LinearLayout(getActivity());
            linearOut.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < menuObjects.size(); i++) {
                if (flag) {
                    linear = new LinearLayout(getActivity());
                    columns = 0;
                    linear.setOrientation(LinearLayout.HORIZONTAL);

                }
                final Button button = new Button(getActivity());
                // The list index becomes the view id so the click listener can read the item back
                // with getId.
                button.setId(i);
                ImageManager2.from(getActivity()).displayImage(imageView, menuObjects.get(i).getPicUrl(), 0);
                MyPic myPic = new MyPic(button, i, columns, buttonWidth, buttonHeight, "no");
                myPic.execute(imageView.getTag().toString());
                //此次设宽为默认值
                if ((i / 3) % 2 == 0) {

                    if (columns == 0) {
                        button.setWidth(buttonWidth - 10);
                    } else {
                        button.setWidth((buttonWidth - 20) / 2);
                    }
                } else {
                    if (columns == 2) {
                        button.setWidth(buttonWidth - 10);
                    } else {
                        button.setWidth((buttonWidth - 20) / 2);
                    }
                }

                button.setLayoutParams(lp_btn);
                button.setText(menuObjects.get(i).getTitle());
                button.setHeight(buttonHeight);
                button.setTextSize(10);
                button.setTextColor(getResources().getColor(
                        com.daldeto.EnterpriseApplicationTabForzgdybh.R.color.white));

                button.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // 菜单点击事件
                        MenuObject menuObject = menuObjects.get(arg0.getId());
                        selectItem(menuObject);
                    }
                });
                // A row is closed after three buttons or at the last item: i + 2 > size only when
                // i == size − 1. For 7 items, i = 6 closes a final row with one button.
                columns++;
                linear.addView(button);
                if (columns == 3) {
                    flag = true;
                    linearOut.addView(linear);
                } else {
                    flag = false;
                    if (i + 2 > menuObjects.size()) {
                        flag = true;
                        linearOut.addView(linear);
                    }
                }
            }

            // All rows go into menuContentView inside one vertical container.
            menuContentView.addView(linearOut);
            return;
        }
        // Grid path: the adapter shows the same list, so a click position indexes menuObjects
        // directly.
        TabMenuAdapter adapter = new TabMenuAdapter(getActivity(), menuObjects);
        gvMenu.setAdapter(adapter);
        gvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The four fixed styles open their own activities and every other item goes
                // through selectItem. In style 1, every button uses selectItem instead.
                if (menuObjects.get(arg2).getStyle().equals("period")) {
                    Intent intent = new Intent();
                    intent.setClass(TabHomeActivity2.this.getActivity(), PTMainActivity.class);
                    getActivity().startActivity(intent);
                } else if (menuObjects.get(arg2).getStyle().equals("remind")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),
                            RemindActivity.class);
                    getActivity().startActivity(intent);
                } else if (menuObjects.get(arg2).getStyle()
                        .equals("service")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),
                            BKCustomerServiceChatActivity.class);
                    getActivity().startActivity(intent);
                } else if (menuObjects.get(arg2).getStyle()
                        .equals("friend")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),
                            FriendChatActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    MenuObject menuObject = menuObjects
                            .get(arg2);
                    selectItem(menuObject);

                }
            }
        });


    }


    /**
     * 根据平台设置选择菜单事件跳转
     *
     * @param menuObject
     */
    private void selectItem(MenuObject menuObject) {
        // The chosen item is passed through a static field on TabManagerActivity, not an intent
        // extra. It must be set before startActivity, and each new selection overwrites it.
        TabManagerActivity.menuObject = menuObject;
        Intent intent = new Intent();
        intent.setClass(getActivity(), TabManagerActivity.class);
        getActivity().startActivity(intent);

    }


    /***
     * 加载广告位接口
     *
     * @param temMenuObject
     */
    private void loadAdvData(final MenuObject temMenuObject) {
        // Network and storage work runs off the main thread. Results reach the UI only through
        // handler messages, and the handler, created without a Looper, runs on the thread that
        // built the fragment.
        new Thread() {
            public void run() {
                ProductModel model = new ProductModel(temMenuObject.getMenu_id(), 999);
                // With a network: try HTTP, and if the connection fails use the stored copy. With
                // no network: use the stored copy directly.
                if (CheckNet.checkNetWorkInfo(TabHomeActivity2.this
                        .getActivity())) {
                    HttpResultObject<List<ProductObject>> resultObject = model
                            .getResultFromHttp();
                    if (resultObject.isConnection()) {
                        advsList = resultObject
                                .getResult(new ArrayList<ProductObject>());
                        ADLog.i("advs", "  " + advsList.size());
                        // The head list is added only on the HTTP success path, after the main
                        // results.
                        List<ProductObject> headlist = model.getHeadList();
                        if (headlist.size() > 0) {
                            advsList.addAll(headlist);
                        }

                        // An empty list, including after the head list is added, leads to LOADFAIL
                        // and the banner is hidden.
                        if (advsList.size() > 0) {
                            handler.obtainMessage(LOADSUSSECE).sendToTarget();
                        } else {
                            handler.obtainMessage(LOADFAIL).sendToTarget();
                        }
                    } else {
                        HttpResultObject<List<ProductObject>> resultObject2 = model
                                .getResultFormDB();

                        advsList = resultObject2
                                .getResult(new ArrayList<ProductObject>());
                        if (advsList.size() > 0) {
                            handler.obtainMessage(LOADSUSSECE).sendToTarget();
                        } else {
                            handler.obtainMessage(LOADFAIL).sendToTarget();
                        }
                    }
                } else {
                    HttpResultObject<List<ProductObject>> resultObject = model
                            .getResultFormDB();

                    advsList = resultObject
                            .getResult(new ArrayList<ProductObject>());
                    if (advsList.size() > 0) {
                        handler.obtainMessage(LOADSUSSECE).sendToTarget();
                    } else {
                        handler.obtainMessage(LOADFAIL).sendToTarget();
                    }

                }

            }
        }.start();

    }

    /** 跳转到商品明细界面 */
    @SuppressLint("NewApi")
    private void jumpToDetail(ProductObject object) {
        // Product detail gets the advertisement menu id and the product's own id.
        Intent intent = new Intent();
        intent.setClass(getActivity(), ProductDetailActivity.class);
        intent.putExtra("menuID", AVDMenuID);
        intent.putExtra("itemID", object.getID());
        getActivity().startActivity(intent);

    }


    /**
     * Runs on the Looper thread it was created on; it turns the loader's message codes into banner
     * changes.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case LOADSUSSECE:

                    // A new banner is created on each success. The container is cleared first so
                    // repeated loads don't stack pages.
                    loopView = new ADViewFlowTopAdv(getActivity(), 150);
                    topLoopView.removeAllViews();
                    topLoopView.addView(loopView.getPageView());
                    if (advsList.size() > 0) {
                        System.out.println("advsList.size() <0");
                        // The page-data callback turns each product into an Advertising with id,
                        // full image URL from HttpConnectionContent and topic. The banner is shown
                        // only when at least one page results.
                        loopView.setDataAndShow(new ADLoopPageData() {
                            @Override
                            public List<Advertising> loopPageData() {
                                List<Advertising> advertisings = new ArrayList<Advertising>();
                                for (ProductObject object : advsList) {
                                    Advertising advertising = new Advertising();
                                    advertising.setId(object.getID());
                                    advertising.setImgUrl(HttpConnectionContent
                                            .getImageUrlString(object.getImg()));
                                    advertising.setName(object.getTopic());
                                    advertisings.add(advertising);
                                }
                                if (advertisings.size() > 0) {
                                    loopView.show();
                                }

                                return advertisings;
                            }
                        });
                        loopView.setSelectInterface(new selectAvdOnClcik());
                    } else {
                        // Reached only if advsList is empty; both the banner and its container are
                        // hidden.
                        loopView.hide();
                        topLoopView.setVisibility(View.GONE);
                    }
                    break;
                case LOADFAIL:
                    // Hides the whole banner area, leaving the search bar and menu.
                    topLoopView.setVisibility(View.GONE);
                    break;

            }

        }
    };


    /** 头部广告位点击事件实现类 */
    class selectAvdOnClcik implements
            ADViewFlowTopAdv.selectLoopViewItemInterface {

        @Override
        public void selectLoopViewItemOnClick(Advertising object) {
            // Linear scan of advsList by id. On duplicate ids the last match wins; if nothing
            // matches, the click is ignored.
            ProductObject tempObj = null;
            for (ProductObject pObejct : advsList) {
                if (object.getId().equals(pObejct.getID())) {
                    tempObj = pObejct;
                }
            }
            if (tempObj != null) {
                // No linked product id, or "0", opens CustomDetailActivity. Only the copied ID
                // reaches the intent, with the advertisement menu id. Any other value opens the
                // product detail.
                if (ADUtil.isNull(tempObj.getGl_product_id())
                        || tempObj.getGl_product_id().equals("0")) {
                    CustomObject obj = new CustomObject();
                    obj.setTopic(tempObj.getTopic());
                    obj.setID(tempObj.getID());
                    obj.setAddTime(tempObj.getAddTime());
                    obj.setImg(tempObj.getImg());
                    obj.setCid(tempObj.getCid());

                    Intent intent = new Intent();
                    intent.setClass(getActivity(),
                            CustomDetailActivity.class);
                    intent.putExtra("menuID", AVDMenuID);
                    intent.putExtra("itemID", obj.getID());
                    getActivity().startActivity(intent);
                } else {
                    jumpToDetail(tempObj);
                }
            }
        }

    }

    /**
     * Refreshes the login panel each time the tab comes back, for example after returning from
     * ADLoginActivity.
     */
    public void onResume() {

        super.onResume();
        OnResumLogin();


    }


}
