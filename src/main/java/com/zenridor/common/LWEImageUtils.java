package com.zenridor.common;

import javax.swing.Icon;

import org.openide.util.ImageUtilities;

/**
 * Icons from the program's image folder, the resources beside this class, scaled to the screen.
 */
public final class LWEImageUtils {

    private static final String IMAGE_FOLDER = "com/zenridor/common/";

    private LWEImageUtils() {
    }

    public static Icon getCompanyScaleIcon(String name, String ext) {
        return ImageUtilities.loadImageIcon(IMAGE_FOLDER + name + "." + ext, false);
    }

    /**
     * Falls back to the image file {@code fallback} of the same folder where name.ext is missing.
     */
    public static Icon getCompanyScaleIcon(String name, String ext, String fallback) {
        Icon icon = getCompanyScaleIcon(name, ext);
        return null != icon ? icon : ImageUtilities.loadImageIcon(IMAGE_FOLDER + fallback, false);
    }
}
