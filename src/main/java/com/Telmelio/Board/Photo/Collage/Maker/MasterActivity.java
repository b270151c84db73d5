/*
 * Base activity that starts the CMS ad service, loads settings once and shows banner ads. It also
 * runs an exit-interstitial flow for the back button and wraps runtime permission requests with
 * explanatory dialogs. onCreate sets firstInit so the first window focus calls the onFirstInit
 * hook. Permission state is one shared slot: checkPermision stores the permission, request code,
 * two messages and an optional listener. onRequestPermissionsResult and onActivityResult read that
 * slot to call the onRequestedPermission/onDeniedPermission hooks and the listener. onBackPressed
 * and fullScreenADclosedForActionID share cmsShouldExit, so the activity finishes once the exit ad
 * has closed.
 */
package com.Telmelio.Board.Photo.Collage.Maker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorririx.Constants;
import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.helpers.CMSHelperFunctions;
import com.parsers.SettingsParser;

public class MasterActivity  extends CMSActivity {

	protected String backButtonId ;
	protected boolean DIALOG_UP = false;
	RelativeLayout adView; //banner ads
	/**
	 * Set on a back press that the CMS did not consume; from then on, closing the exit
	 * interstitial finishes the activity.
	 */
	boolean cmsShouldExit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Check to set Correct Facebook Embed Id
		if(getString(R.string.fbStartInterEmbed).equalsIgnoreCase("0") && !CMSHelperFunctions.checkFromGooglePlay(this)){
			// Only a warning; startup goes on either way when the embed id is "0" and the helper
			// check returns false.
			Toast.makeText(this, Html.fromHtml("<big><b>CMS START INTERSTITIAL WARNING!</b></big><br /><br /> Niste uneli broj za fbStartInterEmbed koji se nalazi u strings.xml ili dontranslate.xml !!!"), Toast.LENGTH_LONG).show();
		}

		//Start CMS Service
		CMSMain.startCMS(getString(R.string.CMSfromServer).equalsIgnoreCase("YES"),getString(R.string.fbStartInterEmbed));

		// Default exit action id; subclasses can replace it after super.onCreate, and an empty
		// string makes back finish with no ad.
		backButtonId = getString(R.string.cms_app_exit);
		loadSettings();

