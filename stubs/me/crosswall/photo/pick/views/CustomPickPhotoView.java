// Replacement for the photo-pick library's CustomPickPhotoView, written for this app: a grid of
// the photos on external storage, for ThumbPhotoAdapter to pick from.
package me.crosswall.photo.pick.views;

import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.kovacnicaCmsLibrary.models.CMSAd;
import com.vallaTor.CustomGallery;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import me.crosswall.photo.pick.adapter.ThumbPhotoAdapter;

public class CustomPickPhotoView extends RecyclerView {

    public interface IProgressSetter {
        void startProgressBar();

        void stopProgressBar();
    }

    private IProgressSetter progressSetter;
    private ThumbPhotoAdapter adapter;

    public CustomPickPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressSetter(IProgressSetter progressSetter) {
        this.progressSetter = progressSetter;
    }

    /**
     * Lists the photos and shows them in columns. The activity that holds this view hears of
     * each pick.
     */
    public void setup(int cellSpacingPx, int columns, int pickMode, int maxPick, boolean newestFirst,
                      int loadingDrawable, int selectedDrawable, int unselectedDrawable,
                      int photoRowsBetweenAds, int adTextColor) {
        if (progressSetter != null) progressSetter.startProgressBar();
        ArrayList<CustomGallery> photos = new ArrayList<CustomGallery>();
        findPhotos(Environment.getExternalStorageDirectory(), photos);
        if (newestFirst) {
            Collections.sort(photos, new Comparator<CustomGallery>() {
                @Override
                public int compare(CustomGallery a, CustomGallery b) {
                    return Long.compare(new File(b.sdcardPath).lastModified(), new File(a.sdcardPath).lastModified());
                }
            });
        }
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columns);
        adapter = new ThumbPhotoAdapter(getContext(), photos, (ThumbPhotoAdapter.IItemsListener) getContext(),
                cellSpacingPx, pickMode, maxPick, loadingDrawable, selectedDrawable, unselectedDrawable,
                photoRowsBetweenAds * columns, adTextColor);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isAd(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        setLayoutManager(layoutManager);
        setAdapter(adapter);
        if (progressSetter != null) progressSetter.stopProgressBar();
    }

    /** Hidden files and folders are left out, as Android's media scanner leaves them out. */
    private static void findPhotos(File folder, ArrayList<CustomGallery> photos) {
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (name.startsWith(".")) continue;
            if (file.isDirectory()) {
                findPhotos(file, photos);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                CustomGallery photo = new CustomGallery();
                photo.sdcardPath = file.getAbsolutePath();
                photos.add(photo);
            }
        }
    }

    /** The picked paths, in pick order. */
    public ArrayList<String> getSelectedImages() {
        return adapter.getPicked();
    }

    public void refreshNativeAds(ArrayList<CMSAd> ads) {
        adapter.setAds(ads);
    }
}
