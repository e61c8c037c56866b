/*
 * Keeps the typed digits in strPassword and shows them in six box TextViews. The keypad handler
 * appends or deletes one digit and fills or clears the box at that index, so strPassword.length()
 * is both the digit count and the next box to fill. Input stops at six digits. The finish listener
 * fires each time the count reaches six, including after a delete and a retype.
 */
package com.sytanix.gj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytanix.gj.R;

/**
 * Pay-password input: six boxes over a digit keypad of its own. Each key fills the next box
 * with a dot; when the sixth digit is in, the OnPasswordInputFinish listener is called and the
 * digits can be read with getStrPassword(). The cancel icon is handed out to the host screen.
 */
public class PasswordView extends RelativeLayout {

    private static final int LENGTH = 6;
    private static final String DELETE = "删除";
    /**
     * One string per grid cell, in order. The empty string at index 9 is a blank cell that the
     * click handler ignores.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};

    private final TextView[] tvPass = new TextView[LENGTH];
    private final StringBuilder strPassword = new StringBuilder();
    private ImageView imgCancel;
    private OnPasswordInputFinish onFinishInput;

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = View.inflate(context, R.layout.view_password, null);
        imgCancel = (ImageView) view.findViewById(R.id.iv_pwd_cancel);
        LinearLayout boxes = (LinearLayout) view.findViewById(R.id.ll_pwd_boxes);
        for (int i = 0; i < LENGTH; i++) {
            tvPass[i] = new TextView(context);
            tvPass[i].setGravity(Gravity.CENTER);
            tvPass[i].setBackgroundResource(R.drawable.gray_kuang);
            // A width of 0 with weight 1 gives each of the six boxes an equal share of the row.
            boxes.addView(tvPass[i], new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        GridView keyboard = (GridView) view.findViewById(R.id.gv_pwd_keyboard);
        keyboard.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, KEYS));
        keyboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String key = KEYS[position];
                if (DELETE.equals(key)) {
                    if (strPassword.length() > 0) {
                        // After the delete, the new length is the index of the box that held the
                        // removed digit: "123" becomes "12" and box 2 is cleared. Delete with
                        // nothing typed does nothing.
                        strPassword.deleteCharAt(strPassword.length() - 1);
                        tvPass[strPassword.length()].setText("");
                    }
                } else if (key.length() > 0 && strPassword.length() < LENGTH) {
                    // The box index is the count before appending, so the first digit goes in box
                    // 0. Keys after the sixth digit are ignored until one is deleted.
                    tvPass[strPassword.length()].setText("●");
                    strPassword.append(key);
                    if (strPassword.length() == LENGTH && onFinishInput != null) {
                        onFinishInput.inputFinish();
                    }
                }
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Pins the inflated panel to the bottom edge of this layout.
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(view, lp);
    }

    public void setOnFinishInput(OnPasswordInputFinish onFinishInput) {
        this.onFinishInput = onFinishInput;
    }

    /**
     * Returns fewer than six digits if called before the finish callback.
     */
    public String getStrPassword() {
        return strPassword.toString();
    }

    public ImageView getCancelImageView() {
        return imgCancel;
    }
}
