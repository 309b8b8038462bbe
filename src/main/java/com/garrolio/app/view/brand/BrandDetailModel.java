/*
 * Fetches one merchant record over HTTP and turns JSON into beans. The two-argument constructor
 * builds the request URL from the two ids. get posts to that URL and wraps either the parsed
 * TestObj or the connection error in an HttpResultObject. getLists parses any JSON array string
 * into a list.
 */
package com.garrolio.app.view.brand;

import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.HttpClientUtil;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.netutil.JsonToBeanUtil;

import java.util.List;

public class BrandDetailModel<T> {
	private String urlString;
	
	/**
	 * Leaves urlString null, so get should only be called on instances made with the id
	 * constructor.
	 */
	public BrandDetailModel() {
		
	}
	
	public BrandDetailModel(String mId,String iId) {
		urlString = HttpConnectionContent.MerchantslistUrlString(mId, iId);
	}
	
	
    public HttpResultObject<TestObj> get() {
    	HttpResultObject<TestObj> result = new HttpResultObject<TestObj>();
    	HttpClientUtil client = new HttpClientUtil();
    	HttpResultObject<String> resultObject = client.PostHttp(urlString);
        if(resultObject.isConnection()){
        	// getJSON is given TestObj.class, so the whole body is mapped onto a single TestObj.
        	TestObj listObjs = new JsonToBeanUtil<TestObj>().getJSON(resultObject.getResult(""), TestObj.class);
        	result.setResult(listObjs);
        }else{
            result.setError(resultObject.getErrorCode(), resultObject.getErrorInfo());
        }
        return result;
	}
    
    /**
     * The raw JsonToBeanUtil hides the element type, so the caller must pass a class matching T or
     * later reads from the list fail with ClassCastException.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	public List<T> getLists(String listStr,Class<?> object) {
        List<T> t= new JsonToBeanUtil().getJSONs(listStr, object);
        
        return t;
    }
}
