/*
 * Builds one SQL insert statement for a bean by appending, to a caller-supplied statement head,
 * the value each listed column's getter returns. setColumn and setSql must both be called before
 * inserToDB, because the loop reads columnNames and starts from sqlHead. The head must end with
 * the opening quote of the first value, since the loop only adds quotes after each value and
 * before the next.
 */
package com.garrolio.app.db;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 *
 * <p>功能概要：Bean类插入数据库工具</p>
 * 
 */
public class BeanInsertToDBUtil<Bean>{

	/***字段名数组*/
	private String[] columnNames;
	/***插入语句*/
	private String sqlHead;
	
	/***
	 * 
	 * <p>功能概要：设置字段数组</p>
	 * @param columns
	 */
	public void setColumn(String[] columns){
		this.columnNames = columns;
	}
	
	
	/***
	 * 
	 * <p>功能概要：设置插入语句</p>
	 * @param sql
	 */
	public void setSql(String sql){
		this.sqlHead = sql;
	}
	
	
	/***
	 * 
	 * <p>功能概要：bean类插入数据库</p>
	 * @param bean
	 * @return
	 */
	public String inserToDB(Object bean){
		// getClass never returns null here, so the branch below always runs and the statement is
		// returned.
		Class<? extends Object> bc = bean.getClass();
        
        String vals = "";
        if (bc != null) {
        	String sql = this.sqlHead;
            int len = columnNames.length;
            
            for(int i = 0; i < len; i++){
				try {
					// getDeclaredMethod only finds getters declared on the bean's own class, not
					// inherited ones; a missing getter is logged and that value is left empty.
					Method getterMethod = bc.getDeclaredMethod(getGetterMethodName(columnNames[i]));
	                Object obj = getterMethod.invoke(bean);
	                if(obj != null){
	                	Class<? extends Object> rc  = getterMethod.getReturnType();
	                	if(rc.isPrimitive()){
	                		String val = String.valueOf(obj);
		                	// Doubling single quotes keeps the value inside its quoted literal,
		                	// e.g. O'Neil becomes O''Neil.
		                	sql += val.replaceAll("'", "''");
	                	}else{
	                		String val = String.valueOf(rc.cast(obj));
		                	sql += val.replaceAll("'", "''");
	                	}
	                }else{
	                	// A null getter result is written as 0.
	                	sql += String.valueOf("0");
	                }
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}finally{
					// The closing quote is added in finally so the literal stays balanced even
					// when the getter lookup or call failed.
					sql += "'";
				}
				
                
                // Example: columns {"name","age"} with head "insert into t values('" give "insert
                // into t values('Ann','3')".
                if(i == len-1){
                	sql += ")";
                }else{
                	sql += ",'";
                }
            }
            bc.getSuperclass();
            return sql;
        }
        
		return vals;
	}

	private static String getGetterMethodName(String fieldName) {
        StringBuffer sb = new StringBuffer();
        sb.append("get");
        // charAt(0) throws on an empty field name; "name" becomes "getName".
        sb.append(Character.toUpperCase(fieldName.charAt(0)));
        sb.append(fieldName.substring(1));
        return sb.toString();
    }

}
