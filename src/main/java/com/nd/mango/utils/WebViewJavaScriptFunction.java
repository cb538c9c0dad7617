package com.nd.mango.utils;

/**
 * 记录JS调用的总方法
 * 
 *
 */
public interface WebViewJavaScriptFunction {

	/**
	 * JS调用方法
	 * 
	 * @param functionName
	 */
	public void onJsFunctionCalled(String functionName);

}
