/*
 * Displays an image from a URL in a dialog, and when the image is clicked routes by a type string
 * to one of several screens or to a tab of the given HomeFragment2, then closes. The constructor
 * stores the values that onCreate uses to inflate the layout, load the image and attach a close
 * handler and a routing handler. Routing matches the same nine type values and extras as
 * BootPackDialog, except that a shop id is forwarded as a String.
 */
package com.sytanix.gj.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.sytanix.gj.fragment.HomeFragment2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class BootPackDialog2 extends Dialog {
    Context context;
    String url;
    HomeFragment2 mHomeFragment2;

    /**
     * Interpreted per type as a keyword, goods id, shop id or special id, and ignored by the other
     * types.
     */
    private String myid;
    private String type;


    /**
     * Sets only the context, so url, type, id and the fragment remain null when onCreate and the
     * image click read them.
     */
    public BootPackDialog2(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * f is needed only when type is "special"; themeResId sets the dialog theme.
     */
    public BootPackDialog2(Context context, int themeResId, String url, String type, String id,HomeFragment2 f) {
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
        // Outside touches are ignored, so closing goes through the close icon, the image click or
        // a cancel such as the back key.
        setCanceledOnTouchOutside(false);
        ImageView iv_cancle = (ImageView) findViewById(R.id.iv_cancle);
        ImageView iv_img = (ImageView) findViewById(R.id.iv_img);

        iv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The image arrives asynchronously, and the empty callbacks change nothing about loading
        // or display.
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
                    // At most one branch below matches because each compares type with a different
                    // literal; an unknown type falls through all of them.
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
                    // The id goes in unparsed as a String, so no number format is required at this
                    // point.
                    intent.putExtra("id",myid);

                    context.startActivity(intent);
                }

                // 5. "type":"special", id 为专题id

                if (type.equals("special")) {
                    // 我的id 要跟集合里的Special_id进行对比
                    for (int i = 0; i < mHomeFragment2.mtabList.size(); i++) {
                        // The first tab whose special id equals the id is selected and the scan
                        // stops; if none matches, nothing changes and no activity starts.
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
                // Reached for every type, matched or not, so the dialog always closes after an
                // image click.
                dismiss();

            }
        });


    }
}
