/*
 * Start screen that sizes a title image and a gallery button to the screen. On button release it
 * opens EditorActivity, but only while external storage is mounted and write permission is
 * granted. Both images start invisible and are shown and placed in onWindowFocusChanged. That
 * method scales the title from a 720-pixel-wide layout and centers the button in the space left
 * below it. Permission goes through MasterActivity.checkPermision with a listener, and an
 * unmounted storage state gets an alert dialog instead. hideLoading forwards to the LoadingHelper
 * created at the end of onCreate.
 */
package com.Telmelio.Board.Photo.Collage.Maker;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorririx.Constants;
import com.dorririx.LoadingHelper;

public class MainActivity extends MasterActivity {

    ImageView galeryI;
    LoadingHelper mLoadingHelper;
    String storageState ;
    ImageView titleI ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
		// The back button uses this action id when trying to show an exit interstitial.
		setBackButtonId(getString(R.string.cms_app_exit));
        // Read once per onCreate, so a mount change after that is not seen until the activity is
        // recreated.
        storageState = Environment.getExternalStorageState();
        titleI = findViewById(R.id.titleI);
        titleI.setVisibility(View.INVISIBLE);

        galeryI = findViewById(R.id.galeryI);
        galeryI.setVisibility(View.INVISIBLE);
        galeryI.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        galeryI.setImageResource(R.drawable.gallery_btnsel);
                        break;
                    case MotionEvent.ACTION_UP:
                        galeryI.setImageResource(R.drawable.gallery_btn);
                        // Only the exact MEDIA_MOUNTED state counts; read-only and other states
                        // fall to the dialog.
                        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
							//check permission
							checkPermision(Manifest.permission.WRITE_EXTERNAL_STORAGE, Constants.REQUEST_EXTERNAL_STORAGE_CODE, getString(R.string.permission_storage),getString(R.string.permission_storage_save_settings), new IPermissionInterface() {
								@Override
								public void permissionAllowed() {
									// Runs either at once when permission is already granted or
									// later, once the grant comes back through MasterActivity.
									Intent intent = new Intent(MainActivity.this, EditorActivity.class);
									startActivity(intent);
								}

								@Override
								public void permissionDenied() {

								}
							});
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            // The raw state string is appended to the message, so the user sees
                            // the state the check failed on.
                            builder.setMessage(getString(R.string.external_storage_message) + storageState).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                        break;
                }
                return true;
            }
        });

        // Created last in onCreate, so any hideLoading call that arrives earlier finds it null.
        mLoadingHelper = new LoadingHelper(findViewById(R.id.loadingContainerR), findViewById(R.id.progressBarLoading));
    }

    @Override
    public void hideLoading() {
        // The null guard covers calls made before onCreate has built the helper.
        if(mLoadingHelper != null){
            mLoadingHelper.hideLoading();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(hasFocus){
            DisplayMetrics metrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float widthT = metrics.widthPixels;
            float heightT = metrics.heightPixels;

            // Scale of the 720-pixel-wide layout; on a 1080-pixel-wide screen bgScale is 1.5 and
            // the title becomes 920 * 1.5 = 1380 px tall.
            float bgScale = (widthT/720);

            titleI.setVisibility(View.VISIBLE);
            galeryI.setVisibility(View.VISIBLE);
            int imageTitleH = (int) (920 * bgScale);
            RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams((int)widthT,imageTitleH);
            paramsTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
            paramsTitle.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
            titleI.setLayoutParams(paramsTitle);


            // Half of the height left under the title, minus half the button height; for example a
            // 1920 px screen with a 1380 px title gives 270, and a 200 px button gives a 170 px
            // bottom margin.
            int iconGaleryFreeSpace = (int) ((heightT - imageTitleH)/2.0f);
            iconGaleryFreeSpace = iconGaleryFreeSpace - (galeryI.getHeight()/2);

            // gallery button
            RelativeLayout.LayoutParams paramsDrv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsDrv.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
            paramsDrv.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
            // When the title leaves too little room the value is zero or negative, no margin is
            // set and the button sits on the bottom edge.
            if(iconGaleryFreeSpace > 0){
                paramsDrv.setMargins(0,0,0,iconGaleryFreeSpace);
            }
            galeryI.setLayoutParams(paramsDrv);
        }
        // super runs after the layout changes, and through it MasterActivity calls onFirstInit on
        // the first focus.
        super.onWindowFocusChanged(hasFocus);
    }
}
