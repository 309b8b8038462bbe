/*
 * Wraps a pull-to-refresh layout holding a ListView and fills it through CustomStyleListAdapter,
 * whose row layout follows the type given at construction. Each new full data list goes to
 * refreshView, which builds the adapter once and afterwards swaps its data and ends any header or
 * footer refresh. refreshLoadMore decides from a page's size whether the load-more footer stays.
 * Row clicks are mapped back to the current list and handed to the registered callback, so
 * setInterface and refreshView must both have run before a row is tapped.
 */
package com.garrolio.app.view.liststyle;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.view.util.PullToRefreshView;

import java.util.List;

/**
 * 整体式的列表
 */
public class CustomListView {
	/** 列表样式：类型2 */
	public static final int TYPE_TWO = 2;
	/** 列表样式：类型3 */
	public static final int TYPE_TH = 3;
	
	public  ListView lvContent;// 整体ListView
	private List<ListCommonObject> commonObjects;// 通用模型对象列表集合
	private Activity context;
	/**
	 * Passed to the adapter as its layout type; the adapter handles 1, 2 and 3.
	 */
	private int row = TYPE_TWO;// 列表样式，默认为 TYPE_TWO
	public PullToRefreshView pullToRefreshView;
	private CustomStyleListAdapter adapter;

	/**
	 * 初始化数据列表
	 * @param context 
	 * @param atype  指定Item列表样式
	 */
	public CustomListView(Activity context, int atype) {
		this.context = context;
		this.row = atype;
		initView();
	} 

	/**
	 * List控件初始化
	 */
	private void initView() {		
      pullToRefreshView=(PullToRefreshView)LayoutInflater.from(context).inflate(R.layout.liststyle_listview, null);
		lvContent = (ListView) pullToRefreshView.findViewById(R.id.liststyle_lv_content);	
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes commonObjects, the list last passed to refreshView, so the
				// callback gets the clicked row's model.
				onItemClickListenerInterface.onItemClickListener(commonObjects.get(position));
			}
		});
	} 

	/**
	 * 刷新list控件
	 * @param data 改变后的数据集合
	 */
	public void refreshView(List<ListCommonObject> data) {
		this.commonObjects = data;
		// The adapter is built only on the first call; later calls reuse it, so the ListView keeps
		// its binding.
		if (adapter == null) {
			adapter = new CustomStyleListAdapter(context, commonObjects, row);
			lvContent.setAdapter(adapter);	
		} else {
			adapter.setData(commonObjects);
			adapter.notifyDataSetChanged();
			pullToRefreshView.onHeaderRefreshComplete();
			pullToRefreshView.onFooterRefreshComplete();
		}
	}
	
	public void refreshLoadMore(List<ListCommonObject> data, PullToRefreshView mPullToRefreshView) {
		// A page shorter than a full page means there is no more data, so the footer is hidden;
		// with a page size of 10, for example, 25 items hide it and 20 keep it.
		if(data.size() % HttpConnectionContent.PAGE_SIZE != 0){
			mPullToRefreshView.hideFooterView(true);
			mPullToRefreshView.mFooterView.setVisibility(View.GONE);
		}else {
			mPullToRefreshView.hideFooterView(false);
			mPullToRefreshView.mFooterView.setVisibility(View.VISIBLE);
		}
		
		// An empty list has remainder zero and would pass as a full page above, so it is hidden
		// here separately.
		if(data.size() <= 0){
			mPullToRefreshView.hideFooterView(true);
			mPullToRefreshView.mFooterView.setVisibility(View.GONE);
		}
	}
	private onItemListClickListenerInterface onItemClickListenerInterface;

	/**
	 * 给控件设置 的item点击监听
	 */
	public void setInterface(onItemListClickListenerInterface onItemListClickListenerInterface) {
		this.onItemClickListenerInterface = onItemListClickListenerInterface;
	}
	/**
	 * 内部接口回调
	 */
	public interface onItemListClickListenerInterface {
		/**
		 * getdata:   点击后的item中的数据模型对象 <br>
		 */
		public void onItemClickListener(ListCommonObject getdata);
	}
}
