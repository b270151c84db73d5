/*
 * Application subclass that, at process start, records screen-size figures in static fields,
 * registers ad test device ids and configures the global Universal Image Loader.
 * getScreenSizeInInches fills inches, scale, WIDTH and HEIGHT as a side effect and returns the
 * diagonal, which onCreate stores in screenInches. These statics hold values only after onCreate
 * has run. The image loader is set up here once, with disk caching, exact scaling, RGB_565 bitmaps
 * and a weak-reference memory cache.
 */
package com.Telmelio.Board.Photo.Collage.Maker;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.facebook.ads.AdSettings;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class UIApplication extends Application {

	public static double screenInches;
	public static double inches;
	/**
	 * Starts as the display density, doubled on screens over 9 inches and multiplied by 1.5 on
	 * screens over 6 inches.
	 */
	public static float scale;
	/**
	 * WIDTH and HEIGHT come from the deprecated Display getters, in pixels.
	 */
	public static float WIDTH;
	public static float HEIGHT;

	@Override
  	public void onCreate() {
        super.onCreate();
		// Get screen inches
		screenInches = getScreenSizeInInches(getApplicationContext());

		// Register ad test devices
		AdSettings.addTestDevice("a302a2748dcefebce1d62e1a840a4bca");
		AdSettings.addTestDevice("eca12d540a2116eb962fcc28091cbef5");
		AdSettings.addTestDevice("410280d2fe58bdb324d418d17bdab050");
		AdSettings.addTestDevice("537DB7B75D936D3B9309FC171CF732C6");
		AdSettings.addTestDevice("0EAB152358A5F1232120F3EFB1A0841E");
		AdSettings.addTestDevice("80608fe8c3da50845a0e08546055d102");
		AdSettings.addTestDevice("39563592f187877aa63ce28e45d6117b");
		AdSettings.addTestDevice("359746c9dfa1876653770890d5b0570b");
		AdSettings.addTestDevice("a9b19d8b7cfeec38285c70b0ea7c0cd8");

		// Init image loader (universal loader)
		initImageLoader();
	}
	
	protected void initImageLoader(){
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory at
		// the cost of alpha.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

		// denyCacheImageMultipleSizesInMemory keeps one decoded size per image URI in the memory
		// cache.
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this)
			.defaultDisplayImageOptions(defaultOptions)
            .memoryCache(new WeakMemoryCache())
            .denyCacheImageMultipleSizesInMemory();

		ImageLoaderConfiguration config = builder.build();
        // ImageLoader must be initialised before any use, and Application.onCreate runs before any
        // activity.
        ImageLoader.getInstance().init(config);
	}
	
    @SuppressWarnings("deprecation")
	public static double getScreenSizeInInches(Context context) {

        WindowManager windowManager= (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        // screen size in pixels
        double x = dm.widthPixels, y = dm.heightPixels, wi, hi;

        // density
        int dens = dm.densityDpi;

        // Width and height in inches; 1080 x 1920 px at 480 dpi gives 2.25 and 4.0.
        wi = x / dens;
        hi = y / dens;
        x = Math.pow(wi, 2);
        y = Math.pow(hi, 2);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A second diagonal from the resource metrics; for the 1080 x 1920 at 480 dpi example it
        // is about 4.59, so scale stays at the density.
        inches =  Math.sqrt(metrics.widthPixels*metrics.widthPixels + metrics.heightPixels*metrics.heightPixels) / metrics.densityDpi;
        scale = metrics.density;
        // For example a 10-inch screen at density 2.0 gets scale 4.0, and a 7-inch screen at 2.0
        // gets 3.0.
        if (inches > 9)
        	scale = scale * 2;
        else if (inches > 6)
        	scale = (float) (scale * 1.5);

 

        Display display = windowManager.getDefaultDisplay();
        WIDTH = display.getWidth();
        HEIGHT = display.getHeight();
       
        
        // screen diagonal
        double screenInches = Math.sqrt(x + y);

        return screenInches;
    }
}
