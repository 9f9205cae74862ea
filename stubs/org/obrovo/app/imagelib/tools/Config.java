// Stand-in for obrovo imagelib's tools.Config, written from the app's callers (PublishedActivity: setLimit).
package org.obrovo.app.imagelib.tools;

/**
 * How many pictures PicSelectActivity lets the user pick.
 */
public class Config {

	private static int limit = 9;

	public static void setLimit(int limit) {
		Config.limit = limit;
	}

	public static int getLimit() {
		return limit;
	}
}
