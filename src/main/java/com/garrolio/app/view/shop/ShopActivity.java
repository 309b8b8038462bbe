/*
 * Shows a paged list of shop entries for the selected menu, with a rotating header banner and a
 * category navigation bar. onActivityCreated reads the cached results for the menu id from the
 * static maps and builds the list through CustomListStyleManager. It then calls loadData, which
 * fetches a page on a background thread from the network, or from the database when that fails,
 * and appends it to postResults. The thread then posts a message to handler, which converts the
 * entries for display, rebuilds the banner and caches the results. setSelectMenuObject must run
 * before onActivityCreated, and clearing postResults makes the next load start from an empty list.
 */
package com.garrolio.app.view.shop;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.MenuType;
import com.garrolio.app.view.SeriesObject;
import com.garrolio.app.view.SeriesTable;
import com.garrolio.app.view.liststyle.CustomListStyleManager;
import com.garrolio.app.view.liststyle.ListCommonObject;
import com.garrolio.app.view.product.LGProductMenu;
import com.garrolio.app.view.product.LGproductMenuUtil;
import com.garrolio.app.view.util.ADLoopPageData;
import com.garrolio.app.view.util.ADNavSelectOnClick;
import com.garrolio.app.view.util.ADNavView;
import com.garrolio.app.view.util.ADThemeUtil;
import com.garrolio.app.view.util.Advertising;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.PullToRefreshView;
import com.garrolio.app.view.util.ShowErrorDialog;
import com.garrolio.app.view.viewflow.ADViewFlowTopAdv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家页面
 */
public class ShopActivity extends Fragment implements PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener{

    /**
     * Extra keys that jumpToDetail puts on the intent for ShopDetailActivity.
     */
    public final static String TYPENAME="typename";//传递的typename
    public final static String MENU_ID="menuID";
    public final static String ITEM_ID="itemID";
    /**
     * Used only by the RESUME branch of handler and cleared by reset; being static, it outlives
     * this fragment instance.
     */
    private static ShopListAdapter pAdapter;
    private static ListView lvContent;
    /**
     * Accumulated entries for the current menu and category. The background thread in loadData
     * writes it and handler reads it on the UI side. Null means the next load starts from zero
     * items.
     */
    private HttpResultObject<List<ShopObject>> postResults;
    /**
     * Per-menu-id cache of results, filled after each successful load; being static, it survives
     * recreation of the fragment.
     */
    private static Map<String,HttpResultObject<List<ShopObject>>> postMaps;
    /**
     * Banner entries from the last load, matched by id when a banner item is clicked.
     */
    private static List<ShopObject >headList;
    private static Map<String,List<ShopObject>>headMaps;
    /**
     * Category list, fetched from SeriesTable only while it is null or empty, so the first menu
     * that loads it fixes it for later loads.
     */
    public static List<SeriesObject> seriesObjects;
    /**
     * Selected category id as an int, passed to LGproductMenuUtil and to LGProductMenu as
     * "parentid".
     */
    public static int parentid=0;
    //当前选择的栏目id
    private static MenuObject selectMenuObject;
    //当前选择的目录id
    private static String selectSeriesId="0";
    /**
     * Null until the first successful load of this instance, which is what makes handler call
     * initNavView only once.
     */
    private ADViewFlowTopAdv loopView;
    private AlertDialog alertDialog;
    private PullToRefreshView mPullToRefreshView;
    private LGproductMenuUtil lgproductMenuUtil;
    private CustomListStyleManager manager;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field because initView hands it to the list style manager.
        view=inflater.inflate(R.layout.activity_shop, container, false);

