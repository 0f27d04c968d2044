/*
 * Lists image folders, each row showing a thumbnail, the folder's last path segment and its
 * picture count in parentheses. Rows are recycled through a ViewHolder whose views are found by id
 * once, when the row is first inflated.
 */
package com.pelriria.weshare.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.utils.ImageUtils;
import com.pelriria.weshare.R;

import java.util.List;

public class PicsFolderListAdapter extends BaseAdapter {
    private Context context;
    private List<PicsFolder> folders;

    public static class PicsFolder {
        public String path, thumbPath;
        public int count;
    }

    public class ViewHolder {
        public ImageView image;
        public TextView name;
        public TextView count;
    }

    public PicsFolderListAdapter(Context context, List<PicsFolder> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell folders apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_pics_list_item, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The thumbnail is decoded from file on every bind with a 256 by 256 request, falling back
        // to the default photo when decoding returns null.
        Bitmap b = ImageUtils.decodeBitmap(folders.get(position).thumbPath, 256, 256);
        if (b != null) {
            holder.image.setImageBitmap(b);
        } else {
            holder.image.setImageResource(R.drawable.default_photo);
        }

        // Shows the text after the last slash, so /sdcard/DCIM/Camera gives Camera; a path with no
        // slash is shown whole, since lastIndexOf returns -1 and substring then starts at 0.
        holder.name.setText(folders.get(position).path.substring(folders.get(position).path.lastIndexOf("/") + 1));
        // A count of 12 is shown as (12).
        holder.count.setText("(" + folders.get(position).count + ")");

        return convertView;
    }
}
