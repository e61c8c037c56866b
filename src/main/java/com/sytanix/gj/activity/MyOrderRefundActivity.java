/*
 * Lets the user request a refund for one order: it shows the order amount from the serialized bean
 * passed in the Intent, collects a written reason and up to three photos, then posts them. Tapping
 * a photo slot stores the slot number in mCurrentimage and opens a bottom popup that starts either
 * the camera (request 101) or the gallery (request 102). Both results go through the system crop
 * screen (request 103), and the cropped bitmap is saved to a per-slot file. setImageView then
 * records that file in photoMap. mCurrentimage, imagepath and mBitmap carry state across these
 * startActivityForResult round trips, so each must be set before the next activity is launched.
 * Submitting checks the network and the reason, sends the fields and the slot files in slot order,
 * and routes the outcome through imghandler, which shows the result or finishes the screen.
 */
package com.sytanix.gj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.MessageEventBean;
import com.sytanix.gj.bean.MyOrderShopBean;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的订单退款页
 */
public class MyOrderRefundActivity extends BaseActicity implements View.OnClickListener {

    private ImageView mBackButton;
    private Activity mActivity = null;
    private TextView mTitleTextView;
    private TextView mRefundMoneryTextview;
    private EditText mRemarkEdittext;
    private ImageView mimageviewAdd1;
    private ImageView mimageviewAdd2;
    private ImageView mimageviewAdd3;
    private Button msureButton;
    /**
     * Order read from the "bean" Intent extra; initView shows its amount only when it is non-null,
     * and postData reads its order id.
     */
    private MyOrderShopBean mBean;

    private PopupWindow popupWindowPhoto;
    private Button makePhotoBtn = null;
    private Button selectPhotoBtn = null;
    private Button cancelBtn = null;


    /**
     * Rotation read from the photo's EXIF data; readPictureDegree yields 0, 90, 180 or 270.
     */
    private int degree;

