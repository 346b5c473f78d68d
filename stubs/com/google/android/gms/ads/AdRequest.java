// Stand-in for the ad service's request (no ad network here): built and handed to loadAd, carrying nothing.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
