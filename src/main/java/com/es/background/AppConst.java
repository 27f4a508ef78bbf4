/*
 * Shared constants: an ad banner id string and the JPEG file suffix.
 */
package com.es.background;

public class AppConst {
    public static String id_banner_admob = "banner-placeholder";
    public static String prefixImageJPG = ".jpg";
}
