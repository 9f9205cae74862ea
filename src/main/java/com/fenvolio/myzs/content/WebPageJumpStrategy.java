/*
 * Classifies URLs so callers can pick how a web page should be opened. isMain, LoInStrategy and
 * UploadAvatar compare the whole URL with a fixed address, ignoring case. The numbered strategies
 * all defer to matchUrl with the same #new pattern.
 */
package com.fenvolio.myzs.content;

import com.fenvolio.myzs.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 函数名中的数字表示先后使用顺序，无其他含义 */
/** 网址须以 #new 结尾，其后可接 / 或 /数字 */
public class WebPageJumpStrategy {

	/** 主要页面策略 */
	public static boolean isMain(String Url) {
		if (!StringUtils.isEmpty(Url)) {
			Url = Url.toLowerCase();
			// 包含主页地址，车控地址，预约地址，个人中心地址执行相应行为
			if (Url.equalsIgnoreCase(ServerContent.URL_HOME)
					|| Url.equalsIgnoreCase(ServerContent.URL_CONTROL)
					|| Url.equalsIgnoreCase(ServerContent.URL_BESPEAK)
					|| Url.equalsIgnoreCase(ServerContent.URL_PERSONAL)){
				return true;
			}
		}
		return false;
	}

	public static boolean SECONDStrategy(String Url){
		// find() anchors only at $, so any URL ending in #new, #new/ or #new/ followed by digits
		// passes. For example, Cust#new/12 is true and Cust#new/ab is false.
		return matchUrl(Url, "#new(?:/|/\\d+|)$");
	}

	public static boolean THIRDStrategy(String Url) {
		return matchUrl(Url, "#new(?:/|/\\d+|)$");
	}

	public static boolean FOURTHStrategy(String Url) {
		return matchUrl(Url, "#new(?:/|/\\d+|)$");
	}

	public static boolean FIVEStrategy(String Url) {
		return matchUrl(Url, "#new(?:/|/\\d+|)$");
	}

	public static boolean LoInStrategy(String Url) {
		// A null Url throws NullPointerException here, unlike isMain, which checks for empty
		// first.
		if (Url.equalsIgnoreCase(ServerContent.LOGIN_IN)){
			return true;
		}
		return false;
	}

	/** 客户身份图片上传页 */
	public static boolean UploadAvatar(String Url) {
		if (Url.equalsIgnoreCase(ServerContent.UPLOAD_AVATAR)){
			return true;
		}
		return false;
	}

	/** 检查请求返回的URL是否与RegExp匹配，返回bool */
	private static boolean matchUrl(String Url, String regEx){
		// 编译正则表达式（忽略大小写）
		Pattern pattern = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(Url);
		boolean found = matcher.find();
		matcher.reset(); // 重置
		return found;
	}
}
