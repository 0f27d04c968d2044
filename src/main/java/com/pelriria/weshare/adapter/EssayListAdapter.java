/*
 * Feeds essays from an EssayListModel into a list, one row per essay with icon, title, intro, time
 * and click count. getView reuses rows through a ButterKnife-bound ViewHolder and stores each
 * Essay, stamped with its position, as the tag of the row's content area. It attaches shared click
 * and long-click listeners that read that tag back. A tap opens EssayPreviewActivity with the
 * essay converted to a ShareObject. A long press offers a menu to open it the same way or, after a
 * confirm dialog, have the activity delete it by position and id. Icons load through the shared
 * ImageLoader and fade in only the first time each URL is shown.
 */
package com.pelriria.weshare.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelriria.utils.AppLogger;
import com.pelriria.utils.DateUtils;
import com.pelriria.utils.ShareObject;
import com.pelriria.weshare.EssayPreviewActivity;
import com.pelriria.weshare.R;
import com.pelriria.weshare.WeShareActivity;
import com.pelriria.weshare.model.Essay;
import com.pelriria.weshare.model.EssayListModel;
import com.pelriria.weshare.view.CustomBtnDialog;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class EssayListAdapter extends BaseAdapter{
    static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Shared by every instance of the listener in the process, so a URL already faded in by
         * any adapter is not animated again; it grows with each new URL and is not cleared here.
         */
        static final List<String> loadedImageUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Failed loads with a null bitmap are neither animated nor recorded, so a later
            // successful load still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Example: the first completed load of a URL animates over 500 ms and records the
                // URL; scrolling back later finds it in the list and shows the image without
                // animation.
                boolean firstDisplay = !loadedImageUrls.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedImageUrls.add(imageUri);
                }
            }
        }
    }

    private ImageLoadingListener displayListener = new AnimateFirstDisplayListener();

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private EssayListModel listModel;
    Context context;
    WeShareActivity activity;
    DisplayImageOptions displayOptions;

    public EssayListAdapter(WeShareActivity activity, EssayListModel listModel) {
        this.listModel = listModel;
        this.activity = activity;

        context = activity.getApplicationContext();
        // The launcher icon is shown while loading, for an empty URL and on failure; images are
        // cached in memory and on disk and rotated according to their EXIF data.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    public class ViewHolder {
        @InjectView(R.id.tvClicked)
        public TextView tvClicked;
        @InjectView(R.id.tvContent)
        public TextView tvContent;
        @InjectView(R.id.llContent)
        public LinearLayout llContent;
        @InjectView(R.id.tvMessage)
        public TextView tvMessage;
        @InjectView(R.id.tvTime)
        public TextView tvTime;
        @InjectView(R.id.imgIcon)
        public ImageView imgIcon;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Essay set on llContent in getView, so this listener only works on
            // views tagged that way.
            Essay e = (Essay) v.getTag();
            ShareObject object = toShareObject(e);
            activity.startActivity(new Intent(context, EssayPreviewActivity.class)
                    .putExtra("editType", e.editType)
                    .putExtra("preview", false)
                    .putExtra("url", e.url)
                    .putExtra("ShareObject", object));
        }
    };

    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            final Essay e = (Essay) v.getTag();
            final ShareObject object = toShareObject(e);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setItems(R.array.essay_context_menu, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Menu choices come from the essay_context_menu array by index: 0 opens the
                    // preview, 1 asks to delete, and any other index does nothing.
                    if (which == 1) {
                        confirmDelete(e.pos, e.essayId);
                    } else if (which == 0) {
                        activity.startActivity(new Intent(context, EssayPreviewActivity.class)
                                .putExtra("preview", false)
                                .putExtra("url", e.url)
                                .putExtra("editType", e.editType)
                                .putExtra("ShareObject", object));
                    }
                }
            });
            builder.create().show();
            // Returning true consumes the long press, so the ordinary click listener does not fire
            // as well.
            return true;
        }
    };

    final ShareObject toShareObject(Essay e) {
        ShareObject object = new ShareObject();
        object.essayId = e.essayId;
        object.shareTitle = e.title;
        object.shareUrl = e.shareUrl;
        object.shareMessage = e.intro;
        object.smallImageUrl = e.iconUrl;
        object.largeImageUrl = e.largeIconUrl;
        object.shareType = e.shareType;
        return object;
    }

    /**
     * position is the row index stamped into Essay.pos by getView; the left button only dismisses,
     * while the right button dismisses and then asks the activity to delete.
     */
    final void confirmDelete(final int position, final long id) {
        final CustomBtnDialog dialog = new CustomBtnDialog(activity, context.getString(R.string.delete_essay_confirm),
                context.getString(R.string.cancel),
                context.getString(R.string.delete));
        dialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                activity.deleteEssay(position, id);
            }
        });

        dialog.show();
    }

    @Override
    public int getCount() {
        // The row count comes from the model's number field rather than the list size, so number
        // must not exceed the list length, because getView indexes the list by position.
        return listModel.number;
    }

    @Override
    public Object getItem(int position) {
        return listModel.getListdata().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppLogger.e("EssayListAdapter", "position=" + position);
        ViewHolder holder = null;

        // A recycled row is reused only if it carries a holder tag; otherwise a new row is
        // inflated and bound.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.essay_list_item, null);
            holder = new ViewHolder();
            ButterKnife.inject(holder, convertView);
            convertView.setTag(holder);
        }

        imageLoader.displayImage(listModel.getListdata().get(position).showIconUrl, holder.imgIcon, displayOptions, displayListener);
        holder.tvMessage.setText(listModel.getListdata().get(position).title);
        holder.tvContent.setText(listModel.getListdata().get(position).intro);
        holder.tvTime.setText(DateUtils.displayTime(listModel.getListdata().get(position).time, context.getString(R.string.yesterday)));
        // A negative clicked count hides the counter but keeps its space (INVISIBLE, not GONE);
        // zero or more is shown as a number.
        if (listModel.getListdata().get(position).clicked < 0) {
            holder.tvClicked.setVisibility(View.INVISIBLE);
        } else {
            holder.tvClicked.setVisibility(View.VISIBLE);
            holder.tvClicked.setText(listModel.getListdata().get(position).clicked + "");
        }

        // Recording the position on the essay lets the long-press delete path report which row to
        // remove; it is refreshed on every bind, so it follows the current order of the list.
        listModel.getListdata().get(position).pos = position;
        holder.llContent.setTag(listModel.getListdata().get(position));

        // The same two listener objects serve every row; which essay is acted on depends only on
        // the tag set just above.
        holder.llContent.setOnClickListener(itemClickListener);
        holder.llContent.setOnLongClickListener(itemLongClickListener);

        return convertView;
    }
}
