/*
 * Abstract fragment template for a pull-to-refresh product list with a rotating ad banner above
 * the list and a series filter. Subclasses build the layout in onCreate, which must assign
 * lvContent before onActivityCreated runs. Subclasses also do the fetch in loading(), which runs
 * on a background thread and is expected to fill postResults and then call
 * sendHandleMessageSuccess or sendHandleMessageFail. The handler then updates the UI on its own
 * thread. All list state is static, so it is shared by every instance and kept when the fragment
 * is recreated, which lets a new instance redraw cached results without fetching again.
 */
package com.garrolio.app.view;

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
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.view.product.ProductListAdapter;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.util.ADLoopPageData;
import com.garrolio.app.view.util.ADNavSelectOnClick;
import com.garrolio.app.view.util.ADNavView;
import com.garrolio.app.view.util.Advertising;
import com.garrolio.app.view.util.PullToRefreshView;
import com.garrolio.app.view.viewflow.ADViewFlowTopAdv;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据列表类型模板
 * 
 */

public abstract class ListModelActivity extends Fragment implements PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {
    /**
     * 传参数
     */
    public static final String MENU_ID = "menuID";
    public static final String ITEM_ID = "itemID";

    /**
     * 刷新
     */
    public static PullToRefreshView mPullToRefreshView;
    /**
     * Values for Message.what that the handler switches on: a finished load, a failed load, and a
     * redraw from cached postResults.
     */
    private static final int LOADSUSSECE = 0;
    private static final int LOADFAIL = 1;
    private static final int RESUME = 2;
    /**
     * 广告图层
     */
    private static ADViewFlowTopAdv loopView;
    /**
     * 广告图层集合
     */
    private static List<ProductObject> headList;
    /**
     * 列表布局
     */
    protected static ListView lvContent;
    /**
     * 列表适配器
     */
    private static ProductListAdapter pAdapter;
    /**
     * 后台返回数据
     */
    protected static HttpResultObject<List<ProductObject>> postResults;
    /**
     * 服务列表默认子类服务ID值
     */
    private static String selectSeriesId = "0";
    /**
     * 系列对象
     */
    private static List<SeriesObject> seriesObjects = new ArrayList<SeriesObject>();
    /**
     * 所选菜单对象
     */
    private static MenuObject selectMenuObject;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreate(inflater, container, savedInstanceState);
    }

    /**
     * Runs after onCreateView, so the subclass layout and lvContent already exist when initView
     * wires the listeners.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e("listModel", "!!!onActivityCreated");
        initView();
        // A null postResults means nothing is cached, or it was cleared by reset, a header pull or
        // a series change, so a network load starts; otherwise the cached static data is redrawn
        // without a request.
        if (postResults == null) {
            loadData();
        }
        else {
            handler.obtainMessage(RESUME).sendToTarget();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("listModel", "!!!onStart");    
    }
    
    /**
     * Clearing both fields makes the next onActivityCreated fetch again, and makes the next
     * successful load build a new adapter and banner instead of updating the old adapter.
     */
    public void reset()
    {
    	postResults = null;
    	pAdapter = null;
    }

    protected abstract void activityCreated();

    protected abstract View onCreate(LayoutInflater inflater2, ViewGroup container, Bundle savedInstanceState);

    /**
     * Looks up the refresh view in the host activity's layout, not the fragment's own view, so the
     * activity must contain main_pull_refresh_view.
     */
    private void initView() {
        mPullToRefreshView = (PullToRefreshView) getActivity().findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        lvContent.setOnItemClickListener(new selectProductItemClick());
    }

    /**
     * 服务列表分类
     */
    private void initNavView() {
        // Label 0 is the fixed "all" entry, so each series label sits one index after its position
        // in seriesObjects.
        List<String> serieStrings = new ArrayList<String>();
        serieStrings.add("全部");
        for (SeriesObject object : seriesObjects) {
            serieStrings.add(object.getName());
        }
        ADNavView navView = new ADNavView(getActivity());
        navView.initView(serieStrings);
        navView.setSelectOnClick(new ADNavSelectOnClick() {
            @Override
            public void select(String title, int checkId) {
                // Maps the tapped label back to a series, e.g. checkId 2 selects
                // seriesObjects.get(1); checkId 0 restores the default id "0".
                if (checkId == 0) {
                    ListModelActivity.selectSeriesId = "0";
                }
                else {
                    ListModelActivity.selectSeriesId = seriesObjects.get(checkId - 1).getID();
                }
                // Clearing the cached results before reloading starts the new series from an empty
                // result, as a header pull does.
                postResults = null;
                loadData();
            }
        });
    }

    protected abstract void selectItemClick(int position);

    /**
     * Passes only the row position to the subclass; list header views, such as the banner, are
     * counted in that position.
     */
    class selectProductItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectItemClick(position);
        }
    }

    public void setSelectMenuObject(MenuObject selectMenuObject) {
        ListModelActivity.selectMenuObject = selectMenuObject;
    }

    /**
     * 刷新界面
     */
    public void sendHandleMessageSuccess() {
        handler.obtainMessage(LOADSUSSECE).sendToTarget();
    }

    /**
     * 加载数据失败
     */
    public void sendHandleMessageFail() {
        handler.obtainMessage(LOADFAIL).sendToTarget();
    }

    /**
     * A Handler made with no Looper binds to the thread that constructs the fragment, so these UI
     * updates run there even though loading() posts from a worker thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case LOADSUSSECE:
                // The banner uses the same products as the list body.
                headList = postResults.getResult(new ArrayList<ProductObject>());
                // A null adapter means this is the first load since reset, so the adapter, the
                // banner header and the nav view are built once; later loads only swap data into
                // the existing adapter and end any running pull animation.
                if (pAdapter == null) {
                    pAdapter = new ProductListAdapter(getActivity(), postResults.getResult(new ArrayList<ProductObject>()));
                    // 广告条
                    loopView = new ADViewFlowTopAdv(getActivity(), 250);
                    lvContent.removeHeaderView(loopView.getPageView());
                    lvContent.addHeaderView(loopView.getPageView());
                    lvContent.setAdapter(pAdapter);
                    initNavView();
                }
                else {
                    pAdapter.setData(postResults.getResult(new ArrayList<ProductObject>()));
                    pAdapter.notifyDataSetChanged();
                    mPullToRefreshView.onHeaderRefreshComplete();
                    mPullToRefreshView.onFooterRefreshComplete();

                }

                // 广告
                if (headList.size() > 0) {
                    // The ad entries are built lazily in loopPageData, and the banner is shown
                    // only when at least one entry is produced.
                    loopView.setDataAndShow(new ADLoopPageData() {
						
						@Override
						public List<Advertising> loopPageData() {
                            List<Advertising> listAds = new ArrayList<Advertising>();
                            for (ProductObject productObject : headList) {
                                Advertising config = new Advertising();
                                config.setId(productObject.getID());
                                config.setImgUrl(HttpConnectionContent.getImageUrlString(productObject.getImg()));
                                config.setName(productObject.getTopic());
                                listAds.add(config);
                            }
                            if (listAds.size() > 0) {
                                loopView.show();
                            }
                            return listAds;
                        }
                    });
                }
                else {
                    // With no products the banner header is hidden but stays attached to the list.
                    loopView.hide();
                }
                // A count that is not a multiple of PAGE_SIZE is taken as the final, partial page,
                // so the footer pull is hidden; e.g. with a PAGE_SIZE of 10, 23 items hides it and
                // 20 keeps it.
                if (postResults.getResult(new ArrayList<ProductObject>()).size() % HttpConnectionContent.PAGE_SIZE != 0) {
                    mPullToRefreshView.hideFooterView(true);
                }
                else {
                    mPullToRefreshView.hideFooterView(false);
                }
                break;
            // A failed load changes nothing on screen.
            case LOADFAIL:
                break;
            // Redraw for a recreated view: a new adapter and banner are built from the cached
            // postResults and headList, because the old ones belonged to the previous view.
            case RESUME:
                pAdapter = new ProductListAdapter(getActivity(), postResults.getResult(new ArrayList<ProductObject>()));
                // 广告条
                loopView = new ADViewFlowTopAdv(getActivity(), 250);
                lvContent.removeHeaderView(loopView.getPageView());
                lvContent.addHeaderView(loopView.getPageView());
                // 广告
                if (headList.size() > 0) {
                    loopView.setDataAndShow(new ADLoopPageData() {
                        @Override
                        public List<Advertising> loopPageData() {
                            List<Advertising> listAds = new ArrayList<Advertising>();
                            for (ProductObject productObject : headList) {
                                Advertising config = new Advertising();
                                config.setId(productObject.getID());
                                config.setImgUrl(HttpConnectionContent.getImageUrlString(productObject.getImg()));
                                config.setName(productObject.getTopic());
                                listAds.add(config);
                            }
                            if (listAds.size() > 0) {
                                loopView.show();
                            }
                            return listAds;
                        }
                    });
                }
                else {
                    loopView.hide();
                }
                // The adapter is set after the header is added, following the same order as the
                // first-load branch.
                lvContent.setAdapter(pAdapter);
                initNavView();
                break;
            }

        }
    };
    /**
     * Called on a background thread, so the subclass must not touch views here and should report
     * back through the send methods.
     */
    protected abstract void loading();

    /**
     * Each call starts a new, unsynchronized thread, so overlapping pulls can run loading() at the
     * same time.
     */
    private void loadData() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                loading();
            }
        };
        thread.start();

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull drops the cached results and loads from the start.
        postResults = null;
        loadData();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // A footer pull keeps postResults as it is, so loading() can see the results already
        // fetched.
        loadData();

    }

}
