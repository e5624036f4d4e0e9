/*
 * Shows a RecyclerView grid of VideoShot items, where a group item is a date header and a child
 * item is a thumbnail. notifyAdapter replaces or extends the backing list and redraws everything.
 * getItemViewType picks the row kind from isGroup. For child rows, onBindViewHolder decodes the
 * image file to size the thumbnail before Glide loads it. setEditMode toggles the selection icons,
 * and clicks on thumbnails go to the registered listener with the whole list.
 */
package com.lorreno.demo.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorreno.demo.R;
import com.lorreno.demo.entity.VideoShot;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VideoShotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int GROUP_ITEM_TYPE = 1;
    public static final int CHILD_ITEM_TYPE = 2;
    /**
     * Edit mode value that hides the selection icon; any other value shows it.
     */
    private static final int MYLIVE_MODE_CHECK = 0;

    private List<VideoShot> videoShotList;

    private Context context;


    public VideoShotAdapter(Context context) {
        this.context = context;

    }

    /**
     * When isAdd is false the caller's list becomes the backing list. When it is true the items
     * are appended, so the list must already be non-null, for example from getVideoShot.
     */
    public void notifyAdapter(List<VideoShot> videoShots, boolean isAdd) {
        if (!isAdd) {
            this.videoShotList = videoShots;
        } else {
            this.videoShotList.addAll(videoShots);
        }
        notifyDataSetChanged();
    }

    /**
     * Creates an empty list on first use; getItemCount calls size() directly, so either this or
     * notifyAdapter must run first.
     */
    public List<VideoShot> getVideoShot() {
        if (videoShotList == null) {
            videoShotList = new ArrayList<>();
        }
        return videoShotList;
    }




    @Override
    public int getItemCount() {
        return videoShotList.size();
    }


    @Override
    public int getItemViewType(int position) {
        return videoShotList.get(position).isGroup()?GROUP_ITEM_TYPE:CHILD_ITEM_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == CHILD_ITEM_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_live, parent, false);
            holder = new ChildViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_layout, parent, false);
            holder = new GroupViewHolder(view);
        }

        return holder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Reads the item by the holder's current adapter position rather than the position
        // argument.
        final VideoShot videoShot = videoShotList.get(holder.getAdapterPosition());
        if (holder.getItemViewType() == GROUP_ITEM_TYPE) {

            GroupViewHolder vh = (GroupViewHolder) holder;
            // date is stored as yyyyMMdd; leading zeros of month and day are dropped
            String calendar = videoShot.getDate();
            String year = calendar.substring(0, 4);
            year += context.getString(R.string.year);
            String month = calendar.substring(4, 6);
            month += context.getString(R.string.month);
            String day = calendar.substring(6);
            day += context.getString(R.string.day);


            if (month.startsWith("0")) {
                month = calendar.substring(5, 6);
                month += context.getString(R.string.month);
            }

            if (day.startsWith("0")) {
                day = calendar.substring(7);
                day += context.getString(R.string.day);
            }

            calendar = year + month + day;

            // Today is formatted the same unpadded way so equal dates give equal strings;
            // Calendar.MONTH is zero-based, hence the +1.
            Calendar now = Calendar.getInstance();
            int myear = now.get(Calendar.YEAR);
            int mmonth = now.get(Calendar.MONTH) + 1;
            int mday = now.get(Calendar.DAY_OF_MONTH);
            String date = String.valueOf(myear) + context.getString(R.string.year)
                    + String.valueOf(mmonth) + context.getString(R.string.month)
                    + String.valueOf(mday) + context.getString(R.string.day);
            Log.d("=======", "today " + date);
            Log.d("=======", " date " + year + month + day);


            // A header for today's date shows the today string instead of the date.
            if (calendar.equals(date)) {
                vh.textView.setText(context.getString(R.string.today));
            } else {
                vh.textView.setText(calendar);
            }
        } else {
            final ChildViewHolder childViewHolder = (ChildViewHolder) holder;

            File file = new File(videoShot.getPath());


            // Decodes the whole file only to read its width and height; the result is null when
            // the file cannot be decoded.
            Bitmap bm = BitmapFactory.decodeFile(videoShot.getPath());
            // an unreadable file keeps the default size and shows the placeholder
            if (bm != null) {
                int imageHeight = bm.getHeight();
                int imageWidth = bm.getWidth();
                Log.d("=====mImageUrl", " " + videoShot.getPath());

                // three thumbnails per row, height follows the image's aspect ratio
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // Example: a 1080-pixel-wide screen gives 1080 / 3 - 3 = 357; an image 1920 wide
                // and 1080 high then gets height 357 * 1080 / 1920 = 200 after integer division.
                // Multiplying before dividing keeps the fraction from being lost early.
                int width = dm.widthPixels / 3 - 3;

                // The existing params object is changed and set back so the view is laid out again
                // at the new size.
                ViewGroup.LayoutParams params = childViewHolder.shotImg.getLayoutParams();
                params.width = width;
                params.height = width * imageHeight / imageWidth;
                childViewHolder.shotImg.setLayoutParams(params);
                childViewHolder.shotImg.setMaxHeight(width * imageHeight / imageWidth);
                childViewHolder.shotImg.setMaxWidth(width);
            }


            // Runs whether or not decoding succeeded; the placeholder covers the time until the
            // image arrives.
            Glide.with(context).load(file).placeholder(R.drawable.list_bg_video).into(childViewHolder.shotImg);

            if (mEditMode == MYLIVE_MODE_CHECK) {
                childViewHolder.mCheckBox.setVisibility(View.GONE);
            } else {
                childViewHolder.mCheckBox.setVisibility(View.VISIBLE);
                // u1024 marks selected items and u1028 marks unselected ones.
                if (videoShot.isSelect()) {
                    childViewHolder.mCheckBox.setImageResource(R.mipmap.u1024);
                } else {
                    childViewHolder.mCheckBox.setImageResource(R.mipmap.u1028);
                }

            }

            // Set on every bind, and mOnItemClickListener must be registered before a click. The
            // live list is passed so the listener can change selection on the items.
            childViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClickListener(childViewHolder.getAdapterPosition(), videoShotList);
                }
            });

        }


    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * Receives the clicked position and the adapter's backing list.
     */
    public interface OnItemClickListener {
        public void onItemClickListener(int position, List<VideoShot> videoShotList);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.group_date);
        }
    }

    public static class ChildViewHolder extends RecyclerView.ViewHolder {
        ImageView shotImg;
        RelativeLayout mRootView;
        ImageView mCheckBox;

        public ChildViewHolder(View itemView) {
            super(itemView);
            shotImg = (ImageView) itemView.findViewById(R.id.shot_img);
            mRootView = (RelativeLayout) itemView.findViewById(R.id.root_view);
            mCheckBox = (ImageView) itemView.findViewById(R.id.check_box);
        }
    }

    private int mEditMode = MYLIVE_MODE_CHECK;

    /**
     * Rebinds every row so all selection icons follow the new mode.
     */
    public void setEditMode(int mode) {
        mEditMode = mode;
        notifyDataSetChanged();

    }



}
