/*
 * Stand-in for the ad service's banner view (com.google.ads.AdView), which is
 * not rebuilt here: it shows no ads and holds only what the app calls.
 */
package com.google.ads;

public class AdView {

	/**
	 * This stub does nothing here, whereas the real AdView's destroy tears down the banner.
	 */
	public void destroy() {
	}
}
