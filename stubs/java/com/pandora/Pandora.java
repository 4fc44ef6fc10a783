// Stand-in for the Pandora ad and app-list service (not rebuilt): its answers sit in plain fields
// that default to "no ads, nothing ready"; a run may set them. The display calls only log.
package com.pandora;

import android.util.Log;

public class Pandora {
    private static final Pandora instance = new Pandora();

    public boolean exchangeAds;
    public int splashCode, applistCode, bannerCode;
    public boolean applistStatusReady, applistStatus, spacialApplistReady, spacialApplist;
    public boolean bannerCodeReady, shareAddressReady;
    public String shareAddress;

    public static Pandora get() {
        return instance;
    }

    public boolean showExchangeAds() {
        return exchangeAds;
    }

    public int get_Splash_Code() {
        return splashCode;
    }

    public int get_Applist_Code() {
        return applistCode;
    }

    public boolean is_ApplistStatus_Ready() {
        return applistStatusReady;
    }

    public boolean get_ApplistStatus() {
        return applistStatus;
    }

    public boolean is_SpacialApplist_Ready() {
        return spacialApplistReady;
    }

    public boolean get_spacialApplist() {
        return spacialApplist;
    }

    public int get_Banner_Code() {
        return bannerCode;
    }

    public boolean is_Banner_Code_Ready() {
        return bannerCodeReady;
    }

    public boolean is_ShareAddress_Ready() {
        return shareAddressReady;
    }

    public String get_ShareAddress() {
        return shareAddress;
    }

    public void displayAppList() {
        Log.i("Pandora", "displayAppList");
    }

    public void displayEndSplash() {
        Log.i("Pandora", "displayEndSplash");
    }
}
