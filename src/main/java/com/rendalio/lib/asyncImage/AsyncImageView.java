package com.rendalio.lib.asyncImage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rendalio.lib.AppEx;

import java.io.File;

/**
 * An ImageView that loads its picture from a URL through Universal-Image-Loader, cached in memory
 * and on disk.
 */
public class AsyncImageView extends ImageView {

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows placeholderResId while loading and when the URL is empty or fails.
     */
    public void setAsyncCacheImage(String url, int placeholderResId) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            // The app usually sets the loader up itself; otherwise use AppEx's cache folder.
            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getContext().getApplicationContext());
            File dir = AppEx.asyncImageCacheDir();
            if (dir != null) {
                builder.diskCache(new UnlimitedDiskCache(dir));
            }
            loader.init(builder.build());
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderResId)
                .showImageForEmptyUri(placeholderResId)
                .showImageOnFail(placeholderResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        loader.displayImage(url, this, options);
    }
}
