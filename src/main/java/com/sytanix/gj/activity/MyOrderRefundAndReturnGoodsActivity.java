/*
 * Runs the form where a buyer asks for a refund, or a return plus refund, on one item of an order.
 * onCreate reads the item from the "bean" extra, starts loading refund reasons from the server and
 * then fills the amount and quantity fields from that item. Up to three photos can be attached;
 * each one passes through camera or gallery, then the crop screen, then setImageView.
 * mCurrentimage chooses the slot, imagepath carries the file path between these steps, and
 * photoMap collects the finished paths for upload. postData checks the form and posts a
 * JSON-derived parameter map with the photo files; both network callbacks report through Handlers
 * that close the progress dialog and update the screen.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.MessageEventBean;
import com.sytanix.gj.bean.MyOrderGoodBean;
import com.sytanix.gj.bean.ReasonBean;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.view.ReasonPopWindow;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单退货退款
 */
public class MyOrderRefundAndReturnGoodsActivity extends BaseActicity implements
        OnClickListener {
    /**
     * Kept as a plain Activity reference for the progress dialog helpers, toasts and the reason
     * popup constructor.
     */
    private Activity mActivity = null;
    private EditText mRemarkEdittext, mrefundMoneryEdittext, mrefundNumEdittext;
    private ImageView mimageviewAdd1, mimageviewAdd2, mimageviewAdd3;
    private RelativeLayout mreasonRl,mrefundNumRl;

    private Button msureButton;

    private ImageView mBackButton;

    private TextView mTitleTextView, mrefundReasonTextview;
    private PopupWindow popupWindowPhoto;
    private Button makePhotoBtn = null;
    private Button selectPhotoBtn = null;
    private Button cancelBtn = null;
    /**
     * Keys are the slot strings "1", "2" and "3" taken from mCurrentimage; values are file paths.
     * Picking a photo again for the same slot overwrites its entry, and postData uploads only the
     * slots whose entries are non-empty.
     */
    private HashMap<String, String> photoMap = new HashMap<>();
    /**
     * Set by each add-image click before the photo popup opens; it names the camera and crop
     * output files and tells setImageView which ImageView to fill.
     */
    private String mCurrentimage;
    private RadioGroup mradiogroup;
    /**
     * Holds the most recently decoded, rotated or cropped bitmap during the photo flow.
     */
    private Bitmap mBitmap;
    private MyOrderGoodBean mOrderBean;
    /**
     * 2 means return goods and refund, 1 means refund only; it is sent as refundType and decides
     * whether goodsNum comes from the quantity field or is 0. The default of 2 matches the first
     * radio button.
     */
    private int mtype = 2;
    /**
     * Stays 0 until a reason is picked from the popup, and postData treats 0 as "no reason
     * chosen".
     */
    private int mReasonId;
    /**
     * Request code for the crop screen; the camera uses 101 and the gallery uses 102, both written
     * as literals.
     */
    private static final int PHONE_CROP = 103;
    private ReasonPopWindow popWindow = null;
    /**
     * Replaced by a new list when the reason request succeeds, so a popup built after that
     * receives the filled list.
     */
    private ArrayList<ReasonBean> mClassifyList = new ArrayList<ReasonBean>();

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_order_refund_and_return_goods);
        mActivity = this;
        appManager.addActivity(mActivity);
        mTitleTextView = (TextView) findViewById(R.id.top_title_text);
        mTitleTextView.setText("订单退货退款");
        mBackButton = (ImageView) findViewById(R.id.top_back_button);
        mBackButton.setVisibility(View.VISIBLE);
        mBackButton.setOnClickListener(this);
        Intent in = getIntent();
        // The "bean" extra is required: the log line below and initView both dereference
        // mOrderBean, so starting this screen without it throws.
        mOrderBean = (MyOrderGoodBean) in.getSerializableExtra("bean");
        Log.i("orderbean", mOrderBean.toString() + "");
        // Opens the loading dialog and sends the reason request; the list fills in asynchronously,
        // so the reason popup can be empty if opened before the reply arrives.
        getReasonData();
        initView();
    }

    /**
     * Binds the views, wires listeners and prefills the amount and quantity fields; it must run
     * after mOrderBean is set.
     */
    public void initView() {
        mrefundMoneryEdittext = (EditText) findViewById(R.id.refund_monery_edittext);
        mrefundNumEdittext = (EditText) findViewById(R.id.refund_num_edittext);
        mRemarkEdittext = (EditText) findViewById(R.id.remark_edittext);
        mimageviewAdd1 = (ImageView) findViewById(R.id.imageview_add1);
        mimageviewAdd2 = (ImageView) findViewById(R.id.imageview_add2);
        mimageviewAdd3 = (ImageView) findViewById(R.id.imageview_add3);
        mrefundReasonTextview = (TextView) findViewById(R.id.refund_reason_textview);
        mrefundNumRl = (RelativeLayout) findViewById(R.id.refund_num_rl);
        mreasonRl = (RelativeLayout) findViewById(R.id.reason_rl);
        msureButton = (Button) findViewById(R.id.sure_button);
        mRemarkEdittext.addTextChangedListener(textWatcher);
        msureButton.setOnClickListener(this);
        mimageviewAdd1.setOnClickListener(this);
        mimageviewAdd2.setOnClickListener(this);
        mimageviewAdd3.setOnClickListener(this);
        mreasonRl.setOnClickListener(this);
        mradiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        // Switching the radio button changes mtype and hides or shows the quantity row, so
        // refund-only requests never ask for a count.
        mradiogroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.radiobutton) {
                            //退货退款
                            mtype = 2;
                            mrefundNumRl.setVisibility(View.VISIBLE);
                        } else if (checkedId == R.id.radiobutton1) {
                            //退款
                            mtype = 1;
                            mrefundNumRl.setVisibility(View.GONE);
                        }
                    }
                });
        // Prefills the smaller of goods_pay_price and good_order_amount as the refundable amount;
        // for example, a pay price of 50 and an order amount of 30 gives the formatted 30. On a
        // tie it shows goods_pay_price, which is the same value. postData enforces the same
        // ceiling.
        if (mOrderBean.getGoods_pay_price() > mOrderBean.getGood_order_amount()) {
            mrefundMoneryEdittext.setText(PriceCalculationTool
                    .priceFormat(mOrderBean.getGood_order_amount()));
        } else {
            mrefundMoneryEdittext.setText(PriceCalculationTool
                    .priceFormat(mOrderBean.getGoods_pay_price()));
        }
        try {
            // The full purchased quantity is the default return count.
            mrefundNumEdittext.setText(mOrderBean.getGoods_num() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Keeps the amount field in a money shape while typing. "12.345" becomes "12.34" with the
        // cursor at the end, a lone "." becomes "0." with the cursor at 2, and "05" collapses to
        // "0". Each setText fires this watcher again, but the corrected text passes all three
        // checks unchanged.
        mrefundMoneryEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.toString().contains(".")) {
                    // length minus one minus the index of the point is the number of digits after
                    // it; more than two cuts the text at point+3, so "7.129" becomes "7.12".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        mrefundMoneryEdittext.setText(s);
                        mrefundMoneryEdittext.setSelection(s.length());
                    }
                }
                // substring(0) is the whole trimmed text, so this matches only when the field
                // holds nothing but a point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    mrefundMoneryEdittext.setText(s);
                    mrefundMoneryEdittext.setSelection(2);
                }

                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    // A leading zero may only be followed by a point; "07" is reset to "0", and
                    // the return skips any further handling of this change.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        mrefundMoneryEdittext.setText(s.subSequence(0, 1));
                        mrefundMoneryEdittext.setSelection(1);
                        return;
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id: submit, back, the three photo slots and the reason row.
        switch (v.getId()) {
            case R.id.sure_button:
                postData();
                break;
            case R.id.top_back_button:
                // Posts an EventBus message before closing so that subscribers can reload their
                // refund data.
                EventBus.getDefault().post(new MessageEventBean("刷新退货退款的数据"));
                finish();
                break;
            case R.id.imageview_add1:
                // 一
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
            case R.id.reason_rl:
                // 退款原因选择
                popWindow = new ReasonPopWindow(mActivity,
                        classifyItemListener, mClassifyList);
                popWindow.showAsDropDown(mrefundReasonTextview, 0, 0);
                break;
        }
    }

    /**
     * Copies the picked reason's id and text into the form and closes the popup. The size guard
     * skips the lookup when no reasons have loaded.
     */
    OnItemClickListener classifyItemListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (mClassifyList.size() > 0) {
                mReasonId = mClassifyList.get(position).getReason_id();
                mrefundReasonTextview.setText(mClassifyList.get(position).getReason_info());
            }

            if (popWindow != null) {
                popWindow.dismiss();
            }
        }
    };

    /**
     * The photo popup and its three buttons are inflated once and reused; later calls only
     * reattach listeners and show it again at the bottom of the window.
     */
    private void showWindow(View v) {
        WindowManager wm1 = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        if (popupWindowPhoto == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View menuView = mLayoutInflater.inflate(R.layout.pop_make_photo,
                    null, true);
            makePhotoBtn = (Button) menuView.findViewById(R.id.make_photo_btn);
            selectPhotoBtn = (Button) menuView
                    .findViewById(R.id.select_photo_btn);
            cancelBtn = (Button) menuView.findViewById(R.id.cancel);
            popupWindowPhoto = new PopupWindow(menuView,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // Dims the activity to half alpha while the popup is up; the dismiss listener below
        // restores alpha 1, so every way of closing the popup undims the screen.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = 0.5f;
        this.getWindow().setAttributes(lp);
        popupWindowPhoto
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = MyOrderRefundAndReturnGoodsActivity.this
                                .getWindow().getAttributes();
                        lp.alpha = 1f;
                        MyOrderRefundAndReturnGoodsActivity.this.getWindow()
                                .setAttributes(lp);
                    }
                });

        // Focusable and outside-touchable together with a background drawable let taps outside the
        // popup and the back key dismiss it.
        popupWindowPhoto.setFocusable(true);
        popupWindowPhoto.setOutsideTouchable(true);
        popupWindowPhoto.setBackgroundDrawable(new BitmapDrawable());
        popupWindowPhoto.setAnimationStyle(R.style.sl_bottom_animations);
        popupWindowPhoto.showAtLocation(getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);

        // 拍照
        makePhotoBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                makePhoto();
            }
        });
        // 从相册选
        selectPhotoBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                selectPhoto();
            }
        });
        cancelBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (popupWindowPhoto != null) {
                    popupWindowPhoto.dismiss();
                }
            }
        });
    }

    /**
     * Shared path of the current photo: makePhoto sets it, the gallery result replaces it with the
     * picked file, and the crop result points it at the slot file that setImageView records.
     */
    private String imagepath;

    // 做图片旋转用
    private int degree;

    /***
     * 拍照
     */
    public void makePhoto() {
        // Asks the camera to write the full-size picture to sytanix/<slot>.jpg on external storage
        // through EXTRA_OUTPUT. Because of that, the result Intent is expected to carry no data,
        // which is what the 101 branch checks.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Log.i("PersonCenterActivity", "有SDCARD----->");

            File filepath = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/sytanix/");
            if (!filepath.exists()) {
                // Creates the sytanix folder on first use so the camera has somewhere to write.
                filepath.mkdirs();
            }
            imagepath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/sytanix/"
                    + mCurrentimage
                    + ".jpg";
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(imagepath)));
            Log.e("imagepath", imagepath);
            startActivityForResult(intent, 101);
        } else {
            Log.i("PersonCenterActivity", "没有SDCARD----->");
            Toast.makeText(mActivity, "无法拍照，请插入存储卡", Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * 从相册中选择图片
     */
    public void selectPhoto() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            // Opens the system picker on external images; the chosen content Uri comes back under
            // request 102.
            Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intentFromGallery, 102);

        } else {
            Log.i("PersonCenterActivity", "没有SDCARD----->");
            Toast.makeText(mActivity, "请检查是否安装sd卡", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // 摄像头
            try {
                Log.d("picture", "picture ======requestCode == 101");

                String sdStatus = Environment.getExternalStorageState();
                mBitmap = null;
                File img = null;
                // Decodes the camera file scaled toward 300 by 300 so that rotating it stays light
                // on memory.
                mBitmap = Tool.decodeSampledBitmapFromPath(imagepath, 300, 300);

                Log.e("imagepath", "------------" + imagepath);
                Log.d("mBitmap", "picture ======" + mBitmap.toString());
                if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                    // With storage mounted and no returned data, the picture is in the
                    // EXTRA_OUTPUT file. It is turned upright from its EXIF orientation and
                    // written back before cropping, so the crop screen receives an upright image.
                    if (data == null) {
                        degree = readPictureDegree(imagepath);
                        mBitmap = rotateBitMap(mBitmap, degree);

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                        Log.d("mBitmap", "picture ======1="
                                + mBitmap.toString());
                        // saveBitmap deletes the old file and writes PNG bytes under the same .jpg
                        // path.
                        saveBitmap(imagepath, mBitmap);

                        Log.d("mBitmap", "picture ======1="
                                + mBitmap.toString());

                        startPhotoZoom(Uri.fromFile(new File(imagepath)));
                    }

                } else {
                    if (data != null) {
                        // Without mounted storage, the thumbnail in the "data" extra is written to
                        // carImage.jpg under the app's private "sytanix" directory and shown
                        // directly, skipping the crop step.
                        File filepath = new File(getDir("sytanix", 0) + "/sytanix/");
                        if (!filepath.exists()) {
                            filepath.mkdirs();
                        }

                        imagepath = getDir("sytanix", 0)
                                + "/sytanix/carImage.jpg";
                        img = new File(imagepath);

                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(img);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        bitmap.compress(Bitmap.CompressFormat.PNG, 70, fos);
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

                }
                // The popup is closed once the camera result has been handled, whichever branch
                // ran.
                if (popupWindowPhoto != null) {
                    popupWindowPhoto.dismiss();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The gallery branch does not check resultCode; a cancelled pick is expected to return a
        // null Intent, which the data check catches.
        if (requestCode == 102) {
            // 相册
            if (data != null) {
                try {
                    Uri originalUri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};

                    // Resolves the content Uri to a filesystem path through the DATA column of the
                    // first row.
                    Cursor cursor = this.getContentResolver().query(originalUri,
                            proj, null, null, null);
                    cursor.moveToFirst();
                    imagepath = cursor.getString(cursor
                            .getColumnIndex(proj[0]));
                    cursor.close();
                    Log.e("imagepath", "-----" + imagepath);
                    mBitmap = null;

                    try {
                        // Opening and closing the file is a readability probe; a
                        // FileNotFoundException skips the crop so no unreadable path is passed on.
                        new FileInputStream(imagepath).close();
                        File file = new File(imagepath);
                        startPhotoZoom(Uri.fromFile(file));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (requestCode == PHONE_CROP) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");
                    // A crop that returns no bitmap just closes the popup and leaves the slot
                    // unchanged.
                    if (photo == null) {
                        if (popupWindowPhoto != null) {
                            popupWindowPhoto.dismiss();
                        }

                        return;
                    }
                    // The cropped 100 by 100 bitmap is saved to sytanix/<slot>.jpg, replacing any
                    // earlier camera file for that slot; for slot "2" this is .../sytanix/2.jpg,
                    // and setImageView then fills the second image and shows the third.
                    imagepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sytanix/" + mCurrentimage + ".jpg";// 照片路径
                    new File(imagepath).getParentFile().mkdirs();

                    mBitmap = photo;
                    saveBitmap(imagepath, photo);

                    Log.e("imagepath", imagepath);
                    setImageView();
                    if (popupWindowPhoto != null) {
                        popupWindowPhoto.dismiss();
                    }
                }

            } else {
                // A crop that returns no data also closes the popup.
                popupWindowPhoto.dismiss();
            }
        }
    }

    /**
     * 提交退款订单
     */

    private void postData() {
        // The progress dialog opens first, so every early return below calls cancle to close it.
        // Checks run in this order: network, remark, reason, amount, amount ceiling, then quantity
        // when returning goods.
        show(mActivity, "提交中");
        if (!Tool.getNetworkState(mActivity)) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.nonetwork),
                    Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }

        if (TextUtils.isEmpty(mRemarkEdittext.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), "请填写退款说明",
                    Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }

        if (mReasonId == 0) {
            Toast.makeText(getApplicationContext(), "请选择退款原因",
                    Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }
        if (TextUtils.isEmpty(mrefundMoneryEdittext.getText().toString()
                .trim())) {
            Toast.makeText(getApplicationContext(), "请填写退款金额",
                    Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }

        // The ceiling is the same minimum used for the prefill; with a pay price of 50 and an
        // order amount of 30, entering 35 is rejected.
        if (mOrderBean.getGoods_pay_price() > mOrderBean.getGood_order_amount()) {
            if (Double.parseDouble(mrefundMoneryEdittext.getText().toString()
                    .trim()) > mOrderBean.getGood_order_amount()) {
                Toast.makeText(getApplicationContext(), "填写退款金额不能大于可退金额",
                        Toast.LENGTH_SHORT).show();
                cancle(mActivity);
                return;
            }
        } else {
            if (Double.parseDouble(mrefundMoneryEdittext.getText().toString()
                    .trim()) > mOrderBean.getGoods_pay_price()) {
                Toast.makeText(getApplicationContext(), "填写退款金额不能大于可退金额",
                        Toast.LENGTH_SHORT).show();
                cancle(mActivity);
                return;
            }
        }
        if (mtype == 2) {
            if (TextUtils.isEmpty(mrefundNumEdittext.getText().toString().trim())) {
                Toast.makeText(getApplicationContext(), "请填写退货数量",
                        Toast.LENGTH_SHORT).show();
                cancle(mActivity);
                return;
            }

            // Only for return-and-refund: the count may not exceed what was bought, so with 3
            // bought, entering 4 is refused.
            if (Integer.parseInt(mrefundNumEdittext.getText().toString().trim()) > mOrderBean.getGoods_num()) {
                Toast.makeText(getApplicationContext(), "填写退款数量不能大于已购买的数量",
                        Toast.LENGTH_SHORT).show();
                cancle(mActivity);
                return;
            }
        }


        HttpClient post = new HttpClient();
        Map<String, String> map = new HashMap<String, String>();

        List<File> files = new ArrayList<File>();

        // Photos are added in slot order 1, 2, 3, and slots with no recorded path are skipped.
        if (!TextUtils.isEmpty(photoMap.get("1"))) {
            files.add(new File(photoMap.get("1")));
        }
        if (!TextUtils.isEmpty(photoMap.get("2"))) {
            files.add(new File(photoMap.get("2")));
        }
        if (!TextUtils.isEmpty(photoMap.get("3"))) {
            files.add(new File(photoMap.get("3")));
        }
        JSONObject object = new JSONObject();
        try {
            // The stored userId preference is parsed to an int for memberId.
            object.put("memberId", Integer.parseInt(PreferencesUtils.getStringPreferences(getApplicationContext(), "userId")));
            object.put("memberName", PreferencesUtils.getStringPreferences(getApplicationContext(), "userName"));
            object.put("orderId", mOrderBean.getOrder_id());
            object.put("reasonId", mReasonId);
            if (mtype == 2) {
                object.put("goodsNum", Integer.parseInt(mrefundNumEdittext.getText().toString().trim()));
            } else {
                // Refund-only requests always send a goods count of 0.
                object.put("goodsNum", 0);
            }

            object.put("buyerMessage", mRemarkEdittext.getText().toString().trim());
            object.put("recId", mOrderBean.getRec_id());
            object.put("refundType", mtype);
            object.put("refundAmount", Double.parseDouble(mrefundMoneryEdittext
                    .getText().toString().trim()));


            // The JSON text is handed to MD5Util.getParams, and the map it returns replaces the
            // empty map as the request parameters.
            map = MD5Util.getParams(object.toString());


            // Sends the parameters and photo files to the refund endpoint; the outcome comes back
            // through jobCallbackimg.
            post.postRequestFiles(jobCallbackimg, map, files, Contants.MY_ORDER_GOODS_REFUND);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns the job result into a message for imghandler: 500 on success, 502 with the job's error
     * text on failure, and 503 only if sending the success message throws.
     */
    private JobCallback jobCallbackimg = new JobCallback() {
        @Override
        public void asyncJobForResult(BaseJob job) {
            if (job.isSuccess) {
                try {
                    imghandler.obtainMessage(500).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = imghandler.obtainMessage(503);
                    message.obj = job.errorMsg;
                    message.sendToTarget();
                }
            } else {
                Message message = imghandler.obtainMessage(502);
                message.obj = job.errorMsg;
                message.sendToTarget();
            }
        }
    };
    /**
     * Created on the thread that builds the activity, so handleMessage runs where UI calls are
     * allowed. It closes the progress dialog before looking at the message code.
     */
    private Handler imghandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            cancle(mActivity);
            switch (msg.what) {
                case 500:
                    // 提交成功
                    Toast.makeText(getApplicationContext(), "申请已提交", Toast.LENGTH_SHORT).show();
                    // On success it broadcasts the "REFRESH" action, sets result code 1 for the
                    // caller and closes the screen.
                    sendBroadcast(new Intent().setAction("REFRESH"));
                    setResult(1);
                    finish();
                    break;
                case 502:
                    // 提交失败
                    Toast.makeText(getApplicationContext(),
                            (String) msg.obj, Toast.LENGTH_SHORT)
                            .show();
                    cancle(mActivity);
                    break;
                case 503:
                    Toast.makeText(getApplicationContext(), "异常", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Records the slot's path for upload, decodes the saved file into that slot's ImageView and
     * makes the next slot visible, so slots open one after another.
     */
    private void setImageView() {
        photoMap.put(mCurrentimage, imagepath);
        if (mCurrentimage.equals("1")) {
            mimageviewAdd1.setImageBitmap(BitmapFactory.decodeFile(imagepath));
            mimageviewAdd2.setVisibility(View.VISIBLE);
        } else if (mCurrentimage.equals("2")) {
            mimageviewAdd2.setImageBitmap(BitmapFactory.decodeFile(imagepath));
            mimageviewAdd3.setVisibility(View.VISIBLE);
        } else if (mCurrentimage.equals("3")) {
            mimageviewAdd3.setImageBitmap(BitmapFactory.decodeFile(imagepath));
        }
    }

    private void startPhotoZoom(Uri uri) {
        // Starts the camera crop action with a 1:1 aspect ratio and a 100 by 100 output;
        // return-data true asks for the bitmap in the result extras, which the PHONE_CROP branch
        // reads from "data".
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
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
     * Converts the EXIF orientation tag to 90, 180 or 270 degrees; a missing tag, any other
     * orientation value or an IOException gives 0.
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
     * Rotates the whole bitmap with filtering. When createBitmap returns a new object, the source
     * is recycled, so callers must use only the returned bitmap; when it returns the source
     * itself, as it can for a 0-degree rotation, the source is kept.
     */
    public Bitmap rotateBitMap(Bitmap bitmap, int rotate) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix mtx = new Matrix();
        mtx.reset();
        mtx.postRotate(rotate); // 调整图片方向。

        Bitmap nbm = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
        if (nbm != bitmap && !bitmap.isRecycled())
            bitmap.recycle();
        return nbm;
    }

    /**
     * Returns without writing when the bitmap is null. Otherwise it deletes any existing file and
     * writes the bitmap as PNG; the quality value 100 has no effect on PNG output. Errors are only
     * logged.
     */
    public static void saveBitmap(String path,// 保存的路径
                                  Bitmap bm) { // 保存的bitmap对象

        Log.d("TaAG", "here is the saveBitmap===>");
        if (bm == null) {
            Log.d("TaAG", "the ____ bm is null____----- ");
            return;
        }
        File tagerFile = new File(path);
        if (tagerFile.exists()) {
            tagerFile.delete();
        }
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(tagerFile);
            bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.d("TaAG", "FileNotFoundException here is the save bitmap error===>"
                    + e);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("TaAG", "IOException here is the save bitmap error===>" + e);
        }
    }

    /**
     * Every case closes the loading dialog opened by getReasonData. 505 means no network, 500
     * means the reasons loaded, 501 means the server returned "null", and 502 shows the job's
     * error text.
     */
    private Handler reasonhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 505:
                    cancle(mActivity);
                    Toast.makeText(mActivity,
                            getResources().getString(R.string.nonetwork),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 500:
                    cancle(mActivity);
                    break;
                case 501:
                    cancle(mActivity);
                    Toast.makeText(mActivity, "没有数据", Toast.LENGTH_SHORT).show();
                    break;
                case 502:
                    cancle(mActivity);
                    Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        }
    };

    @SuppressLint("NewApi")
    public void getReasonData() {
        show(mActivity, "努力加载中");
        if (!Tool.getNetworkState(MyOrderRefundAndReturnGoodsActivity.this)) {
            reasonhandler.obtainMessage(505).sendToTarget();
            return;
        }

        HttpClient post = new HttpClient();
        Map<String, String> map = new HashMap<String, String>();
        JSONObject object = new JSONObject();

        map = MD5Util.getParams(object.toString());

        post.postRequest(new JobCallback() {
            @Override
            public void asyncJobForResult(BaseJob job) {
                if (job.isSuccess) {
                    try {
                        // A literal "null" body means there are no reasons and is reported as 501.
                        if (!job.jsonString.equals("null")) {
                            // A fresh list is assigned before parsing, so a parse error partway
                            // through leaves the reasons read so far in mClassifyList and reports
                            // 502.
                            mClassifyList = new ArrayList<ReasonBean>();
                            JSONArray jsonArray = new JSONArray(job.jsonString);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                ReasonBean bean = new ReasonBean();
                                bean = new Gson().fromJson(
                                        jsonObject.toString(), ReasonBean.class);
                                mClassifyList.add(bean);
                            }
                            reasonhandler.obtainMessage(500).sendToTarget();
                        } else {
                            reasonhandler.obtainMessage(501).sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message message = reasonhandler.obtainMessage(502);
                        message.obj = job.errorMsg;
                        message.sendToTarget();
                    }
                } else {
                    Message message = reasonhandler.obtainMessage(502);
                    message.obj = job.errorMsg;
                    message.sendToTarget();
                }
            }
        }, map, Contants.REFUND_REASON);
    }

    /**
     * Limits the remark to 140 characters: beforeTextChanged stores the text, and afterTextChanged
     * checks its length. When the length exceeds 140, it shows a toast, deletes the character just
     * before the cursor, puts the text back and restores the cursor to the start position recorded
     * before the deletion.
     */
    TextWatcher textWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = mRemarkEdittext.getSelectionStart();
            editEnd = mRemarkEdittext.getSelectionEnd();
            if (temp.length() > 140) {
                Toast.makeText(mActivity, "输入的字数最多140个字！",
                        Toast.LENGTH_SHORT).show();
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                mRemarkEdittext.setText(s);
                mRemarkEdittext.setSelection(tempSelection);
            }
        }
    };
}
