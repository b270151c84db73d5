// Replacement for the photo-pick library's PickConfig, written for this app: the pick modes.
package me.crosswall.photo.pick;

public class PickConfig {
    public static final int MODE_SINGLE_PICK = 1;
    public static final int MODE_MULTIP_PICK = 2;
}
