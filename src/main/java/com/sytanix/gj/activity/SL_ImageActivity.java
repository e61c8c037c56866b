package com.sytanix.gj.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.gj.R;

/**
 * 查看图片: a photo picked for a comment, from its local file ("path"). 删除 hands the path back
 * (RESULT_OK, extra "path") so that SL_Photo_Take_Util drops the photo; with "isonlyshow" the
 * photo is only shown and cannot be deleted.
 */
public class SL_ImageActivity extends BaseActicity implements View.OnClickListener {

    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sl_image);
        appManager.addActivity(this);
        mPath = getIntent().getStringExtra("path");
        ((TextView) findViewById(R.id.top_title_text)).setText("查看图片");
        findViewById(R.id.top_back_button).setOnClickListener(this);
        View delete = findViewById(R.id.delete_button);
        delete.setOnClickListener(this);
        delete.setVisibility(getIntent().getBooleanExtra("isonlyshow", false) ? View.GONE : View.VISIBLE);
        ImageView photo = (ImageView) findViewById(R.id.photo_imageview);
        Bitmap bitmap = mPath == null ? null : BitmapFactory.decodeFile(mPath);
        if (bitmap != null) {
            photo.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delete_button) {
            setResult(RESULT_OK, new Intent().putExtra("path", mPath));
        }
        finish();
    }
}
