/*
 * Generic list adapter base that holds items of type T, a LayoutInflater and image loader display
 * options for subclasses that render rows. setItems replaces the list and addItems appends to it;
 * both notify observers, and getCount and getItem treat a null list as empty. Subclasses supply
 * getView.
 */
package com.seldeno.mayi.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldeno.mayi.file.PathUtils;
import com.seldeno.mayi.utils.ImageLoaderConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter {

    public Context context;

    public int imgRes;

    public DisplayImageOptions imageOptionsCacheOnDis;


    public LayoutInflater inflater;

    public void setStubImg(int imgRes) {
        this.imgRes = imgRes;
    }

    /**
     * imgRes is used as the loading image only in the disk-caching branch, so setStubImg must be
     * called before this to take effect.
     */
    public void initImageLoadOptions(boolean isCacheOnDisk) {
        if (isCacheOnDisk)
            imageOptionsCacheOnDis = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnFail(null).showImageOnLoading(null).showImageOnLoading(imgRes).resetViewBeforeLoading(true).showImageForEmptyUri(null).build();
        else
            imageOptionsCacheOnDis = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).resetViewBeforeLoading(true).showImageOnFail(null).showImageOnLoading(null).showImageForEmptyUri(null).build();
    }

    /**
     * Initialises the shared loader on demand with this adapter's context if nothing has done so
     * yet.
     */
    public ImageLoader getImageLoaderInstance() {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfig.initImageLoader(context, PathUtils.getCachePath());
        }
        return ImageLoader.getInstance();
    }

    public MyBaseAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<T> newItems) {
        this.items = newItems;
        notifyDataSetChanged();
    }

    /**
     * Creates the list on first use; a null argument adds nothing but still notifies observers.
     */
    public void addItems(List<T> newItems) {
        if (this.items == null)
            this.items = new ArrayList<T>();
        if (newItems != null)
            this.items.addAll(newItems);
        notifyDataSetChanged();
    }

    List<T> items;

    public int getCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Removes every item equal to the one at position, so duplicates elsewhere in the list go too;
     * a null list or bad position throws.
     */
    public void remove(int position) {
        T object = items.get(position);

        for (Iterator<T> iterator = items.iterator(); iterator.hasNext(); ) {
            T item = iterator.next();
            if (item.equals(object)) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    /**
     * The id is just the position, so ids shift when items are removed.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null here; subclasses override it to build rows.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
