/*
 * Collects a franchise application and uploads it with its photos. Each tapped photo slot stores
 * its index in mCurrentimage and opens the gallery, and onActivityResult writes the picked file
 * path into photos at that index. The submit button checks the fields in order and stops with a
 * toast at the first empty or badly formed one, so only a complete form reaches postData. The
 * upload's outcome goes from jobCallback to handler, which closes the loading dialog and then
 * either reports success and leaves or toasts the error.
 */
package com.sytanix.gj.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.MessageEventBean;
import com.sytanix.gj.fragment.BaseFragment;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加盟商: the franchisee application, the first page of BecomeDistributorActivity. Name, phone,
 * the shop's address, a description and up to three photos picked from the gallery, sent as the
 * same BECOME_DISTRIBUTOR request as DifferentialFragment with applicantType "2".
 */
public class FranchiseeFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "加盟商";
    /**
     * Request code that lets onActivityResult tell the gallery's reply apart from other results.
     */
    private static final int PICK_PHOTO = 102;
    private Activity mActivity;
    private EditText edit_name, edit_tel, edit_address, edit_describe;
    /**
     * The three photo views in slot order; onActivityResult indexes them by mCurrentimage and by
     * the slot after it.
     */
    private ImageView[] images = new ImageView[3];
    /** The picked photos' files, by slot; a slot shows once the one before it is filled. */
    private String[] photos = new String[3];
    /**
     * Slot of the gallery pick in progress. pickPhoto sets it and onActivityResult reads it when
     * the result returns, so only one pick can be open at a time.
     */
    private int mCurrentimage;

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the toasts, the cursor query and the loading dialog, which all need a context.
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_franchisee, container, false);
        edit_name = (EditText) view.findViewById(R.id.edit_name);
        edit_tel = (EditText) view.findViewById(R.id.edit_tel);
        edit_address = (EditText) view.findViewById(R.id.edit_address);
        edit_describe = (EditText) view.findViewById(R.id.edit_describe);
        images[0] = (ImageView) view.findViewById(R.id.imgOne);
        images[1] = (ImageView) view.findViewById(R.id.imgTwo);
        images[2] = (ImageView) view.findViewById(R.id.imgThree);
        // One listener serves all three slots; onClick tells them apart by view id.
        for (ImageView image : images) {
            image.setOnClickListener(this);
        }
        ((Button) view.findViewById(R.id.btn_submit)).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgOne:
                pickPhoto(0);
                break;
            case R.id.imgTwo:
                pickPhoto(1);
                break;
            case R.id.imgThree:
                pickPhoto(2);
                break;
            case R.id.btn_submit:
                // Fields are checked top to bottom, so only the first problem is toasted. The
                // phone number must be non-empty before Tool.isMobileNO judges its form.
                if (TextUtils.isEmpty(edit_name.getText().toString().trim())) {
                    Toast.makeText(mActivity, "请填写负责人姓名", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edit_tel.getText().toString().trim())) {
                    Toast.makeText(mActivity, "请填写负责人手机号", Toast.LENGTH_SHORT).show();
                } else if (!Tool.isMobileNO(edit_tel.getText().toString().trim())) {
                    Toast.makeText(mActivity, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edit_address.getText().toString().trim())) {
                    Toast.makeText(mActivity, "请填写加盟店地址", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edit_describe.getText().toString().trim())) {
                    Toast.makeText(mActivity, "请填写加盟店情况描述", Toast.LENGTH_SHORT).show();
                } else {
                    postData();
                }
                break;
        }
    }

    private void pickPhoto(int slot) {
        mCurrentimage = slot;
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
    }

    /** The picked picture's file comes from the media store's DATA column; it fills the slot and shows the next one. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or an empty reply leaves the slot as it was.
        if (requestCode != PICK_PHOTO || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Uri uri = data.getData();
        // The only column asked for; getColumnIndex below looks it up by the same name.
        String[] filePaths = {MediaStore.Images.Media.DATA};
        Cursor c = mActivity.getContentResolver().query(uri, filePaths, null, null, null);
        if (c == null) {
            return;
        }
        if (c.moveToFirst()) {
            // A new pick into a slot that is already filled replaces both its path and its
            // picture.
            photos[mCurrentimage] = c.getString(c.getColumnIndex(filePaths[0]));
            images[mCurrentimage].setImageBitmap(BitmapFactory.decodeFile(photos[mCurrentimage]));
            // Slot 2 is the last, so only slots 0 and 1 reveal a next one; for example, a pick
            // into slot 1 shows slot 2.
            if (mCurrentimage < 2) {
                images[mCurrentimage + 1].setVisibility(View.VISIBLE);
            }
        }
        c.close();
    }

    private void postData() {
        // The loading dialog goes up first, so the no-network branch has to close it again before
        // returning.
        show(mActivity, "努力加载中");
        if (!Tool.getNetworkState(mActivity)) {
            cancle(mActivity);
            Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            List<File> files = new ArrayList<File>();
            // Empty slots are skipped, so files holds zero to three photos in slot order; for
            // example, photos in slots 0 and 2 give two files.
            for (String photo : photos) {
                if (!TextUtils.isEmpty(photo)) {
                    files.add(new File(photo));
                }
            }
            JSONObject params = new JSONObject();
            params.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
            // Franchisee applications are type "2"; detailAddress and applicantCode are sent as
            // empty strings.
            params.put("applicantType", "2");
            params.put("applicantName", edit_name.getText().toString().trim());
            params.put("applicantMobile", edit_tel.getText().toString().trim());
            params.put("applicantAddress", edit_address.getText().toString().trim());
            params.put("detailAddress", "");
            params.put("applicantDescription", edit_describe.getText().toString().trim());
            params.put("applicantCode", "");
            // The JSON is passed through MD5Util.getParams and posted together with the files.
            new HttpClient().postRequestFiles(jobCallback, MD5Util.getParams(params.toString()), files,
                    Contants.BECOME_DISTRIBUTOR);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private JobCallback jobCallback = new JobCallback() {
        @Override
        public void asyncJobForResult(BaseJob job) {
            // The callback may run away from the UI thread, so the outcome is posted to handler:
            // 500 for success, 502 otherwise, with job.errorMsg in obj either way.
            Message msg = handler.obtainMessage(job.isSuccess ? 500 : 502);
            msg.obj = job.errorMsg;
            msg.sendToTarget();
        }
    };

    /**
     * Created with the fragment, so it handles messages on the looper of the thread that built the
     * fragment, which is where the toasts and dialog calls run.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            cancle(mActivity);
            if (msg.what == 500) {
                Toast.makeText(mActivity.getApplicationContext(), "申请已提交", Toast.LENGTH_SHORT).show();
                // Tells EventBus subscribers to refresh the member page before this screen is
                // left.
                EventBus.getDefault().post(new MessageEventBean("刷新我的页面"));
                mActivity.onBackPressed();
            } else {
                // On failure, obj holds the job's error text, as set by jobCallback.
                Toast.makeText(mActivity.getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    };
}
