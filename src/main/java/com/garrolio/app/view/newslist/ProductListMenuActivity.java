/*
 * Shows a two-pane series browser. The left list holds parent series and the right list holds the
 * children of the chosen parent. Tapping a child opens either a deeper series screen or a product
 * list tab. Data loads on a worker thread: products come from HTTP when the network is up, with
 * the local database as a fallback, and the series tree is read into the static seriesObjects
 * while it is empty. Results reach the main-thread handler as message codes, and the handler
 * builds the adapters. selectMenuObject must be set through setSelectMenuObject before the
 * fragment's activity is created, because loading and right-list clicks both read it.
 */
package com.garrolio.app.view.newslist;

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
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.SeriesObject;
import com.garrolio.app.view.SeriesTable;
import com.garrolio.app.view.TabManagerActivity;
import com.garrolio.app.view.product.ProductDetailActivity;
import com.garrolio.app.view.product.ProductModel;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.util.ADThemeUtil;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.PullToRefreshView;
import com.garrolio.app.view.util.ShowErrorDialog;

import java.util.ArrayList;
import java.util.List;

public class ProductListMenuActivity extends Fragment
{

    /**
     * Intent extra keys: MENU_ID and ITEM_ID go to the detail screen, and TITLE goes to the
     * next-level series screen.
     */
    public static final String MENU_ID = "menuID";
    public static final String ITEM_ID = "itemID";
    public static final String TITLE = "title";
    public static PullToRefreshView mPullToRefreshView;
    /**
     * Handler message codes; each one selects one branch of handleMessage.
     */
    private static final int LOADSUSSECE = 0;
    private static final int LOADFAIL = 1;
    private static final int RESUME = 2;
    private static final int RIGHTLISTSUSSECE = 3;
    private static final int RIGHTLASTONE = 4;
    public static int parentid = 0;

    private  ListView left_list;
    private  ListView right_list;
    // 左边菜单列表
    private static NewsLeftListMenuAdapter LeftAdapter;
    // 右边菜单列表
    private static RightListMenuAdapter RightAdapter;

    /**
     * leftList backs the left adapter, and rightList is rebuilt on every left click.
     */
    private List<SeriesObject> leftList;
    private List<SeriesObject> rightList;
    private List<SeriesObject> righNext;
    /**
     * Holds the merged product list from the last load; it is also passed to the next-level
     * screen.
     */
    private List<ProductObject> temProductObjects;
    private List<ProductObject> defultObjects;
    private List<String> rturnList;
    /**
     * IDs of the right-list rows in display order, so a tapped row position indexes straight into
     * this list.
     */
    private List<String> addIDList;
    private String defuString;
    private Boolean flgBoolean = true;
    /**
     * Lets only the first matching child record its Cid into VISEBLEStr; a left click sets it back
     * to true.
     */
    private Boolean VISEBLEFLG = true;
    /**
     * Makes defuString take the first top-level ID only once per instance, so later reloads keep
     * the same default parent.
     */
    private Boolean defultFLG = true;
    private Boolean nextflg = true;
    // 当前的信息结果
    private static HttpResultObject<List<ProductObject>> postResults;
    // 当前的选择的栏目对象
    private static MenuObject selectMenuObject;
    private String VISEBLEStr;
    private String cha;
    /**
     * Set to 1 when the tapped right row has children, and cleared before navigating.
     */
    private int dxam = 0;

    // 当前从数据提取出的数据栏目
    public static List<SeriesObject> seriesObjects;
    /**
     * Passed to ProductModel on every load; it stays "0" until a left click or a returned cid
     * replaces it.
     */
    private static String selectSeriesId = "0";
    private AlertDialog alertDialog;

