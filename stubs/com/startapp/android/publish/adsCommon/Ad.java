// Stand-in for the ad SDK: ad networks are not rebuilt here. Only the members the app calls.
package com.startapp.android.publish.adsCommon;

public class Ad {
    private final String errorMessage;

    public Ad(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
