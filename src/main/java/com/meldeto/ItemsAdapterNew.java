/*
 * Feeds a RecyclerView with picker cells for backgrounds, colors or pins, and puts native ad cells
 * among them when ads are present. The constructor counts the items for the chosen mode from
 * resources, then getItemsTypes fills the types list that getItemCount and getItemViewType read.
 * Each holder's setData turns the adapter position into what it shows: element holders turn it
 * back into an item index, which names a drawable or color and is passed to MyInterface on click.
 * Native holders pick an ad by position modulo the ad count. ViewHolder.setData checks nativeAds
 * at bind time, so getItemsTypes has to be run again whenever nativeAds changes, or the two will
 * disagree.
 */
package com.meldeto;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.Telmelio.Board.Photo.Collage.Maker.R;
import com.dorririx.Constants;
import com.kovacnicaCmsLibrary.models.CMSAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

/**
 * Backgrounds, colors and pins adapter, with native ads placed between the items.
 */
public class ItemsAdapterNew extends RecyclerView.Adapter<ItemsAdapterNew.UniversalHolder> {

    private LayoutInflater mInflater;
    public static final int ELEMENT = 0;
    public static final int NATIVE = 1;
    public ArrayList<Integer> types;
    /**
     * Click callback; it may stay null, and clicks are then ignored.
     */
    MyInterface mI;
    Context mContext;
    /**
     * Selects both how numOfElements is counted and how each element is drawn.
     */
    int mode = 0; // 0 - backgrounds, 1 - colors, other - pins
    FrameLayout.LayoutParams params;
    FrameLayout.LayoutParams nativeParams;
    public ArrayList<CMSAd> nativeAds;
    /**
     * Count of selectable items, not counting ad slots.
     */
    int numOfElements;

    public ItemsAdapterNew(Context context, int mode, int w, ArrayList<CMSAd> ads) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // Ad cells are wider and shorter than the square item cells: with w = 100 they are 120 x
        // 80 against 100 x 100.
        nativeParams = new FrameLayout.LayoutParams((int) (w * 1.2f), (int) (w * 0.8f));
        params = new FrameLayout.LayoutParams(w, w);
        this.mode = mode;
        if (mode == 0) { // backgrounds
            // Integer.valueOf throws NumberFormatException if this resource string is not a plain
            // integer.
            numOfElements = Integer.valueOf(mContext.getString(R.string.number_of_background));
        } else if (mode == 1) { // colors
            numOfElements = context.getResources().getStringArray(R.array.colors).length;
        } else { // pins
            numOfElements = Integer.valueOf(mContext.getString(R.string.number_of_pins));
        }

        // The color value is read without a leading '#'. If it is missing or cannot be parsed, the
        // exception is swallowed and both static colors keep their defaults. Because the fields
        // are static, every adapter and holder shares the last value parsed.
        try {
            nativeAdTitleColor = Color.parseColor("#" + Constants.getInstance().getValue("nativeAdsTextColorInEditor"));
            nativeAdBottomTitleColor = nativeAdTitleColor;
        } catch (Exception e) {
        }

