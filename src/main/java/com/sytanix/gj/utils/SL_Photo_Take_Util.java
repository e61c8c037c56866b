/*
 * Manages a strip of square thumbnails inside a LinearLayout supplied by the caller. Each filled
 * view shows one local JPEG, and a trailing view that shows the camera drawable acts as the add
 * slot. Tapping the add slot picks a fresh file path and opens a bottom popup; the camera or
 * gallery request goes out through the host activity. The activity's results have to be handed to
 * setResult, which crops the file in place and then turns the slot into a thumbnail. lsimg and
 * imgpathlist are kept index-aligned. Remote names passed to the second constructor are downloaded
 * into local files in the same slots, and deleteSubmitedImg later removes the local files.
 */
package com.sytanix.gj.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.activity.EditCommentActivity;
import com.sytanix.gj.activity.ImagePagerActivity;
import com.sytanix.gj.activity.SL_ImageActivity;
import com.sytanix.gj.bean.GoodsImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SL_Photo_Take_Util {
    /**
     * Target file of the photo in progress. It is set when the add slot is tapped and also saved
     * under "current_path_img", so setResult can restore it when this field is null.
     */
    private String curimgpath;
    /**
     * View that receives the next cropped photo, which is the add slot that was tapped.
     */
    private ImageView curimgv;
    /**
     * A view counts as the add slot only while it holds this very drawable instance, compared in
     * imgclk.
     */
    private Drawable imgdraw;
    private PopupWindow popupWindowPhoto;
    /**
     * Upper bound on views in the strip, the add slot included. With 3, photos one and two each
     * get a new slot after them, but after the third lsimg.size() is 3 and no slot is added, so at
     * most 3 photos fit.
     */
    private int photoCount = 10;

    /**
     * Views in display order. When this list has one entry more than imgpathlist, its last entry
     * is the add slot.
     */
    private List<ImageView> lsimg = new ArrayList<>();
    /**
     * Local file paths: entry i belongs to lsimg entry i. initPhoto replaces it with a fresh empty
     * list.
     */
    public List<String> imgpathlist = new ArrayList<>();
    private Map<String, String> showImgMapPath = new HashMap<>();

    /**
     * Request codes that setResult tells apart: selectPhoto for gallery picks, cropPhoto for the
     * crop screen, photomark (1) for the camera and photo_delete_mark (2) for the single-image
     * viewer.
     */
    public final static int selectPhoto = 42;
    public final static int cropPhoto = 45;

    boolean isOnlyShow = false;
    GradientDrawable gd1, gd2;
    int strokeWidth = 1;
    int roundRadius = 5;
    public int photomark = 1;
    /**
     * Remote image names from the second constructor. They occupy the first positions of lsimg,
     * which is how imgclk decides that a tapped index is remote.
     */
    ArrayList<String> httpImgList;
    public int photo_delete_mark = 2;
    View.OnClickListener imgclk = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            curimgv = (ImageView) v;
            // For the add slot, a fresh file name is generated and stored in preferences before
            // the popup opens, so the camera and crop results can still find the target path.
            if (curimgv.getDrawable().equals(imgdraw)) {

                curimgpath = AAPath.getPathPhoto(getImgname(v));
                AASharedPre.setStrToTemp(myActivity, "current_path_img", curimgpath);
                showWindow(v);
            } else {
                // The scan compares by identity. If v is not found, position 0 is used.
                int clickPosition = 0;
                for (int i = 0; i < lsimg.size(); i++) {
                    if (lsimg.get(i) == v)
                        clickPosition = i;
                }
                // A tap on a remote image opens the pager on the remote URLs. Otherwise
                // the local file opens in SL_ImageActivity; its photo_delete_mark result carries
                // the path to remove.
                if (httpImgList != null && clickPosition < httpImgList.size()) {
                    imageBrower(clickPosition, httpImgList);
                } else {
                    Intent intent = new Intent(myActivity, SL_ImageActivity.class);
                    // When clickPosition has no entry in imgpathlist, get throws and the viewer
                    // opens with an empty path instead.
                    try {
                        intent.putExtra("path", imgpathlist.get(clickPosition));
                    } catch (Exception e) {
                        intent.putExtra("path", "");
                        e.printStackTrace();
                    }
                    intent.putExtra("isonlyshow", isOnlyShow);

                    myActivity.startActivityForResult(intent, photo_delete_mark);
                }
            }

        }
    };

    private Activity myActivity;

    private Button makePhotoBtn = null;
    private Button selectPhotoBtn = null;
    private Button cancelBtn = null;
    private String nowImagePath = "";
    LinearLayout photo_value;

    /**
     * The strip starts with only the add slot. The storage permission check through AACamera runs
     * before any view is built.
     */
    public SL_Photo_Take_Util(EditCommentActivity.ListViewAdapter ada, Activity mAct, LinearLayout ll_phone_value, int maxLimit) {
        AACamera.checkStoragePer(mAct);
        photo_value = ll_phone_value;
        this.myActivity = mAct;
        this.photoCount = maxLimit;
        this.ada = ada;
        init();
    }

    /**
     * Same as the other constructor but without the permission check; the remote images fill the
     * first slots before the add slot.
     */
    public SL_Photo_Take_Util(EditCommentActivity.ListViewAdapter ada, Activity mAct, LinearLayout ll_phone_value, int maxLimit, ArrayList<String> httpImgList) {
        photo_value = ll_phone_value;
        this.myActivity = mAct;
        this.photoCount = maxLimit;
        this.httpImgList = httpImgList;
        this.ada = ada;
        init();
    }

    /**
     * Only initLayout and initPhoto do any work. Both constructors set photo_value, photoCount and
     * httpImgList before calling this, and initPhoto needs all of them.
     */
    public void init() {
        initVariable();
        initLayout();
        initListener();
        initData();
        initPhoto();
    }

    /**
     * imgdraw is loaded before addImgv so the first view holds the instance that imgclk compares
     * against. imgpathlist is reset afterwards, and initImgview then appends one path per remote
     * image.
     */
    private void initPhoto() {
        imgdraw = myActivity.getResources().getDrawable(R.drawable.sl_camera);
        addImgv();
        imgpathlist = new ArrayList<>();
        if (httpImgList != null)
            initImgview();
    }

    private void initLayout() {
        imgdraw = myActivity.getResources().getDrawable(R.drawable.sl_camera);
    }

    private void initVariable() {
    }

    private void initListener() {
    }

    private void initData() {
    }

    /**
     * Builds a 40dp square view with 5dp side margins, registers it in lsimg and the layout, and
     * shows imgdraw, which makes it the add slot. Callers check photoCount before calling.
     */
    private void addImgv() {
        ImageView imgv = new ImageView(myActivity);
        lsimg.add(imgv);
        imgv.setOnClickListener(imgclk);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(AAMethod3.dip2px(myActivity, 40), AAMethod3.dip2px(myActivity, 40));
        ll.setMargins(AAMethod3.dip2px(myActivity, 5), 0, AAMethod3.dip2px(myActivity, 5), 0);
        imgv.setLayoutParams(ll);
        imgv.setScaleType(ImageView.ScaleType.FIT_XY);
        imgv.setMaxHeight(AAMethod3.dip2px(myActivity, 40));
        imgv.setMaxWidth(AAMethod3.dip2px(myActivity, 40));
        photo_value.addView(imgv);
        imgv.setImageDrawable(imgdraw);
    }

    /**
     * Removes the view and the path at the same index, so both lists stay aligned. A path that is
     * not in the list removes nothing.
     */
    private void updateImgs(String filepath) {
        for (int i = 0; i < imgpathlist.size(); i++) {
            if (imgpathlist.get(i).equals(filepath)) {
                photo_value.removeView(lsimg.get(i));
                lsimg.remove(i);
                imgpathlist.remove(i);
                // Re-adds the add slot when no slot remains, i.e. the strip is empty or was full
                // (photoCount photos, no slot) and now holds photoCount - 1 photos.
                if (lsimg.size() == imgpathlist.size()) {
                    addImgv();
                }
            }
        }
    }

    /**
     * Size in whole kilobytes, truncated: 2047 bytes gives 1. A missing file has length 0, so it
     * gives 0.
     */
    public static int getFileSize(String path) {
        File file = new File(path);
        return (int) (file.length() / 1024);
    }

    /**
     * Rewrites the file in place as a quality-100 JPEG decoded at 1/scale of its width and height.
     * A scale of 0 counts as 2, so 4000x3000 becomes about 2000x1500. If decoding returns null,
     * the file is left as it was.
     */
    public static void compressImg(String filepath, int scale) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, option);

        if (scale == 0) scale = 2;

        option.inSampleSize = scale;
        option.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(filepath, option);
        if (bmp == null) return;

        File f = new File(filepath);
        try {

            // Opening the stream truncates the file, so it happens only after bmp has been decoded
            // successfully.
            FileOutputStream fos = new FileOutputStream(f);
            try {
                if (bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                    fos.flush();
                }
            } finally {
                fos.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the keyboard only when the window's soft-input mode is not exactly
     * SOFT_INPUT_STATE_HIDDEN and some view has focus. Errors are logged and ignored.
     */
    protected void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                if (activity.getCurrentFocus() != null && manager != null)
                    manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private EditCommentActivity.ListViewAdapter ada;
    /**
     * For each remote name, the current last view (the add slot) becomes that image's thumbnail:
     * it gets a placeholder, a fresh local path is appended, the download starts, and a new slot
     * is appended if there is room. Because of this order, index j refers to the same image in
     * httpImgList, lsimg and imgpathlist, which onLoadingComplete relies on.
     */
    private void initImgview() {
        final ImageLoader imageLoader = ImageLoader.getInstance();
        for (int i = 0; i < httpImgList.size(); i++) {
            String imageUrl = httpImgList.get(i);//imagename
            curimgv = lsimg.get(lsimg.size() - 1);
            final ImageView imageView = lsimg.get(lsimg.size() - 1);
            try {
                imageView.setImageResource(R.drawable.goods_default);
            } catch (Exception e) {
                e.printStackTrace();
            }
            curimgpath = AAPath.getPathPhoto(getImgname(curimgv));
            System.out.println("图片名称=====================" + curimgpath);
            Log.e("GGG", "图片名称=====================" + curimgpath);
            imgpathlist.add(curimgpath);
            // The URL has the same form as in imageBrower, so the pager shows the same images as
            // the strip.
            imageLoader.displayImage(Contants.Comment_Image + Tool.getImageData(imageUrl) + "/" + imageUrl, imageView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // Every failure type leaves the placeholder in place.
                    switch (failReason.getType()) {
                        case IO_ERROR:
                            break;
                        case DECODING_ERROR:
                            break;
                        case NETWORK_DENIED:
                            break;
                        case OUT_OF_MEMORY:
                            break;
                        case UNKNOWN:
                            break;
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    try {
                        File file = imageLoader.getDiskCache().get(imageUri);
                        String absolutePath = file.getPath();
                        // The slot is found by matching a remote name inside the finished URI.
                        // With no match, index 0 is used.
                        ImageView imgv = lsimg.get(0);
                        String current_path = imgpathlist.get(0);//本地的绝对路径
                        for (int j = 0; j < httpImgList.size(); j++) {
                            if (imageUri.contains(httpImgList.get(j))) {
                                current_path = imgpathlist.get(j);
                                imgv = lsimg.get(j);
                            }
                        }

                        FileInputStream is = null;
                        try {
                            is = new FileInputStream(absolutePath);
                            BitmapFactory.Options option = new BitmapFactory.Options();
                            option.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(absolutePath, option);
                            float scale = 1.0f;
                            try {
                                // inSampleSize is the shorter side divided by 100, truncated.
                                // 1200x800 gives 8, so the image decodes at 150x100 and is then
                                // stretched to 150x150. A shorter side under 200 gives 0 or 1,
                                // which BitmapFactory treats as no subsampling.
                                if (option.outHeight < option.outWidth)
                                    scale = option.outHeight / 100.0f;
                                else
                                    scale = option.outWidth / 100.0f;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            option.inSampleSize = (int) scale;
                            BufferedInputStream bis = new BufferedInputStream(is);
                            option.inJustDecodeBounds = false;
                            // A null decode makes createScaledBitmap throw. The catch below keeps
                            // the placeholder, and the file copy afterwards still runs.
                            Bitmap mBmp = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(bis, null, option), 150, 150, true);
                            imgv.setImageBitmap(mBmp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            closeQuietly(is);
                        }

                        // Gives the slot's local path a real file, the same as a photo taken on
                        // the device, so deleteSubmitedImg and the path list treat both alike.
                        AAMethod3.fileChannelCopy(imageLoader.getDiskCache().get(imageUri), new File(current_path));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

            if (lsimg.size() < photoCount)
                addImgv();
        }
        if (isOnlyShow)
            photo_value.removeView(lsimg.get(lsimg.size() - 1));
    }

    //看大图
    protected void imageBrower(int position, ArrayList<String> urls) {
        ArrayList<GoodsImage> bigImage = new ArrayList<>();
        for (String imagePath : urls) {
            GoodsImage goodsImage = new GoodsImage();
            String url = Contants.Comment_Image + Tool.getImageData(imagePath) + "/" + imagePath;
            goodsImage.setGoods_image(url);
            bigImage.add(goodsImage);
        }
        Intent intent = new Intent(myActivity, ImagePagerActivity.class);
        intent.putExtra("image_urls", bigImage);
        intent.putExtra("image_index", position);
        intent.putExtra("comment", "comment");
        myActivity.startActivity(intent);
    }

    /**
     * Decodes the cropped file with the same sampling rule as downloaded images. On failure the
     * early return also skips addImgv, so no extra slot appears.
     */
    private void setImgview() {
        FileInputStream is = null;
        try {
            is = new FileInputStream(curimgpath);
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(curimgpath, option);
            float scale = 1.0f;
            try {
                if (option.outHeight < option.outWidth)
                    scale = option.outHeight / 100.0f;
                else
                    scale = option.outWidth / 100.0f;
            } catch (Exception e) {
                e.printStackTrace();
            }

            option.inSampleSize = (int) scale;
            BufferedInputStream bis = new BufferedInputStream(is);
            option.inJustDecodeBounds = false;
            Bitmap mBmp = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(bis, null, option), 150, 150, true);
            curimgv.setImageBitmap(mBmp);
            // The path is appended only once the photo is shown, so the list stays aligned with
            // lsimg and a failed decode leaves the add slot as it was.
            imgpathlist.add(curimgpath);
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        } finally {
            closeQuietly(is);
        }

        if (lsimg.size() < photoCount)
            addImgv();
    }

    /**
     * The popup is inflated once and reused. Its button listeners are reattached each time it is
     * shown, and the keyboard is hidden before it appears at the bottom of the window.
     */
    private void showWindow(View parentView) {
        WindowManager manager = (WindowManager) myActivity.getSystemService(Context.WINDOW_SERVICE);

        if (popupWindowPhoto == null) {
            LayoutInflater layoutInflater = (LayoutInflater) myActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupWindow = layoutInflater.inflate(R.layout.pop_make_photo, null, true);

            makePhotoBtn = (Button) popupWindow.findViewById(R.id.make_photo_btn);
            selectPhotoBtn = (Button) popupWindow.findViewById(R.id.select_photo_btn);
            cancelBtn = (Button) popupWindow.findViewById(R.id.cancel);
            popupWindow.findViewById(R.id.tv_alert).setVisibility(View.VISIBLE);
            popupWindowPhoto = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        popupWindowPhoto.setFocusable(true);
        popupWindowPhoto.setOutsideTouchable(true);
        popupWindowPhoto.setBackgroundDrawable(new BitmapDrawable());
        popupWindowPhoto.setAnimationStyle(R.style.sl_bottom_animations);
        hideSoftKeyboard(myActivity);
        popupWindowPhoto.showAtLocation(myActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        makePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records this instance in the adapter's currentUtil before launching the camera,
                // which writes to curimgpath under request code photomark.
                ada.currentUtil = SL_Photo_Take_Util.this;
                AACamera.cameraMethod(myActivity, photomark, curimgpath);
                if (popupWindowPhoto != null)
                    popupWindowPhoto.dismiss();
            }
        });

        selectPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same record on the adapter. The gallery result arrives under selectPhoto.
                ada.currentUtil = SL_Photo_Take_Util.this;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                myActivity.startActivityForResult(intent, selectPhoto);
                if (popupWindowPhoto != null)
                    popupWindowPhoto.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindowPhoto != null)
                    popupWindowPhoto.dismiss();

            }
        });

    }

    /**
     * Handles the result of permission request 5. When it is granted, the camera is launched again
     * with the same curimgpath; otherwise a toast is shown.
     */
    public void doNext(int requestCode, int[] grantResults) {
        // camera permission request
        if (requestCode == 5) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AACamera.cameraMethod(myActivity, photomark, curimgpath);
            } else
                Toast.makeText(myActivity, "无法调用相机", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ignores everything except RESULT_OK, so a cancelled camera or crop leaves the add slot
     * unchanged. The camera and gallery paths both end in the crop screen on curimgpath; only the
     * cropPhoto result shows the thumbnail and asks the gallery to rescan the file.
     */
    public void setResult(int requestCode, int resultCode, Intent data) {
        try {
            // A null curimgpath is refilled from the value saved when the add slot was tapped.
            if (curimgpath == null) {
                curimgpath = AASharedPre.getStrFrTemp(myActivity, "current_path_img");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == photomark) {
                startPhotoZoom(Uri.fromFile(new File(curimgpath)));
            } else if (requestCode == photo_delete_mark) {
                updateImgs(data.getStringExtra("path"));
            } else if (requestCode == selectPhoto) {
                String path = AAImageUtil.getImageAbsolutePath(myActivity, data.getData());
                if (path == null || !new File(path).exists()) {
                    Toast.makeText(myActivity, "图片在本地不存在", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The picked file is copied rather than used where it is, so the crop overwrites
                // only this util's own copy.
                AAMethod3.fileChannelCopy(new File(path), new File(curimgpath));
                startPhotoZoom(Uri.fromFile(new File(curimgpath)));
            } else if (requestCode == cropPhoto) {
                try {
                    setImgview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                System.out.println("我的图片最终名称--------" + curimgpath);
                Log.e("GGG", "我的图片最终名称--------" + curimgpath);
                AAMethod3.updateGallery(myActivity, new String[]{curimgpath});
            }
        }
    }

    /**
     * The crop screen gets the same URI as input and as output, so the cropped image replaces the
     * file in place before cropPhoto returns.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("output", uri);

        myActivity.startActivityForResult(intent, cropPhoto);
    }

    /**
     * Deletes each listed file that exists, downloaded copies included, and rescans it. An
     * exception ends the loop early.
     */
    public void deleteSubmitedImg() {
        try {
            for (String imgpath : imgpathlist) {
                if (new File(imgpath).exists()) {
                    new File(imgpath).delete();
                    AAMethod3.updateGallery(myActivity, new String[]{imgpath});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes c, logging any failure. A null c does nothing.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * v is not used. The name is the date string plus a random number from 0 to 999, with ".jpg".
     */
    private String getImgname(View v) {

        return AADate.getDateStrName() + new Random().nextInt(1000) + ".jpg";

    }
}
