/*
 * String tokens naming image sizes; the fields are public, static and non-final, so any code can
 * reassign them.
 */
package com.fennofen.amped3.image;

public class ImageSizeSuffixes {
    public static String size62 = "62sc";

    public static String size128 = "128sc";
    public static String size164 = "164sc";
    public static String size200 = "200sc";
    public static String size800 = "800sc";
    public static String size554w = "554w";
    public static String size640x524 = "640x524sc";
    public static String size480x472 = "480x472sc";
    public static String size720x972 = "720x972sc";
}
