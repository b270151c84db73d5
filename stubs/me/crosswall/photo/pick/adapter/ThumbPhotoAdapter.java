// Replacement for the photo-pick library's ThumbPhotoAdapter, written for this app: the photo
// cells with their checkboxes, native ads between them, and the picking rules.
package me.crosswall.photo.pick.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.models.CMSAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaTor.CustomGallery;

import java.util.ArrayList;

import me.crosswall.photo.pick.PickConfig;

public class ThumbPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface IItemsListener {
        void itemClick(String path);

        void itemSelected(String path);

        void itemDeselected(String path);

        void itemSingleClicked(String path);

        void itemNumOverflow(String path);

        void itemMaxReached(String path);
    }

    private static final int PHOTO = 0, AD = 1;

    private final Context context;
    private final ArrayList<CustomGallery> photos;
    private final IItemsListener listener;
    private final int cellSpacingPx, pickMode, maxPick, selectedDrawable, unselectedDrawable;
    private final int photosBetweenAds, adTextColor;
    private final DisplayImageOptions thumbOptions;
    private final ArrayList<String> picked = new ArrayList<String>();
    /** The photos, and the ads between them; rebuilt when the ads change. */
    private final ArrayList<Object> items = new ArrayList<Object>();

    public ThumbPhotoAdapter(Context context, ArrayList<CustomGallery> photos, IItemsListener listener,
                             int cellSpacingPx, int pickMode, int maxPick, int loadingDrawable,
                             int selectedDrawable, int unselectedDrawable, int photosBetweenAds, int adTextColor) {
        this.context = context;
        this.photos = photos;
        this.listener = listener;
        this.cellSpacingPx = cellSpacingPx;
        this.pickMode = pickMode;
        this.maxPick = maxPick;
        this.selectedDrawable = selectedDrawable;
        this.unselectedDrawable = unselectedDrawable;
        this.photosBetweenAds = photosBetweenAds;
        this.adTextColor = adTextColor;
        thumbOptions = new DisplayImageOptions.Builder().showImageOnLoading(loadingDrawable)
                .showImageOnFail(loadingDrawable).build();
        setAds(new ArrayList<CMSAd>());
    }

    /** An ad follows every photosBetweenAds photos, the ads taken in turn. */
    public void setAds(ArrayList<CMSAd> ads) {
        items.clear();
        for (int i = 0; i < photos.size(); i++) {
            items.add(photos.get(i));
            if (!ads.isEmpty() && (i + 1) % photosBetweenAds == 0) {
                items.add(ads.get(((i + 1) / photosBetweenAds - 1) % ads.size()));
            }
        }
        notifyDataSetChanged();
    }

    public boolean isAd(int position) {
        return items.get(position) instanceof CMSAd;
    }

    public ArrayList<String> getPicked() {
        return new ArrayList<String>(picked);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isAd(position) ? AD : PHOTO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cell;
        if (viewType == AD) {
            TextView text = new TextView(context);
            text.setTextColor(adTextColor);
            text.setGravity(Gravity.CENTER);
            cell = text;
        } else {
            FrameLayout square = new FrameLayout(context) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                }
            };
            ImageView thumb = new ImageView(context);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            square.addView(thumb, new FrameLayout.LayoutParams(-1, -1));
            square.addView(new ImageView(context), new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
            cell = square;
        }
        cell.setPadding(cellSpacingPx / 2, cellSpacingPx / 2, cellSpacingPx / 2, cellSpacingPx / 2);
        cell.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (isAd(position)) {
            CMSAd ad = (CMSAd) items.get(position);
            ((TextView) holder.itemView).setText(ad.getName() + "\n" + ad.getCallToAction());
            ad.registerViewForInteraction((Activity) context, holder.itemView);
            return;
        }
        final CustomGallery photo = (CustomGallery) items.get(position);
        ViewGroup square = (ViewGroup) holder.itemView;
        ImageLoader.getInstance().displayImage("file://" + photo.sdcardPath, (ImageView) square.getChildAt(0), thumbOptions);
        ((ImageView) square.getChildAt(1)).setImageResource(photo.isSeleted ? selectedDrawable : unselectedDrawable);
        square.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhotoTapped(photo, holder.getAdapterPosition());
            }
        });
    }

    private void onPhotoTapped(CustomGallery photo, int position) {
        String path = photo.sdcardPath;
        listener.itemClick(path);
        if (pickMode == PickConfig.MODE_SINGLE_PICK) {
            listener.itemSingleClicked(path);
            return;
        }
        if (photo.isSeleted) {
            photo.isSeleted = false;
            picked.remove(path);
            listener.itemDeselected(path);
        } else if (picked.size() >= maxPick) {
            listener.itemNumOverflow(path);
            return;
        } else {
            photo.isSeleted = true;
            picked.add(path);
            listener.itemSelected(path);
            if (picked.size() == maxPick) listener.itemMaxReached(path);
        }
        notifyItemChanged(position);
    }
}
