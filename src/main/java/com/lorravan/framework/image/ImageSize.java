package com.lorravan.framework.image;

/**
 * Target width and height for ImageLoader.displayImage; the UIL ImageSize under the framework's
 * name.
 */
public class ImageSize extends com.nostra13.universalimageloader.core.assist.ImageSize {

    /**
     * Passed as is to the UIL ImageSize, with no range check here.
     */
    public ImageSize(int width, int height) {
        super(width, height);
    }
}
