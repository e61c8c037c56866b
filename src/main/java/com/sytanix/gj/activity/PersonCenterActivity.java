/*
 * Shows the signed-in user's profile and lets the user change their sex and upload a new avatar.
 * Every field is read from preferences in onResume; only the avatar and sex rows are edited on
 * this screen, and the other rows open separate activities. A sex change runs showSexWindow, then
 * postData, then jobCallback, and ends in handler, which saves the new value and relabels the row.
 * An avatar change runs showWindow, then makePhoto (request 101) or selectPhoto (102), and
 * onActivityResult usually sends the image to startPhotoZoom (PHONE_CROP). The cropped file goes
 * out through postHeadImage, and jobCallbackimg and imghandler finish in setImageView. These steps
 * share state through the fields imagepath, mCurrentimage, mSelectSex, mSex and uritempFile, so
 * their order matters.
 */
package com.sytanix.gj.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.AACamera;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.ImageDownloadUtil;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class PersonCenterActivity extends BaseActicity implements View.OnClickListener {

    /**
     * Request code for the crop screen. The camera uses 101 and the gallery 102, and
     * onActivityResult tells the three apart by these values.
     */
    private static final int PHONE_CROP = 103;

    private ImageView mArrowIv, mArrowIv1;
    private RelativeLayout mUserNickRelativelayout, mUserSexRelativelayout, mUserEmailRelativelayout, mUserImageRelativelayout, mUserPhoneLayout;
    private TextView mUserNickTextview, mUserSexTextview, mUserEmailTextview, mUserPhoneTextView, mUserAddressTextview;
    private ImageView mUserImageview;
    private Bitmap mBitmap;

    /**
     * mCurrentimage names the image being edited. It is set to "userPic" when the avatar row is
     * tapped and becomes both the file name and the photoMap key. mSex holds the stored sex code
     * and mSelectSex the code picked in the popup; the codes are "1" male, "2" female and "3"
     * undisclosed.
     */
    private String mCurrentimage, mSelectSex, mSex;
    private Activity mActivity;
    private TextView mTitleTextView;

    private PopupWindow popupWindowPhoto;//拍照选择对话框
    private Button makePhotoBtn = null;                 //拍照按钮
    private Button selectPhotoBtn = null;//从手机相册中选择
    private Button cancelBtn = null;                    //取消按钮
    private PopupWindow popupWindowAddress;
    //    拍出来的照片
    private String imagepath;
    /**
     * Maps mCurrentimage to the local file path of the picture about to be uploaded. postHeadImage
     * adds the entry and then reads the "userPic" entry back.
     */
    private HashMap<String, String> photoMap = new HashMap<>();//图片地址集合


    /**
     * Receives the result of the sex update posted by jobCallback. 500 means success: the chosen
     * code is saved, read back into mSex and shown. 502 shows the server's error text. Both close
     * the progress dialog opened in postData.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    cancle(mActivity);//取消弹框提示
                    PreferencesUtils.setStringPreferences(mActivity, "userSex", mSelectSex);
                    mSex = PreferencesUtils.getStringPreferences(getApplicationContext(), "userSex");
                    // Codes other than "1", "2" and "3" leave the label as it was.
                    if (mSex.equals("2")) {
                        mUserSexTextview.setText("女");
                    } else if (mSex.equals("1")) {
                        mUserSexTextview.setText("男");
                    } else if (mSex.equals("3")) {
                        mUserSexTextview.setText("保密");
                    }
                    break;
                case 502:
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    cancle(mActivity);
                    break;
            }
        }

    };
    /**
     * Turns the finished job into handler messages rather than touching views here, so all UI work
     * runs in handler.handleMessage. A failure passes job.errorMsg along as msg.obj.
     */
    private JobCallback jobCallback = new JobCallback() {
        @Override
        public void asyncJobForResult(BaseJob job) {
            if (job.isSuccess) {
                try {
                    handler.obtainMessage(500).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(503).sendToTarget();
                }
            } else {
                Message msg = handler.obtainMessage(502);
                msg.obj = job.errorMsg;
                msg.sendToTarget();

            }
        }
    };
    View view;
    Button cancel_button = null;
    Button sure_button = null;
    RadioGroup radiogroup = null;
    RadioButton female_radiobutton, male_radiobutton, no_radiobutton;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the framework rejects
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_person_center);
        mActivity = PersonCenterActivity.this;
        // 授予权限
        if (ActivityCompat.checkSelfPermission(PersonCenterActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Uses request code 1. onRequestPermissionsResult only acts on code 5, so the answer
            // to this request causes no further action here.
            ActivityCompat
                    .requestPermissions(PersonCenterActivity.this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        // Must run before the setBackgroundResource call below, because initViews is what assigns
        // mUserImageview.
        initViews();

        // Registers this screen with appManager, inherited from BaseActicity.
        appManager.addActivity(mActivity);
        mTitleTextView = (TextView) findViewById(R.id.title_tv);
        mTitleTextView.setText("个人信息");
        // A default head shown until onResume picks the real avatar source.
        mUserImageview.setBackgroundResource(R.drawable.head_default);
    }

    private void initViews() {
        ImageView breakiv = (ImageView) findViewById(R.id.back_iv);

        mUserImageRelativelayout = (RelativeLayout) findViewById(R.id.user_image_relativelayout);
        mUserPhoneLayout = (RelativeLayout) findViewById(R.id.user_phone_relativelayout);
        mUserNickRelativelayout = (RelativeLayout) findViewById(R.id.user_nick_relativelayout);
        mUserSexRelativelayout = (RelativeLayout) findViewById(R.id.user_sex_relativelayout);
        mUserEmailRelativelayout = (RelativeLayout) findViewById(R.id.user_email_relativelayout);


        mUserNickTextview = (TextView) findViewById(R.id.user_nick_textview);
        mUserSexTextview = (TextView) findViewById(R.id.user_sex_textview);
        mUserEmailTextview = (TextView) findViewById(R.id.user_email_textview);

        mUserImageview = (ImageView) findViewById(R.id.user_imageview);
        mUserPhoneTextView = (TextView) findViewById(R.id.user_phone_textview);
        TextView mUserIdTextView = (TextView) findViewById(R.id.user_id_textview);
        // The user id is shown read-only and gets no click listener.
        mUserIdTextView.setText(PreferencesUtils.getStringPreferences(mActivity, "userId"));

        mArrowIv = (ImageView) findViewById(R.id.arrow_iv);
        mArrowIv1 = (ImageView) findViewById(R.id.arrow_iv1);

        mUserPhoneLayout.setOnClickListener(this);
        mUserSexRelativelayout.setOnClickListener(this);
        mUserEmailRelativelayout.setOnClickListener(this);
        mUserImageRelativelayout.setOnClickListener(this);
        mUserNickRelativelayout.setOnClickListener(this);

        breakiv.setOnClickListener(this);

        // Loads the path saved by setImageView after the last successful upload. onResume prefers
        // this local file over the remote URL.
        imagepath = PreferencesUtils.getStringPreferences(getApplicationContext(), "userImagePath");
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Chooses among three avatar sources. With no local path and no "userPic" URL it shows the
        // h001 placeholder. With only a URL it loads a 60x60 rounded image from it. With a local
        // path it decodes that file and rounds its corners.
        if (TextUtils.isEmpty(imagepath)) {
            if (TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userPic"))) {
                mUserImageview.setBackgroundResource(R.drawable.h001);
            } else {
                ImageDownloadUtil.getRoundImage(mUserImageview, PreferencesUtils.
                        getStringPreferences(mActivity, "userPic"), 60, 60, R.drawable.h001, 1000);
            }
        } else {
            BitmapDrawable bd = new BitmapDrawable(Tool.makeRoundCorner(BitmapFactory.decodeFile(imagepath), 1000));
            mUserImageview.setBackground(bd);
        }


        // Falls back to the account name when no nickname is stored.
        if (TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userNick"))) {
            mUserNickTextview.setText(PreferencesUtils.getStringPreferences(mActivity, "userName"));
        } else {
            mUserNickTextview.setText(PreferencesUtils.getStringPreferences(mActivity, "userNick"));
        }


        String phone = PreferencesUtils.getStringPreferences(getApplicationContext(), "userPhone");
        // Numbers longer than 10 characters are masked, keeping the first 3 and last 4. For
        // example, "13812345678" (11 characters) becomes "138****5678". Shorter values are shown
        // unchanged.
        if (phone.length() > 10) {
            mUserPhoneTextView.setText(phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
        } else {
            mUserPhoneTextView.setText(phone);
        }
        // This check runs after the masking step, so an empty number ends up showing the binding
        // prompt instead of a blank.
        if (phone.equals("")){
            mUserPhoneTextView.setText ( "请绑定手机号" );
        }

        String email = PreferencesUtils.getStringPreferences(getApplicationContext(), "userEmail");
        mUserEmailTextview.setText(email);

        // Caches the stored code so showSexWindow can preselect the matching radio button.
        mSex = PreferencesUtils.getStringPreferences(getApplicationContext(), "userSex");

        if (mSex.equals("2")) {
            mUserSexTextview.setText("女");
        } else if (mSex.equals("1")) {
            mUserSexTextview.setText("男");
        } else if (mSex.equals("3")) {
            mUserSexTextview.setText("保密");
        }


    }

    @Override
    public void onClick(View v) {
        // BaseActicity's click handling runs first, then the row-specific handling below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_iv:
                this.finish();
                break;
            case R.id.user_image_relativelayout:
                // Has to be set before the picker opens: makePhoto and startPhotoZoom build the
                // file name from it, and onActivityResult uses it to decide between cropping and
                // uploading directly.
                mCurrentimage = "userPic";
                this.showWindow(mUserImageview);
                break;
            case R.id.user_nick_relativelayout:
                Intent intent = new Intent(this, EditMessageNickActivity.class);
                startActivity(intent);
                break;
            case R.id.user_sex_relativelayout:
                // Unlike the nickname, phone and email rows, sex is edited in place through a
                // popup.
                this.showSexWindow(mUserSexRelativelayout);

                break;
            case R.id.user_phone_relativelayout:
                Intent intent1 = new Intent(this, EditMessagePhoneActivity1.class);
                startActivity(intent1);
                break;
            case R.id.user_email_relativelayout:
                Intent intent2 = new Intent(this, EditMessageEmailActivity.class);
                startActivity(intent2);
                break;
        }
    }

    /**
     * Opens the "submitting" progress dialog before checking the network. With no network the
     * dialog is closed at once. Otherwise handler closes it after the reply. The request sends
     * memberId and the pending mSelectSex to UPDATE_USERINFO, and the result goes to jobCallback.
     */
    @SuppressLint("NewApi")
    public void postData() {


        show(mActivity, "正在提交");
        if (!Tool.getNetworkState(this)) {
            Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            cancle(mActivity);
        } else {

//            查询条件Map
            HttpClient client = new HttpClient();
            // This empty map is replaced by the one that MD5Util.getParams builds from the JSON
            // string.
            Map<String, String> params = new HashMap<>();
            JSONObject json = new JSONObject();
            json.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
            json.put("memberSex", mSelectSex);
            params = MD5Util.getParams(json.toJSONString());
            client.postRequest(jobCallback, params, Contants.UPDATE_USERINFO);

        }
    }

    /****
     * 更改性别弹框
     */
    private void showSexWindow(View parent) {
        // The popup and its views are built only once and reused. The listeners further down are
        // set again on every showing, replacing the earlier ones.
        if (popupWindowSex == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.pop_sex,
                    null, true);
            cancel_button = (Button) view.findViewById(R.id.cancel_button);
            sure_button = (Button) view.findViewById(R.id.sure_button);
            radiogroup = (RadioGroup) view.findViewById(R.id.radiogroup);
            female_radiobutton = (RadioButton) view.findViewById(R.id.female_radiobutton);
            male_radiobutton = (RadioButton) view.findViewById(R.id.male_radiobutton);
            no_radiobutton = (RadioButton) view.findViewById(R.id.no_radiobutton);

            // The popup fills the whole screen, so touching outside the dialog content still lands
            // on the popup.
            int width = LayoutParams.MATCH_PARENT;
            int height = LayoutParams.MATCH_PARENT;

            popupWindowSex = new PopupWindow(view, width, height);


        }
        popupWindowSex.setFocusable(true);
        popupWindowSex.setOutsideTouchable(true);

        // 必须设置,否则setFocusable()无效，导致popupWindow的背景没有全屏，不能通过点击屏幕进行关闭
        popupWindowSex.setBackgroundDrawable(new BitmapDrawable());

        // Shown centered over the sex row passed in by onClick.
        popupWindowSex.showAtLocation(parent, Gravity.CENTER, 0, 0);

        // Pre-check the radio that matches the stored value. mSelectSex starts from the stored
        // value and is then updated by the change listener below.
        mSelectSex = mSex;
        // If mSex is not one of the three codes, no button is checked here, and confirming sends
        // mSex unchanged.
        if (mSex.equals("2")) {
            female_radiobutton.setChecked(true);
        } else if (mSex.equals("1")) {
            male_radiobutton.setChecked(true);
        } else if (mSex.equals("3")) {
            no_radiobutton.setChecked(true);
        }
        //Radio 监听
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Converts the checked button into a code. For example, tapping the male button
                // sets mSelectSex to "1", which is sent when the user confirms.
                if (i == R.id.female_radiobutton) {
                    mSelectSex = "2";
                } else if (i == R.id.male_radiobutton) {
                    mSelectSex = "1";
                } else if (i == R.id.no_radiobutton) {
                    mSelectSex = "3";
                }

            }
        });


        //取消按钮事件
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹框消失
                if (popupWindowSex != null) {
                    popupWindowSex.dismiss();

                }
            }
        });
        //确定按钮事件
        sure_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹框消失
                if (popupWindowSex != null) {
                    popupWindowSex.dismiss();

                }
                // The code is saved to preferences only after the server confirms it, in handler
                // case 500; confirming alone saves nothing locally.
                PersonCenterActivity.this.postData();
            }
        });
    }

    /**
     * *执行拍照操作
     */
    public void makePhoto() {

        // Only the mounted state counts as usable storage; any other state shows the insert-card
        // toast and starts no camera.
        String type = Environment.getExternalStorageState();
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (type.equals(Environment.MEDIA_MOUNTED)) {
            Log.i("PersonCenterActivity","有SDCARD----->");
            //创建存放照片的文件夹
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()  + "/sytanix/");
            // The folder has to exist before the camera is told to write into it.
            if (!file.exists()) {
                file.mkdirs();// 创建文件夹
            }
            // The camera writes the full-size photo straight to this path through EXTRA_OUTPUT.
            // The mounted branch in onActivityResult handles this case. With mCurrentimage
            // "userPic" the path is <external>/sytanix/userPic.jpg.
            imagepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sytanix/"
                    + mCurrentimage + ".jpg";

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagepath)));
            Log.e("imagepath", imagepath);
            // The result comes back to onActivityResult as request 101, and the photo is read from
            // imagepath.
            startActivityForResult(takePictureIntent, 101);

        } else {
            Log.i("PersonCenterActivity","没有SDCARD----->");
            Toast.makeText(this, "无法拍照，请插入存储卡", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * *从本地相册中选择
     */
    public void selectPhoto() {
        // Picking also requires mounted storage, since onActivityResult reads the chosen image by
        // its file path.
        String type = Environment.getExternalStorageState();
        if (type.equals(Environment.MEDIA_MOUNTED)) {
            Intent PickIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The result comes back as request 102, and onActivityResult looks up the file path
            // from the returned content URI.
            startActivityForResult(PickIntent, 102);
        } else {
            Log.i("PersonCenterActivity","没有SDCARD----->");
            Toast.makeText(this, "请检查是否安装sd卡", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Does the same job as jobCallback, but for the avatar upload, and posts to imghandler
     * instead.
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
                Message msg = imghandler.obtainMessage(502);
                msg.obj = job.errorMsg;
                msg.sendToTarget();

            }
        }
    };
    /**
     * Case 500 closes the progress dialog and shows and saves the uploaded avatar through
     * setImageView. Case 503 only shows a generic error toast. Case 502 shows the server's error
     * text and closes the dialog.
     */
    private Handler imghandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    cancle(mActivity);//取消弹框提示
                    setImageView();

                    break;
                case 503:
                    Toast.makeText(getApplicationContext(), "异常", Toast.LENGTH_SHORT).show();
                    break;
                case 502:
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    cancle(mActivity);
                    break;
            }
        }

    };

    /**
     * Does nothing but show a toast when there is no network. Otherwise it uploads one file under
     * the multipart name "files", together with the signed memberId parameters, to
     * UPDATE_USERIMAGE, and jobCallbackimg handles the reply.
     */
    private void postHeadImage() {

        if (!Tool.getNetworkState(this)) {
            Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
        } else {
            // Records the current imagepath under mCurrentimage. With "userPic" this updates the
            // very entry that is uploaded on the next line.
            photoMap.put(mCurrentimage, imagepath);
            HttpClient client = new HttpClient();//线程请求
//            查询条件Map
            Map<String, String> params = new HashMap<>();
//            上传的文件路径
            Map<String, File> files = new HashMap<>();
            // Always sends the "userPic" entry, whatever mCurrentimage holds.
            files.put("files", new File(photoMap.get("userPic")));
            JSONObject json = new JSONObject();
            json.put("memberId", PreferencesUtils.getStringPreferences(getApplicationContext(), "userId"));
            params = MD5Util.getParams(json.toJSONString());
//            开始请求
            client.postRequestFiles(jobCallbackimg, params, files, Contants.UPDATE_USERIMAGE);

        }
    }

    private PopupWindow popupWindowSex;
    /**
     * The crop output file set by startPhotoZoom. The PHONE_CROP branch reads or writes the
     * cropped image through it.
     */
    private Uri uritempFile;
    /**
     * The last EXIF rotation read, in degrees: 0, 90, 180 or 270.
     */
    private int degree;


    /**
     * The three request codes are checked in separate if blocks, so each result is handled by
     * exactly one block. The camera and crop blocks also require RESULT_OK; the gallery block only
     * requires non-null data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照返回
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // Any exception thrown in the camera branch is only printed, and the picker stays
            // open.
            try {
                Log.d("picture", "picture ======requestCode == 101");
                // 验证SDCARD是否存在
                String state = Environment.getExternalStorageState();
                mBitmap = null;
                // 授予权限
                if (ActivityCompat.checkSelfPermission(PersonCenterActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat
                            .requestPermissions(PersonCenterActivity.this, new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
                // Decodes the full-size photo that the camera wrote to imagepath, downsampled with
                // a 300x300 target to limit memory use.
                mBitmap = Tool.decodeSampledBitmapFromPath(imagepath, 300, 300);
                Log.e ( "imagepath","------------"+imagepath );
                Log.d("mBitmap", "picture ======" + mBitmap.toString());
                // SDCARD存在
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    // In the mounted case the photo is in the file rather than in the returned
                    // intent, so the branch runs when the intent is null or the file exists.
                    if (null == data || new File(imagepath).exists()) {
                        // Reads the EXIF orientation from the file and turns the bitmap upright.
                        // For example, ORIENTATION_ROTATE_90 gives 90, and a 300x400 bitmap
                        // becomes 400x300.
                        degree = readPictureDegree(imagepath);
                        mBitmap = rotateBitMap(mBitmap, degree);
                        // 将bitmap压缩成jpeg

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                        Log.d("mBitmap", "picture ======1=" + mBitmap.toString());


                        // Writes the upright, downsampled bitmap back over the camera's file, so
                        // the crop screen opened next works on the corrected image.
                        Tool.saveBitmap(imagepath, mBitmap);


                        Log.d("mBitmap", "picture ======1=" + mBitmap.toString());
                        // 头像更新显示
                        if (mCurrentimage.equals("userPic")) {
                            // The avatar goes through cropping, and the upload happens later in
                            // the PHONE_CROP branch. Any other image key is uploaded immediately.
                            startPhotoZoom(Uri.fromFile(new File(imagepath)));
                        } else {
                            postHeadImage();
                            Log.d("上传1", "走这个了");
                        }

                    }
                } else {
                    // Without mounted storage, the photo is taken from the thumbnail in the
                    // intent's "data" extra. It is written as PNG (which ignores the quality
                    // value) into the app-private "sytanix" directory, then uploaded without
                    // cropping.
                    if (null != data) {

                        String mImagePath = this.getDir("sytanix", MODE_PRIVATE)
                                + "/sytanix/";

                        File file = new File(mImagePath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        // Switches imagepath to the private file so that postHeadImage uploads
                        // this copy.
                        imagepath = this.getDir("sytanix", MODE_PRIVATE)

                                + "/sytanix/carImage.jpg";
                        File tempFile = new File(imagepath);

                        Bitmap photo = (Bitmap) data.getExtras().get("data");
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(tempFile);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        photo.compress(Bitmap.CompressFormat.PNG, 70, fos);
                        try {
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        degree = readPictureDegree(imagepath);
                        mBitmap = rotateBitMap(mBitmap, degree);
                        // 头像更新显示
                        postHeadImage();
                        Log.d("上传2", "走这个了");
                    }
                }

                // 拍照成功后，选择框消失
                if (popupWindowPhoto != null) {
                    // Dismissing the popup triggers its dismiss listener, which restores the
                    // window's full brightness.
                    popupWindowPhoto.dismiss();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 如果是直接從相册获取
        if (requestCode == 102 && data != null) {
            // Looks up the picked image's file path through the MediaStore DATA column, because
            // the crop intent and the upload both work with file paths.
            try {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = this.getContentResolver().query(
                        selectedImage, filePathColumn, null, null, null);
                try {
                    // Only the first row is read; a single picked URI is expected to match one
                    // row.
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    imagepath = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }
                Log.e("imagepath", "-----" + imagepath);
                mBitmap = null;

                try {
                    // Decodes the full image into mBitmap. The crop step then reads the file again
                    // through its URI.
                    FileInputStream fileIn = new FileInputStream(imagepath);
                    try {
                        mBitmap = BitmapFactory
                                .decodeStream(fileIn);
                    } finally {
                        fileIn.close();
                    }
                    // Gallery images always go through cropping, even when mCurrentimage is not
                    // "userPic".
                    startPhotoZoom(Uri.fromFile(new File(imagepath)));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Crop results are handled only when the crop succeeded. The crop screen may return the
        // bitmap in the "data" extra, only write to uritempFile, or both.
        if (requestCode == PHONE_CROP && resultCode == Activity.RESULT_OK) {
            System.out.println("000000000000000000");
            if (popupWindowPhoto != null) {
                popupWindowPhoto.dismiss();
            }
            // The first branch uses the bitmap the crop screen returned in extras. The else branch
            // reads the file written to uritempFile instead.
            if (data != null && data.getExtras() != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");

                    // If extras exist but hold no bitmap, the method returns without uploading,
                    // even if the crop screen wrote uritempFile.
                    if (photo == null) {

                        if (popupWindowPhoto != null) {
                            popupWindowPhoto.dismiss();
                        }
                        return;
                    }

                    imagepath = Environment
                            .getExternalStorageDirectory()
                            .getAbsolutePath()
                            + "/sytanix/"
                            + mCurrentimage + ".jpg";

                    // The upload path is the crop output file. startPhotoZoom built it as the same
                    // external path as the line above, so the returned 100x100 bitmap is saved
                    // there and then uploaded.
                    mBitmap = photo;
                    imagepath = uritempFile.getPath();
                    Tool.saveBitmap(imagepath, photo);

                    Log.e("imagepath", imagepath);
                    postHeadImage();
                    Log.d("上传3", "走这个了");
                    if (popupWindowPhoto != null) {
                        popupWindowPhoto.dismiss();
                    }
                }
            } else {
                // With no extras, the cropped image exists only in uritempFile. It is decoded from
                // that URI and saved back to the same path before uploading.
                this.popupWindowPhoto.dismiss();
                imagepath = uritempFile.getPath();
                try {
                    InputStream cropIn = getContentResolver()
                            .openInputStream(uritempFile);
                    Bitmap bit;
                    try {
                        bit = BitmapFactory.decodeStream(cropIn);
                    } finally {
                        cropIn.close();
                    }
                    Tool.saveBitmap(imagepath, bit);
                    Log.e("imagepath", imagepath);
                    postHeadImage();
                    Log.d("上传4", "走这个了");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Saves the path so that the next onResume shows this local file rather than the remote URL.
     * The avatar is redrawn only for the "userPic" key and a non-empty path.
     */
    private void setImageView() {
        PreferencesUtils.setStringPreferences(getApplicationContext(), "userImagePath", imagepath);
        if (mCurrentimage.equals("userPic")) {
            if (!TextUtils.isEmpty(imagepath)) {
                BitmapDrawable drawable= new BitmapDrawable(
                        Tool.makeRoundCorner
                        (BitmapFactory.decodeFile(
                        imagepath), 1000));
                mUserImageview.setBackground(drawable);

            }
        }
    }

    /**
     * 显示上传头像对话框
     *
     * @param parent 父视图
     */
    private void showWindow(View parent) {

        WindowManager manager = (WindowManager) this.getSystemService(
                Context.WINDOW_SERVICE);
        // Built once and reused. The button listeners below are assigned again on every showing.
        if (popupWindowPhoto == null) {
            // 一个自定义的布局，作为显示的内容

            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.pop_make_photo,
                    null, true);
            makePhotoBtn = (Button) view.findViewById(R.id.make_photo_btn);
            selectPhotoBtn = (Button) view.findViewById(R.id.select_photo_btn);
            cancelBtn = (Button) view.findViewById(R.id.cancel);

            popupWindowPhoto = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        // 设置背景颜色变暗
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Dims the activity to half opacity while the picker is open. The dismiss listener resets
        // it to 1.0 whichever way the popup closes.
        lp.alpha = 0.5f;
        this.getWindow().setAttributes(lp);

        //弹框消失时恢复背景透明度
        popupWindowPhoto.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp1 = PersonCenterActivity.this.getWindow().getAttributes();
                lp1.alpha = 1.0f;
                PersonCenterActivity.this.getWindow().setAttributes(lp1);
            }
        });

        // Focus, outside touch and the background drawable set below together let a tap outside
        // the popup close it.
        popupWindowPhoto.setFocusable(true);
        popupWindowPhoto.setOutsideTouchable(true);

        // 必须设置,否则setFocusable()无效，导致popupWindow的背景没有全屏，不能通过点击屏幕进行关闭
        popupWindowPhoto.setBackgroundDrawable(new BitmapDrawable());

        //加载进场退场动画
        popupWindowPhoto.setAnimationStyle(R.style.sl_bottom_animations);

        // Slides in at the bottom of the whole window, using the animation style set just above.
        popupWindowPhoto.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        makePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera opens only when AACamera.checkMyPer returns true.
                if (AACamera.checkMyPer(mActivity)){
                    PersonCenterActivity.this.makePhoto();
                }
            }
        });

        selectPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonCenterActivity.this.selectPhoto();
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
     * 启动截取照片 必须setType()
     *
     * @param uri
     */
    private void startPhotoZoom(Uri uri) {
        // Asks a crop activity for a 1:1 crop scaled to 100x100. It requests the bitmap back in
        // the "data" extra and also gives uritempFile as EXTRA_OUTPUT, which is why the PHONE_CROP
        // branch handles either form.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY是裁剪图片宽高
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);

        // For the avatar this is <external>/sytanix/userPic.jpg, the same file makePhoto writes. A
        // camera photo is therefore cropped in place.
        imagepath = Environment
                .getExternalStorageDirectory()
                .getAbsolutePath()
                + "/sytanix/"
                + mCurrentimage + ".jpg";
        // Shows the output path to the user as a toast.
        Toast.makeText(mActivity, imagepath, Toast.LENGTH_SHORT).show();
        uritempFile = Uri.fromFile(new File(imagepath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());


        // The result comes back as PHONE_CROP and is handled at the end of onActivityResult.
        startActivityForResult(intent, PHONE_CROP);
    }





    /**
     * 读取照片旋转角度
     *
     * @param path
     * @return
     */
    public int readPictureDegree(String path) {
        // Returns 0 for normal orientation, a missing tag, any flip or transverse value, or a file
        // that cannot be read. Only the three pure rotations give 90, 180 or 270.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt
                    (ExifInterface.TAG_ORIENTATION,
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

    /*
 * 旋转图片
 * @param degree
 * @param bitmap
 * @return Bitmap
 */
    public Bitmap rotateBitMap(Bitmap bitmap, int degree) {
        // Rotates by building a new bitmap with a rotation matrix and filtering on. For example,
        // 90 degrees turns a 300x400 input into 400x300.
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.postRotate(degree);
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // When nothing changes, such as at 0 degrees, createBitmap can return the input itself.
        // This check keeps the returned bitmap from being recycled.
        if (bmp != bitmap && !bitmap.isRecycled()) {

            bitmap.recycle();
        }
        return bmp;
    }


    /**
     * Only request code 5 retries makePhoto. The code 1 storage request from onCreate and
     * onActivityResult gets no follow-up here, whatever the user answers.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (5 == requestCode){
            makePhoto();
        }
    }
}
