/*
 * Provides a search screen as a fragment: a navigation bar of user menus, a series spinner,
 * optional start and end date rows, a text field and a search button. Menus and series are fetched
 * on background threads that post message codes to the handler, which updates the widgets from
 * those results. Menus and per-menu series lists are kept in static fields, so a recreated
 * fragment reuses them instead of fetching them again until reset() clears the menus. Picking a
 * menu reloads its series and sets which date rows show. Pressing search builds a SearchModel on a
 * worker thread and opens SearchResultActivity with the returned text.
 */
package com.garrolio.app.view.search;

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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.app.adrian.util.calendar.CalenderActivity;
import com.app.adrian.util.calendar.NumberHelper;
import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.view.MenuModel;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.MenuType;
import com.garrolio.app.view.SeriesObject;
import com.garrolio.app.view.util.ADLog;
import com.garrolio.app.view.util.ADNavSelectOnClick;
import com.garrolio.app.view.util.ADNavView;
import com.garrolio.app.view.util.ADThemeUtil;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.LoadDialogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends Fragment {
	
	private AlertDialog alertDialog;
	/********视图变量************/
	private EditText searchEditText;
	private Spinner searchSpinner;
	private Button selectStartTimeButtom;
	private Button selectEndTimeButtom;
	private ImageButton enterSearchButtom;
	private ProgressBar progressBar;
	private LinearLayout llStartTime;
	private LinearLayout llEndTime;
	
	/********常量信息*************/
	private static final int  LOADSUSSECE = 0 ;
	private static final int  LOADFAIL = 1 ;
	private static final int  RESUME = 2 ;
	private static final int  LOADSERIESSUSSECE = 3 ;
	private static final int  LOADSERIESFAIL = 4 ;
	private static final int  SEARCH_SUSSECE = 5 ;
	private static final int  TOAST = 6 ;
	public static final String  MENU_ID = "menuID" ;
	public static final String  ITEM_ID = "itemID" ;

	/********共享信息************/
	private String selectStartTimeString;
	private String selectEndTimeString;
	/**
	 * Static, so the menu list outlives a single fragment instance; null makes onActivityCreated
	 * fetch it, and any other value takes the RESUME path straight to the nav bar.
	 */
	private static List<MenuObject> titles ;
	/**
	 * Menu chosen in the nav bar; it stays null until the first selection, and enterSearchOnClick
	 * does nothing while it is null.
	 */
	private static MenuObject selectMenuObject;
	
	/********控件变量***********/
	private String[] spinnerStrings;
	private ArrayAdapter<String> adapter ;
	/**
	 * Series of the current menu, written by the loader thread before it posts its message;
	 * spinner position p above 0 maps to index p-1 here.
	 */
	private static List<SeriesObject> seriesObjects ;
	/********静态变量***********/
	private static String selectSeriesId = "0";
	/**
	 * Series lists keyed by menu id, created once in onActivityCreated and filled only on
	 * successful loads, so a menu whose load failed is fetched again the next time it is picked.
	 */
	private static Map<String,List<SeriesObject>> seriesMap;

	/**
	 * Tells onResume which date button the calendar result belongs to; the two date click
	 * listeners set it just before opening CalenderActivity.
	 */
	private boolean isStartTime;

	public SearchActivity(){
	}

	/**
	 * Created with no Looper argument, so it runs messages on the thread that constructed the
	 * fragment; the worker threads post codes here so widget changes happen on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			  case LOADSUSSECE:{
				initNavView();
				break;
			  }
			  case RESUME:{
				initNavView();
				break;
			  }
			  // Runs both for fresh loads and cache hits; the list is stored under the current
			  // menu id and the spinner is rebuilt with 全部 at position 0 followed by series names,
			  // so three series give four entries.
			  case LOADSERIESSUSSECE:{
				progressBar.setVisibility(View.GONE);
				seriesMap.put(selectMenuObject.getMenu_id(), seriesObjects);
				spinnerStrings = new String [seriesObjects.size()+1];
				spinnerStrings[0]="全部";
				for (int i = 0; i < seriesObjects.size(); i++) {
					spinnerStrings[i+1] = seriesObjects.get(i).getName();
					ADLog.e("spinnerString:", "spinnerString"+spinnerStrings[i+1]);
				}
				 // The adapter needs a Context, so the spinner is left unchanged if the fragment
				 // has been detached by the time the message arrives.
				 if(spinnerStrings.length>0&&getActivity()!=null)
				 {
					 adapter = new ArrayAdapter<String>(getActivity(), 
						 android.R.layout.simple_spinner_item, spinnerStrings);
					 //设置下拉列表的风格  
					 adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
					 //将adapter 添加到spinner中  
					 searchSpinner.setAdapter(adapter);  
					 //添加事件Spinner事件监听    
					 searchSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());  
					 searchSpinner.setVisibility(View.VISIBLE);    
				}
				
				break;
			  }
			  // Clears the series list and leaves a spinner holding only 全部, so every selection
			  // maps to id "0"; the listener set in initView stays on the spinner.
			  case LOADSERIESFAIL:{
				progressBar.setVisibility(View.GONE);
				seriesObjects = new ArrayList<SeriesObject>();
				selectSeriesId = "0";
				spinnerStrings = new String [1];
				spinnerStrings[0]="全部";
				if(getActivity()!=null)
				{
					adapter = new ArrayAdapter<String>(getActivity(), 
						android.R.layout.simple_spinner_item, spinnerStrings);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					searchSpinner.setAdapter(adapter);
				}
				
				break;
			  }
			  // Hands the search result text, plus the selected menu's id and style, to the result
			  // screen.
			  case SEARCH_SUSSECE:{
				Intent intent = new Intent(getActivity(), SearchResultActivity.class);
				intent.putExtra(SearchResultActivity.RESULT_CODE, msg.obj.toString());
				intent.putExtra(SearchResultActivity.MENU_ID, selectMenuObject.getMenu_id());
				intent.putExtra(SearchResultActivity.MENU_TYPE, selectMenuObject.getStyle());
				getActivity().startActivity(intent);
				break;
			  }
			  case TOAST:{
				Toast.makeText(getActivity(), "请选择时间", Toast.LENGTH_SHORT).show();;
				break;
			  }
			}
		}
	};
	
	/**
	 * Only inflates; widgets are looked up later in initView through the activity, which needs
	 * this view already attached.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_search, container,
				false);
	};
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("search", "!!!onActivityCreated");
		ConfigSharedPreferences configSharedPreferences = 
				new ConfigSharedPreferences(getActivity());
		ADThemeUtil.setLayoutBg(getActivity(),getView());
		initView();
		// The cache must exist before a nav selection can reach loadSeries.
		if(seriesMap==null)
		{
			seriesMap = new HashMap<String,List<SeriesObject>>();
		}
		// A menu list kept from an earlier instance is shown straight away through the handler;
		// otherwise it is fetched first.
		if(titles==null)
		{
			loadData();
		}else{
			handler.obtainMessage(RESUME).sendToTarget();
		}
	}
	

	@Override
	public void onStart() {
		super.onStart();
		Log.e("search", "!!!onStart");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// CalenderActivity hands its pick back through a static string; this code does not clear
		// it, so every resume while it holds a value writes it into the start or end field chosen
		// by isStartTime.
		if(!ADUtil.isNull(CalenderActivity.dataString))
		{
			if(isStartTime)
			{
				selectStartTimeString = CalenderActivity.dataString;
				selectStartTimeButtom.setText(selectStartTimeString);
			}else
			{
				selectEndTimeString = CalenderActivity.dataString;
				selectEndTimeButtom.setText(selectEndTimeString);
			}
			Log.e("search", "!!!onStart");
		}
	}
	
	/**
	 * Clears the shared menu list so the next onActivityCreated fetches menus again.
	 */
	public void reset()
	{
		titles = null;
	}
	
	private void initView(){
		searchEditText = (EditText) getActivity().findViewById(R.id.search_edit_content);
		searchSpinner = (Spinner)getActivity().findViewById(R.id.search_spinner_menu);
		selectStartTimeButtom = (Button) getActivity().findViewById(R.id.search_button_start_time);
		selectEndTimeButtom = (Button) getActivity().findViewById(R.id.search_button_end_time);
	    enterSearchButtom = (ImageButton) getActivity().findViewById(R.id.search_button_enter);
	    progressBar = (ProgressBar) getActivity().findViewById(R.id.search_progress_menu);
	    llStartTime = (LinearLayout) getActivity().findViewById(R.id.ll_search_title_start_time);
	    llEndTime = (LinearLayout) getActivity().findViewById(R.id.ll_search_title_end_time);
	    enterSearchButtom.setOnClickListener(new  enterSearchOnClick());
	    selectStartTimeButtom.setOnClickListener(new selectStartTimeOnClick());
	    selectEndTimeButtom.setOnClickListener(new selectEndTimeOnClick());
	    // Starts the spinner with a single 全部 entry so it is visible and maps to id "0" before any
	    // series arrive.
	    spinnerStrings = new String [1];
		spinnerStrings[0]="全部";
		adapter = new ArrayAdapter<String>(getActivity(), 
			 android.R.layout.simple_spinner_item, spinnerStrings);
		 //设置下拉列表的风格  
		 adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		 //将adapter 添加到spinner中  
		 searchSpinner.setAdapter(adapter);  
		 //添加事件Spinner事件监听    
		 searchSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());  
		 searchSpinner.setVisibility(View.VISIBLE);   
	}
	
	private void hideSelectTimeButtons()
	{
		// Date rows appear only for News and Exhibition menus; other styles hide them, which also
		// makes the search skip dates because it checks whether the start button is shown.
		MenuType.BKHomePageType type = new MenuType().getHomeType(selectMenuObject.getStyle());		  
		switch (type) {
		case News:
		case Exhibition:{
			// Empty dates default to today as year-month-day; Calendar months count from 0, so a
			// MONTH value of 2 is written as month 3.
			if(ADUtil.isNull(selectStartTimeString))
			{
				Calendar firstCalendar = Calendar.getInstance();
				firstCalendar.setTimeInMillis(System.currentTimeMillis());
				selectStartTimeString = firstCalendar.get(Calendar.YEAR)
						+ "-" + NumberHelper.LeftPad_Tow_Zero(firstCalendar.get(Calendar.MONTH) + 1)
						+ "-" + NumberHelper.LeftPad_Tow_Zero(firstCalendar.get(Calendar.DAY_OF_MONTH));
			}
			if(ADUtil.isNull(selectEndTimeString))
			{
				Calendar firstCalendar = Calendar.getInstance();
				firstCalendar.setTimeInMillis(System.currentTimeMillis());
				selectEndTimeString = firstCalendar.get(Calendar.YEAR)
						+ "-" + NumberHelper.LeftPad_Tow_Zero(firstCalendar.get(Calendar.MONTH) + 1)
						+ "-" + NumberHelper.LeftPad_Tow_Zero(firstCalendar.get(Calendar.DAY_OF_MONTH));
			}
			selectStartTimeButtom.setText(selectStartTimeString);
			selectEndTimeButtom.setText(selectEndTimeString);
			llStartTime.setVisibility(View.VISIBLE);
			llEndTime.setVisibility(View.VISIBLE);
			break;
		}
		default:{	
			llStartTime.setVisibility(View.GONE);
			llEndTime.setVisibility(View.GONE);
			break;
		}
		}
	}
	
	private void initNavView(){
		List<String> serieStrings = new ArrayList<String>();
		for (MenuObject object : titles) {
			serieStrings.add(object.getTitle());
		}
		ADNavView adNavView = new ADNavView(getActivity());
		if(serieStrings.size()>0)
		{
			adNavView.initView(serieStrings);
			// Selecting a tab stores that menu, resets the series to all, updates the date rows
			// and then loads the menu's series.
			adNavView.setSelectOnClick(new ADNavSelectOnClick() {
				@Override
				public void select(String menuTitle, int index) {
					 selectMenuObject = titles.get(index);
					 selectSeriesId = "0";
					 hideSelectTimeButtons();
					 initContent();
				}
			});
			adNavView.setSelectIndex(0);
		}
	}
	private void initContent(){
		loadSeries();
	}
	private void loadSeries() {
		// series already loaded for this menu are served from the cache
		if(seriesMap.get(selectMenuObject.getMenu_id())!=null)
		{
			// Cache hits go through the same handler message as fresh loads, so the spinner is
			// built in one place.
			seriesObjects = seriesMap.get(selectMenuObject.getMenu_id());
			handler.obtainMessage(LOADSERIESSUSSECE).sendToTarget();
			return;
		}
		progressBar.setVisibility(View.VISIBLE);
		Thread thread = new Thread() {
			public void run() {
				// With a network the server is tried first and the local database only if that
				// fails; without one only the database is read, and each path posts one message.
				if (CheckNet.checkNetWorkInfo(getActivity())) {
					SeriesModel productModel = new SeriesModel(selectMenuObject.getMenu_id());
					HttpResultObject<List<SeriesObject>> resultObject = productModel.getResultFromHttp();
					if (resultObject.isConnection()) {
						seriesObjects = resultObject.getResult(new ArrayList<SeriesObject>());
						handler.obtainMessage(LOADSERIESSUSSECE).sendToTarget();
					}else {
						resultObject = productModel
								.getResultFormDB();
						if (resultObject.isConnection()) {
							seriesObjects = resultObject.getResult(new ArrayList<SeriesObject>());
							handler.obtainMessage(LOADSERIESSUSSECE).sendToTarget();
						}else{
							handler.obtainMessage(LOADSERIESFAIL).sendToTarget();
						}
						
					}
				} else {
					SeriesModel productModel = new SeriesModel(selectMenuObject.getMenu_id());
					HttpResultObject<List<SeriesObject>> resultObject = productModel
							.getResultFormDB();
					if (resultObject.isConnection()) {
						seriesObjects = resultObject.getResult(new ArrayList<SeriesObject>());
						handler.obtainMessage(LOADSERIESSUSSECE).sendToTarget();
					}else{
						handler.obtainMessage(LOADSERIESFAIL).sendToTarget();
					}
				}
			}
		};
		thread.start();
	}
	
	private void loadData() {
		Thread thread = new Thread() {
			public void run() {
				if(titles==null)
				{
					titles = new ArrayList<MenuObject>();
				}
				MenuModel menuModel = new MenuModel();
				// The loaded list replaces titles, and only a non-null result posts LOADSUSSECE to
				// build the nav bar.
				titles = menuModel.getUserMenu();
				if (titles!=null) {
					handler.obtainMessage(LOADSUSSECE).sendToTarget();
				}else{
					handler.obtainMessage(LOADFAIL).sendToTarget();
				}
			}
		};
		thread.start();
		}
	
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			// Position 0 is the 全部 entry; later positions are shifted by one, so position 2 picks
			// seriesObjects.get(1).
			if(position==0)
			{
				selectSeriesId = "0";
			}else{
				selectSeriesId = seriesObjects.get(position-1).getID();
			}
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}  
        
    }
	class enterSearchOnClick implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			// Searching needs a chosen menu for its id, and the result screen needs its style.
			if(selectMenuObject==null)
			{
				return;
			}
			alertDialog = new LoadDialogUtil(getActivity()).showDialog();
			Thread thread = new Thread(){
				public void run() {
					SearchModel searchModel = null;
					// A visible start button means the menu uses dates; both dates must be set, or
					// a toast is requested and no search runs.
					if(selectStartTimeButtom.isShown())
					{
						if(!ADUtil.isNull(selectStartTimeString)&&!ADUtil.isNull(selectEndTimeString))
						{
							searchModel = new SearchModel(selectMenuObject.getMenu_id(),
									selectSeriesId,selectStartTimeString,selectEndTimeString,searchEditText.getText().toString());
						}else{
							handler.obtainMessage(TOAST,"").sendToTarget();;
						}
					}else{
						searchModel = new SearchModel(selectMenuObject.getMenu_id(),
								selectSeriesId,searchEditText.getText().toString());
					}
					if(searchModel!=null)
					{
						String resultString = searchModel.startSearch();
						handler.obtainMessage(SEARCH_SUSSECE, resultString).sendToTarget();
					}
					// The loading dialog is dismissed whether or not a search ran.
					LoadDialogUtil.cancel(alertDialog);
				};
			};
			thread.start();
		}
		
	}
	
	class selectStartTimeOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Records that the next calendar result fills the start field before opening the
			// calendar screen.
			isStartTime = true;
			Intent intent = new Intent();
			intent.setClass(getActivity(), CalenderActivity.class);
			getActivity().startActivity(intent);
		}
	}
	
	class selectEndTimeOnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Marks the end field as the target for the calendar result read in onResume.
			isStartTime = false;
			Intent intent = new Intent();
			intent.setClass(getActivity(), CalenderActivity.class);
			getActivity().startActivity(intent);
		}
	}
	

}
