package com.vallaTor;

/**
 * Photo structure.
 */
public class CustomGallery {
    /**
     * SD card path.
     */
    public String sdcardPath;
    /**
     * Selection state.
     */
    public boolean isSeleted = false;
}
