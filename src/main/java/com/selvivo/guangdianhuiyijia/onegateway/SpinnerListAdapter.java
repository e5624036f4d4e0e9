/*
 * Backs a list widget with a list of names, one text row each. Rows are recycled through
 * convertView, and the holder kept in each view's tag saves a findViewById on reuse.
 */
package com.selvivo.guangdianhuiyijia.onegateway;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvivo.guangdianhuiyijia.R;

import java.util.List;

/**
 * The Wi-Fi names of the drop-down list; each row's holder is its view's tag.
 */
public class SpinnerListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference, not copied: changes made by the caller show up the next time rows are
     * drawn.
     */
    private final List<String> names;

    public static class RoomSpinAdapterHolder {
        public TextView name;
    }

    public SpinnerListAdapter(Context context, List<String> names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row's position, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated and given a holder; a recycled row already carries one in
        // its tag.
        if (convertView == null) {
            // The parent is passed so its layout params apply, and attachToRoot is false because
            // the list widget adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false);
            RoomSpinAdapterHolder holder = new RoomSpinAdapterHolder();
            holder.name = (TextView) convertView.findViewById(R.id.spinner_name);
            convertView.setTag(holder);
        }
        ((RoomSpinAdapterHolder) convertView.getTag()).name.setText(names.get(position));
        return convertView;
    }
}
