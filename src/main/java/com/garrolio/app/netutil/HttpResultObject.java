/*
 * Carries the outcome of one server call: either a success flag with the returned data, or an
 * error code with a user-facing message built from that code. setConnectionResult marks success,
 * and both setError forms clear the flag and look the message up through getErrorString. Callers
 * read isConnection first, then either getResult or getErrorCode and getErrorInfo.
 */
package com.garrolio.app.netutil;

/**
 * 服务器返回数据解析类
 * <p>
 * 用来封装解析服务器返回数据的类，服务器返回数据如果成功，保存在result变量中，
 * 否则返回错误信息
 * 
 * @param <Type>
 *            泛型，服务器返回的数据对象
 */
public class HttpResultObject<Type>
{

	/** 链接超时 */
	public static final int CONNECTION_TIME_OUT = 100;
	/** 链接失败 */
	public static final int CONNECTION_FAILE = 101;
	/** 出错 */
	public static final int CONNECTION_USER = 102;
	/** 未找到网络 */
	public static final int NO_NETWORK = 103;
	/** 用户未登录 */
	public static final int NO_LOGIN = 105;
	/** 请求失败，返回非200数据 */
	public static final int CONNECTION_NETWORK_FAILE = 104;

	/** 登录超时时服务器返回的数据 */
	public static final String NO_LOGIN_STR="LOGIN_TIMEOUT";
	/** 连接服务器是否成功 */
	private boolean connection;
	/** 错误信息 */
	private String errorInfo;
	/** 错误代码 */
	private int errorCode;
	/** 服务器结果数据 */
	private Type result;

	/**
	 * 判断连接服务器是否成功
	 * 
	 * @return
	 */
	public boolean isConnection()
	{
		return connection;
	}

	public void setConnection(boolean connection)
	{
		this.connection = connection;
	}

	/**
	 * 获取错误信息
	 * 
	 * @return
	 */
	public String getErrorInfo()
	{
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo)
	{
		this.errorInfo = errorInfo;
	}

	/**
	 * 获取错误代码，比如connectionFaile
	 * 
	 * @return
	 */
	public int getErrorCode()
	{
		return errorCode;
	}

	public void setErrorCode(int errorCode)
	{
		this.errorCode = errorCode;
	}

	/**
	 * 获取服务器返回数据
	 * 
	 * @param resuType
	 *            结果为空时使用的默认值
	 * @return 返回数据类型
	 */
	public Type getResult(Type resuType)
	{
		// Fills a null result with the given default and keeps it, so later calls return that
		// value even when passed another: getResult("a") then getResult("b") both give "a".
		if (null == result)
			result = resuType;
		return result;
	}

	public void setResult(Type result)
	{
		this.result = result;
	}

	/**
	 * 设置错误信息
	 * 
	 * @param errorCode
	 * @param errorInfo
	 */
	public void setError(int errorCode, String errorInfo)
	{
		// Does not clear result, so data set earlier can still be read after an error.
		this.connection = false;
		this.errorCode = errorCode;
		this.errorInfo = getErrorString(errorCode, errorInfo);
	}

	/**
	 * 设置错误信息
	 * 
	 * @param errorCode
	 */
	public void setError(int errorCode)
	{
		this.connection = false;
		this.errorCode = errorCode;
		this.errorInfo = getErrorString(errorCode);
	}

	/**
	 * 设置链接成功，返回数据
	 * 
	 * @param result
	 *            服务器返回数据
	 */
	public void setConnectionResult(Type result)
	{
		// Leaves errorCode and errorInfo as they were.
		this.connection = true;
		this.result = result;
	}

	/**
	 * 错误信息转为String
	 * 
	 * @param code
	 * @return
	 */
	public String getErrorString(int code)
	{
		String codeString = "";

		// A code not listed here, such as 0, gives an empty message.
		switch (code)
		{
		case CONNECTION_TIME_OUT:
			codeString = "连接服务器超时,请稍后重试！";
			break;
		case CONNECTION_FAILE:
			codeString = "连接服务器失败，请稍后重试！";
			break;
		case CONNECTION_NETWORK_FAILE:
			codeString = "网络异常！请稍后重试！";
			break;
		case CONNECTION_USER:
			codeString = "出错了，";
			break;
		case NO_NETWORK:
			codeString = "未找到网络，请检查网络！";
			break;
		case NO_LOGIN:
			codeString = "你没有登录或登录超时";
			break;
		}
		return codeString;
	}

	/**
	 * 返回错误代码字符信息
	 * 
	 * @param code
	 * @param codeString
	 * @return
	 */
	public String getErrorString(int code, String codeString)
	{
		String codeTempString = getErrorString(code);
		// The extra text goes after the code's message: CONNECTION_USER with "x" gives "出错了，x",
		// and an unknown code gives just "x".
		codeString = codeTempString + codeString;
		return codeString;
	}
}
