/*
 * Opens the OnekeyShare panel with one custom entry that copies content to the clipboard and
 * confirms with a toast. content is logged before the panel is shown. type is not read.
 */
package com.sytanix.gj.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.sytanix.gj.R;

/**
 * 分享工具类
 */
public class ShareUtil2 {
    private static ImageView goods_image;
    private static TextView goods_name;
    private static ImageView imagecode;

    /**
     * 显示分享的编辑页面
     *
     * @param context
     */
    public static void showShare(final Context context, String content, int type) {
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.qrcode);
        Bitmap bitmap2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.copylink);

        // 设置复制链接点击事件
        oks.setCustomerLogo(bitmap2, "复制链接", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(content);
                Toast.makeText(context, "复制链接成功", Toast.LENGTH_SHORT).show();
            }
        });
        Log.i("content=", content);

        // 启动分享GUI
        oks.show(context);
    }

    private static Resources getResource() {
        return null;
    }

}
