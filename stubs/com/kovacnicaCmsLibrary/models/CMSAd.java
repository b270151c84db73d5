// Stand-in for the ad library's native ad: it holds the values it is given. Not the real ad service client.
package com.kovacnicaCmsLibrary.models;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class CMSAd {
    private final String name, callToAction, imageLink;

    public CMSAd(String name, String callToAction, String imageLink) {
        this.name = name;
        this.callToAction = callToAction;
        this.imageLink = imageLink;
    }

    public String getName() {
        return name;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String splashHorizontalLink() {
        return imageLink;
    }

    /** A tap on the ad's view would open its link; this stand-in records nothing. */
    public void registerViewForInteraction(Activity activity, View view) {
    }

    /** The view an ad network requires beside the ad (its label); this stand-in has none. */
    public View mustIncludeView(Context context) {
        return null;
    }
}
