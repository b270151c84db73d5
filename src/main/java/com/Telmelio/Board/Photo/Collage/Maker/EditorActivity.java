/*
 * Hosts the collage editor. It first opens the gallery picker, then loads the chosen image paths
 * into the arrangeable PhotoSortrView. A scrollable footer of buttons either shows the buttons or
 * a horizontal RecyclerView list of backgrounds, colors or stickers; the boolean buttonsMode and
 * the int modeItem record which state the footer is in and which list is showing. The finished
 * collage is captured from the view's drawing cache and then saved as a JPEG, set as wallpaper
 * (through an external crop app when one exists) or shared through ShareManager. Native ads from
 * CMSMain fill a footer slot and are handed to the three list adapters, and interstitials are
 * requested after most user actions.
 */
package com.Telmelio.Board.Photo.Collage.Maker;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.meldeto.ItemsAdapterNew;
import com.vallaTor.PhotoSortrView;
import com.dorririx.AndroidFileIO;
import com.dorririx.Constants;
import com.dorririx.FileIO;
import com.dorririx.ImageHelper;
import com.dorririx.SingleMediaScanner;
import com.dorririx.share.ShareManager;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.CMSAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class EditorActivity extends MasterActivity implements
		PhotoSortrView.OnSelectInterface, ShareManager.IShareTaskStatus, ItemsAdapterNew.MyInterface {

	/**
	 * Blocks a second save or share from starting while one dialog or share is open. It is reset
	 * when a dialog item is chosen or cancelled, and in onBackPressed, onResume and
	 * onShareTaskFinished.
	 */
	boolean clickedOnSaveOrShare;

	PhotoSortrView photoSorter;
	WallpaperManager wallpaperManager;

	/**
	 * removeI deletes the selected collage item and changes its icon through onSelectImage; addI
	 * reopens the gallery with request code 200 so more images can be added.
	 */
	ImageView removeI, addI;

	RelativeLayout adView;

	// //////////////////////////footer

	boolean buttonsMode = true;
	ImageView saveI;
	ImageView shareI;
	ImageView bgI;
	ImageView bgColorI;
	ImageView pinsI;
	ImageView closeI;

	/**
	 * Each adapter gets its item type from the second constructor argument: 0 for backgrounds, 1
	 * for colors and 2 for stickers. These match the modeItem values that clickOnFrameOrFilter
	 * checks.
	 */
	private ItemsAdapterNew bgAdapter, pinsAdapter, colorbgAdapter;
	/**
	 * Static height of the footer scroll view, passed to every adapter. It is read in onFirstInit.
	 */
	public static int footerHeight;
	RecyclerView bgsListview;

	HorizontalScrollView horizontalScrollView1;

	/**
	 * Screen density scaled up for large screens; see the diagonal calculation in onCreate.
	 */
	float scale;
	public DisplayMetrics metrics;

	/**
	 * Set after any save or wallpaper action; when true, back in button mode exits without the
	 * confirmation dialog.
	 */
	boolean isSave = false;

	/**
	 * Which list the footer shows: 0 backgrounds, 1 colors, 2 stickers. It starts at 1 but only
	 * changes when one of the three list buttons is tapped.
	 */
	int modeItem = 1;

	////////// native

	public ArrayList<CMSAd> mynativeAds;
	/**
	 * Static text colors for the native ad slot. They default to white and are overwritten from
	 * the nativeAdsTextColorInEditor constant when it parses as a hex color.
	 */
	public static int nativeAdTitleColor = Color.WHITE;
	public static int nativeAdBottomTitleColor = Color.WHITE;

	ImageView imgNativeAd;
	AutofitTextView txtNativeAdTitle;
	AutofitTextView txtAdText;
	AutofitTextView txtNativeAdButtonTitle;
	ProgressBar pbLoading;

	RelativeLayout rlMustViewHolder;
	LinearLayout llNativeItemRoot;
	RelativeLayout bgsContainerR;

	/**
	 * Horizontal scroll offset of the button footer, saved before a list opens so the same offset
	 * can be restored when the list closes.
	 */
	int scrolToX = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editor_activity);
		setBackButtonId(getString(R.string.cms_back));
		clickedOnSaveOrShare = false;
		wallpaperManager = WallpaperManager.getInstance(this);


		// The editor has no content until the picker returns; onActivityResult with code 200
		// builds the collage or finishes the activity.
		Intent myIntent = new Intent(this, GalleryActivity.class);

		startActivityForResult(myIntent, 200);

		adView = findViewById(R.id.adView);

		progressB = findViewById(R.id.progress);

		metrics = this.getResources().getDisplayMetrics();
		// Screen diagonal in inches is the pixel diagonal divided by dpi. For example, 1080x1920
		// at 480 dpi gives about 2203 / 480 = 4.6 inches, so scale stays at density, while
		// 1600x2560 at 320 dpi gives about 3019 / 320 = 9.4 inches, so scale is doubled.
		double diagonalInches = Math.sqrt(metrics.widthPixels * metrics.widthPixels + metrics.heightPixels * metrics.heightPixels) / metrics.densityDpi;
		scale = metrics.density;
		if (diagonalInches > 9)
			scale *= 2;
		else if (diagonalInches > 6)
			scale *= 1.5;


		// The native ad slot stays hidden until nativeAvaiableForActionID fills it; the exception
		// is swallowed if the layout lacks that view.
		try {
			findViewById(R.id.nativeInList).setVisibility(View.GONE);
		}catch (Exception e){}
		bgsListview = findViewById(R.id.bgListViewH);

		saveI = findViewById(R.id.saveI);
		shareI = findViewById(R.id.shareI);
		bgI = findViewById(R.id.bgI);
		bgColorI = findViewById(R.id.bgColorI);
		addI = findViewById(R.id.addI);
		removeI = findViewById(R.id.removeI);
		pinsI = findViewById(R.id.pinsI);


		removeI.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// photoSorter is only assigned once the gallery returns images, so taps before
				// then do nothing.
				if(photoSorter!=null)
				photoSorter.removeSelected();
			}
		});

		addI.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(EditorActivity.this, GalleryActivity.class);
				startActivityForResult(myIntent, 200);
			}
		});


		bgsContainerR = findViewById(R.id.bgsContainerR);
		bgsContainerR.setVisibility(View.VISIBLE);
		saveI.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!clickedOnSaveOrShare) {
					clickedOnSaveOrShare = true;
					final AlertDialog.Builder builder = new AlertDialog.Builder(EditorActivity.this);

					final CharSequence[] items = new CharSequence[2];
					items[0] = getResources().getString(R.string.saveToGalery);
					items[1] = getResources().getString(R.string.setAsWp);

					// No item is preselected (-1). Item 0 saves to the gallery, and item 1 saves
					// and then tries to crop the file into a wallpaper.
					builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							switch (item) {
								case 0:
									// Clearing the selection first keeps selection highlighting
									// out of the captured bitmap.
									photoSorter.nothingSelected();
									progressB.setVisibility(View.VISIBLE);
									saveImage(false);
									progressB.setVisibility(View.GONE);
									Toast.makeText(EditorActivity.this, getString(R.string.messageSaved), Toast.LENGTH_SHORT).show();
									isSave = true;
									CMSMain.showInterstitialForActionID(EditorActivity.this, getString(R.string.cms_click));
									clickedOnSaveOrShare = false;
									break;
								case 1:
									photoSorter.nothingSelected();
									progressB.setVisibility(View.VISIBLE);
									System.gc();
									try {
										File f = saveImage(false);
										// Asks an external crop app for a square 1100x1100 JPEG
										// written to the Background.jpg file from getTempUri. The
										// result comes back with code 555, where it is set as
										// wallpaper.
										Intent crop = new Intent("com.android.camera.action.CROP");

										// indicate image type and Uri of image
										crop.setDataAndType(Uri.fromFile(f), "image/*");
										// set crop properties
										crop.putExtra("crop", "true");
										// indicate aspect of desired crop
										crop.putExtra("outputX", 1100);
										crop.putExtra("outputY", 1100);
										crop.putExtra("aspectX", 1100);
										crop.putExtra("aspectY", 1100);

										crop.putExtra("output", getTempUri());
										crop.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
										startActivityForResult(crop, 555);
									} catch (ActivityNotFoundException e) {
										// no crop activity: set the whole collage as wallpaper directly
										bitmap = getViewBitmap(photoSorter);

										try {
											wallpaperManager.setBitmap(Bitmap.createScaledBitmap(bitmap, metrics.widthPixels, metrics.heightPixels, false));
										} catch (IOException excc) {
											excc.printStackTrace();
										}

										if (bitmap != null) {
											bitmap.recycle();
											bitmap = null;
										}
									}
									progressB.setVisibility(View.GONE);
									Toast.makeText(EditorActivity.this, getString(R.string.messageSaved), Toast.LENGTH_SHORT).show();
									isSave = true;
									CMSMain.showInterstitialForActionID(EditorActivity.this, getString(R.string.cms_click));
									clickedOnSaveOrShare = false;
									break;

								default:
									clickedOnSaveOrShare = false;
									break;
							}

							dialog.dismiss();
						}
					});

					final AlertDialog alert = builder.create();
					alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling the dialog still requests the interstitial and releases
							// the guard, so save can be tapped again.
							CMSMain.showInterstitialForActionID(EditorActivity.this, getString(R.string.cms_click));
							clickedOnSaveOrShare = false;
						}
					});
					alert.show();
				}
			}
		});

		shareI.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!clickedOnSaveOrShare) {
					clickedOnSaveOrShare = true;
					photoSorter.nothingSelected();
					// With the systemShare constant set to YES, the bitmap goes to ShareManager's
					// general share; the guard is then released in onShareTaskFinished or
					// onResume. Otherwise a three-item dialog limits the share to one fixed app
					// package.
					if (Constants.getInstance().getValue("systemShare").equals("YES")) {
						ShareManager.getInstance().initShareManager(EditorActivity.this, getViewBitmap(photoSorter), "https://play.google.com/store/apps/details?id=" + getPackageName(), getString(R.string.message), getString(R.string.title));
						ShareManager.getInstance().shareViaSocialNetworks();
					} else {
						final AlertDialog.Builder builder = new AlertDialog.Builder(EditorActivity.this);

						final CharSequence[] items = new CharSequence[3];

						items[0] = "Facebook";
						items[1] = "Twitter";
						items[2] = "Instagram";

						builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								switch (item) {
									case 0:
										ShareManager.getInstance().initShareManager(EditorActivity.this, getViewBitmap(photoSorter), "https://play.google.com/store/apps/details?id=" + getPackageName(), getString(R.string.message), getString(R.string.title));
										ShareManager.getInstance().shareViaSocialNetworks(new String[]{"com.facebook.katana"});
										break;
									case 1:
										ShareManager.getInstance().initShareManager(EditorActivity.this, getViewBitmap(photoSorter), "https://play.google.com/store/apps/details?id=" + getPackageName(), getString(R.string.message), getString(R.string.title));
										ShareManager.getInstance().shareViaSocialNetworks(new String[]{"com.twitter.android"});
										break;
									case 2:
										ShareManager.getInstance().initShareManager(EditorActivity.this, getViewBitmap(photoSorter), "https://play.google.com/store/apps/details?id=" + getPackageName(), getString(R.string.message), getString(R.string.title));
										ShareManager.getInstance().shareViaSocialNetworks(new String[]{"com.instagram.android"});
										break;
								}
								dialog.dismiss();

								CMSMain.showInterstitialForActionID(EditorActivity.this, getString(R.string.cms_click));
								clickedOnSaveOrShare = false;
							}
						});
						final AlertDialog alert = builder.create();
						alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								CMSMain.showInterstitialForActionID(EditorActivity.this, getString(R.string.cms_click));
								clickedOnSaveOrShare = false;
							}
						});
						alert.show();
					}
				}
			}
		});

		closeI = findViewById(R.id.closeI);
		closeI.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing the list returns the footer to button mode. The scroll restore is posted
				// so that it runs after the scroll view is visible again.
				buttonsMode = true;
				hideBgsAndShowAllButtons();
				horizontalScrollView1.post(new Runnable() {
					@Override
					public void run() {
						horizontalScrollView1.scrollTo(scrolToX, 0);
					}
				});
				CMSMain.showInterstitialForActionID(EditorActivity.this, getString(R.string.cms_click));
			}
		});

		// A background count resource of "0" hides the background button entirely; the same check
		// applies to stickers below.
		if (getString(R.string.number_of_background).equalsIgnoreCase("0")) {
			bgI.setVisibility(View.GONE);
		}

		bgI.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The three list buttons share one pattern: save the footer offset, set modeItem,
				// swap the adapter on the shared RecyclerView, and replace the buttons with the
				// list container.
				scrolToX = horizontalScrollView1.getScrollX();
				modeItem = 0;
				closeI.setImageResource(R.drawable.bg_btn);
				bgsListview = findViewById(R.id.bgListViewH);
				bgsListview.setAdapter(bgAdapter);

				buttonsMode = false;
				saveI.setVisibility(View.GONE);
				shareI.setVisibility(View.GONE);
				horizontalScrollView1.setVisibility(View.INVISIBLE);
				bgsContainerR.setVisibility(View.VISIBLE);

				CMSMain.showInterstitialForActionID(EditorActivity.this, getString(R.string.cms_click));
			}
		});

		if (getString(R.string.number_of_pins).equalsIgnoreCase("0")) {
			pinsI.setVisibility(View.GONE);
		}
		pinsI.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scrolToX = horizontalScrollView1.getScrollX();
				modeItem = 2;
				closeI.setImageResource(R.drawable.sticker_btn);
				bgsListview = findViewById(R.id.bgListViewH);
				bgsListview.setAdapter(pinsAdapter);

				buttonsMode = false;
				saveI.setVisibility(View.GONE);
				shareI.setVisibility(View.GONE);
				horizontalScrollView1.setVisibility(View.INVISIBLE);
				bgsContainerR.setVisibility(View.VISIBLE);

				CMSMain.showInterstitialForActionID(EditorActivity.this, getString(R.string.cms_click));
			}
		});

		bgColorI.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scrolToX = horizontalScrollView1.getScrollX();
				modeItem = 1;
				closeI.setImageResource(R.drawable.bg_colorbtn);
				bgsListview = findViewById(R.id.bgListViewH);
				bgsListview.setAdapter(colorbgAdapter);

				buttonsMode = false;
				saveI.setVisibility(View.GONE);
				shareI.setVisibility(View.GONE);
				horizontalScrollView1.setVisibility(View.INVISIBLE);
				bgsContainerR.setVisibility(View.VISIBLE);

				CMSMain.showInterstitialForActionID(EditorActivity.this, getString(R.string.cms_click));
			}
		});
		// Assigned last, but the listeners above only read it when tapped, by which point it is
		// set.
		horizontalScrollView1 = findViewById(R.id.horizontalScrollView1);
	}

	@Override
	protected void onFirstInit() {

		// The footer height comes from the scroll view's laid-out height; before layout Android
		// reports 0, so adapters sized from it need this to run after layout.
		footerHeight = horizontalScrollView1.getHeight();

		// The adapters receive the native ad list as it is now, which may still be null.
		// nativeAvaiableForActionID pushes the list into them later if the ads arrive after this
		// point.
		bgAdapter = new ItemsAdapterNew(this, 0, footerHeight, mynativeAds);
		colorbgAdapter = new ItemsAdapterNew(this, 1, footerHeight,  mynativeAds);
		pinsAdapter = new ItemsAdapterNew(this, 2, footerHeight,  mynativeAds);
		// Only one RecyclerView exists; the three adapters take turns on it, and the background
		// adapter is shown by default.
		bgsListview.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
		bgsListview.setAdapter(bgAdapter);
		bgAdapter.setI(this);
		colorbgAdapter.setI(this);
		pinsAdapter.setI(this);
	super.onFirstInit();
	}




	@Override
	public void onBackPressed() {
		// In button mode, back exits, asking first unless the work was saved. In list mode, back
		// only closes the list, like closeI.
		if (buttonsMode) {
			if (isSave) {
				finish();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.exitDialog)).setCancelable(false).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								// cmsShouldExit lets fullScreenADclosedForActionID finish the
								// activity once the back interstitial closes. If
								// showInterstitialForActionID returns false, no ad is shown and
								// the activity finishes at once.
								cmsShouldExit = true;
								if (!CMSMain.showInterstitialForActionID(EditorActivity.this, getString(R.string.cms_back))) {
									finish();
								}
							}
						}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		} else {
			buttonsMode = true;
			hideBgsAndShowAllButtons();
			horizontalScrollView1.post(new Runnable() {
				@Override
				public void run() {
					horizontalScrollView1.scrollTo(scrolToX, 0);
				}
			});

			CMSMain.showInterstitialForActionID(this, getString(R.string.cms_click));
		}
		clickedOnSaveOrShare = false;
	}


	@Override
	public void fullScreenADclosedForActionID(String actionID) {
		// Only the back action's ad ends the activity, and only after the user confirmed exit;
		// closing ads for other actions leaves the editor open.
		if(actionID.equalsIgnoreCase(getString(R.string.cms_back)) && cmsShouldExit){
			finish();
		}
	}

	boolean cmsShouldExit = false;
	public void hideBgsAndShowAllButtons() {
		horizontalScrollView1.setVisibility(View.VISIBLE);
		saveI.setVisibility(View.VISIBLE);
		shareI.setVisibility(View.VISIBLE);
		bgsContainerR.setVisibility(View.GONE);
		// Posting the reset makes the list open at its first item next time, whichever adapter it
		// holds.
		bgsListview.post(new Runnable() {
			@Override
			public void run() {
				bgsListview.scrollToPosition(0);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(photoSorter!=null)
		photoSorter.unloadImages();
		// bitmap holds the last captured collage until saveImage or the wallpaper fallback
		// recycles it; any copy still held is released here.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// The D-pad center key is sent to the collage view; every other key keeps its default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			photoSorter.trackballClicked();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	ProgressBar progressB;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 is the share chooser started by shareVia. Afterwards the temporary share image
		// is deleted and rescanned so the media index drops it.
		if (requestCode == 100) {
			if (imageForShare != null) {
				imageForShare.delete();
				new SingleMediaScanner(EditorActivity.this, imageForShare);
				progressB.setVisibility(View.GONE);
			}
			CMSMain.showInterstitialForActionID(EditorActivity.this, getString(R.string.cms_click));
		}
		else  if (requestCode == 200 && resultCode == RESULT_OK)
		{
				String[] all_path = data.getStringArrayExtra("all_path");
				if(all_path.length==0){
					finish();
				}else {
					ArrayList<String> imagesPath = new ArrayList<String>();

					photoSorter = findViewById(R.id.imageI);
					photoSorter.setListener(this);
					for (String string : all_path) {
						imagesPath.add(string);
					}

					bgsContainerR.setVisibility(View.INVISIBLE);


					photoSorter.init(imagesPath);
					photoSorter.loadImages();
					progressB.setVisibility(View.GONE);
					photoSorter.invalidate();
					// Two timers move the footer: after 400 ms it smooth-scrolls to x=1000, and
					// after 1800 ms back to 0, showing that the button row scrolls.
					new CountDownTimer(1800, 20) {

						public void onTick(long millisUntilFinished) {

						}

						public void onFinish() {
							horizontalScrollView1.smoothScrollTo(0, 0);
						}
					}.start();
					new CountDownTimer(400, 20) {

						public void onTick(long millisUntilFinished) {

						}

						public void onFinish() {
							horizontalScrollView1.smoothScrollTo(1000, 0);
						}

					}.start();
				}
		} else if (requestCode == 555 && resultCode == RESULT_OK) {
				String putanja = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getPackageName() + File.separator;
				String file = "Background.jpg";
				String tempBg = putanja + file;
				Bundle extras = data.getExtras();
				if (extras != null) {

					// load the cropped image scaled to the screen size
					Bitmap bitmap = ImageHelper.decodeSampledBitmapFromResource(tempBg, metrics.widthPixels, metrics.heightPixels);


					try {
						wallpaperManager.setBitmap(bitmap);
						Toast.makeText(EditorActivity.this, "Done", Toast.LENGTH_SHORT).show();
						if (bitmap != null) {
							bitmap.recycle();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
		} else {
			if (photoSorter == null) {
				finish();
			}
		}
	}

	/**
	 * Shared capture bitmap, written by saveImage and the wallpaper fallback and recycled by them
	 * or onDestroy.
	 */
	Bitmap bitmap;

	public File saveImage(boolean forShare) {
		System.gc();
		bitmap = getViewBitmap(photoSorter);

		FileIO files = new AndroidFileIO(this);
		OutputStream out = null;
		String name = "";
		try {
			// Share captures reuse one fixed name and are overwritten each time; gallery saves get
			// a millisecond timestamp name, so they never collide.
			if (forShare)
				name = ".share.jpg";
			else
				name = System.currentTimeMillis() + ".jpg";
			out = files.writeFile(name);
			// Written at JPEG quality 100, then scanned so the gallery can see the file at once.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			new SingleMediaScanner(EditorActivity.this, files.returnFile(name));

			bitmap.recycle();
			bitmap = null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The file is looked up by name again here, so the caller gets the same File that the
		// media scanner was given.
		return files.returnFile(name);
	}

	/**
	 * Copies the view's current rendering. The drawing cache is forced on with a transparent
	 * background, and createBitmap copies it because destroyDrawingCache frees the cache bitmap.
	 * The view's original cache settings are then put back.
	 */
	private Bitmap getViewBitmap(View v) {
		v.clearFocus();
		v.setPressed(false);

		boolean willNotCache = v.willNotCacheDrawing();
		v.setWillNotCacheDrawing(false);

		// Reset the drawing cache background color to fully transparent
		// for the duration of this operation
		int color = v.getDrawingCacheBackgroundColor();
		v.setDrawingCacheBackgroundColor(Color.TRANSPARENT);

		// A cache built with a different background color would be reused as is, so it is
		// destroyed before rebuilding.
		if (color != Color.TRANSPARENT) {
			v.destroyDrawingCache();
		}
		v.buildDrawingCache();
		Bitmap cacheBitmap = v.getDrawingCache();
		if (cacheBitmap == null) {
			return null;
		}

		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

		// Restore the view
		v.destroyDrawingCache();
		v.setWillNotCacheDrawing(willNotCache);
		v.setDrawingCacheBackgroundColor(color);

		return bitmap;
	}

	/**
	 * getApplicationInfo throws NameNotFoundException when the package is absent, so reaching the
	 * next line means it is installed.
	 */
	boolean facebookInstalledOrNot(Context c) {

		boolean app_installed = false;
		try {
			c.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * True when any app that can receive an image/jpeg ACTION_SEND has "twi" in its package or
	 * activity name, ignoring case.
	 */
	boolean isTwitterInstalled(Context c) {
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("image/jpeg");
		boolean twitter = false;
		List<ResolveInfo> resInfo = c.getPackageManager().queryIntentActivities(share, 0);
		for (final ResolveInfo info : resInfo) {
			Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
			targetedShare.setType("image/jpeg"); // put here your mime type
			if (info.activityInfo.packageName.toLowerCase().contains("twi") || info.activityInfo.name.toLowerCase().contains("twi")) {
				targetedShare.putExtra(android.content.Intent.EXTRA_TEXT, "Checkout my new photo! :) ");
				targetedShare.setPackage(info.activityInfo.packageName);
				targetedShareIntents.add(targetedShare);
				twitter = true;
			}
		}
		return twitter;
	}

	boolean instagramInstalledOrNot(Context c) {

		boolean app_installed = false;
		try {
			c.getPackageManager().getApplicationInfo("com.instagram.android", 0);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}


	/**
	 * Keeps only the ACTION_SEND image handlers whose package or activity name contains nameApp.
	 * The first match becomes the chooser's main intent and the rest are added as extra initial
	 * intents; the result returns with code 100.
	 */
	public void shareVia(String nameApp, File imagePath, String text) {
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("image/jpeg");
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
				targetedShare.setType("image/jpeg"); // put here your mime type
				if (info.activityInfo.packageName.toLowerCase().contains(nameApp) || info.activityInfo.name.toLowerCase().contains(nameApp)) {
					targetedShare.putExtra(android.content.Intent.EXTRA_TEXT, text);
					targetedShare.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(imagePath));
					targetedShare.setPackage(info.activityInfo.packageName);
					targetedShareIntents.add(targetedShare);
				}
			}
			Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
			startActivityForResult(chooserIntent, 100);
		}
	}

	File imageForShare;

	@Override
	public void onSelectImage(int currentImageId)
	{
		// The remove icon switches between two drawables depending on whether the collage view
		// reports -1 or a real image id.
		if(currentImageId==-1){
			removeI.setImageResource(R.drawable.remove_btnsel);
		}
		else{
			removeI.setImageResource(R.drawable.remove_btn);
		}
	}

	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	/**
	 * Creates the app's folder on external storage if needed and ensures Background.jpg exists
	 * there for the crop app to write to. It returns null when storage is not mounted.
	 */
	private File getTempFile() {
		if (isSDCARDMounted()) {

			File f = null;
			String putanja = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getPackageName() + File.separator;
			File folderi = new File(putanja);
			if (!folderi.exists()) {
				folderi.mkdirs();
			}
			f = new File(putanja, "Background.jpg");
			try {
				f.createNewFile();
			} catch (IOException e) {
			}

			return f;
		} else {
			return null;
		}
	}

	private boolean isSDCARDMounted() {
		String status = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; read-only or absent storage returns false.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	@Override
	public void onShareTaskFinished(boolean shareProcessStatus, String shareProcessMessage) {
		CMSMain.showInterstitialForActionID(EditorActivity.this, getString(R.string.cms_share));
		if(shareProcessStatus==false){
			Toast.makeText(EditorActivity.this,shareProcessMessage,Toast.LENGTH_SHORT).show();
		}
		clickedOnSaveOrShare = false;
	}



	@Override
	public void onResume() {
		super.onResume();
		// The guard is also released on resume, so returning from any external share or crop app
		// re-enables both buttons.
		ShareManager.getInstance().onResume();
		clickedOnSaveOrShare = false;
	}

	private String formatTitleText(String titleText) {
		// Titles over 20 characters are cut to 20 and an ellipsis is added; for example, a
		// 25-character title becomes 21 characters. Null and empty titles are returned unchanged.
		if(titleText!=null && !titleText.equalsIgnoreCase("") && titleText.length()>20){
			return titleText.subSequence(0,20)+"…";
		}

		return titleText;

	}

	private String formatCallToActionText(String callToActionText) {
		// Call-to-action text is cut to 25 characters with no ellipsis; shorter text, null or
		// empty input is returned as is.
		if(callToActionText!=null && !callToActionText.equalsIgnoreCase("") && callToActionText.length()>25){
			return String.valueOf(callToActionText.subSequence(0,25));
		}
		return callToActionText;
	}

	@Override
	public void nativeAvaiableForActionID(String actionID) {
		// Runs only for the native action, when the list is non-empty and the
		// enableNativeInFooterOnEditor constant is YES.
		if(actionID.equalsIgnoreCase(getString(R.string.cms_native))){
			mynativeAds = CMSMain.getNativeAdsForActionID(EditorActivity.this, actionID);
			if(mynativeAds!=null && mynativeAds.size()>0) {
				if(Constants.getInstance().getValue("enableNativeInFooterOnEditor")!=null && Constants.getInstance().getValue("enableNativeInFooterOnEditor").equals("YES")) {

					try {
						// The constant is read as hex without "#". If it is missing or invalid,
						// the exception is ignored and the previous colors stay.
						nativeAdTitleColor = Color.parseColor("#" + Constants.getInstance().getValue("nativeAdsTextColorInEditor"));
						nativeAdBottomTitleColor = Color.parseColor("#" + Constants.getInstance().getValue("nativeAdsTextColorInEditor"));
					} catch (Exception e) {
					}


					View itemView =  findViewById(R.id.nativeInList);
					itemView.setVisibility(View.VISIBLE);
					imgNativeAd = itemView.findViewById(R.id.imgNativeAd);
					txtNativeAdButtonTitle = itemView.findViewById(R.id.txtNativeAdButtonTitle);
					txtNativeAdTitle = itemView.findViewById(R.id.txtNativeAdTitle);
					txtAdText = itemView.findViewById(R.id.txtAdText);
					rlMustViewHolder = itemView.findViewById(R.id.rlMustViewHolder);
					llNativeItemRoot = itemView.findViewById(R.id.llNativeItemRoot);
					pbLoading = itemView.findViewById(R.id.pgLoading);

					txtNativeAdButtonTitle.setTextColor(nativeAdBottomTitleColor);
					txtNativeAdTitle.setTextColor(nativeAdTitleColor);
					txtAdText.setTextColor(nativeAdTitleColor);

					// Only the first ad fills the footer slot; the full list goes to the adapters
					// below.
					int position = 0;

					txtNativeAdTitle.setText(formatTitleText(mynativeAds.get(position).getName()));
					txtNativeAdButtonTitle.setText(formatCallToActionText(mynativeAds.get(position).getCallToAction()));
					// The ad content stays hidden behind the spinner until its image has loaded; a
					// failed load leaves it hidden.
					llNativeItemRoot.setVisibility(View.INVISIBLE);
					pbLoading.setVisibility(View.VISIBLE);
					String link = mynativeAds.get(position).splashHorizontalLink();

					ImageLoader.getInstance().displayImage(link, imgNativeAd, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String s, View view) {

							pbLoading.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String s, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String s, View view, Bitmap bitmap) {
							if (pbLoading != null && llNativeItemRoot != null) {
								pbLoading.setVisibility(View.INVISIBLE);
								llNativeItemRoot.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onLoadingCancelled(String s, View view) {
						}
					});


					mynativeAds.get(position).registerViewForInteraction(this, llNativeItemRoot);
					View mustView = mynativeAds.get(position).mustIncludeView(this);
					// Old content is removed first so repeated callbacks replace the required view
					// instead of stacking copies.
					if (rlMustViewHolder != null && rlMustViewHolder.getChildCount() > 0) {
						rlMustViewHolder.removeAllViews();
					}

					txtAdText.setVisibility(View.GONE);

					if (mustView != null) {
						rlMustViewHolder.addView(mustView);


						txtAdText.setVisibility(View.VISIBLE);
					}


					// Adapters exist only after onFirstInit. When they do, they get the new list
					// and recompute their item types before redrawing.
					if(bgAdapter!=null){
						bgAdapter.nativeAds = mynativeAds;
						bgAdapter.getItemsTypes();
						bgAdapter.notifyDataSetChanged();
					}
					if(colorbgAdapter!=null){
						colorbgAdapter.nativeAds = mynativeAds;
						colorbgAdapter.getItemsTypes();
						colorbgAdapter.notifyDataSetChanged();
					}
					if(pinsAdapter!=null){
						pinsAdapter.nativeAds = mynativeAds;
						pinsAdapter.getItemsTypes();
						pinsAdapter.notifyDataSetChanged();
					}



				}
			}
		}
	}

	@Override
	public void clickOnFrameOrFilter(int position, String fullPath) {
		int resID;

		// Background mode maps position 0 to the bg drawable and position n to "bg" + n, for
		// example position 3 to bg3. getIdentifier returns 0 for a missing name, and that case is
		// skipped.
		if(modeItem==0){
			if(position==0) {
				resID = R.drawable.bg;
			}
			else {
				resID = getResources().getIdentifier("bg"+String.valueOf(position), "drawable", getPackageName());
			}
			if(resID>0) {
				photoSorter.setBackgroundResource(resID);
			}
		}else if(modeItem==1){
			// Color mode uses position directly as an index into the colors array, and each entry
			// must be a string that parseColor accepts.
			photoSorter.setBackgroundColor(Color.parseColor(getResources().getStringArray(R.array.colors)[position]));
		}else{
			// Sticker names are one-based: position 0 adds pin1, position 4 adds pin5. Missing
			// names give 0 and nothing is added.
			resID = getResources().getIdentifier("pin"+String.valueOf(position+1), "drawable", getPackageName());
			if(resID>0) {
				photoSorter.addImage(resID, true);
			}
		}

		CMSMain.showInterstitialForActionID(this, getString(R.string.cms_click));
	}
}