        return view;
    }

    /**
     * Requires setSelectMenuObject to have been called, since the menu id is read straight away.
     * Both branches of the postResults check show the dialog and call loadData. A cached result is
     * therefore not displayed directly; it becomes the base that the next page is appended to.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e("custom", "!!!onActivityCreated");
        ConfigSharedPreferences shared=new ConfigSharedPreferences(this.getActivity());
        ADThemeUtil.setLayoutBg(getActivity(), getView());
        // Created lazily once; later fragment instances reuse the same static maps.
        if(postMaps==null){
            postMaps=new HashMap<String, HttpResultObject<List<ShopObject>>>();
        }
        if (headMaps==null) {
            headMaps=new HashMap<String, List<ShopObject>>();
        }
        headList=headMaps.get(selectMenuObject.getMenu_id());
        postResults=postMaps.get(selectMenuObject.getMenu_id());
        initView();
        if(postResults==null){
            alertDialog=new LoadDialogUtil(this.getActivity()).showDialog();
            loadData();
        }else{
            alertDialog=new LoadDialogUtil(this.getActivity()).showDialog();
            loadData();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("custom", "!!!onStart");
    }


    /**
     * Clears the accumulated results, so the next loadData begins with an empty list and passes a
     * count of zero.
     */
    public void reset(){
        postResults=null;
        pAdapter=null;
        lvContent=null;
    }

    private void initView() {
        // 根据栏目样式获取listStyle
        int listStyle = new MenuType().getListStyle(selectMenuObject.getStyle());
        // The manager builds the list layout for the style and receives this fragment as both
        // header and footer refresh listener.
        manager = new CustomListStyleManager(listStyle,getActivity());
        manager.initView(view, this, this);
        manager.setInterface(new CustomListStyleManager.onItemCustomListClickListenerInterface() {
            @Override
            public void onItemClickListener(ListCommonObject object) {
                jumpDetail(object);
            }
        });
    }

    /**
     * @param object
     * @whois:跳转到详细界面
     * @return:void    返回类型
     */
    private void jumpDetail(ListCommonObject object) {
        // object.getPosition() is the index i assigned during the conversion in handler, so it
        // points back to the same entry in postResults.
        ShopObject cobject=postResults.getResult(new ArrayList<ShopObject>()).get(object.getPosition());
        jumpToDetail(cobject);
    }

    class selectProductItemClick implements  AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The adapter's getItem is expected to return an Integer index into postResults, not
            // the entry itself.
            int postion= (Integer) parent.getAdapter().getItem(position);
            ShopObject object=(ShopObject) postResults.getResult(new ArrayList<ShopObject>()).get(postion);
            jumpToDetail(object);
        }

    }

    /**
     * Opens the detail screen, identifying the entry by menu style, menu id and item id.
     */
    private void jumpToDetail(ShopObject object){
        Intent intent=new Intent();
        intent.setClass(getActivity(), ShopDetailActivity.class);
        intent.putExtra(TYPENAME, selectMenuObject.getStyle());
        intent.putExtra(MENU_ID, selectMenuObject.getMenu_id());
        intent.putExtra(ITEM_ID, object.getID());
        getActivity().startActivity(intent);
    }


    class selectAvdOnClcik implements ADViewFlowTopAdv.selectLoopViewItemInterface {

        @Override
        public void selectLoopViewItemOnClick(Advertising object) {

            // Takes the first head entry whose id equals the clicked banner id; if none matches,
            // nothing happens.
            for (ShopObject tObject : headList) {
                if (object.getId().equals(tObject.getID())) {
                    jumpToDetail(tObject);
                    break;
                }

            }

        }

    }
    /**
     *
     * @whois 初始化产品类型
     * @return:void    返回类型
     */
    private void initNavView(){
        // Label 0 is "全部" (all), and label n maps to seriesObjects.get(n-1); for example, checkId
        // 2 selects seriesObjects.get(1).
        List<String > serieStrings=new ArrayList<String >();
        serieStrings.add("全部");
        for (SeriesObject object: seriesObjects) {
            serieStrings.add(object.getName());
        }
        ADNavView navView=new ADNavView(getActivity());
        navView.initView(serieStrings);
        navView.setSelectOnClick(new ADNavSelectOnClick() {

            @Override
            public void select(String title,int checkId) {
                boolean isReloadData=true;

                if (checkId==0) {
                    // Choosing "all" while already on "all" does nothing.
                    if(selectSeriesId.equals("0")){
                        return ;
                    }
                    selectSeriesId="0";
                }else{
                    // Re-selecting the current category skips the reload, but only after the
                    // sub-menu check below finds no children.
                    if(selectSeriesId.equals(seriesObjects.get(checkId-1).getID())){
                        isReloadData=false;
                    }
                    selectSeriesId=seriesObjects.get(checkId-1).getID();
                    String mainTitle = seriesObjects.get(checkId - 1).getName();

                    // 调用二级串联分类
                    parentid=Integer.valueOf(selectSeriesId);
                    // The util holds the sub-categories of parentid for the "trade" type. If there
                    // are any, LGProductMenu opens with request code 1, and its choice comes back
                    // through onActivityResult instead of reloading here.
                    lgproductMenuUtil=new LGproductMenuUtil(parentid,
                            "trade");
                    boolean hasChild=false;
                    if(lgproductMenuUtil.listAll.size()>0){
                        hasChild=true;
                    }else{
                        hasChild=false;
                    }
                    if (hasChild) {
                        // 有子栏目
                        Intent intentNew = new Intent();
                        intentNew.putExtra("parentid", parentid);
                        intentNew.setClass(getActivity(),
                                LGProductMenu.class);
                        intentNew.putExtra("menutyle",
                                "trade");
                        intentNew.putExtra("mainTitle",mainTitle);
                        startActivityForResult(intentNew, 1);
                        return;// 跳转
                    } else {
                        if (!isReloadData) {
                            return;
                        }
                    }
                }
                // Starts the list over for the new category: the visible list is emptied, the
                // banner hidden and the loading dialog shown before fetching.
                postResults=null;
                manager.refreshView(new ArrayList<ListCommonObject>());
                loopView.hide();
                alertDialog=new LoadDialogUtil(getActivity()).showDialog();
                loadData();
            }
        });

    }



    /**
     * Static setter, so the selected menu is shared by every instance and must be set before the
     * fragment is created.
     */
    public void setSelectMenuObject(MenuObject selectMenuObject) {
        ShopActivity.selectMenuObject = selectMenuObject;
    }

    private void loadData(){
        // All three branches merge the new page after the existing entries, keep the fetched
        // object's other fields, and report through handler. For example, with 20 entries loaded
        // and 20 returned, postResults holds 40 and the next call passes 40 to ShopModel.
        Thread thread=new Thread(){

            public void run() {
                if (postResults==null) {
                    // With no previous results an empty holder is made, so the count passed to
                    // ShopModel is 0.
                    postResults=new HttpResultObject<List<ShopObject>>();
                    postResults.setResult(new ArrayList<ShopObject>());

                }
                if(CheckNet.checkNetWorkInfo(getActivity())){
                    //检测网络状态

                    ShopModel productModel=new ShopModel(selectMenuObject.getMenu_id(), postResults.getResult(new ArrayList<ShopObject>()).size(), selectSeriesId);
                    HttpResultObject<List<ShopObject>> resultObject=productModel.getResultFromHttp();
                    // Network fetch succeeded; old entries stay first and the new page is added
                    // after them.
                    if(resultObject.isConnection()){



                        //网络连接成功
                        List<ShopObject> temProductObjects=postResults.getResult(new ArrayList<ShopObject>());
                        temProductObjects.addAll(resultObject.getResult(new ArrayList<ShopObject>()));
                        postResults=resultObject;
                        postResults.setResult(temProductObjects);

                        // Categories are loaded only once, after the first successful data load.
                        if (seriesObjects==null || seriesObjects.size()<=0) {
                            seriesObjects=new SeriesTable(selectMenuObject.getMenu_id()).get();
                        }
                        headList=productModel.getHeadList();
                        handler.obtainMessage(LOADSUSSECE).sendToTarget();
                    }else{
                        //网络连接失败
                        HttpResultObject<List<ShopObject>> results=productModel.getResultFormDB();//从数据库获取

                        List<ShopObject> temProductObjects=postResults.getResult(new ArrayList<ShopObject>());
                        temProductObjects.addAll(results.getResult(new ArrayList<ShopObject>()));
                        postResults=results;
                        postResults.setResult(temProductObjects);

                        if (seriesObjects==null || seriesObjects.size()<=0) {
                            seriesObjects=new SeriesTable(selectMenuObject.getMenu_id()).get();
                        }
                        headList=productModel.getHeadList();
                        if(results.isConnection()){
                            handler.obtainMessage(LOADSUSSECE).sendToTarget();
                        }else{
                            // On failure the error text comes from the network attempt, not from
                            // the database result.
                            handler.obtainMessage(LOADFAIL,resultObject.getErrorInfo()).sendToTarget();
                        }
                    }
                }else{
                    //未检测到网络,直接从DB获取数据
                    ShopModel productModel=new ShopModel(selectMenuObject.getMenu_id(), postResults.getResult(new ArrayList<ShopObject>()).size(), selectSeriesId);
                    // No network: only the database is used, and its own error text is reported on
                    // failure.
                    HttpResultObject<List<ShopObject>> results=productModel.getResultFormDB();//从数据库获取

                    List<ShopObject> temProductObjects=postResults.getResult(new ArrayList<ShopObject>());
                    temProductObjects.addAll(results.getResult(new ArrayList<ShopObject>()));
                    postResults=results;
                    postResults.setResult(temProductObjects);

                    if (seriesObjects==null || seriesObjects.size()<=0) {
                        seriesObjects=new SeriesTable(selectMenuObject.getMenu_id()).get();
                    }
                    headList=productModel.getHeadList();
                    if(results.isConnection()){
                        handler.obtainMessage(LOADSUSSECE).sendToTarget();
                    }else{
                        handler.obtainMessage(LOADFAIL,results.getErrorInfo()).sendToTarget();
                    }

                }

            }
        };
        thread.start();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pull-down starts over from zero items; no loading dialog is shown for this path.
        postResults=null;
        loadData();

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Pull-up keeps postResults, so the count passed to ShopModel continues after the entries
        // already shown.
        loadData();
    }



    /**
     * Message codes for handler: a finished load, a failed load with error text in msg.obj, and a
     * rebuild from existing results.
     */
    private final static int LOADSUSSECE=0;
    private final static int LOADFAIL=1;
    private final static int RESUME=2;//用于重新加载

    /**
     * Processes loadData's results; the Handler is bound to the looper of the thread that
     * constructs the fragment. Messages that arrive after the fragment is detached are dropped by
     * the getActivity check.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            switch(msg.what)
            {case LOADSUSSECE:

                List<ShopObject> results =
                        postResults.getResult(new ArrayList<ShopObject>());

                // 转换为通用列表对象
                List<ListCommonObject> commonObjects=new ArrayList<ListCommonObject>();
                // Each entry becomes a ListCommonObject carrying its list index, which jumpDetail
                // later uses to find the entry again.
                for (int i = 0; i < results.size(); i++) {
                    ListCommonObject commonObject=new ListCommonObject();
                    ShopObject customObject=results.get(i);
                    commonObject.setObject(customObject.getID(), customObject.getTopic(), customObject.getSubtitle(), customObject.getImg(),i);
                    commonObjects.add(commonObject);
                }
                if (seriesObjects!=null) {

                    //加载分类数据
                    if (loopView==null) {
                        initNavView();
                    }
                }

                manager.refreshView(commonObjects);

                // A new banner is built on each success; the top layout is cleared first so
                // banners do not stack.
                loopView=new ADViewFlowTopAdv
                        (getActivity(),150);
                manager.topViewLayout.removeAllViews();
                manager.topViewLayout.addView(loopView.getPageView());
                if (headList!=null && headList.size()>0) {
                    System.out.println("advsList.size() >0");
                    // loopPageData builds banner items from headList and shows the banner itself
                    // when at least one item exists.
                    loopView.setDataAndShow(new ADLoopPageData() {

                        @Override
                        public List<Advertising> loopPageData() {
                            List<Advertising> advertisings=new ArrayList<Advertising>();
                            for (ShopObject object: headList) {
                                Advertising advertising=new Advertising();
                                advertising.setId(object.getID());
                                advertising.setImgUrl(HttpConnectionContent.getImageUrlString(object.getImg()));
                                advertising.setName(object.getTopic());
                                advertisings.add(advertising);
                            }
                            if (advertisings.size()>0) {
                                loopView.show();
                            }
                            return advertisings;
                        }
                    });

                    // 加载完成
                    loopView.setSelectInterface(new selectAvdOnClcik());

                    manager.topViewLayout.setVisibility(View.VISIBLE);
                }else{
                    loopView.hide();
                    manager.topViewLayout.setVisibility(View.GONE);
                }
                // Caches this menu's results and banner entries so a later instance for the same
                // menu id starts from them.
                if(postResults!=null){
                    postMaps.put(selectMenuObject.getMenu_id(), postResults);
                }
                if (headList!=null) {
                    headMaps.put(selectMenuObject.getMenu_id(), headList);
                }

                // Same list reference as results, so the loop bound matches; the second copy is
                // handed to refreshMore.
                List<ShopObject> resultmores =
                        postResults.getResult(new ArrayList<ShopObject>());

                List<ListCommonObject> commonmoreObjects=new ArrayList<ListCommonObject>();
                // 刷新并加载更多数据
                for (int i = 0; i < results.size(); i++) {
                    ListCommonObject commonObject=new ListCommonObject();
                    ShopObject customObject=resultmores.get(i);
                    commonObject.setObject(customObject.getID(), customObject.getTopic(), customObject.getSubtitle(), customObject.getImg(),i);
                    commonmoreObjects.add(commonObject);
                }
                manager.refreshMore(commonmoreObjects);
                headMaps.put(selectMenuObject.getMenu_id(),headList );
                // The loading dialog is closed only after the list, banner and caches are updated.
                LoadDialogUtil.cancel(alertDialog);
                break;

            case RESUME:
                // Rebuilds the plain ListView path from postResults, removing the banner view
                // before re-adding it so it appears once as header.
                pAdapter=new ShopListAdapter(getActivity(), postResults.getResult(new ArrayList<ShopObject>()));
                loopView=new ADViewFlowTopAdv
                        (getActivity(),150);
                lvContent.removeHeaderView(loopView.getPageView());
                lvContent.addHeaderView(loopView.getPageView());
                if (headList.size()>0) {
                    loopView.setDataAndShow(new ADLoopPageData() {

                        @Override
                        public List<Advertising> loopPageData() {
                            List<Advertising> advertisings=new ArrayList<Advertising>();
                            for (ShopObject object: headList) {
                                Advertising advertising=new Advertising();
                                advertising.setId(object.getID());
                                advertising.setImgUrl(HttpConnectionContent.getImageUrlString(object.getImg()));
                                advertising.setName(object.getTopic());
                                advertisings.add(advertising);
                            }
                            if (advertisings.size()>0) {
                                loopView.show();
                            }
                            return advertisings;
                        }
                    });

                    // 加载完成
                    loopView.setSelectInterface(new selectAvdOnClcik());
                }else{
                    loopView.hide();
                }

                lvContent.setAdapter(pAdapter);

                // 不足一页时隐藏加载更多
                if (postResults.getResult(new ArrayList<ShopObject>()).size()%HttpConnectionContent.PAGE_SIZE!=0) {
                    mPullToRefreshView.hideFooterView(true);
                    mPullToRefreshView.mFooterView.setVisibility(View.GONE);
                }else{
                    mPullToRefreshView.hideFooterView(false);
                    mPullToRefreshView.mFooterView.setVisibility(View.VISIBLE);
                }

                initNavView();
                LoadDialogUtil.cancel(alertDialog);

                break;

            case LOADFAIL:
                // msg.obj holds the error text from loadData, shown after the loading dialog is
                // closed.
                LoadDialogUtil.cancel(alertDialog);
                ShowErrorDialog dialog=new ShowErrorDialog(getActivity(), ""+msg.obj.toString());
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 carries the category chosen in LGProductMenu under "cid", and the list
        // reloads from zero for it. Code 2 reloads the current category from zero, and other codes
        // are ignored.
        if (resultCode == 1) {
            selectSeriesId = data.getStringExtra("cid");
            postResults=null;
            loadData();
        }
        if (resultCode == 2) {
            postResults=null;
            loadData();
        }
    }

}
