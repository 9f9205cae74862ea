/*
 * Integer codes that VolleyRequest passes as statusCode to HttpCallBack. 200 marks success, and
 * the small codes mark no connection, network, timeout, server and download states. The codes from
 * 1030 up mark upload states.
 */
package com.fenvolio.myzs.http;

public class ResponseStatus {


	/**
	 * Reported when the request library raises a NoConnectionError. STATUS_NETWORK_ERR is sent
	 * instead when VolleyRequest's own connectivity check fails before anything is queued.
	 */
	public static final int STATUS_NO_CONNECTION_ERR = -1;// 无可用网络

	public static final int STATUS_SUCCESS = 200;// 正常并返回响应信息

	public static final int STATUS_NETWORK_ERR = 1;// 网络异常

	public static final int STATUS_TIMEOUT = 2;// 连接超时

	public static final int STATUS_SERVER_ERR = 3;// 服务器异常

	public static final int STATUS_DOWNLOAD_START = 4;// 开始下载文件

	public static final int STATUS_DOWNLOAD_ING = 5;// 正在下载文件

	public static final int STATUS_DOWNLOAD_SUCCESS = 6;// 下载文件成功
	
	public static final int STATUS_UPLOAD_START = 1030;// 开始上传文件
	
	public static final int STATUS_UPLOAD_ING = 1031;// 正在上传文件
	
	public static final int STATUS_UPLOAD_ERROR = 1033;// 上传文件失败
}
