/*
 * Holds one article's content, attachment and comment URLs and its comment count for
 * InfoContainer.loadUrl, which reads them once and then clears the shared instance.
 */
package com.tencent.mtt.external.read;

public class PendingInfoParams {
	private static PendingInfoParams instance;

	public String contentUrl;
	public String attachUrl;
	public String commentUrl;
	public String commentNum;
	
	public static boolean hasInstance() {
		return instance != null;
	}
	
	/**
	 * Creates the instance on first use, so callers fill its fields after this call.
	 */
	public static synchronized PendingInfoParams getInstance() {
		if (instance == null) instance = new PendingInfoParams();
		return instance;
	}
	
	public static synchronized void clearInstance() {
		instance = null;
	}
}
