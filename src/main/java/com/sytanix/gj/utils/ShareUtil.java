/*
 * Opens the OnekeyShare panel for a goods item and adds two custom entries. One shows a dialog
 * with the item's name, its picture and a QR code image; the other copies a share link to the
 * clipboard. type picks the shared content: 1 shares the goods title, link and picture, 2 shares
 * an invitation with the user id, content and a locally saved image, and any other value sets only
 * the custom entries.
 */
package com.sytanix.gj.utils;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.sytanix.gj.R;
import com.sytanix.gj.bean.GoodsBean3;

/**
 * 分享工具类
 */
public class ShareUtil {
    /**
     * 显示分享的编辑页面
     *
     * @param context
     * @param bean
     */
    public static void showShare(final Context context, final GoodsBean3.DataBean bean, String content, int type) {
        OnekeyShare oks = new OnekeyShare();
        Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.qrcode);
        Bitmap bitmap2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.copylink);
        // 设置我的二维码点击事件
        oks.setCustomerLogo(bitmap, "二维码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog ad = new AlertDialog.Builder(context).create();
                View view = View.inflate(context, R.layout.fragment_show_imagecode, null);
                ad.setView(view);
                ad.show();
                ImageView imagecode = (ImageView) view.findViewById(R.id.web_image_code);
                TextView goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
                ImageView goods_image = (ImageView) view.findViewById(R.id.iv_goods_image);
                goods_name.setText(bean.getGoods_name());


                String strings = Contants.GOODS_IMAGE + Tool.getImageData(bean.getGoods_image()) + "/" + bean.getGoods_image();
                String s1 = Tool.formatImageurl(strings);

                //下载图片
                int width = 200, height = 200;
                int resId = R.drawable.goods_default;
                ImageDownloadUtil.getImageSrc(goods_image, s1, width, height, resId);

                //获取goodsid并显示二维码图片
                String goods_id = bean.getGoods_id();
                System.out.println("goodsid=" + goods_id);
                int store_id = bean.getStore_id();
                // The QR image URL is CODE + store_id + "/" + goods_id + ".png"; for example,
                // store 7 and goods 42 give CODE + "7/42.png".
                String str = Contants.CODE + store_id + "/" + goods_id + ".png";

                ImageDownloadUtil.getImageSrc(imagecode, str, width, height, resId);

            }
        });
        // 设置复制链接点击事件
        oks.setCustomerLogo(bitmap2, "复制链接", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is SHARE_URL + goods id + "&shareId=" + the userId stored in
                // preferences.
                String shareUrl = Contants.SHARE_URL + bean.getGoods_id() + "&shareId=" + PreferencesUtils.getStringPreferences(context, "userId");
                ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(shareUrl);
                Toast.makeText(context, "复制链接成功", Toast.LENGTH_SHORT).show();
            }
        });
        if (type == 1) {
            // title标题
            oks.setTitle(bean.getGoods_name());
            // titleUrl是标题的网络链接
            oks.setTitleUrl(Contants.SHARE_URL + bean.getGoods_id());
            // text是分享文本
            oks.setText("我在班列购发现了一个不错的商品，赶快来看看吧");
            oks.setUrl(Contants.SHARE_URL + bean.getGoods_id());
            // comment是我对这条分享的评论
            oks.setComment("");
            // site是分享此内容的网站名称
            oks.setSite("班列购");
            // siteUrl是分享此内容的网站地址
            oks.setSiteUrl(Contants.SHARE_URL + bean.getGoods_id());
            String url = Contants.GOODS_IMAGE + Tool.getImageData(bean.getGoods_image()) + "/" + bean.getGoods_image();
            System.out.println("==========分享商品==================");
            oks.setImageUrl(url);
        } else if (type == 2) {

            // The icon resource is first saved as sharecode.jpg under external storage, because
            // setImagePath below is given that file path.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sytanix/sharecode.jpg";
            //保存图片到本地
            Tool.saveBitmap(path, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
            oks.setTitle("班列购邀请码：" + PreferencesUtils.getStringPreferences(context, "userId"));
            oks.setTitleUrl("http://www.shop.example/");
            oks.setText(content);
            oks.setImagePath(path);
            oks.setUrl("http://www.shop.example/");

        }
        // 启动分享GUI
        oks.show(context);
    }

    private static Resources getResource() {
        return null;
    }


}
