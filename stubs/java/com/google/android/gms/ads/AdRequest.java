package com.google.android.gms.ads;

/**
 * Stand-in for the ad network's request: nothing to configure here.
 */
public class AdRequest {
	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
