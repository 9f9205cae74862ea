// Stand-in for obrovo imagelib's ImageBean, written from the app's callers (PublishedActivity: path, tempPath, displayName).
package org.obrovo.app.imagelib.entity;

import java.io.Serializable;

/**
 * One picked picture.
 */
public class ImageBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The picture file. */
	public String path;
	/** Set by the app: where its scaled copy goes. */
	public String tempPath;
	/** The file name. */
	public String displayName;
}
