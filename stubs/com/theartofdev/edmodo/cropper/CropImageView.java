// Small working replacement for the Android Image Cropper library (com.theartofdev.edmodo:android-image-cropper), which no reachable registry serves.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    private CropImageView() {
    }

    /**
     * Only ON here; the library also has OFF and ON_TOUCH.
     */
    public enum Guidelines { ON }
}
