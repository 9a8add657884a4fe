/*
 * Lists picture folders from a list of string maps, with each row showing the folder name, its
 * file count and a cover image loaded from the KEY_IMG_PATH entry. Covers are cached per position
 * in a Bitmap array whose length is fixed from the list in the constructor. Once a slot is filled,
 * later binds of that position show the cached bitmap without loading again. Rows are recycled
 * through convertView with an ImageFileViewHolder in the tag, and each newly inflated row is also
 * appended to itemViews.
 */
package com.soltetia.cartoon.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltetia.cartoon.activities.ImageFileListActivity;
import com.soltetia.cartoon.common.impl.ImageLoadCallback;
import com.soltetia.cartoon.common.utils.BitmapUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageFileListAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        // Counts the list handed to the constructor, which is held by reference and not copied.
        return fileInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return fileInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each map holds one folder's strings under the ImageFileListActivity keys for name, count and
     * image path.
     */
    private List<HashMap<String, String>> fileInfos;
    private int selectedPosition = -1;
    private BitmapUtils imageLoader;
    Context context;

    private List<View> itemViews;// 条目Views
    /**
     * One slot per position, filled by the load callback. Its length is set once in the
     * constructor, so the list must not grow while the adapter is in use.
     */
    private Bitmap[] bitmaps;// 缓存图片

    /**
     * 构造器
     * 
     * @param context
     *            环境
     */
    public ImageFileListAdapter(Context context, List<HashMap<String, String>> fileInfos) {
        this.context = context;
        this.fileInfos = fileInfos;

        bitmaps = new Bitmap[fileInfos.size()];// 实例化数组
        imageLoader = new BitmapUtils(context);// 实例化图片加载
        itemViews = new ArrayList<View>();// 实例化集合
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageFileViewHolder imageFileViewHolder = null;
        // A new row is inflated and appended to itemViews only when there is no convertView to reuse.
        if (convertView == null) {
            // 初始化一个空的ViewHolder防止空指针
            imageFileViewHolder = new ImageFileViewHolder();
            // 载入lv_album_imgfile_item.xml布局文件
            convertView = LayoutInflater.from(context).inflate(R.layout.lv_album_imgfile_item, null);
            imageFileViewHolder.coverView = (ImageView) convertView.findViewById(R.id.iv_album_photo);
            imageFileViewHolder.fileCountView = (TextView) convertView.findViewById(R.id.tv_album_file_count);
            imageFileViewHolder.fileNameView = (TextView) convertView.findViewById(R.id.tv_album_file_name);
            convertView.setTag(imageFileViewHolder); // 给View添加一个ImageFileViewHolder
            // 并把这个View存进itemViews
            itemViews.add(convertView);
        } else {
            // 在从布局中拿出ImageFileViewHolder
            imageFileViewHolder = (ImageFileViewHolder) convertView.getTag();
        }
        // With an empty list nothing is bound, and the row is returned as inflated or as reused.
        if (!StringUtils.isEmptyList(fileInfos)) {
            // 文件夹名
            imageFileViewHolder.fileNameView.setText(fileInfos.get(position).get(ImageFileListActivity.KEY_FILE_NAME));
            // 文件夹内的文件数量
            imageFileViewHolder.fileCountView.setText(fileInfos.get(position).get(ImageFileListActivity.KEY_FILE_COUNT));

            // The cover remembers the position it is bound to, so a load that ends after the row
            // was reused for another position does not show its picture there.
            imageFileViewHolder.coverView.setTag(position);
            // 如果内存中没有此资源，则从硬盘加载
            if (null == bitmaps[position]) {
                // The callback captures position and always stores the bitmap in that slot, but
                // paints it only if the view's tag still equals that position. For example, a load
                // for row 3 that finishes after the view was rebound to row 9 fills slot 3 and
                // leaves the picture alone.
                imageLoader.loadImage(imageFileViewHolder.coverView, new ImageLoadCallback() {
                    @Override
                    public void onImageLoaded(ImageView imageView, Bitmap bitmap) {
                        bitmaps[position] = bitmap;
                        if (Integer.valueOf(position).equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmaps[position]);
                        }
                    }
                }, fileInfos.get(position).get(ImageFileListActivity.KEY_IMG_PATH));

            } else {// 否则直接从内存中加载
                // A cached bitmap is shown at once, and no load is started.
                imageFileViewHolder.coverView.setImageBitmap(bitmaps[position]);
            }
        }
        return convertView;
    }

    /**
     * Holds the three views of one row, so a reused row skips findViewById.
     */
    class ImageFileViewHolder{
        public TextView fileNameView;
        public TextView fileCountView;
        public ImageView coverView;
    }
}
