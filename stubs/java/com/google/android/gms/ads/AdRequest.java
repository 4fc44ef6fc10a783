// Stand-in for Google Mobile Ads' ad request (an ad service, not rebuilt): the stand-ins load no
// ads, so it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public Builder setMaxAdContentRating(String rating) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
