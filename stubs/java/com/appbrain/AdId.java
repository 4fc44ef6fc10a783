// Stand-in for AppBrain's ad placement ids (an ad service, not rebuilt).
package com.appbrain;

public enum AdId {
    HOME_SCREEN
}
