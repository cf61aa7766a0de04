// Working replacement for the GlideWebpDecoder drawable type. Android decodes WebP itself, so glide hands out
// plain bitmaps for WebP images; this type only holds a decoded WebP bitmap for the options that name it.
package com.bumptech.glide.integration.webp.decoder;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class WebpDrawable extends BitmapDrawable {
    public WebpDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
