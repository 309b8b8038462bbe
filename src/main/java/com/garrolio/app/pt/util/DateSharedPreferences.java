/*
 * Saves and reads string values in one preferences file named "settime". Each save method opens an
 * editor, puts one or more keys and calls commit, which writes synchronously on the calling
 * thread. Each getter returns "" when its key was never saved. saveDateInfo, saveStartTimeInfo and
 * saveTimeInfo all write the start key, so the latest of them decides what PTMainActivity shows.
 */
package com.garrolio.app.pt.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DateSharedPreferences {
	private SharedPreferences sp;
	// 设置共享参数
	private final String SPNAME = "settime";
	private final String STARTTIME = "starttime";
	private final String ENDTIME = "endtime";
	private final String NOTE = "note";
	private final String MOOD = "mood";
	private final String SYMPTOM = "symptom";
	private final String RECORDTIME = "recordtime";
	private final String SUBTIME = "subtime";
	private final String PREGNANCYS = "pregnancys";
	private final String PERIODS = "periods";
	private final String OVULATORYS = "ovulatorys";
	private final String FINISHTIME = "finishtiem";
	private final String FIRSTLOGIN = "firstlogin";
	

	public DateSharedPreferences(Context context) {
		// Mode 0 is Context.MODE_PRIVATE, so the file belongs to this app alone.
		sp = context.getSharedPreferences(SPNAME, 0);
	}

	// 保存开始时间、结束时间、小记、心情、症状
	public void saveDateInfo(String starttime, String endtime, String note,
			String mood, String symptom) {
		// All five keys go through one editor and one commit, so they are stored together.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(STARTTIME, starttime);
		editor.putString(ENDTIME, endtime);
		editor.putString(NOTE, note);
		editor.putString(MOOD, mood);
		editor.putString(SYMPTOM, symptom);
		editor.commit();
	}
	// 保存初次登录标示
			public void saveFirstLoginInfo(String firstStr) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(FIRSTLOGIN, firstStr);
				editor.commit();
			}
			/**
			 * Declared partway down the class, but still instance fields that are initialised
			 * before the constructor body runs.
			 */
			private final String NEWPRODUCTMENUID = "menuid";//新产品id
			private final String NEWMOREPRODUCTSTYLE = "style";//更多界面风格
			
	
			public void saveNewmoreStyle(String style) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(NEWMOREPRODUCTSTYLE, style);
				editor.commit();
			}
			public void saveNewProductMenuid(String id) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(NEWPRODUCTMENUID, id);
				editor.commit();
			}
	// 保存开始时间
	public void saveStartTimeInfo(String starttime) {
		// Overwrites only the start key; the end time and the other keys keep their earlier
		// values.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(STARTTIME, starttime);
		editor.commit();
	}
	// 保存结束时间
		public void saveFinishTimeInfo(String finishtime) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(FINISHTIME, finishtime);
			editor.commit();
		}
	// 保存怀孕确认标示
		public void savePregnancysInfo(String starttime) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(PREGNANCYS, starttime);
			editor.commit();
		}
	// 保存经期确认标示
		public void savePeriodsInfo(String starttime) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(PERIODS, starttime);
			editor.commit();
		}
	// 保存排卵确认标示
		public void saveOvulatorysInfo(String starttime) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(OVULATORYS, starttime);
			editor.commit();
		}
	
	public void saveSubTimeInfo(String subtime) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(SUBTIME, subtime);
		editor.commit();
	}


	public void saveRecordTimeInfo(String recordtime) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(RECORDTIME, recordtime);
		editor.commit();
	}

	/**
	 * Start and end are written in one commit, leaving the note, mood and symptom keys as they
	 * were.
	 */
	public void saveTimeInfo(String starttime, String endtime) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(STARTTIME, starttime);
		editor.putString(ENDTIME, endtime);
		editor.commit();
	}
	public String getSPNAME() {
		return sp.getString(SPNAME, "");
	}
	public String getNEWPRODUCTMENUID() {
		return sp.getString(NEWPRODUCTMENUID, "");
	}
	public String getSTARTTIME() {
		// Yields "" before any start date is saved; callers that parse it as a date have to handle
		// that.
		return sp.getString(STARTTIME, "");
	}

	public String getENDTIME() {
		return sp.getString(ENDTIME, "");
	}

	public String getNOTE() {
		return sp.getString(NOTE, "");
	}

	public String getMOOD() {
		return sp.getString(MOOD, "");
	}

	public String getSYMPTOM() {
		return sp.getString(SYMPTOM, "");
	}
  public String getRECORDTIME() {
		
		return sp.getString(RECORDTIME, "");
	}
  public String getSUBTIME() {
		return sp.getString(SUBTIME, "");
	}
  public String getPREGNANCYS() {
		return sp.getString(PREGNANCYS, "");
	}
  public String getPERIODS() {
		return sp.getString(PERIODS, "");
	}
  public String getOVULATORYS() {
		return sp.getString(OVULATORYS, "");
	}
  public String getFINISHTIME() {
		return sp.getString(FINISHTIME, "");
	}
  public String getFIRSTLOGIN() {
		return sp.getString(FIRSTLOGIN, "");
	}
  public String getNEWMOREPRODUCTSTYLE() {
		return sp.getString(NEWMOREPRODUCTSTYLE, "");
	}
}
