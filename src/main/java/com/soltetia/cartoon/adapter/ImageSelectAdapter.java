/*
 * Shows a grid of images from a list of file paths, each cell with a picture and a check box. Taps
 * are reported to an OnItemClickListener together with the cell's position and check box. Instead
 * of recycling convertView, the adapter keeps one inflated view per position in itemViews and
 * returns that same view whenever the position is asked for again. Bitmaps are cached per position
 * in an array sized from paths in the constructor. A missing bitmap is loaded through BitmapUtils
 * and stored by BitmapCacheCallback.
 */
package com.soltetia.cartoon.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.soltetia.cartoon.common.impl.ImageLoadCallback;
import com.soltetia.cartoon.common.utils.BitmapUtils;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：选择图片<br/>
 */
public class ImageSelectAdapter extends BaseAdapter{
    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private List<String> paths;
    /**
     * Starts at -1, so position 0 is inflated the first time it is requested.
     */
    private int selectedPosition = -1;
    private BitmapUtils imageLoader;
    Context context;
    private OnItemClickListener listener;

    private List<View> itemViews;// 条目Views
    private Bitmap[] bitmaps;// 缓存图片

    /**
     * Moves the mark below which rows are taken from itemViews instead of being inflated. A
     * position without a stored view is inflated all the same.
     */
    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
    }

    /**
     * 构造器
     * 
     * @param context
     *            环境
     * @param paths
     *            图片路径
     */
    public ImageSelectAdapter(Context context, List<String> paths, OnItemClickListener listener) {
        this.context = context;
        this.paths = paths;
        this.listener = listener;

        // Sized once here, so paths must keep this length while the adapter is in use.
        bitmaps = new Bitmap[paths.size()];// 实例化数组
        imageLoader = new BitmapUtils(context);// 实例化图片加载
        itemViews = new ArrayList<View>();// 实例化集合
    }

    @SuppressLint({ "InflateParams", "ViewHolder" })
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageSelectViewHolder holder = null;
        // selectedPosition is the highest position inflated so far. A higher position, or one with
        // no stored view yet, inflates a new row and stores it at index position in itemViews, and
        // any other reuses itemViews.get(position).
        if (position > selectedPosition || position >= itemViews.size() || itemViews.get(position) == null) {
            // Raises the mark but never lowers it, e.g. building position 5 after position 2 sets
            // it to 5, and building position 3 afterwards keeps it at 5.
            selectedPosition = Math.max(selectedPosition, position);
            // 载入gv_album_imgfile_item.xml布局文件
            convertView = LayoutInflater.from(context).inflate(R.layout.gv_album_imgfile_item, null);
            holder = new ImageSelectViewHolder();// 初始化一个空的ViewHolder防止空指针

            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_album_opt);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_album_opt);

            convertView.setTag(holder); // 给View添加一个Holder，并把这个View存进itemViews

            // Pads with nulls so that set can place the view at its own index, e.g. with size 2
            // and position 5 this adds four nulls and then sets index 5.
            while (itemViews.size() <= position) {
                itemViews.add(null);
            }
            itemViews.set(position, convertView);
        } else {
            // 在从布局中拿出holder
            holder = (ImageSelectViewHolder) itemViews.get(position).getTag();
            convertView = itemViews.get(position);
        }

        // 如果内存中没有此资源，则从硬盘加载
        if (null == bitmaps[position]) {
            // Each call gets a new callback carrying its own position, so the bitmap lands in the
            // right cache slot.
            imageLoader.loadImage(holder.imageView, new BitmapCacheCallback(position), paths.get(position));
        } else {// 否则直接从内存中加载
            holder.imageView.setImageBitmap(bitmaps[position]);
        }

        // A new listener is attached on every bind, replacing the previous one and pointing at
        // this cell's check box.
        convertView.setOnClickListener(new ItemClickListener(position, holder.checkBox));

        return convertView;
    }

    /**
     * Stores the loaded bitmap in its position's slot so later binds show it without reloading,
     * and paints it on the view the loader passes back.
     */
    private class BitmapCacheCallback implements ImageLoadCallback {
        int position;

        public BitmapCacheCallback(int position) {
            this.position = position;
        }

        @Override
        public void onImageLoaded(ImageView imageView, Bitmap bitmap) {
            bitmaps[position] = bitmap;
            imageView.setImageBitmap(bitmaps[position]);
        }

    }

    /**
     * 条目点击事件
     */
    private class ItemClickListener implements View.OnClickListener {
        CheckBox checkBox;
        int position;

        public ItemClickListener(int position, CheckBox checkBox) {
            this.position = position;
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(View v) {
            // Taps are dropped when no listener was given. The check box is passed along, and the
            // adapter itself never changes its state.
            if (paths != null && listener != null) {
                listener.onItemClick(v, position, checkBox);
            }
        }

    }

    class ImageSelectViewHolder {
        ImageView imageView;
        CheckBox checkBox;
    }

    /**
     * 接口
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position, CheckBox checkBox);
    }
}
