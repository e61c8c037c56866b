/*
 * Shows a dialog with one image loaded from a URL and turns a click on that image into navigation
 * chosen by a type string. The constructor stores the URL, type, id and home fragment, and
 * onCreate builds the view, starts the image load and wires two click handlers. A click on the
 * close icon only dismisses. A click on the image compares the type against nine literals, starts
 * an activity with extras built from the id or switches a tab on the fragment, and then dismisses
 * in every case.
 */
package com.sytanix.gj.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.sytanix.gj.R;
import com.sytanix.gj.activity.CouponActivity;
import com.sytanix.gj.activity.EveryGoodsActivity;
import com.sytanix.gj.activity.GoodsDetailActivity;
import com.sytanix.gj.activity.RobGoodsActivity;
import com.sytanix.gj.activity.SearchResultActivity;
import com.sytanix.gj.activity.SecondKillActivity;
import com.sytanix.gj.activity.ShopActivity;
import com.sytanix.gj.fragment.HomeFragment;
import com.sytanix.gj.fragment.HomeFragment2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class BootPackDialog extends Dialog {
    Context context;
    String url;
    HomeFragment mHomeFragment;
    HomeFragment2 mHomeFragment2;

    /**
     * What this holds depends on type: a search keyword, a goods id, a shop id or a special id; it
     * is not read for voucher, new, hot, groupbuy or discount.
     */
    private String myid;
    private String type;


    /**
     * Leaves url, type, id and both fragments null, while onCreate and the image click read url
     * and type.
     */
    public BootPackDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * themeResId styles the dialog window; f is read only by the "special" branch.
     */
    public BootPackDialog(Context context, int themeResId, String url, String type, String id,HomeFragment2 f) {
        super(context, themeResId);
        this.context = context;
        this.url = url;
        this.type = type;
        this.myid = id;
        this.mHomeFragment2 = f;


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bootpack);
        // Outside touches do nothing, so the dialog closes through the close icon, the image click
        // or a cancel such as the back key.
        setCanceledOnTouchOutside(false);
        ImageView iv_cancle = (ImageView) findViewById(R.id.iv_cancle);
        ImageView iv_img = (ImageView) findViewById(R.id.iv_img);

        iv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Loads asynchronously into iv_img; the listener overrides add no behaviour.
        ImageLoader.getInstance().displayImage(url, iv_img, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

            }
        });
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // 1. "type":"voucher"


                if (type.equals("voucher")) {
                    // The checks are separate ifs, not else-if, but type can equal at most one
                    // literal, so at most one branch runs; an unmatched type runs none and the
                    // click only closes the dialog.
                    Intent intent = new Intent(
                            context,
                            CouponActivity.class);
                    context.startActivity(intent);


                }

                // 2. "type":"keyword", id 为搜索关键字
                if (type.equals("keyword")) {

                    Intent intent = new Intent(context,
                            SearchResultActivity.class);
                    intent.putExtra("SearchKey", myid);
                    intent.putExtra("from", 3);
                    context.startActivity(intent);


                }


                // 3. "type":"goods", id 为商品id
                if (type.equals("goods")) {
                    Intent intent = new Intent();
                    intent.setClass(context, GoodsDetailActivity.class);

                    intent.putExtra("good_id", myid);

                    context.startActivity(intent);
                }

                // 4. "type":"store", id 为店铺id
                if (type.equals("store")) {

                    Intent intent = new Intent();
                    intent.setClass(context, ShopActivity.class);
                    // The shop id is parsed to int first, so a non-numeric id such as "abc" throws
                    // NumberFormatException here, and neither the activity start nor the dismiss
                    // below is reached.
                    intent.putExtra("id", Integer.parseInt(myid));
                    Log.i("\u5e97\u94faid=", myid);

                    context.startActivity(intent);
                }

                // 5. "type":"special", id 为专题id

                if (type.equals("special")) {
                    // 我的id 要跟集合里的Special_id进行对比
                    for (int i = 0; i < mHomeFragment2.mtabList.size(); i++) {
                        // Linear scan of the fragment's tabs: the first whose special id equals
                        // the id becomes current (id "7" found at index 2 selects tab 2). With no
                        // match the tab stays as it was and no activity starts.
                        if (mHomeFragment2.mtabList.get(i).getSpecial_id()
                                .equals(myid)) {
                            mHomeFragment2.indicator.setCurrentItem(i);
                            break;

                        }
                    }
                }
                // 6. "type":"new", 新品上架

                if (type.equals("new")) {
                    Intent intent = new Intent(
                            context,
                            EveryGoodsActivity.class);
                    // "new" and "hot" open the same activity and differ only in this extra: 1
                    // here, 2 for "hot".
                    intent.putExtra("from", 1);
                    context.startActivity(intent);
                }

                // 7. "type":"hot", 热卖
                if (type.equals("hot")) {
                    Intent intent = new Intent(
                            context,
                            EveryGoodsActivity.class);
                    intent.putExtra("from", 2);
                    context.startActivity(intent);
                }

                // 8. "type":"groupbuy", 团购主页

                if (type.equals("groupbuy")) {
                    Intent intent = new Intent(
                            context,
                            RobGoodsActivity.class);
                    context.startActivity(intent);
                }

                // 9. "type":"discount", 秒杀主页
                if (type.equals("discount")) {
                    Intent intent = new Intent(
                            context,
                            SecondKillActivity.class);
                    context.startActivity(intent);
                }
                // Runs after whichever branch ran, including none, so every image click closes the
                // dialog.
                dismiss();

            }
        });


    }
}
