/*
 * Shows one banner row per CountryBean, each an image sized to the screen width and loaded by
 * Picasso from an address built from the bean's item image. The adapter does not reuse the view
 * the list passes in. It keeps its own map from each position to the row made for it, so every
 * position gets its own view, which lives as long as the map. The map can be read or replaced
 * through getHashMap and setHashMap.
 */
package com.sytanix.gj.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytanix.gj.R;
import com.sytanix.gj.bean.CountryBean;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.Tool;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class CountryListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;

    public ArrayList<CountryBean> list;
    /**
     * Keyed only by position, so a cached row is reused for whatever bean now sits at that
     * position; getView binds the image again on every call.
     */
    HashMap<Integer,View> hashMap=new HashMap<Integer, View>();
    private int count;

    public CountryListAdapter(Context context,ArrayList<CountryBean> list){
        this.mInflater = LayoutInflater.from(context);
        this.context=context;
        this.list=list;
    }

    class ViewHolder{
        TextView nameTextview;//国家名称
        TextView timeTextview;//活动开始时间
        ImageView imageview;//国家图片
    }

    public HashMap<Integer,View> getHashMap(){
        return hashMap;
    }

    public void setHashMap(HashMap<Integer,View> hashMap){
        this.hashMap=hashMap;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The convertView argument is overwritten here, so rows come from this adapter's cache
        // rather than from the list's recycling.
        convertView=hashMap.get(position);
        ViewHolder holder = null;
        if(convertView==null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_every_country,null);
            holder.imageview = (ImageView) convertView.findViewById(R.id.imageView);
            //屏幕宽度
            int width = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
            // The image height is two fifths of the screen width, e.g. a 1080-pixel-wide display
            // gives 1080*2/5 = 432 pixels; the context must be an Activity for the cast above to
            // succeed.
            holder.imageview.setLayoutParams(new LinearLayout.LayoutParams(width, (int) ((double)width*2/5)));
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        CountryBean bean=list.get(position);
        String imageUrl=Contants.COUNTRY_IMAGE+ Tool.getImageData(bean.getItem_data().getImage())+"/"+bean.getItem_data().getImage();
        Picasso.with(context).load(imageUrl).placeholder(R.drawable.default_country)
                .error(R.drawable.default_country).into(holder.imageview);
        if(!hashMap.containsKey(position)){
            hashMap.put(position,convertView);
        }
        return convertView;
    }
}
