// Stand-in for the ad service's listener (no ad network here): the player only overrides onAdClosed.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}
}
