/*
 * Process-wide singleton holding a string key-value settings map, a list of CMSAd objects and the
 * drawable names found by the last prefix scan. Callers get it through getInstance, store and read
 * settings by key, and call listRaw to fill names and an optional list of resource IDs from the
 * R.drawable fields.
 */
package com.dorririx;

import android.content.Context;

import com.Telmelio.Board.Photo.Collage.Maker.R;
import com.kovacnicaCmsLibrary.models.CMSAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class Constants {

    public static final int REQUEST_EXTERNAL_STORAGE_CODE = 102;
    public ArrayList<String> names;
    public ArrayList<CMSAd> mynativeAds = new ArrayList<CMSAd>();


    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static Constants getInstance() {
        if (ourInstance == null) {
            ourInstance = new Constants();
        }
        return ourInstance;
    }

    private static Constants ourInstance;

    private Constants() {
    }

    HashMap<String, String> settings = new HashMap<String, String>();

    public boolean putValue(String key, String value) {
        boolean success = false;
        try {
            settings.put(key, value);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Returns true once at least one setting has been stored.
     */
    public boolean isAlreadyLoaded() {
        return settings != null && settings.size() > 0;
    }

    public String getValue(String key) {
        return settings.get(key);
    }


    /**
     * Afterwards both lists hold only the matching fields, in R.drawable field order, so
     * items.get(i) is the resource ID for names.get(i).
     */
    public void listRaw(String prefix, Context context,
                        ArrayList<Integer> items) {
        // Use reflection to get a list of fields in R.drawable.
        Field fds[] = R.drawable.class.getFields();

        if (items != null) {
            items.clear();
        }

        // Now scan the fields and find the ones we want.
        if (names != null)
            names.clear();

        names = new ArrayList<String>();
        for (Field f : fds) {
            // Check if the prefix matches what we want.
            if (!f.getName().startsWith(prefix)) {
                continue;
            }

            int resID = context.getResources().getIdentifier(f.getName(),
                    "drawable", context.getPackageName());


            names.add(f.getName());
            if (items != null) {
                items.add(resID);
            }


        }


    }
}
