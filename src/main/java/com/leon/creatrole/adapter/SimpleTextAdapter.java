/*
 * Shows strings one TextView per row, taken from either an array or a List, whichever the chosen
 * constructor supplied.
 */
package com.leon.creatrole.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.leon.creatrole.R;

import java.util.List;

/**
 * 通用文本适应器
 */
public class SimpleTextAdapter extends BaseAdapter {

    private Context context;
    /**
     * Only one of dataStringArray and dataList is set, depending on which constructor ran.
     */
    private String[] dataStringArray;
    private List<String> dataList;
    private LayoutInflater mInflater;

    public SimpleTextAdapter(Context context, String[] data) {
        this.context = context;
        this.dataStringArray = data;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public SimpleTextAdapter(Context context, List<String> data) {
        this.context = context;
        this.dataList = data;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // A non-empty array wins; otherwise the list size is used, and null or empty data gives 0
        // rows. Example: a null array with a three-item list gives 3.
        return dataStringArray != null && dataStringArray.length > 0 ? dataStringArray.length : dataList != null && dataList.size() > 0 ? dataList.size() : 0;

    }

    @Override
    public String getItem(int position) {
        // Follows the same source choice as getCount, so any counted position reads from that
        // source; with no data it returns null.
        return dataStringArray != null && dataStringArray.length > 0 ? dataStringArray[position] : dataList != null && dataList.size() > 0 ? dataList.get(position) : null;

    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Each row view is inflated once; the holder in its tag keeps the TextView lookup for
        // reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.simple_adapter_text_item, parent, false);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.textViewSimpleAdapter);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(getItem(position));
        return convertView;
    }

    private class ViewHolder {
        // 显示文本
        public TextView textView;
    }

}
