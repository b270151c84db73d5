/*
 * Hosts a multi-pick photo grid and hands the chosen file paths back to the caller as an activity
 * result. onCreate binds the views and closes at once if write-storage permission is missing.
 * Otherwise it configures the grid and wires the OK button: releasing it returns the selected
 * paths under "all_path", or shows a toast when nothing is picked. A single item click instead
 * returns one path as the result Uri, guarded by the clicked flag. The CMS callbacks place banner
 * and native ads on screen, and onResume/onPause resume and pause the CMS with this activity as
 * its listener.
 */
package com.Telmelio.Board.Photo.Collage.Maker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorririx.Constants;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.CMSAd;

import java.util.ArrayList;
import java.util.Date;

import me.crosswall.photo.pick.PickConfig;
import me.crosswall.photo.pick.adapter.ThumbPhotoAdapter;
import me.crosswall.photo.pick.views.CustomPickPhotoView;

public class GalleryActivity extends AppCompatActivity
	implements ThumbPhotoAdapter.IItemsListener, CMSMain.CMSMainInterface, CustomPickPhotoView.IProgressSetter {

	/**
	 * Banner container: filled and shown when a banner arrives, hidden when the CMS reports none.
	 */
	private RelativeLayout adView;
	private CustomPickPhotoView gridGallery;

	private ImageView okBtn;
	private RelativeLayout container;

	// Native Ads
	public ArrayList<CMSAd> mynativeAds;
	private RelativeLayout root;

	private void findViews() {
		root = findViewById(R.id.root);

		adView = findViewById(R.id.adView);
		container = findViewById(R.id.container);

		gridGallery = findViewById(R.id.gridGallery);
		okBtn = findViewById(R.id.okBtn);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);

		findViews();

		// Set listeners
		if (gridGallery != null) {
			gridGallery.setProgressSetter(this);
		}

		// Set drawable elements
		int defaultError = getResources().getIdentifier("loading", "drawable", getPackageName());
		// Drawables are resolved by name at runtime; getIdentifier yields 0 when no drawable with
		// that name exists in this package.
		int selectedImage = getResources().getIdentifier("checkbox_selected", "drawable", getPackageName());
		int unselectedImage = getResources().getIdentifier("checkbox_up", "drawable", getPackageName());

		// Close if storage permission is missing

		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
				PackageManager.PERMISSION_GRANTED) {
			// Finishing without setResult leaves the caller with the default RESULT_CANCELED and
			// no data.
			finish();
		} else {

			// The native-ad text colour is "#" plus a value from Constants, so that value must be
			// hex digits that Color.parseColor accepts, or parseColor throws
			// IllegalArgumentException and onCreate fails.
			gridGallery.setup(0,3,PickConfig.MODE_MULTIP_PICK,6,true,defaultError,selectedImage,unselectedImage,3, Color.parseColor("#" + Constants.getInstance().getValue("nativeAdsTextColorInGallery")));
			// Click Listeners
			okBtn.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// ACTION_DOWN shows the pressed image; ACTION_UP restores the normal
							// image and acts on the selection.
							okBtn.setImageResource(R.drawable.next_btnsel);
							break;
						case MotionEvent.ACTION_UP:
							okBtn.setImageResource(R.drawable.next_btn);
							ArrayList<String> paths = gridGallery.getSelectedImages();
							// The selection is copied into a String[] because the extra is sent as
							// an array; with 2 photos picked, allPath has length 2.
							String[] allPath = new String[paths.size()];
							if (paths != null && paths.size() > 0) {
								for (int i = 0; i < allPath.length; i++) {
									allPath[i] = paths.get(i);
								}
								Intent data = new Intent().putExtra("all_path", allPath);
								setResult(RESULT_OK, data);
								// Only a non-empty selection sets RESULT_OK and closes the screen.
								finish();
							} else {
								// With nothing selected the activity stays open and only the toast
								// is shown.
								Toast.makeText(GalleryActivity.this, getString(R.string.min_photo_alert), Toast.LENGTH_SHORT).show();
							}
							break;
					}
					// Returning true consumes the gesture, which is what makes the later ACTION_UP
					// arrive at this listener.
					return true;
				}
			});
		}
	}

	@Override
	public void onCMSReady(boolean bannerAvaiable) {

	}

	@Override
	public void fullScreenADdisplayedForActionID(String actionID) {

	}

	@Override
	public void fullScreenADclosedForActionID(String actionID) {

	}

	@Override
	public void nativeAvaiableForActionID(String actionID) {
		// Load Native Ads
		if (actionID.equalsIgnoreCase(getString(R.string.cms_native))) {
			// Get the Ads
			mynativeAds = CMSMain.getNativeAdsForActionID(this, actionID);
			// ArrayList.clone hands the grid a shallow copy, so later changes to mynativeAds
			// itself do not alter the grid's list.
			if (mynativeAds != null && mynativeAds.size() > 0) {
				// Show native Ad on screen
				gridGallery.refreshNativeAds((ArrayList) mynativeAds.clone());
			}
		}
	}

	@Override
	public void bannerAvaiableForActionID(String actionId) {
		//banner Ads
		ViewGroup banner = CMSMain.bannerViewForActionID(this, getString(R.string.cms_banner));
		if (banner != null) {
			// removeAllViews first, so a repeated callback replaces the banner instead of stacking
			// a second one.
			adView.removeAllViews();
			adView.addView(banner);
			adView.requestFocus();
			adView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void bannerUnavaibleForActionID(String actionId) {
		if (adView != null) {
			adView.setVisibility(View.GONE);
		}
	}

	@Override
	public void stickeeAvaiableForActionID(String actionID) {

	}

	@Override
	public void stickeeViewAvaiableForActionID(String actionID) {

	}

	@Override
	public void onRewardForVideo() {

	}

	@Override
	public void onGetCurrentServerTime(Date date) {

	}

	@Override
	public void hideLoading() {

	}

	@Override
	public void itemClick(String path) {

	}

	/**
	 * Every selection, not just the first, asks the CMS for the click interstitial.
	 */
	@Override
	public void itemSelected(String path) {
		//show click Ad
		CMSMain.showInterstitialForActionID(this,getString(R.string.cms_click));
	}

	@Override
	public void itemDeselected(String path) {

	}

	/**
	 * Set on the first single click so that further clicks before finish() completes cannot set
	 * the result twice.
	 */
	boolean clicked = false;
	@Override
	public void itemSingleClicked(String path) {
		if(!clicked){
			clicked = true;
			Intent returnIntent = new Intent();
			returnIntent.setData(Uri.parse(path));
			setResult(Activity.RESULT_OK,returnIntent);
			finish();
		}
	}

	@Override
	public void itemNumOverflow(String path) {
		// Shown when the grid reports that a pick would exceed its limit.
		Toast.makeText(this,getString(R.string.max_photo_alert),Toast.LENGTH_SHORT).show();
	}

	@Override
	public void itemMaxReached(String path) {

	}

	@Override
	public void startProgressBar() {
	}

	@Override
	public void stopProgressBar() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing the CMS here pairs with the resume in onResume.
		CMSMain.pause(this);
	}

	@Override
	protected void onResume() {
		// This activity is passed as the CMS listener, so the ad callbacks above start arriving
		// after each resume.
		super.onResume();
		//start CMS
		CMSMain.resume(this,this);
	}
}
