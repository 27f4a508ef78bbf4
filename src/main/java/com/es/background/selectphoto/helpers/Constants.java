package com.es.background.selectphoto.helpers;

/**
 * Static, so the value is shared by every screen until it is next set.
 */
public class Constants {
    /** The picker's "limit" extra, stored by GalleryActivityText. */
    public static int limit;
}
