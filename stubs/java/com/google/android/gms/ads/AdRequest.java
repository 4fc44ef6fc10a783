// Stand-in for Google Mobile Ads' ad request (an ad service, not rebuilt): it only carries the
// content rating the app asks for.
package com.google.android.gms.ads;

public class AdRequest {
    final String maxAdContentRating;

    AdRequest(String maxAdContentRating) {
        this.maxAdContentRating = maxAdContentRating;
    }

    public static class Builder {
        private String maxAdContentRating;

        public Builder setMaxAdContentRating(String rating) {
            maxAdContentRating = rating;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(maxAdContentRating);
        }
    }
}