    public ProductListMenuActivity() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_listmenu, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 我的设置
        new ConfigSharedPreferences(getActivity());
        ADThemeUtil.setLayoutBg(getActivity(), getView());
        // Order matters here: the list views must exist before the worker starts, because the
        // handler writes to left_list and right_list.
        initView();
        alertDialog = new LoadDialogUtil(this.getActivity()).showDialog();
        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("ListMenu", "!!!onStart");
    }

    public void reset() {
        // Dropping postResults makes the next load start from an empty list, so the count passed
        // to ProductModel is 0 again.
        postResults = null;
        LeftAdapter = null;
    }

    // 初始化窗口数据
    private void initView() {
        addIDList = new ArrayList<String>();
        rturnList = new ArrayList<String>();
        // Looked up on the host activity, which works only because the fragment's view is already
        // attached at this point.
        left_list = (ListView) getActivity().findViewById(R.id.left_list);
        right_list = (ListView) getActivity().findViewById(R.id.right_list);
        left_list.setOnItemClickListener(new selectLeftItemClick());
        right_list.setOnItemClickListener(new selectRightItemClick());
    }
//左侧点击事件
    class selectLeftItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            VISEBLEFLG = true;
            rightList = new ArrayList<SeriesObject>();
            // Cleared so that addIDList lines up row by row with the new rightList.
            addIDList.removeAll(addIDList);
            // Collects the children of the tapped parent. With A(Cid 0), B(Cid 0), C(Cid A) and
            // D(Cid A), tapping A gives rows [C, D] and addIDList [C, D]. Tapping B gives no rows.
            for(int i = 0;i < seriesObjects.size();i++){
              if(leftList.get(arg2).getID().equals(seriesObjects.get(i).getCid())){
                  SeriesObject object = new SeriesObject();
                  object.setName(seriesObjects.get(i).getName());
                  object.setID(seriesObjects.get(i).getID());
                  // Each match's Cid equals the tapped parent's ID, so selectSeriesId becomes that
                  // ID. A parent with no children leaves it unchanged.
                  if(VISEBLEFLG){
                      VISEBLEStr = seriesObjects.get(i).getCid();
                      selectSeriesId = VISEBLEStr;
                      VISEBLEFLG = false;
                  }
                  addIDList.add(seriesObjects.get(i).getID());
                  rightList.add(object);
              }
            }
            // The adapter swap goes through the handler; both run on the main thread, so the
            // message only defers the swap.
            Message msg = handler.obtainMessage();
            msg.obj = rightList;
            msg.what = RIGHTLISTSUSSECE;
            handler.sendMessage(msg);
        }
    }

//    右侧在点击
    class selectRightItemClick implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // ID of the tapped right row; this relies on addIDList having the same order as the
            // right adapter.
            cha = addIDList.get(arg2);
            // Any series whose parent is cha means the tapped row has children of its own.
            for(int i = 0 ;i < seriesObjects.size();i++){
                if(cha.equals(seriesObjects.get(i).getCid())){
                    dxam = 1;
            }
        }
//        如果要是下一级栏目，则进入下一个界面
        if(dxam == 1) {
                // Reset so that the next tap starts from 0.
                dxam = 0;
                ProductNextActivity product = new ProductNextActivity();
                Intent intent = new Intent();
                intent.setClass(getActivity(), ProductNextActivity.class);
                intent.putExtra(TITLE, selectMenuObject.getTitle());
                // The series tree, products, row IDs, menu id, tapped position and parent Cid are
                // passed through this call on a new instance; only the title travels in the
                // Intent.
                product.SelectNextLayout(seriesObjects,temProductObjects,addIDList,selectMenuObject.getMenu_id(),arg2,VISEBLEStr);
                getActivity().startActivity(intent);
            }