		// Consumed by the first onWindowFocusChanged, so onFirstInit runs once for each onCreate.
		firstInit = true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(firstInit){
			// The flag is cleared before the hook so a hook that changes focus cannot trigger it
			// again.
			firstInit = false;
			onFirstInit();
		}
	}

	boolean firstInit;

	/**
	 * Empty by default; subclasses override it for work that needs a laid-out window.
	 */
	protected void onFirstInit(){};

	/**
	 * Load Settings
	 */
	protected void loadSettings() {
		// Loaded already
		if(Constants.getInstance().isAlreadyLoaded()){
			// Settings are loaded at most once across activities, based on the flag kept by
			// Constants.
			return;
		}else{
			// load parser
			SettingsParser sp = new SettingsParser(getApplicationContext());
			// Any failure is printed and swallowed, so the activity continues with whatever
			// settings are already present.
			try {
				sp.loadSettings();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static interface IPermissionInterface {
		public void permissionAllowed();
		public void permissionDenied();
	}

	/**
	 * Listener of the current permission request; null means only the protected hooks are called.
	 */
	IPermissionInterface instance;

	protected void initDrawables() {}

	public int getRes(String res) {
		// Returns 0 when no drawable with that name exists.
		return getResources().getIdentifier(res, "drawable", getPackageName());
	}

	public void bannerAvaiableForActionID(String actionId) {
		// CMS Banner
		ViewGroup banner = CMSMain.bannerViewForActionID(this, getString(R.string.cms_banner));

		//Find in Layout
		adView = findViewById(getResources().getIdentifier("adView", "id", getPackageName()));
		// The container is looked up by id name each time; nothing is shown unless both the banner
		// and an "adView" view exist.
		if (banner != null && adView != null) {
			adView.removeAllViews();
			adView.addView(banner);
			adView.setVisibility(View.VISIBLE);
		}

		super.bannerAvaiableForActionID(actionId);
	}

	public void bannerUnavaibleForActionID(String actionId) {
		// CMS Banner
		if (adView != null) {
			adView.setVisibility(View.GONE);
		}
	}

	/**
	 * Check if phone is connected to Internet
	 */
	public static boolean isOnline(Context con) {
		ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
		// False when there is no active network, as well as when the active one is not connected.
		return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
	}

	public String getBackButtonId() {
		return backButtonId;
	}

	public void setBackButtonId(String backButtonId) {
		this.backButtonId = backButtonId;
	}

	/**
	 * Android device back button Pressed
	 */
	@Override
	public void onBackPressed() {
		// Try to show interstitial for back button pressed
		if (CMSMain.onBackPressed()) {
			// Shown exit adds already
			// Lets exit
			if (cmsShouldExit) {
				// If CMSMain.onBackPressed returns true, the activity finishes only when an
				// earlier press has already set cmsShouldExit.
				finish();
			}
		} else {
			// Go to exit
			cmsShouldExit = true;

			// check if have action ID for exit
			if (getBackButtonId().equals("")) {
				// An empty action id finishes at once; otherwise finishing waits for the exit ad
				// to close, unless showInterstitialForActionID returns false because no ad could
				// be shown.
				finish();
			} else {
				// Try to show exit interstitial
				if (!CMSMain.showInterstitialForActionID(this, getBackButtonId())) {
					// No exit interstitial to present
					finish();
				}
			}
		}
	}

	@Override
	public void fullScreenADclosedForActionID(String actionID) {
		// Both checks are needed: the closed ad must carry the exit id, and the exit must have
		// been started by a back press.
		super.fullScreenADclosedForActionID(actionID);
		// If interstitial is for exit and should Exit
		if (actionID.equalsIgnoreCase(getBackButtonId()) && cmsShouldExit) {
			//Exit
			finish();
		}
	}


	/**
	 * Single permission slot shared by both checkPermision overloads and the result callbacks; a
	 * new request overwrites it.
	 */
	private String permission ;
	private int permissionCode ;
	private String message;

	/**
	 * Text for the go-to-settings dialog; this three-argument overload leaves it unchanged, so
	 * that dialog shows whatever an earlier call stored.
	 */
	private String message2;

	/**
	 * Only one request is tracked: each call overwrites permission, code and message. This
	 * overload drops the listener of an earlier five-argument call. An empty message falls back to
	 * the default storage text.
	 */
	public void checkPermision(String permission, int code,String message){
		instance = null;
		this.permission = permission;
		this.permissionCode = code ;
		this.message = message ;
		if(this.message.equals("")){
			this.message = getString(R.string.permission_storage);
		}
		// When not granted the system dialog opens and the outcome arrives in
		// onRequestPermissionsResult; when granted the hook runs right away.
		if (ContextCompat.checkSelfPermission(this,permission) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,new String[] {permission},code);
		} else {
			onRequestedPermission(permission,permissionCode);
		}
	}

	/**
	 * Both messages must be non-null because equals is called on them; empty ones fall back to the
	 * default storage texts.
	 */
	public void checkPermision(String permission, int code,String message,String message2,IPermissionInterface inter){
		instance = inter;
		this.permission = permission;
		this.permissionCode = code ;
		this.message = message ;
		this.message2 = message2;

		if(this.message.equals("")){
			this.message = getString(R.string.permission_storage);
		}
		if(this.message2.equals("")){
			this.message2 = getString(R.string.permission_storage_save_settings);
		}
		if (ContextCompat.checkSelfPermission(this,permission) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,new String[] {permission},code);
		} else {
			//Call permission Allowed
			onRequestedPermission(permission,permissionCode);
			if(instance != null){
				instance.permissionAllowed();
			}
		}
	}

	protected void onRequestedPermission(String mPermission, int mPermissionCode){

	}

	protected void onDeniedPermission(String mPermission, int mPermissionCode){

	}

	@Override
	public void onRequestPermissionsResult(final int requestCode,
										   String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result array, as on an interrupted request, triggers no hook or listener; only
		// the first entry is read.
		if (grantResults.length > 0) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Results for any code other than the stored one are ignored.
				if(requestCode == permissionCode ){
					onRequestedPermission(permission,permissionCode);
					if(instance != null){
						instance.permissionAllowed();
					}
				}
			} else {
				if(grantResults[0] == PackageManager.PERMISSION_DENIED) {
					if(requestCode == permissionCode){
						// A true rationale means the user may be asked again, so Yes repeats the
						// request; otherwise the dialog offers the app settings screen instead.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,permission)) {
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setTitle(getString(R.string.permission_denied));
							builder.setMessage(message);
							builder.setPositiveButton(getString(R.string.yes),new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									ActivityCompat.requestPermissions(MasterActivity.this,new String[] {permission},permissionCode);
								}
							});
							builder.setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									onDeniedPermission(permission, permissionCode);
									if(instance != null){
										instance.permissionDenied();
									}
								}
							});
							builder.show();
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setTitle(getString(R.string.permission_denied));
							builder.setMessage(message2);
							builder.setPositiveButton(getString(R.string.goToSettings),new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
									Uri uri = Uri.fromParts("package", getPackageName(), null);
									intent.setData(uri);
									// Started with the stored code so that onActivityResult checks
									// the permission again on return.
									startActivityForResult(intent, permissionCode);
								}
							});
							builder.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									onDeniedPermission(permission, permissionCode);
									if(instance != null){
										instance.permissionDenied();
									}
								}
							});
							builder.show();
						}
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent  data){
		// After returning from settings, the requested permission is checked again and the hooks
		// and the listener hear the outcome.
		if (requestCode == permissionCode){
			// Any activity result whose code equals the stored permissionCode reaches this check,
			// not only the return from settings.
			if (ContextCompat.checkSelfPermission(this,permission) == PackageManager.PERMISSION_GRANTED) {
				onRequestedPermission(permission,permissionCode);
				if(instance != null){
					instance.permissionAllowed();
				}
			} else {
				onDeniedPermission(permission, permissionCode);
				if(instance != null){
					instance.permissionDenied();
				}
			}
		}
	}
}
