/*
 * Fragment for an application form that collects a contact name, a mobile number, a region picked
 * on three linked wheels, a detailed address, a description, and up to three photos. Region data
 * is read once from a bundled text file, and AddressTool re-parses it into province, city and
 * district lists whenever a higher wheel changes. Each photo comes from the camera or the gallery,
 * passes through a system crop activity, and is saved to a file for its slot; photoMap records
 * that file for postData. Submitting validates the fields, posts them with the photo files, and
 * routes the reply through jobCallbackimg to imghandler. mCurrentimage is shared state: it must be
 * set before the photo popup opens, because every later photo step reads it to pick the target
 * file and view.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.AddressBean;
import com.sytanix.gj.bean.MessageEventBean;
import com.sytanix.gj.fragment.BaseFragment;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.AACamera;
import com.sytanix.gj.utils.AddressTool;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.widget.wheelpicker.LoopView;
import com.sytanix.gj.widget.wheelpicker.OnItemSelectedListener;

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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微商
 */
public class DifferentialFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Returned by getFragmentName.
     */
    private static final String TAG = "微商";
    /**
     * Set in onAttach and used as the Context for toasts, file reading and preferences, so it is
     * null until the fragment is attached.
     */
    private Activity mActivity = null;
    private EditText edit_name;
    private EditText edit_tel;
    private EditText edit_detail_address;
    private EditText et_wechat_describe;
    private ImageView imgOne;
    private ImageView imgTwo;
    private ImageView imgThree;
    private Button btn_submit;
    /**
     * Full width, wrapped height; created in onViewCreated and used when each wheel is added to
     * its row in showAddressWindow.
     */
    private LinearLayout.LayoutParams mlayoutParams;
    /**
     * Region names chosen on the wheels; the cancel button clears them, and the confirm button
     * sets them from the current wheel positions.
     */
    private String mprovinceName;
    private String mCityName;
    private String mDistricName;
    private LoopView loopView1;
    private LoopView loopView2;
    private LoopView loopView3;
    /**
     * Backing lists for wheels one to three; the city and district lists are replaced whenever a
     * higher wheel changes, so they follow the current province and city.
     */
    private List<AddressBean> mPrivceList = new ArrayList<>();
    private List<AddressBean> mCityList = new ArrayList<>();
    private List<AddressBean> mDistricList = new ArrayList<>();
    /**
     * Raw region text, read once in initViews and parsed again on every wheel change rather than
     * cached as a tree.
     */
    private String addressjson;
    private TextView tv_shop_address;
    private PopupWindow popupWindowAddress;
    /**
     * Assigned when the address popup is first built, and given new listeners on every
     * showAddressWindow call.
     */
    TextView tv_cancel = null;
    TextView tv_sure = null;

    public static DifferentialFragment newInstance() {
        DifferentialFragment fragment = new DifferentialFragment();
        return fragment;
    }


    @Override
    public String getFragmentName() {
        return TAG;
    }

    /**
     * Stores the host activity for later use as a Context.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout attributes are not resolved against a
        // container.
        View view = inflater.inflate(R.layout.activity_differential_fragment, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must exist before showAddressWindow runs, since the wheels are added with these params.
        mlayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Binds the form views and registers this fragment as the click listener for the three photo
     * slots, the submit button and the address field, then loads the region data. The initial city
     * and district lists come from province 0 and its city 0, which matches each wheel's starting
     * position 0; this needs the file to hold at least one province with at least one city.
     */
    private void initViews(View view) {
        edit_name = (EditText) view.findViewById(R.id.edit_name);
        edit_tel = (EditText) view.findViewById(R.id.edit_tel);
        edit_detail_address = (EditText) view.findViewById(R.id.edit_detail_address);
        et_wechat_describe = (EditText) view.findViewById(R.id.et_wechat_describe);
        imgOne = (ImageView) view.findViewById(R.id.imgOne);
        imgOne.setOnClickListener(this);
        imgTwo = (ImageView) view.findViewById(R.id.imgTwo);
        imgTwo.setOnClickListener(this);
        imgThree = (ImageView) view.findViewById(R.id.imgThree);
        imgThree.setOnClickListener(this);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        tv_shop_address = (TextView) view.findViewById(R.id.tv_shop_address);
        tv_shop_address.setOnClickListener(this);
        // Tool.getTxtString reads the named file through the activity; its content is the JSON
        // that all AddressTool calls parse.
        addressjson = Tool.getTxtString(mActivity, "address.txt");
        mPrivceList = AddressTool.parseProvinceJSONObject(addressjson);
        Log.i("aaa=", "" + mPrivceList.get(7).getArea_name());
        // The city list for the first province, so the city wheel opens consistent with the
        // province wheel.
        mCityList = AddressTool.parseCityJSONObject(addressjson, mPrivceList.get(0).getArea_name());
        mDistricList = AddressTool.parseCountyJSONObject(addressjson, mPrivceList.get(0).getArea_name(), mCityList.get(0).getArea_name());

    }


    /**
     * Photo slots record which slot was tapped before opening the photo popup. Submit runs its
     * checks in order and shows only the first failure. The address field hides the keyboard
     * before showing the region popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgOne:
                // Set before showWindow because the camera file name, the crop save and
                // setImageView all read it.
                mCurrentimage = "1";
                showWindow(imgOne);
                break;
            case R.id.imgTwo:
                mCurrentimage = "2";
                showWindow(imgTwo);
                break;
            case R.id.imgThree:
                mCurrentimage = "3";
                showWindow(imgThree);
                break;
            case R.id.btn_submit:
                // For example, a filled name with the phone text "123" passes the first two
                // checks, fails Tool.isMobileNO, shows the format toast, and postData is not
                // called.
                if (TextUtils.isEmpty(edit_name.getText())) {
                    Toast.makeText(mActivity, "请填写负责人姓名", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edit_tel.getText())) {
                    Toast.makeText(mActivity, "请填写负责人手机号", Toast.LENGTH_SHORT).show();
                } else if (!Tool.isMobileNO(edit_tel.getText().toString().trim())) {
                    Toast.makeText(mActivity, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(tv_shop_address.getText())) {
                    Toast.makeText(mActivity, "请填写负责人联系地址", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edit_detail_address.getText())) {
                    Toast.makeText(mActivity, "请填写微商的详细地址", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_wechat_describe.getText())) {
                    Toast.makeText(mActivity, "请填写微信团队情况描述", Toast.LENGTH_SHORT).show();
                } else {
                    postData();
                }
                break;
            case R.id.tv_shop_address:
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Uses the decor view's window token so the keyboard closes whichever field
                    // holds focus.
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
                showAddressWindow(tv_shop_address);
                break;
        }

    }

    /**
     * Builds the region popup once, lazily: three wheels are created, configured in province,
     * city, district order, and added to their rows. Later calls reuse the popup and the wheels,
     * so the last wheel positions stay. The popup is sized to the full display width and height.
     */
    private void showAddressWindow(View view) {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        if (popupWindowAddress == null) {
            loopView1 = new LoopView(getActivity());
            loopView2 = new LoopView(getActivity());
            loopView3 = new LoopView(getActivity());
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.pop_address, null, true);
            tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
            tv_sure = (TextView) contentView.findViewById(R.id.tv_sure);

            LinearLayout l1 = (LinearLayout) contentView.findViewById(R.id.l1);
            LinearLayout l2 = (LinearLayout) contentView.findViewById(R.id.l2);
            LinearLayout l3 = (LinearLayout) contentView.findViewById(R.id.l3);
            // The province listener refers to loopView2 and loopView3, so all three wheels must be
            // created first; setwheelCity also seeds mCityName and mCityCode.
            setwheelPrivince(l1, l2, l3);
            setwheelCity(l1, l2, l3);
            setwheelDistrict(l1, l2, l3);
            l1.addView(loopView1, mlayoutParams);
            l2.addView(loopView2, mlayoutParams);
            l3.addView(loopView3, mlayoutParams);
            popupWindowAddress = new PopupWindow(contentView, wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
        }
        popupWindowAddress.setFocusable(true);
        popupWindowAddress.setOutsideTouchable(true);
        // A non-null background lets outside touches and the back key dismiss the popup on older
        // platform versions.
        popupWindowAddress.setBackgroundDrawable(new BitmapDrawable());
        popupWindowAddress.showAtLocation(view, Gravity.CENTER, 0, 0);
        // These listeners are set again on each show, replacing the previous ones.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears all six selection fields but leaves tv_shop_address unchanged, so a
                // region confirmed earlier stays on screen and still passes validation.
                mprovinceName = "";
                mprovinceCode = "";
                mCityCode = "";
                mCityName = "";
                mDistricCode = "";
                mDistricName = "";
                if (popupWindowAddress != null) {
                    popupWindowAddress.dismiss();
                }
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads each wheel's current index into its list; the size checks skip empty
                // lists. If the chosen city has no districts, the district fields are blanked and
                // the text shows only province and city, for example "A B" rather than "A B C".
                if (mPrivceList.size() > 0) {
                    mprovinceName = mPrivceList.get(loopView1.getSelectedItem()).getArea_name();
                    mprovinceCode = mPrivceList.get(loopView1.getSelectedItem()).getArea_id();
                }
                if (mCityList.size() > 0) {
                    mCityName = mCityList.get(loopView2.getSelectedItem()).getArea_name();
                    mCityCode = mCityList.get(loopView2.getSelectedItem()).getArea_id();
                }
                if (mDistricList.size() > 0) {
                    mDistricName = mDistricList.get(loopView3.getSelectedItem()).getArea_name();
                    mDistricCode = mDistricList.get(loopView3.getSelectedItem()).getArea_id();
                } else {
                    mDistricName = "";
                    mDistricCode = "";
                }
                if (TextUtils.isEmpty(mDistricName)) {
                    tv_shop_address.setText(mprovinceName + " " + mCityName);
                } else {
                    tv_shop_address.setText(mprovinceName + " " + mCityName + " " + mDistricName);
                }

                if (popupWindowAddress != null) {
                    popupWindowAddress.dismiss();
                }
            }
        });
    }

    /**
     * Region ids that match the chosen names, set together with them on confirm and cleared on
     * cancel.
     */
    private String mprovinceCode;
    private String mCityCode;
    private String mDistricCode;

    /**
     * Wires the province wheel. On each selection it reloads the cities of that province into
     * wheel two, loads the districts of the first city into wheel three, and resets both to
     * position 0. The wheel itself is filled with all provinces, does not loop, and uses text size
     * 15.
     */
    public void setwheelPrivince(LinearLayout l1, LinearLayout l2, LinearLayout l3) {
        loopView1.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Fresh lists first, so an empty or missing city list leaves the district wheel
                // empty instead of showing a previous province's data.
                mCityList = new ArrayList<>();
                mDistricList = new ArrayList<>();
                {
                    if (index >= 0) {
                        mprovinceName = mPrivceList.get(index).getArea_name();
                        mCityList = AddressTool.parseCityJSONObject(addressjson, mprovinceName);
                        loopView2.setItems(mCityList);
                        loopView2.setInitPosition(0);
                        // Districts are loaded only when the province has cities; otherwise wheel
                        // three gets the empty list made above.
                        if (mCityList.size() > 0) {
                            mDistricList = AddressTool.parseCountyJSONObject(addressjson, mprovinceName, mCityList.get(0).getArea_name());
                            AddressTool.parseCountyJSONObject(addressjson, mprovinceName, mCityList.get(0).getArea_id());
                        }
                        loopView3.setItems(mDistricList);
                        loopView3.setInitPosition(0);
                    }
                }
            }
        });
        // The listener is set before the items.
        loopView1.setItems(mPrivceList);
        loopView1.setInitPosition(0);
        loopView1.setInitPosition(0);
        //设置字体大小
        loopView1.setTextSize(15);

        loopView1.setNotLoop();
    }


    /**
     * Wires the city wheel. On selection it reloads wheel three with the districts of the chosen
     * city under the province currently shown on wheel one. It then seeds mCityName and mCityCode
     * from the first city so they match the wheel's start position.
     */
    public void setwheelCity(LinearLayout l1, LinearLayout l2, LinearLayout l3) {
        loopView2.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mDistricList = new ArrayList<>();
                if (index >= 0) {
                    mCityName = mCityList.get(index).getArea_name();
                    // The province name is read again from wheel one rather than taken from
                    // mprovinceName, which the cancel button may have cleared.
                    mprovinceName = mPrivceList.get(loopView1.getSelectedItem()).getArea_name();
                    mDistricList = AddressTool.parseCountyJSONObject(addressjson, mprovinceName, mCityName);
                    loopView3.setItems(mDistricList);
                    loopView3.setInitPosition(0);
                }
            }
        });
        loopView2.setItems(mCityList);
        loopView2.setInitPosition(0);
        //设置字体大小
        loopView2.setTextSize(15);
        loopView2.setNotLoop();
        if (mCityList.size() > 0) {
            mCityName = mCityList.get(0).getArea_name();
            mCityCode = mCityList.get(0).getArea_id();
        }
    }


    /**
     * Districts are read only when the selection is confirmed, so this wheel's listener does
     * nothing; only its items and look are set.
     */
    public void setwheelDistrict(LinearLayout l1, LinearLayout l2, LinearLayout l3) {
        loopView3.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
            }
        });
        loopView3.setItems(mDistricList);
        loopView3.setInitPosition(0);
        loopView3.setTextSize(15);
        loopView3.setNotLoop();
    }


    /**
     * Buttons of the photo popup, bound when that popup is first built.
     */
    private Button makePhotoBtn, selectPhotoBtn, cancelBtn;
    private String mCurrentimage;//当前图片显示位置
    private PopupWindow popupWindow;

    /**
     * Builds the photo popup lazily and shows it at the bottom of the window. While it is open the
     * activity window is dimmed to alpha 0.5, and the dismiss listener restores 1.0. The three
     * button listeners are assigned again on each call.
     */
    private void showWindow(View view) {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.pop_make_photo, null, true);
            makePhotoBtn = (Button) contentView.findViewById(R.id.make_photo_btn);
            selectPhotoBtn = (Button) contentView.findViewById(R.id.select_photo_btn);
            cancelBtn = (Button) contentView.findViewById(R.id.cancel);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        WindowManager.LayoutParams params2 = getActivity().getWindow().getAttributes();
        params2.alpha = 0.5f;
        getActivity().getWindow().setAttributes(params2);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params3 = getActivity().getWindow().getAttributes();
                params3.alpha = 1.0f;
                getActivity().getWindow().setAttributes(params3);
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.sl_bottom_animations);
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        makePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera starts only when AACamera.checkMyPer returns true; otherwise the tap
                // does nothing here.
                if (AACamera.checkMyPer(mActivity)) {
                    makePhoto();
                    Log.i("test=", "拍照2");
                }
            }
        });
        selectPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhoto();
                Log.i("test=", "图库2");
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Path of the current photo file. The camera launch, the gallery result, the crop result and
     * setImageView each read or overwrite it in turn.
     */
    private String imagepath;

    /**
     * Needs mounted external storage. It creates the app folder if missing, asks the camera to
     * write the full image to the slot's file, and waits for request code 101.
     */
    public void makePhoto() {
        Intent makePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.i("PersonCenterActivity", "有SDCARD----->");
            //存储卡可用，进行存储
            File files = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/sytanix/");
            if (!files.exists()) {
                files.mkdirs();
            }
            // The file name comes from mCurrentimage, so each of the three slots has its own file,
            // for example /sytanix/2.jpg for the second image.
            imagepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sytanix/" + mCurrentimage + ".jpg";
            makePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagepath)));
            Log.e("imagepath", imagepath);

            // Request code 101 marks the camera branch in onActivityResult.
            startActivityForResult(makePhotoIntent, 101);
        } else {
            Log.i("PersonCenterActivity", "没有SDCARD----->");
            Toast.makeText(mActivity, "无法拍照，请插入存储卡", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Opens the gallery picker with request code 102, but only when external storage is mounted.
     */
    public void selectPhoto() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent selectPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(selectPhotoIntent, 102);
        } else {
            Log.i("FranchiseeFragment", "没有SDCARD----->");
            Toast.makeText(mActivity, "请检查是否安装sd卡", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The working bitmap for the current photo, and the EXIF rotation last read.
     */
    private Bitmap mBitmap;
    private int degree;

    /**
     * Three separate if blocks handle 101 from the camera, 102 from the gallery and 103 from the
     * crop. The camera and gallery paths both end by starting the crop. The crop result is what
     * gets saved to the slot file and shown. Exceptions in the camera and gallery paths are only
     * logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera result is handled; a cancelled capture does nothing here.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            try {
                Log.d("picture", "picture ======requestCode == 101");
                String sdStatus = Environment.getExternalStorageState();
                mBitmap = null;
                // The image is decoded through Tool.decodeSampledBitmapFromPath with a 300 by 300
                // target, not at full camera resolution.
                mBitmap = Tool.decodeSampledBitmapFromPath(imagepath, 300, 300);
                Log.e("imagepath", "------------" + imagepath);
                Log.d("mBitmap", "picture ======" + mBitmap.toString());

                //检测sd是否可用
                if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                    // Only a null result intent is handled here, as when the camera wrote its
                    // output to the EXTRA_OUTPUT file.
                    if (data == null) {
                        degree = readPictureDegree(imagepath);
                        // 把图片旋转为正的方向
                        mBitmap = rotateBitMap(mBitmap, degree);
                        //进行压缩
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                        Log.d("mBitmap", "picture ======1=" + mBitmap.toString());
                        //保存
                        saveBitmap(imagepath, mBitmap);
                        Log.d("mBitmap", "picture ======1=" + mBitmap.toString());
                        startPhotoZoom(Uri.fromFile(new File(imagepath)));
                    }
                } else {
                    // Without external storage, the small bitmap from the result's "data" extra is
                    // written to a file in an app-private directory and shown without cropping.
                    if (data != null) {
                        //没有SD卡保存，获取拍照图片
                        File files = new File(getActivity().getDir("sytanix", Activity.MODE_PRIVATE) + "/sytanix/");
                        if (!files.exists()) {
                            files.mkdirs();
                        }
                        imagepath = getActivity().getDir("sytanix", Activity.MODE_PRIVATE) + "/sytanix/carImage.jpg";
                        File mLogoFile = new File(imagepath);
                        Bundle extras = data.getExtras();
                        Bitmap bitmap = (Bitmap) extras.get("data");
                        FileOutputStream fos;
                        try {
                            fos = new FileOutputStream(mLogoFile);
                        } catch (FileNotFoundException e) {
                            fos = null;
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
                        // 把图片旋转为正的方向
                        mBitmap = rotateBitMap(mBitmap, degree);
                        //放到imageview中
                        setImageView();
                    }
                }
                //关闭弹窗
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The gallery branch runs for any result code with non-null data. It resolves the picked
        // content URI to a file path through the MediaStore DATA column.
        if ((requestCode == 102) && (data != null)) {
            try {
                Uri uri = data.getData();
                String[] filePaths = {MediaStore.Images.Media.DATA};
                Cursor c = getActivity().getContentResolver().query(uri, filePaths, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePaths[0]);
                imagepath = c.getString(columnIndex);
                c.close();
                Log.e("imagepath", "-----" + imagepath);
                mBitmap = null;
                try {
                    // Opening and closing a stream checks that the path can be read; a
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
        // Runs for any result code. Cancelling the crop typically returns no data, which takes the
        // else branch.
        if (requestCode == PHONE_CROP) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // Because the crop was started with return-data, the bitmap comes back inline;
                    // if it is missing, the popup closes and the slot is unchanged.
                    Bitmap photo = extras.getParcelable("data");
                    if (photo == null) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        return;
                    }
                    // The path is rebuilt from the slot, so a cropped gallery image is saved into
                    // the slot's file rather than over the original gallery file.
                    imagepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sytanix/" + mCurrentimage + ".jpg";
                    mBitmap = photo;
                    saveBitmap(imagepath, mBitmap);
                    Log.e("imagepath", imagepath);
                    //附加到imageview上
                    setImageView();

                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            } else {
                popupWindow.dismiss();
            }
        }
    }


    /**
     * Maps a slot key "1", "2" or "3" to the saved file. It is filled by setImageView, and picking
     * a slot again replaces that slot's entry.
     */
    private HashMap<String, String> photoMap = new HashMap<String, String>();

    /**
     * Shows a progress dialog first; with no network it is cancelled at once and a toast is shown.
     * Otherwise it builds a JSON object with the stored userId, applicant type "1", the trimmed
     * form fields and an empty code. MD5Util.getParams turns that JSON text into the map that is
     * posted along with the photo files. The dialog is cancelled in imghandler when the reply
     * arrives.
     */
    private void postData() {
        show(mActivity, "努力加载中");
        if (!Tool.getNetworkState(getActivity())) {
            cancle(mActivity);
            Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
        } else {
            try {
                String url1 = Contants.BECOME_DISTRIBUTOR;
                HttpClient hpc = new HttpClient();
                JSONObject params = new JSONObject();
                Map<String, String> params1 = new HashMap<String, String>();
                List<File> files = new ArrayList<File>();
                // Files are added in slot order, skipping empty slots; with slots 1 and 3 filled
                // the list holds those two files in that order.
                if (!TextUtils.isEmpty(photoMap.get("1"))) {
                    files.add(new File(photoMap.get("1")));
                }
                if (!TextUtils.isEmpty(photoMap.get("2"))) {
                    files.add(new File(photoMap.get("2")));
                }
                if (!TextUtils.isEmpty(photoMap.get("3"))) {
                    files.add(new File(photoMap.get("3")));
                }
                params.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
                params.put("applicantType", "1");
                params.put("applicantName", edit_name.getText().toString().trim());
                params.put("applicantMobile", edit_tel.getText().toString().trim());
                // The region text as shown, with names separated by spaces.
                params.put("applicantAddress", tv_shop_address.getText().toString().trim());
                params.put("detailAddress", edit_detail_address.getText().toString().trim());
                params.put("applicantDescription", et_wechat_describe.getText().toString().trim());
                params.put("applicantCode", "");
                params1 = MD5Util.getParams(params.toString());
                hpc.postRequestFiles(jobCallbackimg, params1, files, url1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Turns the job result into handler messages: 500 on success, 502 with job.errorMsg on
     * failure. The fragment's UI is only touched from imghandler, never from here.
     */
    private JobCallback jobCallbackimg = new JobCallback() {
        // 回调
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
     * Created in a field initializer, so it is bound to the thread that builds the fragment. It
     * always cancels the progress dialog first. On 500 it shows the confirmation, posts a
     * MessageEventBean on the default EventBus and goes back; 502 shows the server message and 503
     * a generic error.
     */
    private Handler imghandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            cancle(mActivity);
            switch (msg.what) {
                case 500:
                    Toast.makeText(getActivity().getApplicationContext(), "申请已提交", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new MessageEventBean("刷新我的页面"));
                    getActivity().onBackPressed();
                    break;
                case 503:
                    Toast.makeText(getActivity().getApplicationContext(), "异常", Toast.LENGTH_SHORT).show();
                    break;
                case 502:
                    Toast.makeText(getActivity().getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 放入到imageview控件中
     */
    private void setImageView() {
        // Records the slot's file for postData and decodes it into the slot's view. Filling slot
        // one reveals slot two, and filling slot two reveals slot three, so slots become available
        // in order.
        photoMap.put(mCurrentimage, imagepath);
        if (mCurrentimage.equals("1")) {
            imgOne.setImageBitmap(BitmapFactory.decodeFile(imagepath));
            imgTwo.setVisibility(View.VISIBLE);
        } else if (mCurrentimage.equals("2")) {
            imgThree.setVisibility(View.VISIBLE);
            imgTwo.setImageBitmap(BitmapFactory.decodeFile(imagepath));
        } else if (mCurrentimage.equals("3")) {
            imgThree.setImageBitmap(BitmapFactory.decodeFile(imagepath));
        }
    }


    /**
     * Distinct from the camera's 101 and the gallery's 102, so onActivityResult can tell the three
     * results apart.
     */
    private static final int PHONE_CROP = 103;

    /**
     * Sends a crop intent for the given image, asking for a square 1:1 crop scaled to 100 by 100.
     * The result bitmap is returned inline in the result intent under request code 103.
     */
    private void startPhotoZoom(Uri taken) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(taken, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        //return-data为true时,会直接返回bitmap数据
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHONE_CROP);
    }

    /**
     * Maps the EXIF orientation tag to a clockwise angle: ROTATE_90 gives 90, ROTATE_180 gives 180
     * and ROTATE_270 gives 270. Any other value, including a missing tag or a flip, gives 0, as
     * does an IOException.
     */
    public int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation){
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
     * Rotates by the given degrees into a new filtered bitmap with the same width and height
     * before rotation. When createBitmap returns a different object, the input is recycled, so
     * callers must use only the returned bitmap. With degree 0 createBitmap may return bm itself,
     * and then nothing is recycled.
     */
    public Bitmap rotateBitMap(Bitmap bm, int degree) {
        Bitmap returnBm;
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.postRotate(degree);
        returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);

        if (returnBm != bm && !bm.isRecycled()) {
            bm.recycle();
        }
        return returnBm;
    }

    /**
     * 保存方法
     */
    public static void saveBitmap(String path, Bitmap bm) {
        // A null bitmap is ignored. Otherwise the parent folders are created, any existing file is
        // deleted, and the bitmap is written as PNG. The quality argument has no effect on PNG
        // output, and write errors are only logged.
        Log.d("TaAG", "here is the saveBitmap===>");
        if (bm == null) {
            Log.d("TaAG", "the ____ bm is null____----- ");
            return;
        }

        File mLogoFile = new File(path);
        mLogoFile.getParentFile().mkdirs();
        if (mLogoFile.exists()) {
            mLogoFile.delete();
        }
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(mLogoFile);
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.d("TaAG", "FileNotFoundException here is the save bitmap error===>" + e);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("TaAG", "IOException here is the save bitmap error===>" + e);
        }
    }
}
