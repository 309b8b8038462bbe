/*
 * Builds a request URL for either one page of the company list or a keyword search, posts it, and
 * parses the reply as a JSON array of user records.
 */
package com.garrolio.app.view.company;

import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.HttpClientUtil;
import com.garrolio.app.netutil.HttpResultObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyModel {
		private String urlString;

		/**
		 * CompanyActivity passes the count of records it already holds as size and its series id
		 * as pager.
		 */
		public CompanyModel(int size, String pager) {
			urlString = HttpConnectionContent.companyListURLString(size, pager);
		}
		//搜索
		public CompanyModel(String skey) {
			super();
			this.urlString = HttpConnectionContent.SerchSurperUserURL(skey);
		}

		public HttpResultObject<List<SuperUserObj>> getResultFromHttp() {

			HttpResultObject<List<SuperUserObj>> results = new HttpResultObject<List<SuperUserObj>>();
			HttpResultObject<String> resultObject = new HttpClientUtil()
					.PostHttp(urlString);

			if (resultObject.isConnection()) {
				JSONArray arr;
				try {
					// Each array element must be an object with string ID, uname and email;
					// org.json's getString throws on a missing key, which discards the whole list.
					arr = new JSONArray(resultObject.getResult(""));
					List<SuperUserObj> result = new ArrayList<SuperUserObj>();

					for (int i = 0; i < arr.length(); i++) {
						SuperUserObj newProductObject = new SuperUserObj();
						JSONObject temp = (JSONObject) arr.get(i);
						newProductObject.setID(temp.getString("ID"));
					
						newProductObject.setUname(temp.getString("uname"));
						newProductObject.setEmail(temp.getString("email"));

						result.add(newProductObject);
						
					}

					results.setConnectionResult(result);
					return results;

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				// On a connection failure the error code and text are copied through, which the
				// caller routes to its LOADFAIL path.
				results.setError(resultObject.getErrorCode(),
						resultObject.getErrorInfo());
			}
			return results;

		}

	}
