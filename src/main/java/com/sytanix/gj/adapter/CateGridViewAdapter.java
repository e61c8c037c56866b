/*
 * Feeds a grid with the second-level entries of a category, one cell per ClassifyTwoBean showing
 * its name and a thumbnail loaded by Picasso. The list is held by reference in a public field, so
 * changes a caller makes to it show only when the grid asks for views again. Each cell is inflated
 * once, and its child views are cached in a holder kept in the view's tag.
 */
package com.sytanix.gj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.gj.R;
import com.sytanix.gj.bean.ClassifyTwoBean;
import com.sytanix.gj.utils.Contants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 描述:分类下面的二级分类列表适配器
 */
public class CateGridViewAdapter extends BaseAdapter {

    private LayoutInflater		mInflater;
    private Context				mContext;
    public ArrayList<ClassifyTwoBean> mCategories;

    public CateGridViewAdapter(Context context, ArrayList<ClassifyTwoBean> category) {
        mContext = context;
        mCategories = category;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing.
        return mCategories == null ? 0 : mCategories.size();
    }

    @Override
    public Object getItem(int position) {
        return mCategories == null ? null : mCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView image;
        TextView text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (mContext == null) {
            return null;
        }

        if (mCategories == null || mCategories.size() == 0) {
            return null;
        }

        // Guards against a position past the end, e.g. position 3 when the list holds 3 items;
        // like the two checks above, it then returns no view.
        if (mCategories.size() <= position) {
            return null;
        }

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_categrid, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.text.setText(mCategories.get(position).getGc_name());
        // The address is the category image prefix joined with the bean's thumbnail path; the same
        // default drawable shows while loading and on failure.
        Picasso.with(mContext).load(Contants.CATEGORAY_IMAGE+mCategories.get(position).getGc_thumb())
                .placeholder(R.drawable.goods_default).error(R.drawable.goods_default).into(holder.image);
        return convertView;
    }
}
