/*
 * Loads the series list for one style id, either from the server or from a local SeriesTable, and
 * wraps it in an HttpResultObject. The constructor fixes the style id and builds its request URL.
 * Either loader stores a successful list in seriesObjects, which getSeriesObjects returns, so that
 * getter yields null until a load has succeeded.
 */
package com.garrolio.app.view.search;

import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.HttpClientUtil;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.netutil.JsonToBeanUtil;
import com.garrolio.app.view.SeriesObject;
import com.garrolio.app.view.SeriesTable;

import java.util.ArrayList;
import java.util.List;

public class SeriesModel {
	private List<SeriesObject> seriesObjects;
	private String urlString;
	private String styleString = "";

	public SeriesModel(String styleID) {
		this.styleString = styleID;
		this.urlString = HttpConnectionContent.seriesUrlString(styleID);
	}

	public HttpResultObject<List<SeriesObject>> getResultFromHttp() {
		HttpResultObject<List<SeriesObject>> results = new HttpResultObject<List<SeriesObject>>();
		HttpResultObject<String> resultObject = new HttpClientUtil().PostHttp(this.urlString);
		if (resultObject.isConnection()) {
			this.seriesObjects = new JsonToBeanUtil<SeriesObject>()
					.getJSONs(resultObject.getResult(""), SeriesObject.class);
			results.setConnectionResult(this.seriesObjects);
		} else {
			// seriesObjects keeps whatever it held before; the caller sees only the copied error
			// code and message.
			results.setError(resultObject.getErrorCode(), resultObject.getErrorInfo());
		}
		return results;
	}

	public List<SeriesObject> getSeriesObjects() {
		return seriesObjects;
	}

	// Uses the local table when it has rows, otherwise loads from the server.
	public HttpResultObject<List<SeriesObject>> getResultFormDB() {
		HttpResultObject<List<SeriesObject>> results = new HttpResultObject<List<SeriesObject>>();
		SeriesTable seriesTable = new SeriesTable(styleString);
		List<SeriesObject> result = seriesTable.get();
		if (result != null && result.size() > 0) {
			results.setConnectionResult(result);
			// The cached field is filled from a second read of the table rather than from result.
			this.seriesObjects = new SeriesTable(styleString).get();
		} else {
			results = getResultFromHttp();
		}
		return results;
	}

}