    /**
     * Path of the image currently in progress, overwritten at each step (camera target file,
     * gallery file, crop output), so setImageView records whatever it holds at that moment.
     */
    private String imagepath;
    /**
     * Active slot, "1", "2" or "3", set in onClick before the popup opens; it names the slot's
     * file and keys photoMap.
     */
    private String mCurrentimage;
    /**
     * Slot number to saved file path; postData reads keys "1" to "3" in that order, and a new
     * photo for a slot replaces its entry.
     */
    private HashMap<String, String> photoMap = new HashMap<>();
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_order_refund);

        mActivity = this;
        appManager.addActivity(mActivity);
        mTitleTextView = (TextView) findViewById(R.id.top_title_text);
        mTitleTextView.setText("订单退款");

        mBackButton = (ImageView) findViewById(R.id.top_back_button);
        mBackButton.setVisibility(View.VISIBLE);
        mBackButton.setOnClickListener(this);

        // The order comes only from this extra; without it the amount stays blank.
        mBean = (MyOrderShopBean) getIntent().getSerializableExtra("bean");

        initView();
    }

    public void initView() {
        mRefundMoneryTextview = (TextView) findViewById(R.id.refund_monery_textview);
        if (mBean != null) {
            // A formatting failure is caught so the screen still opens, just without the amount
            // text.
            try {
                mRefundMoneryTextview.setText(PriceCalculationTool.priceFormat(mBean.getOrder_amount()) + "元");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mRemarkEdittext = (EditText) findViewById(R.id.remark_edittext);
        mimageviewAdd1 = (ImageView) findViewById(R.id.imageview_add1);
        mimageviewAdd2 = (ImageView) findViewById(R.id.imageview_add2);
        mimageviewAdd3 = (ImageView) findViewById(R.id.imageview_add3);
        msureButton = (Button) findViewById(R.id.sure_button);
        msureButton.setOnClickListener(this);
        mRemarkEdittext.addTextChangedListener(textWatcher);

        mRemarkEdittext.setFocusable(true);
        mRemarkEdittext.setFocusableInTouchMode(true);
        mRemarkEdittext.requestFocus();
        // The Timer runs the task once, after 998 ms, on its own background thread; asking for the
        // keyboard during onCreate would come before the field is attached to a window.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mRemarkEdittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mRemarkEdittext, 0);
            }
        }, 998);

        mimageviewAdd1.setOnClickListener(this);
        mimageviewAdd2.setOnClickListener(this);
        mimageviewAdd3.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each add-image case sets the slot before opening the popup, because the later activity
        // results rely on mCurrentimage to know which slot they fill.
        switch (view.getId()) {
            case R.id.top_back_button:
                finish();
                break;
            case R.id.imageview_add1:
                mCurrentimage = "1";
                showWindow(mimageviewAdd1);
                break;
            case R.id.imageview_add2:
                mCurrentimage = "2";
                showWindow(mimageviewAdd2);
                break;
            case R.id.imageview_add3:
                mCurrentimage = "3";
                showWindow(mimageviewAdd3);
                break;
            case R.id.sure_button:
                postData();
                break;
        }
    }


    /**
     * 选择照片
     *
     * @param view
     */
    private void showWindow(View view) {
        WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The popup and its three buttons are inflated once on first use, then reused for every
        // slot.
        if (popupWindowPhoto == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popView = layoutInflater.inflate(R.layout.pop_make_photo, null, true);
            makePhotoBtn = (Button) popView.findViewById(R.id.make_photo_btn);
            selectPhotoBtn = (Button) popView.findViewById(R.id.select_photo_btn);
            cancelBtn = (Button) popView.findViewById(R.id.cancel);
            popupWindowPhoto = new PopupWindow(popView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Dims the activity to half opacity while the popup is open; the dismiss listener restores
        // full opacity.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 0.5f;
        getWindow().setAttributes(layoutParams);
        popupWindowPhoto.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.alpha = 1.0f;
                getWindow().setAttributes(layoutParams);
            }
        });

        popupWindowPhoto.setFocusable(true);
        popupWindowPhoto.setOutsideTouchable(true);
        // A background drawable is set so the focusable popup can be dismissed by touching outside
        // it or pressing back.
        popupWindowPhoto.setBackgroundDrawable(new BitmapDrawable());
        popupWindowPhoto.setAnimationStyle(R.style.sl_bottom_animations);
        popupWindowPhoto.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // The camera and gallery buttons leave the popup open; onActivityResult dismisses it once
        // a result comes back.
        makePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makePhoto();
            }
        });

        selectPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhoto();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindowPhoto != null) {
                    popupWindowPhoto.dismiss();
                }
            }
        });
    }

    /**
     * 拍照
     */
    public void makePhoto() {
        // 用intent打开照相机
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 存在sd卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            Log.i("PersonCenterActivity", "有SDCARD----->");
            // Creates the shared photo folder on external storage so the camera has a directory to
            // write into.
            File file = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/sytanix/");
            if (!file.exists()) {
                file.mkdirs();
            }
            // One file per slot, for example .../sytanix/2.jpg for slot 2. Retaking a photo for a
            // slot overwrites that slot's file.
            imagepath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/sytanix/" + mCurrentimage + ".jpg";
            // With EXTRA_OUTPUT the camera writes the full image to this file, and the returned
            // Intent is then usually null; onActivityResult's data == null branch relies on this.
            camera.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(imagepath)));
            Log.e("imagepath", imagepath);
            // Request 101 marks a camera result in onActivityResult.
            startActivityForResult(camera, 101);
        } else {// 不存在
            Log.i("PersonCenterActivity", "没有SDCARD----->");
            Toast.makeText(mActivity, "无法拍照，请插入存储卡", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 选择照片
     */
    public void selectPhoto() {
        // 判断是否有SDCARD
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // 从图库选择
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Request 102 marks a gallery result; the picked item's URI arrives in data.getData().
            startActivityForResult(intent, 102);

        } else {
            Log.i("PersonCenterActivity", "没有SDCARD----->");
            Toast.makeText(mActivity, "请检查是否安装sd卡", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressWarnings("unused")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result. The file written to imagepath is decoded first with the arguments 300,
        // 300; exceptions anywhere below are caught and only printed.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            try {
                Log.d("picture", "picture ======requestCode == 101");

                String sdStatus = Environment.getExternalStorageState();
                mBitmap = null;
                mBitmap = Tool.decodeSampledBitmapFromPath(imagepath, 300, 300);

                Log.e("imagepath", "------------" + imagepath);
                Log.d("mBitmap", "picture ======" + mBitmap.toString());

                // Storage not mounted: the small thumbnail in the "data" extra is written as PNG
                // to carImage.jpg under the app's private directory, then shown directly with no
                // crop step.
                if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                    if (data != null) {
                        File f = new File(getDir("sytanix", MODE_PRIVATE) + "/sytanix/");
                        if (!f.exists()) {
                            f.mkdirs();
                        }

                        imagepath = getDir("sytanix", MODE_PRIVATE) + "/sytanix/" + "carImage.jpg";

                        File filepic = new File(imagepath);
                        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(filepic);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        thumbnail.compress(Bitmap.CompressFormat.PNG, 70, fos);
                        try {
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        degree = readPictureDegree(imagepath);
                        mBitmap = rotateBitMap(mBitmap, degree);
                        setImageView();
                    }

                } else if (data == null) {
                    degree = readPictureDegree(imagepath);
                    mBitmap = rotateBitMap(mBitmap, degree);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);

                    Log.d("mBitmap", "picture ======1=" + mBitmap.toString());
                    saveBitmap(imagepath, mBitmap);
                    Log.d("mBitmap", "picture ======1=" + mBitmap.toString());
                    startPhotoZoom(Uri.fromFile(new File(imagepath)));
                }
                if (popupWindowPhoto != null) {
                    popupWindowPhoto.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Gallery result. The content URI is resolved to a file path through the DATA column; a
        // null cursor or any failure here lands in the outer catch and nothing is cropped.
        if (requestCode == 102 && data != null) {
            try {

                Uri mImageCaptureUri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(mImageCaptureUri,
                        filePathColumn, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePathColumn[0]);
                imagepath = c.getString(columnIndex);
                c.close();

                Log.e("imagepath", "-----" + imagepath);
                mBitmap = null;
                try {
                    // Opening and closing the file checks that the path is readable; if it is not,
                    // FileNotFoundException skips the crop.
                    new FileInputStream(imagepath).close();
                    startPhotoZoom(Uri.fromFile(new File(imagepath)));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        // Crop result. Because startPhotoZoom asks for return-data, the cropped bitmap is read
        // from the "data" extra rather than from a file.
        if (requestCode == PHONE_CROP) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");
                    // A crop that returns no bitmap leaves the slot unchanged and only closes the
                    // popup.
                    if (null == photo) {
                        if (popupWindowPhoto != null) {
                            popupWindowPhoto.dismiss();
                        }
                        return;
                    }
                    // The cropped image always goes to the slot's own file, for example
                    // .../sytanix/3.jpg for slot 3, even when it came from a gallery file
                    // elsewhere.
                    imagepath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/sytanix/" + mCurrentimage + ".jpg";
                    mBitmap = photo;
                    // Gallery photos never pass through makePhoto, so the folder may not exist yet
                    // and is created here.
                    new File(imagepath).getParentFile().mkdirs();
                    saveBitmap(imagepath, photo);
                    Log.e("imagepath", imagepath);
                    setImageView();
                    if (popupWindowPhoto != null) {
                        popupWindowPhoto.dismiss();
                    }
                }


            } else {
                popupWindowPhoto.dismiss();
            }
        }

    }

    //提交数据
    private void postData() {
        // The progress dialog opens first, so each early return below has to close it with cancle.
        show(mActivity, "提交中");
        if (!Tool.getNetworkState(mActivity)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }
        // A reason made only of whitespace counts as empty and blocks the submit.
        if (TextUtils.isEmpty(mRemarkEdittext.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), "请填写退款说明", Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }
        HttpClient httpClient = new HttpClient();
        Map<String, String> map = new HashMap<>();
        List<File> files = new ArrayList<>();
        // Files are added in slot order and empty slots are skipped; for example, photos only in
        // slots 1 and 3 give a list of two files, slot 1 first.
        if (!TextUtils.isEmpty(photoMap.get("1"))) {
            files.add(new File(photoMap.get("1")));
        }
        if (!TextUtils.isEmpty(photoMap.get("2"))) {
            files.add(new File(photoMap.get("2")));
        }
        if (!TextUtils.isEmpty(photoMap.get("3"))) {
            files.add(new File(photoMap.get("3")));
        }


        JSONObject jo = new JSONObject();
        jo.put("memberId", PreferencesUtils.getStringPreferences(getApplicationContext(), "userId"));
        jo.put("memberName", PreferencesUtils.getStringPreferences(getApplicationContext(), "userName"));
        jo.put("orderId", Integer.valueOf(mBean.getOrder_id()));
        jo.put("reason", mRemarkEdittext.getText().toString().trim());
        // MD5Util.getParams builds the request parameters from the JSON text; its result replaces
        // the empty map created above.
        map = MD5Util.getParams(jo.toJSONString());

        // The upload runs asynchronously, and its outcome arrives in jobCallbackimg.
        httpClient.postRequestFiles(jobCallbackimg, map, files, Contants.MY_ORDER_REFUND);
    }

    /**
     * Turns the job result into imghandler messages: 500 for success, 502 for failure with
     * job.errorMsg as the text, and 503 if sending the success message throws.
     */
    private JobCallback jobCallbackimg = new JobCallback() {
        @Override
        public void asyncJobForResult(BaseJob job) {
            if (job.isSuccess) {
                try {
                    imghandler.obtainMessage(500).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    imghandler.obtainMessage(503).sendToTarget();
                }
            } else {
                Message message = imghandler.obtainMessage(502);
                message.obj = job.errorMsg;
                message.sendToTarget();
            }
        }
    };

    /**
     * Caps the reason length: temp is captured in beforeTextChanged, then measured in
     * afterTextChanged.
     */
    TextWatcher textWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        public void afterTextChanged(Editable s) {
            editStart = mRemarkEdittext.getSelectionStart();
            editEnd = mRemarkEdittext.getSelectionEnd();
            // Over 201 characters, the character before the cursor through the selection end is
            // deleted; for example, typing a 202nd character at the end gives delete(201, 202),
            // which leaves 201.
            if (temp.length() > 201) {
                Toast.makeText(mActivity, "退款说明最多200个字", Toast.LENGTH_SHORT).show();
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                // setText triggers this watcher again, but the text now passes the length check,
                // so the recursion stops after one pass.
                mRemarkEdittext.setText(s);
                mRemarkEdittext.setSelection(tempSelection);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    /**
     * Created during field initialisation on the activity's main thread, so handleMessage runs
     * there and may touch views whichever thread the job callback used.
     */
    private Handler imghandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The progress dialog closes for every outcome before the message code is handled.
            cancle(mActivity);
            switch (msg.what) {
                case 500:
                    // Posted on the default EventBus so subscribers listening for this text can
                    // reload their refund data before this screen finishes.
                    EventBus.getDefault().post(new MessageEventBean("刷新申请退款数据"));
                    Toast.makeText(getApplicationContext(), "申请已提交", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 502:
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 503:
                    Toast.makeText(getApplicationContext(), "异常", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    /**
     * Records the slot's path for upload, then shows the saved file decoded from disk rather than
     * mBitmap. Filling slot 1 reveals slot 2, and filling slot 2 reveals slot 3.
     */
    private void setImageView() {
        photoMap.put(mCurrentimage, imagepath);
        if (mCurrentimage.equals("1")) {
            Bitmap bitmap = BitmapFactory.decodeFile(imagepath);
            mimageviewAdd1.setImageBitmap(bitmap);
            mimageviewAdd2.setVisibility(View.VISIBLE);
        } else if (mCurrentimage.equals("2")) {
            mimageviewAdd3.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapFactory.decodeFile(imagepath);
            mimageviewAdd2.setImageBitmap(bitmap);
        } else if (mCurrentimage.equals("3")) {
            Bitmap bitmap = BitmapFactory.decodeFile(imagepath);
            mimageviewAdd3.setImageBitmap(bitmap);
        }
    }

    /**
     * Request code for the crop screen, kept distinct from the camera code 101 and the gallery
     * code 102.
     */
    private static final int PHONE_CROP = 103;

    /**
     * Asks a crop activity for a 1:1 selection scaled to 100 by 100 pixels, returned as a bitmap
     * in the result's "data" extra, which onActivityResult reads under PHONE_CROP.
     */
    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHONE_CROP);
    }

    /**
     * Maps the EXIF orientation tag to a clockwise angle. A missing tag, flip values, or an
     * IOException while reading all give 0.
     */
    public int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Returns a rotated copy; a 300x400 bitmap rotated 90 degrees becomes 400x300. The source is
     * recycled only when a new bitmap was created, because a 0-degree call may hand back the same
     * instance, so callers must not use bm afterwards.
     */
    public Bitmap rotateBitMap(Bitmap bm, int orientationDegree) {

        Matrix m = new Matrix();
        m.reset();
        m.postRotate(orientationDegree);
        Bitmap bm1 = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        if (bm1 != bm && !bm.isRecycled()) {
            bm.recycle();
        }
        return bm1;
    }

    /**
     * 保存方法
     */
    public static void saveBitmap(String picPath, Bitmap bm) {
        Log.d("TaAG", "here is the saveBitmap===>");
        if (bm == null) {
            Log.d("TaAG", "the ____ bm is null____----- ");
            return;
        }
        File f = new File(picPath);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.d("TaAG", "FileNotFoundException here is the save bitmap error===>" + e);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("TaAG", "IOException here is the save bitmap error===>" + e);
        }
    }

}
