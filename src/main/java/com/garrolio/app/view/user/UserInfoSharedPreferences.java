/*
 * Persists the user name, password, session id and remember flag in the private preferences file
 * "setting". When a key is absent, the getters return an empty string or false. The four-argument
 * saveUserInfo picks one of two overloads: one stores the password and sets the flag, the other
 * blanks the password and clears the flag. Every write uses commit, which saves synchronously.
 */
package com.garrolio.app.view.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class UserInfoSharedPreferences {
	private SharedPreferences sp;
	private final String SPNAME="setting";
	private final String USER_NAME="uname";
	private final String PASS_WORD="pass";
	private final String SESSION_ID="sessionid";
	private final String IS_REMEMBER="isremeber";

	public UserInfoSharedPreferences(Context context) {
		this.sp = context.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
	}

	/**
	 * Replaces only the user name; the password, session id and flag keep their stored values.
	 */
	public void saveUserInfo(String userName){
		Editor editor = sp.edit();
		editor.putString(USER_NAME, userName);
		editor.commit();
	}

	public void saveUserInfo(String userName,String passWord,String session_id,boolean isremeber){
		if (isremeber) {
			saveUserInfo(userName, passWord, session_id);
		} else {
			saveUserInfo(userName, session_id);
		}
	}
	public void saveUserInfo(String userName,String passWord,String session_id) {
		Editor editor = sp.edit();
		editor.putString(USER_NAME, userName);

		editor.putString(PASS_WORD, passWord);
		editor.putBoolean(IS_REMEMBER, true);


		editor.putString(SESSION_ID,session_id);
		editor.commit();
	}

	public void saveUserInfo(String userName,String session_id) {
		Editor editor = sp.edit();
		editor.putString(USER_NAME, userName);
		editor.putBoolean(IS_REMEMBER, false);
		// Blanking the password stops a previously remembered password from surviving a save made
		// without remembering.
		editor.putString(PASS_WORD, "");
		editor.putString(SESSION_ID, session_id);
		editor.commit();
	}
	public void saveSeeionId(String sessionId){
		Editor editor = sp.edit();
		editor.putString(SESSION_ID, sessionId);
		editor.commit();
	}
	public String getSessionId(){
		return sp.getString(SESSION_ID, "");
	}
	public String getUserName(){
		return sp.getString(USER_NAME, "");
	}
	public String getPassWord(){
		return sp.getString(PASS_WORD, "");
	}

	public boolean isRemember() {
		return sp.getBoolean(IS_REMEMBER, false);
	}
}
