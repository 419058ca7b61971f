/*
 * Loads a bitmap for an ImageView off the UI thread and puts it into the view when it arrives. The
 * static load methods build a loader and call forceLoad directly, so no LoaderManager is involved.
 * loadInBackground fetches the bitmap from BitmapCache by url, and deliverResult writes it into
 * the view if the view still exists. Only a weak reference to the view is kept, so a pending load
 * does not hold the view alive.
 */
package com.velravan.goodparking.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ImageLoader extends AsyncTaskLoader<Bitmap>{

    private Context context;
    private final String url ;
    private final WeakReference<ImageView> imageViewReference ;
    private final Drawable defDra ;
    /**
     * A null or empty url starts nothing. With the three-argument form the default drawable is not
     * applied either, since the constructor never runs.
     */
    public static void load(ImageView imageView, String url){
        if(!TextUtils.isEmpty(url)) {
            new ImageLoader(imageView,url).forceLoad();
        }
    }
    public static void load(ImageView imageView, String url, Drawable defDra){
        if(!TextUtils.isEmpty(url)) {
            new ImageLoader(imageView,url,defDra).forceLoad();
        }
    }

    private ImageLoader(ImageView imageView, String url) {
        this(imageView, url, null);
    }

    private ImageLoader(ImageView imageView, String url, Drawable defDra)
    {
        super(imageView.getContext());
        // The field keeps the application context rather than the view's context for use in
        // loadInBackground.
        context = imageView.getContext().getApplicationContext();
        imageViewReference = new WeakReference<>(imageView);
        this.url = url;
        this.defDra = defDra;
        // The default shows while loading, and stays if the load fails.
        if (defDra != null) {
            imageView.setImageDrawable(defDra);
        }
    }

    @Override
    public void deliverResult(Bitmap data) {
        // The base deliverResult is not called. A null bitmap, or a view that has already been
        // collected, leaves the view as it was, still showing the default drawable if one was set.
        if(data != null ) {
            ImageView iv = imageViewReference.get();
            if (iv != null) {
                iv.setImageBitmap(data);
            }
        }
    }

    @Override
    public Bitmap loadInBackground() {
        // Runs on a worker thread; a null return reaches deliverResult and is ignored there.
        return BitmapCache.getCache(context).getBitmap(url);
    }
}
