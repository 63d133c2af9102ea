/*
 * Adapts Glide to the picture library's ImageEngine interface, so that library can load previews,
 * album folder covers, GIFs and grid thumbnails through one shared object. Each method builds a
 * fresh Glide request bound to the given context and sends the result straight into the target
 * view. The two long-image overloads decode to a Bitmap first, then use the bitmap's width and
 * height to choose whether the plain ImageView or the SubsamplingScaleImageView shows it, and hide
 * the other view. The only state is the lazily created singleton returned by createGlideEngine;
 * the private constructor forces callers through that method.
 */
package com.game.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public class GlideEngine implements ImageEngine {

    /**
     * 加载图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Default request: Glide picks the resource type, and because the target is an ImageView,
        // it fits the result to that view.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Shows long images the same way as the four-argument overload and adds loading callbacks:
     * onShowLoading when the request starts, and onHideLoading on both success and failure, so the
     * indicator is cleared on either path. callback may be null; longImageView must be non-null
     * whenever a bitmap arrives.
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        //加载资源图片
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        // Calling super keeps the target's own placeholder handling before loading
                        // is signalled.
                        super.onLoadStarted(placeholder);
                        if (callback != null) {
                            callback.onShowLoading();
                        }
                    }

                    @Override
                    protected void setResource(@Nullable Bitmap resource) {
                        // The indicator is hidden before the null check, so it is cleared even
                        // when no bitmap is delivered.
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                        if (resource != null) {
                            // MediaUtils.isLongImg decides from the pixel dimensions alone, and
                            // the two visibility calls below then leave exactly one of the views
                            // shown.
                            boolean eqLongImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(eqLongImage ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(eqLongImage ? View.GONE : View.VISIBLE);
                            if (eqLongImage) {
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setPanEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(2);
                                longImageView.setDoubleTapZoomDpi(2);
                                // The decoded bitmap is handed over as an in-memory source, with
                                // an initial view state anchored at point (0, 0).
                                longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                            } else {
                                // Ordinary images go into the plain ImageView, which was made
                                // visible just above.
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // super lets the target apply the error drawable, if there is one; the
                        // indicator is then hidden so it does not stay on after a failure.
                        super.onLoadFailed(errorDrawable);
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                    }
                });
    }

    /**
     * Makes the same long-image decision as the callback overload, without loading notifications;
     * a null bitmap leaves the visibility of both views unchanged.
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImageView) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    protected void setResource(@Nullable Bitmap resource) {
                        if (resource != null) {
                            boolean eqLongImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(eqLongImage ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(eqLongImage ? View.GONE : View.VISIBLE);
                            if (eqLongImage) {
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setPanEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(2);
                                longImageView.setDoubleTapZoomDpi(2);
                                longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                            } else {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });

    }

    /**
     * 加载相册目录
     *
     * @param context
     * @param url
     * @param imageView
     */
    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // The request is sized 180x180 and then scaled by sizeMultiplier 0.5, so the
        // center-cropped folder cover decodes at about 90x90 pixels.
        RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(context).asBitmap().load(url).override(180, 180);
        RequestBuilder<Bitmap> bitmapRequestBuilder1 = bitmapRequestBuilder.centerCrop().sizeMultiplier(0.5f);
        // The placeholder is looked up by resource name at runtime, so a drawable with that name
        // must exist in the app's resources.
        bitmapRequestBuilder1
                .apply(new RequestOptions().placeholder(MResource.getIdentifier(context, "drawable", "a_sdk_nim_picture_icon_placeholder")))
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Wraps the bitmap in a drawable with 8-pixel rounded corners, so the
                        // target does not set the raw bitmap.
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(8);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * 加载gif
     *
     * @param context
     * @param url
     * @param imageView
     */
    @Override
    public void loadAsGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // asGif asks Glide for an animated GIF resource, so the source has to decode as a GIF.
        Glide.with(context).asGif().load(url).into(imageView);
    }

    /**
     * 加载网格图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Grid cells use a fixed 200x200 center-cropped request with the same named placeholder as
        // folder covers.
        Glide.with(context).load(url).override(200, 200).centerCrop()
                .apply(new RequestOptions().placeholder(MResource.getIdentifier(context, "drawable", "a_sdk_nim_picture_icon_placeholder"))).into(imageView);

    }

    /**
     * Shared engine, created on the first call to createGlideEngine.
     */
    private static GlideEngine instance;

    private GlideEngine() {
    }

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an engine.
     */
    public static GlideEngine createGlideEngine() {
        if (null == instance) {
            synchronized (GlideEngine.class) {
                if (null == instance) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

}
