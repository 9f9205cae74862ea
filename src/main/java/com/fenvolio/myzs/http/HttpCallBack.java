package com.fenvolio.myzs.http;

/**
 * One callback serves every outcome; statusCode carries either a real HTTP status or a
 * ResponseStatus value.
 */
public interface HttpCallBack {
	/**
	 * @param requestId  请求ID
	 * @param statusCode 状态码: 200
	 * @param response   返回数据
	 */
	public void httpCallBack(int requestId, int statusCode, String response);

}
