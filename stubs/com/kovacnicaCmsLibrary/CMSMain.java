// Stand-in for the ad library's CMSMain: it serves no ad. Not the real ad service client.
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.view.ViewGroup;

import com.kovacnicaCmsLibrary.models.CMSAd;

import java.util.ArrayList;
import java.util.Date;

public class CMSMain {

    public interface CMSMainInterface {
        void onCMSReady(boolean bannerAvaiable);

        void fullScreenADdisplayedForActionID(String actionID);

        void fullScreenADclosedForActionID(String actionID);

        void nativeAvaiableForActionID(String actionID);

        void bannerAvaiableForActionID(String actionId);

        void bannerUnavaibleForActionID(String actionId);

        void stickeeAvaiableForActionID(String actionID);

        void stickeeViewAvaiableForActionID(String actionID);

        void onRewardForVideo();

        void onGetCurrentServerTime(Date date);

        void hideLoading();
    }

    public static void startCMS(boolean fromServer, String startInterstitialId) {
    }

    /** With no ad to load there is nothing to wait for. */
    public static void resume(Activity activity, CMSMainInterface listener) {
        listener.hideLoading();
    }

    public static void pause(Activity activity) {
    }

    public static ViewGroup bannerViewForActionID(Activity activity, String actionID) {
        return null;
    }

    public static boolean showInterstitialForActionID(Activity activity, String actionID) {
        return false;
    }

    public static boolean onBackPressed() {
        return false;
    }

    public static ArrayList<CMSAd> getNativeAdsForActionID(Activity activity, String actionID) {
        return new ArrayList<CMSAd>();
    }
}