//          否则进入下面列表界面
                else{
                MenuObject menuObject = new MenuObject();
                // Leaf row: a new MenuObject carries the menu id, cha and the title, and the other
                // arguments are fixed strings.
                menuObject.setMenuObject(selectMenuObject.getMenu_id(), "aaa", cha, "aa", selectMenuObject.getTitle(), "lastmore", "system");
                selectItem(menuObject);
            }
        }
    }

    // 栏目的鼠标事件
    private void selectItem(MenuObject menuObject) {
        // Set before the activity starts, because the Intent itself carries no extras.
        TabManagerActivity.menuObject = menuObject;
        Intent intent = new Intent();
        intent.setClass(this.getActivity(), TabManagerActivity.class);
        getActivity().startActivity(intent);
    }
    // 跳到详细信息

    private void jumpToDetail(ProductObject news) {
        // The detail screen receives the menu id and the product's ID as extras.
        Intent intent = new Intent();
        intent.setClass(this.getActivity(), ProductDetailActivity.class);
        intent.putExtra(MENU_ID, selectMenuObject.getMenu_id());
        intent.putExtra(ITEM_ID, news.getID());
        getActivity().startActivity(intent);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOADSUSSECE:
                    //当有二级列表的是
                    if (selectMenuObject.getSection().equals("yiji")) {
                        leftList = new ArrayList<SeriesObject>();
                        defuString = selectMenuObject.getPager();
                        for(int i = 0;i < seriesObjects.size();i++){
                            if(seriesObjects.get(i).getID().equals(defuString)){
                                SeriesObject obj = seriesObjects.get(i);
                                leftList.add(obj);
                            }
                        }
                    } else {
                        // Otherwise the left list holds every top-level series (Cid "0"), and the
                        // first one found becomes the default parent.
                        leftList = new ArrayList<SeriesObject>();
                        for (int i = 0; i < seriesObjects.size(); i++) {
                            if (seriesObjects.get(i).getCid().equals("0")) {
                                if(defultFLG) {
                                    defuString = seriesObjects.get(i).getID();
                                    defultFLG = false;
                                }
                                SeriesObject obj = seriesObjects.get(i);
                                leftList.add(obj);
                            }
                        }
                    }
                    // Children of the default parent fill the right list at start. With A(Cid 0),
                    // B(Cid 0) and C(Cid A), the default is A and the right list shows C.
                    List<SeriesObject> defaultList =new ArrayList<SeriesObject>();
                    for(int j = 0;j < seriesObjects.size();j++){
                            if(defuString.equals(seriesObjects.get(j).getCid())){
                                SeriesObject object = new SeriesObject();
                                object.setName(seriesObjects.get(j).getName());
                                object.setID(seriesObjects.get(j).getID());
                                if(VISEBLEFLG){
                                    VISEBLEStr = seriesObjects.get(j).getCid();
                                    VISEBLEFLG = false;
                                }
                                // Appended in the same order as defaultList, so row positions
                                // match.
                                addIDList.add(seriesObjects.get(j).getID());
                                defaultList.add(object);
                            }
                    }
                    LeftAdapter = new NewsLeftListMenuAdapter(getActivity(),
                            leftList);
                    left_list.setAdapter(LeftAdapter);
                    RightAdapter = new RightListMenuAdapter(getActivity(),
                            defaultList,"eee");
                    right_list.setAdapter(RightAdapter);
                    // The dialog closes only after both adapters are set.
                    LoadDialogUtil.cancel(alertDialog);
                    break;
                case RESUME :

                    // Rebinds only the left list from the current leftList; no data is reloaded.
                    LeftAdapter = new NewsLeftListMenuAdapter(getActivity(),
                            leftList);
                    left_list.setAdapter(LeftAdapter);
                    LoadDialogUtil.cancel(alertDialog);
                    break;
                case RIGHTLISTSUSSECE:
                    // Rows come from the list that the left click listener put in msg.obj.
                    List<SeriesObject> righNext = (List<SeriesObject>)msg.obj;
                    RightAdapter = new RightListMenuAdapter(getActivity(),
                            righNext,"eee");
                    right_list.setAdapter(RightAdapter);
                    break;
                case RIGHTLASTONE:
                    // Same as the branch above, but the adapter gets "lastone" instead of "eee".
                    List<SeriesObject> lastObject = (List<SeriesObject>)msg.obj;
                    RightAdapter = new RightListMenuAdapter(getActivity(),
                            lastObject,"lastone");
                    right_list.setAdapter(RightAdapter);
                    break;
                case LOADFAIL:

                        LoadDialogUtil.cancel(alertDialog);
                    // msg.obj must be non-null here; the worker sends the error info of the failed
                    // result.
                    new ShowErrorDialog(getActivity(), "" + msg.obj.toString());
                    break;
            }
        }

        ;
    };

    // 载入数据
    private void loadData() {
        Thread thread = new Thread() {
            @Override
            public void run() {

                // On the first load or after a reset, start with an empty list so that the size
                // passed below is 0.
                if (postResults == null) {
                    postResults = new HttpResultObject<List<ProductObject>>();
                    postResults.setResult(new ArrayList<ProductObject>());
                }

                boolean isConnect = CheckNet
                        .checkNetWorkInfo(getActivity());
                if (isConnect) {
                    // 从远程获得数据结果

                    ProductModel model = new ProductModel(selectMenuObject
                            .getMenu_id(), postResults.getResult(
                            new ArrayList<ProductObject>()).size(),selectSeriesId);
                    // The model receives the menu id, the count of products already held, and
                    // selectSeriesId.
                    HttpResultObject<List<ProductObject>> results = model.getResultFromHttp();
                    if (results.isConnection()) {
                        // New items are appended to the old list, and the new result object then
                        // takes over with the merged list. With 20 held and 10 fetched, 30 remain.
                        temProductObjects = postResults.getResult(new ArrayList<ProductObject>());
                        temProductObjects.addAll(results.getResult(new ArrayList<ProductObject>()));
                        postResults = results;
                        postResults.setResult(temProductObjects);
                        // The series tree is read only while the static list is null or empty;
                        // later loads reuse it.
                        if (seriesObjects == null || seriesObjects.size() <= 0) {

                            com.garrolio.app.view.SeriesTable table = new com.garrolio.app.view.SeriesTable(
                                    selectMenuObject.getMenu_id());
                            seriesObjects = table.get();
                        }
                        // Only a message crosses to the main thread; this worker never touches the
                        // views.
                        handler.obtainMessage(LOADSUSSECE).sendToTarget();

                    } else {
                        // HTTP did not connect, so the load falls back to the database and merges
                        // in the same way.
                        HttpResultObject<List<ProductObject>> resultObject = model
                                .getResultFormDB();
                        temProductObjects = postResults.getResult(new ArrayList<ProductObject>());
                        temProductObjects.addAll(resultObject.getResult(new ArrayList<ProductObject>()));
                        postResults = resultObject;
                        postResults.setResult(temProductObjects);
                        if (seriesObjects == null || seriesObjects.size() <= 0) {
                            com.garrolio.app.view.SeriesTable table = new com.garrolio.app.view.SeriesTable(
                                    selectMenuObject.getMenu_id());
                            seriesObjects = table.get();
                        }
                        if (resultObject.isConnection()) {
                            handler.obtainMessage(LOADSUSSECE).sendToTarget();
                        } else {
                            // The error text comes from the HTTP result, not from the database
                            // result.
                            handler.obtainMessage(LOADFAIL, results.getErrorInfo())
                                    .sendToTarget();
                        }
                    }
                } else {
                    // 从本地获得数据结果
                    ProductModel model = new ProductModel(selectMenuObject
                            .getMenu_id(), postResults.getResult(
                            new ArrayList<ProductObject>()).size(),selectSeriesId.toString());
                    // Without a network, products come only from the database, merged the same
                    // way.
                    HttpResultObject<List<ProductObject>> results = model
                            .getResultFormDB();
                    temProductObjects = postResults.getResult(new ArrayList<ProductObject>());
                    temProductObjects.addAll(results.getResult(new ArrayList<ProductObject>()));
                    postResults = results;
                    postResults.setResult(temProductObjects);
                    if (seriesObjects == null || seriesObjects.size() <= 0) {
                        com.garrolio.app.view.SeriesTable table = new com.garrolio.app.view.SeriesTable(
                                selectMenuObject.getMenu_id());
                        seriesObjects = table.get();
                    }
                    if (results.isConnection()) {
                        handler.obtainMessage(LOADSUSSECE).sendToTarget();
                    } else {
                        handler.obtainMessage(LOADFAIL, results.getErrorInfo()).sendToTarget();
                    }
                }
            }
        };
        thread.start();


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Writes the static field, so every instance shares the value. Call it before the fragment's
     * activity is created.
     */
    public void setSelectMenuObject(MenuObject selectMenuObject) {
        this.selectMenuObject = selectMenuObject;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 carries a new series id in the "cid" extra. Both codes drop postResults so that
        // the reload starts from an empty list.
        if (resultCode == 1) {
            selectSeriesId = data.getStringExtra("cid");
            postResults = null;
            loadData();
        }
        if (resultCode == 2) {
            postResults = null;
            loadData();
        }
    }

}
