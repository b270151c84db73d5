// Stand-in for the ad library's CMSActivity: an activity that hears of no ad. Not the real ad service client.
package com.kovacnicaCmsLibrary;

import android.support.v7.app.AppCompatActivity;

import java.util.Date;

public class CMSActivity extends AppCompatActivity implements CMSMain.CMSMainInterface {

    @Override
    protected void onResume() {
        super.onResume();
        CMSMain.resume(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CMSMain.pause(this);
    }

    public void onCMSReady(boolean bannerAvaiable) {
    }

    public void fullScreenADdisplayedForActionID(String actionID) {
    }

    public void fullScreenADclosedForActionID(String actionID) {
    }

    public void nativeAvaiableForActionID(String actionID) {
    }

    public void bannerAvaiableForActionID(String actionId) {
    }

    public void bannerUnavaibleForActionID(String actionId) {
    }

    public void stickeeAvaiableForActionID(String actionID) {
    }

    public void stickeeViewAvaiableForActionID(String actionID) {
    }

    public void onRewardForVideo() {
    }

    public void onGetCurrentServerTime(Date date) {
    }

    public void hideLoading() {
    }
}
