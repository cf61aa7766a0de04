/*
 * Loads image URLs into ImageViews through Glide, with most variants applying one shared static
 * RequestOptions: resource-only disk caching, the default drawable as placeholder and error image,
 * RGB_565 decoding, center crop and no memory cache. Variants layer on a 200x130 size override,
 * GIF decoding, or circle, rounded-corner or caller-supplied transformations, each registered for
 * bitmaps and again for animated WebP drawables so WebP frames get the same shape.
 */
package com.zenrevo.packlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoad {

    /**
     * Static and shared, so any change here reaches every method except loadWithRes.
     */
    private static RequestOptions options = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .placeholder(R.drawable.icon_default_img)
            .error(R.drawable.icon_default_img)
            .format(DecodeFormat.PREFER_RGB_565)
            .centerCrop()
            .skipMemoryCache(true); // 跳过内存缓存
    /**
     * 应用于列表显示，特点包含有默认图，大小设置一致，裁切中间部分，跳过内存缓存
     * @param context
     * @param iv
     * @param url
     */
    public static void loadWithListTrans(Context context, ImageView iv, String url, Transformation<Bitmap> transformation){
        // optionalTransform skips resource types the transformation cannot handle instead of
        // failing the load.
        Glide.with(context)
                .load(url)
                .apply(options)
                .override(200,130)
                .skipMemoryCache(true)
                .optionalTransform(transformation)
                .optionalTransform(WebpDrawable.class,
                        new WebpDrawableTransformation(transformation))
                .into(iv);
    }
    public static void loadWithList(Context context, ImageView iv, String url){
        // Needs a non-null url; the match is case-sensitive, so a .GIF suffix takes the ordinary
        // path.
        if(url.endsWith(".gif")){
            Glide.with(context)
                    .asGif()
                    .load(url)
                    .apply(options)
                    .override(200,130)
                    .into(iv);
            // Returning here keeps the second, non-GIF request from replacing this one.
            return;
        }
        Glide.with(context)
                .load(url)
                .apply(options)
                .override(200,130)
                .into(iv);

    }
    /**
     * Same options but no override, so the decoded size follows the ImageView.
     */
    public static void loadWithNormal(final Context context, final ImageView iv, final String url){
        Glide.with(context).load(url).apply(options).into(iv);
    }
    public static void loadWithRes(final Context context,final ImageView iv,String url){
        // No shared options: no placeholder, no error image, and Glide's default caching.
        Glide.with(context).load(url).into(iv);
    }
    // 圆形显示
    public static void loadWithCircle(final Context context,final ImageView iv,String url){
        Glide.with(context).load(url).apply(options).optionalTransform(new CircleCrop())
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(new CircleCrop())).into(iv);
    }

    // 圆角显示
    public static void loadWithRound(final Context context,final ImageView iv,String url,int radius){
        // radius is in pixels and goes to both the bitmap and WebP transformations.
        Glide.with(context)
                .load(url)
                .apply(options)
                .skipMemoryCache(true)
                .optionalTransform(new RoundedCorners(radius))
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(new RoundedCorners(radius)))
                .into(iv);
    }

}
