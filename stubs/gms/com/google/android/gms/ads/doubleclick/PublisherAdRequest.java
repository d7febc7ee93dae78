// Stand-in for Google Play services' PublisherAdRequest: an empty request for the interstitial
// stand-in.
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {

	public static class Builder {
		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
