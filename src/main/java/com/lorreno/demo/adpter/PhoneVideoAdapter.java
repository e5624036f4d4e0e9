/*
 * Shows a RecyclerView list of PhoneVideo items, where a group item is a date header and a child
 * item is a row with a thumbnail and a title. notifyAdapter replaces or extends the backing list
 * and redraws everything. getItemViewType picks the row kind from isGroup, and onCreateViewHolder
 * and onBindViewHolder inflate and fill the matching holder. setEditMode shows or hides the
 * per-row selection icon, and clicks on child rows go to the registered listener along with the
 * whole list.
 */
package com.lorreno.demo.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorreno.demo.R;
import com.lorreno.demo.entity.PhoneVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PhoneVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int GROUP_ITEM_TYPE = 1;
    public static final int CHILD_ITEM_TYPE = 2;
    /**
     * Edit mode value that hides the selection icon; any other value passed to setEditMode shows
     * it.
     */
    private static final int MYLIVE_MODE_CHECK = 0;

    private List<PhoneVideo> phoneVideoList;

    private Context context;


    public PhoneVideoAdapter(Context context) {
        this.context = context;

    }

    /**
     * When isAdd is false the caller's list itself becomes the backing list. When it is true the
     * items are appended to the current list, which must already be non-null.
     */
    public void notifyAdapter(List<PhoneVideo> phoneVideos, boolean isAdd) {
        if (!isAdd) {
            this.phoneVideoList = phoneVideos;
        } else {
            this.phoneVideoList.addAll(phoneVideos);
        }
        notifyDataSetChanged();
    }

    /**
     * Creates an empty list on first use so callers get a non-null list to fill. getItemCount
     * needs either this or notifyAdapter to have run, since it calls size() directly.
     */
    public List<PhoneVideo> getPhoneVideo() {
        if (phoneVideoList == null) {
            phoneVideoList = new ArrayList<>();
        }
        return phoneVideoList;
    }




    @Override
    public int getItemCount() {
        return phoneVideoList.size();
    }


    @Override
    public int getItemViewType(int position) {
        return phoneVideoList.get(position).isGroup()?GROUP_ITEM_TYPE:CHILD_ITEM_TYPE;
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
        final PhoneVideo phoneVideo = phoneVideoList.get(holder.getAdapterPosition());

        if (holder.getItemViewType() == CHILD_ITEM_TYPE) {
            final ChildViewHolder childViewHolder = (ChildViewHolder) holder;
            childViewHolder.title.setText(phoneVideo.getDate());
            File file = new File(phoneVideo.getPath());
            try {
                // The placeholder shows until the file decodes; any exception is only printed.
                Glide.with(context).load(file).placeholder(R.drawable.list_bg_video).into(childViewHolder.shotImg);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mEditMode == MYLIVE_MODE_CHECK) {
                childViewHolder.mCheckBox.setVisibility(View.GONE);
            } else {
                childViewHolder.mCheckBox.setVisibility(View.VISIBLE);
                // u1024 is shown for selected items and u1028 for unselected ones.
                if (phoneVideo.isSelect()) {
                    childViewHolder.mCheckBox.setImageResource(R.mipmap.u1024);
                } else {
                    childViewHolder.mCheckBox.setImageResource(R.mipmap.u1028);
                }

            }

            // Set on every bind, and mOnItemClickListener must be registered before a click. The
            // live list is passed so the listener can change isSelect on the items.
            childViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClickListener(childViewHolder.getAdapterPosition(), phoneVideoList);
                }
            });

        } else {
            GroupViewHolder vh = (GroupViewHolder) holder;
            // date is stored as yyyyMMdd; leading zeros of month and day are dropped
            String calendar = phoneVideo.getDate();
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

            // Today is built the same way without zero padding so the two strings compare equal;
            // Calendar.MONTH counts from 0, hence the +1.
            Calendar now = Calendar.getInstance();
            int myear = now.get(Calendar.YEAR);
            int mmonth = now.get(Calendar.MONTH) + 1;
            int mday = now.get(Calendar.DAY_OF_MONTH);
            String date = String.valueOf(myear) + context.getString(R.string.year)
                    + String.valueOf(mmonth) + context.getString(R.string.month)
                    + String.valueOf(mday) + context.getString(R.string.day);
            Log.d("=======", "myear" + date);
            Log.d("=======", "clender" + year + month + day);


            // A header for today's date shows the today string instead of the date.
            if (calendar.equals(date)) {
                vh.textView.setText(context.getString(R.string.today));
            } else {
                vh.textView.setText(calendar);
            }
        }

    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * Receives the clicked position and the adapter's backing list.
     */
    public interface OnItemClickListener {
        public void onItemClickListener(int position, List<PhoneVideo> phoneVideoList);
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

    class ChildViewHolder extends RecyclerView.ViewHolder {
        ImageView shotImg;
        TextView title;
        RelativeLayout mRootView;
        ImageView mCheckBox;

        public ChildViewHolder(View itemView) {
            super(itemView);
            shotImg = (ImageView) itemView.findViewById(R.id.shot_img);
            title = (TextView) itemView.findViewById(R.id.tv_title);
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
