/*
 * Lists the top-level categories as text rows and highlights the row whose position equals the
 * public index field. Callers set that index through setIndex or directly. getView reads it each
 * time a row is bound, so the highlight moves only when the list redraws its rows. The category
 * list is a public reference shared with the caller.
 */
package com.sytanix.gj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytanix.gj.R;
import com.sytanix.gj.bean.ClassifyBean;

import java.util.ArrayList;

/**
 * 描述:分类父类列表适配器
 */
public class CateListAdapter extends BaseAdapter {
    private LayoutInflater	mInflater;
    private Context			mContext;
    private int 			mSelectedPos = 0;
    /**
     * -1 matches no position, so by default no row is highlighted.
     */
    public int index=-1;//记录默认index

    public ArrayList<ClassifyBean> mCategories;

    public CateListAdapter(Context context, ArrayList<ClassifyBean> category) {
        this.mContext = context;
        this.mCategories = category;
        mInflater = LayoutInflater.from(context);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index){
        this.index=index;
    }

    @Override
    public int getCount() {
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
        TextView cateTextView;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mContext == null) {
            return null;
        }

        ViewHolder vh = null;

        // A row handed back for reuse already carries its holder in its tag, so only a fresh
        // inflation needs to look up the text view.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.cate_list_item, parent, false);
            vh.cateTextView = (TextView) convertView.findViewById(R.id.cate_tv);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        //选中项背景
        if (index==position) {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            vh.cateTextView.setTextColor(mContext.getResources().getColor(R.color.text_orager));
        } else {
            // The unselected colours must be set here too, because a recycled row may arrive still
            // painted white with orange text from when it was the selected one.
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.item));
            vh.cateTextView.setTextColor(mContext.getResources().getColor(R.color.text_color_light));
        }
        vh.cateTextView.setText(mCategories.get(position).getGc_name());
        return convertView;
    }
}
