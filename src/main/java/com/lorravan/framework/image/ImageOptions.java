package com.lorravan.framework.image;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options for ImageLoader.displayImage, set with the UIL DisplayImageOptions.Builder
 * methods (cacheInMemory, showImageOnFail, ...).
 */
public class ImageOptions extends DisplayImageOptions.Builder {

    /** The UIL options built from the given settings. */
    public DisplayImageOptions generateDestOtions(ImageOptions options) {
        // Builds the options passed in, not this builder's own settings; passing this builds its
        // own.
        return options.build();
    }
}
