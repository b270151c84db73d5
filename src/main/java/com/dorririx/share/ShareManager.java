/*
 * One shared instance keeps the activity, picture and texts from initShareManager. Each share
 * writes the picture to a JPEG in the app's external folder and sends it with ACTION_SEND. The
 * sharing flag links start to onResume.
 */
package com.dorririx.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dorririx.AndroidFileIO;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shares a picture with a message and a link, through the system chooser or to one app. The
 * activity given to initShareManager hears of the outcome when it implements IShareTaskStatus.
 */
public class ShareManager {

    public interface IShareTaskStatus {
        void onShareTaskFinished(boolean shareProcessStatus, String shareProcessMessage);
    }

    private static ShareManager ourInstance;

    /**
     * Made on the first call; later calls return the same object, so what initShareManager set
     * stays for the next share.
     */
    public static ShareManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new ShareManager();
        }
        return ourInstance;
    }

    private ShareManager() {
    }

    Activity activity;
    Bitmap bitmap;
    String link, message, title;
    /** Set when a share has started; the activity's next onResume reports it finished. */
    boolean sharing;

    public void initShareManager(Activity activity, Bitmap bitmap, String link, String message, String title) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.link = link;
        this.message = message;
        this.title = title;
    }

    public void shareViaSocialNetworks() {
        Intent send = sendIntent();
        if (send != null) {
            start(Intent.createChooser(send, title));
        }
    }

    /** Sends to the first of the packages that is installed. */
    public void shareViaSocialNetworks(String[] packages) {
        // getPackageInfo throws NameNotFoundException for a package that isn't installed, which
        // skips it. The first installed one ends the loop even when writing the picture failed,
        // since sendIntent has already reported that.
        for (String packageName : packages) {
            try {
                activity.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            Intent send = sendIntent();
            if (send != null) {
                start(send.setPackage(packageName));
            }
            return;
        }
        // Reached only when no package is installed, an empty array included.
        finished(false, "The app to share with is not installed");
    }

    public void onResume() {
        if (sharing) {
            // Cleared first, so a second onResume reports nothing; the success means the user came
            // back, not that anything was posted.
            sharing = false;
            finished(true, "");
        }
    }

    private Intent sendIntent() {
        AndroidFileIO files = new AndroidFileIO(activity);
        String name = ".share.jpg";
        // The name never changes, so each share overwrites the last picture, and writeFile makes
        // the folder first. On failure the error's message goes to the activity, and null tells
        // the callers to start nothing.
        try (OutputStream out = files.writeFile(name)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            finished(false, e.getMessage());
            return null;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/jpeg");
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(files.returnFile(name)));
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, message + " " + link);
        return send;
    }

    private void start(Intent intent) {
        // Set before startActivity, so the onResume that follows counts as the finish.
        sharing = true;
        activity.startActivity(intent);
    }

    private void finished(boolean status, String message) {
        if (activity instanceof IShareTaskStatus) {
            ((IShareTaskStatus) activity).onShareTaskFinished(status, message);
        }
    }
}
