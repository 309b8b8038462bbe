/*
 * Reads and writes the single about record through AboutTable. getResultFormDB returns the first
 * row, or null when the table yields no rows. insert wraps one object in a list and has AboutTable
 * replace all stored rows with it.
 */
package com.garrolio.app.view.about;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于
 */
public class AboutModel {
	 public AboutObject getResultFormDB()
	  {
	    AboutObject tmpResult = null;
	    AboutTable tmpTable = new AboutTable();
	    List<AboutObject> tmpResultList = tmpTable.get();
	    if (tmpResultList != null && tmpResultList.size() > 0)
	    {
	      // Only the first row is used; any further rows are ignored.
	      tmpResult = (AboutObject)tmpResultList.get(0);
	    }
	    return tmpResult;
	  }
	 
	public AboutObject insert(AboutObject object)
	 {
	   if (object == null)
	   {
	     return null;
	   }
	   AboutObject result = null;
	   List<AboutObject> objects = new ArrayList<AboutObject>();
	   objects.add(object);
	   
	   if (objects.size() > 0) {
	     AboutTable tmpTable = new AboutTable();
	     try
	     {
	       tmpTable.insert(objects);
	     }
	     catch (Exception localException) {}
	     result = (AboutObject)objects.get(0);
	   }
	   return result;
	}
}