        types = new ArrayList<>();
        nativeAds = ads;
        getItemsTypes();
    }


    /**
     * Rebuilds types from numOfElements and nativeAds.
     */
    public void getItemsTypes() {

        types.clear();
        if (nativeAds == null || nativeAds.size() <= 0) {
            // there is no ads to show
            for (int i = 0; i < numOfElements; i++) {
                types.add(ELEMENT);
            }
        } else {
            // every third item is a native ad
            for (int i = 0; i < (numOfElements + numOfElements / 2); i++) {

                if ((i + 1) % 3 == 0) {
                    types.add(NATIVE);
                } else {
                    types.add(ELEMENT);
                }
            }
        }
    }

    /**
     * Read in the NativeHolder constructor, so they must be set before native holders are created.
     */
    public static int nativeAdTitleColor = Color.WHITE;
    public static int nativeAdBottomTitleColor = Color.WHITE;

    /**
     * Item click listener.
     */
    public interface MyInterface {
        void clickOnFrameOrFilter(int frameID, String createdPath);
    }

    public void setI(MyInterface ii) {
        mI = ii;
    }


    @Override
    public UniversalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than ELEMENT gets the native ad layout.
        return viewType == ELEMENT ? new ViewHolder(mInflater.inflate(R.layout.horizontal_listview_item, parent, false)) : new NativeHolder(mInflater.inflate(R.layout.item_my_native, parent, false));
    }

    @Override
    public void onBindViewHolder(UniversalHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public int getItemViewType(int position) {
        return types.get(position);
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    public class UniversalHolder extends RecyclerView.ViewHolder {
        public UniversalHolder(View itemView) {
            super(itemView);
        }

        /**
         * Base version does nothing; each subclass binds its own content.
         */
        public void setData(int i) {

        }
    }

    public class ViewHolder extends UniversalHolder {

        private LinearLayout rootView;
        private ImageView imageI;
        int identif;


        private void findViews(View v) {
            rootView = v.findViewById(R.id.root_view);
            imageI = v.findViewById(R.id.imageI);
        }

        public ViewHolder(View v) {
            super(v);
            findViews(v);
            v.setLayoutParams(params);
        }

        @Override
        public void setData(int pos) {
            // Takes out the ad slots that come before this position, turning the adapter position
            // into an item index. Position 4 becomes 4 - 1 = 3 and position 6 becomes 6 - 2 = 4.
            // This must match the layout built by getItemsTypes.
            if (nativeAds != null && nativeAds.size() > 0) {
                pos -= pos / 3;
            }
            // The index is kept in the tag so the click listener reads the value for the current
            // binding, not one from an earlier binding of a recycled view.
            itemView.setTag(pos);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) view.getTag();
                    if (mI != null) {
                        mI.clickOnFrameOrFilter(pos, "");
                    }
                }
            });

            if (mode == 0) { // backgrounds

                // Index 0 uses the plain bg drawable; later indexes look up bg1, bg2 and so on by
                // name.
                if (pos == 0) {
                    identif = R.drawable.bg;
                } else {
                    identif = mContext.getResources().getIdentifier("bg" + String.valueOf(pos), "drawable", mContext.getPackageName());
                }
                // getIdentifier returns 0 when no drawable has that name, and nothing is loaded in
                // that case.
                if (identif > 0) {
                    ImageLoader.getInstance().displayImage("drawable://" + identif, imageI);
                }
            } else if (mode == 1) { // colors

                // The color string is parsed on every bind; Color.parseColor throws on a value it
                // cannot read.
                imageI.setBackgroundColor(Color.parseColor(mContext.getResources().getStringArray(R.array.colors)[pos]));

            } else { // pins

                // Pin drawables are numbered from 1, so index 0 loads pin1.
                identif = mContext.getResources().getIdentifier("pin" + String.valueOf(pos + 1), "drawable", mContext.getPackageName());
                if (identif > 0) {
                    ImageLoader.getInstance().displayImage("drawable://" + identif, imageI);
                }
            }
        }
    }

    class NativeHolder extends UniversalHolder {
        ImageView imgNativeAd;
        AutofitTextView txtNativeAdTitle, txtNativeAdButtonTitle;
        RelativeLayout rlMustViewHolder;
        AutofitTextView txtAdText;
        LinearLayout llNativeItemRoot;
        ProgressBar pbLoading;

        public NativeHolder(View v) {
            super(v);
            imgNativeAd = v.findViewById(R.id.imgNativeAd);
            txtNativeAdButtonTitle = v.findViewById(R.id.txtNativeAdButtonTitle);
            txtNativeAdTitle = v.findViewById(R.id.txtNativeAdTitle);
            txtAdText = v.findViewById(R.id.txtAdText);
            rlMustViewHolder = v.findViewById(R.id.rlMustViewHolder);
            llNativeItemRoot = v.findViewById(R.id.llNativeItemRoot);
            pbLoading = v.findViewById(R.id.pgLoading);

            txtNativeAdButtonTitle.setTextColor(nativeAdBottomTitleColor);
            txtNativeAdTitle.setTextColor(nativeAdTitleColor);
            txtAdText.setTextColor(nativeAdTitleColor);

            v.setLayoutParams(nativeParams);
        }

        private String formatTitleText(String text) {
            String formatText = text;
            // Titles longer than 20 characters are cut to 20 and end with an ellipsis. Null and
            // empty strings are returned unchanged.
            if (formatText != null && !formatText.equalsIgnoreCase("") && formatText.length() > 20) {
                formatText = formatText.subSequence(0, 20) + "…";
            }
            return formatText;
        }

        private String formatCallToActionText(String text) {
            String formatText = text;
            // Call-to-action text is cut to 25 characters with no ellipsis.
            if (formatText != null && !formatText.equalsIgnoreCase("") && formatText.length() > 25) {
                formatText = formatText.subSequence(0, 25).toString();
            }
            return formatText;
        }

        @Override
        public void setData(int pos) {
            if (nativeAds == null || nativeAds.size() == 0)
                return;

            // Uses the adapter position, not the ad's slot number. With 2 ads, the ad slots at 2,
            // 5 and 8 show ads 0, 1 and 0.
            int np = pos % nativeAds.size();

            txtNativeAdTitle.setText(formatTitleText(nativeAds.get(np).getName()));
            txtNativeAdButtonTitle.setText(formatCallToActionText(nativeAds.get(np).getCallToAction()));
            // The ad content stays hidden behind the spinner until its image has loaded. The
            // failure and cancel callbacks leave it hidden.
            llNativeItemRoot.setVisibility(View.INVISIBLE);
            pbLoading.setVisibility(View.VISIBLE);

            String link = nativeAds.get(np).splashHorizontalLink();
            ImageLoader.getInstance().displayImage(link, imgNativeAd, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    pbLoading.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (pbLoading != null && llNativeItemRoot != null) {
                        pbLoading.setVisibility(View.INVISIBLE);
                        llNativeItemRoot.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });

            // The cast requires the adapter to have been built with an Activity context.
            nativeAds.get(np).registerViewForInteraction((Activity) mContext, llNativeItemRoot);

            View nativeAdView = nativeAds.get(np).mustIncludeView(mContext);
            // Clears the view added by an earlier bind of this recycled holder, so views do not
            // pile up.
            if (rlMustViewHolder != null && rlMustViewHolder.getChildCount() > 0) {
                rlMustViewHolder.removeAllViews();
            }

            txtAdText.setVisibility(View.GONE);

            // The ad text label is shown only when the ad supplies a view to include.
            if (nativeAdView != null) {
                rlMustViewHolder.addView(nativeAdView);
                txtAdText.setVisibility(View.VISIBLE);
            }
        }
    }
}
