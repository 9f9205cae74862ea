// Stand-in for JPush's cn.jiguang.api.utils.JCollectionAuth, written from the app's callers (setAuth). No push service here: does nothing.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

	public static void setAuth(Context context, boolean auth) {
	}
}
