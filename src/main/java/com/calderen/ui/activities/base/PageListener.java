package com.calderen.ui.activities.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calderen.R;
import com.calderen.utils.PrefUtils;

/**
 * The app lock. The forced state is process-wide and starts forced, so a new process asks too;
 * while it is forced and a passcode (PrefUtils.PREF_IS_LOCKED) is set, a resumed activity asks for
 * the passcode before its content can be used.
 */
public class PageListener {

    private static boolean sForceLock = true;

    private final Activity mActivity;
    private AlertDialog mDialog;

    PageListener(Activity activity) {
        mActivity = activity;
    }

    public void setForceLock(boolean forceLock) {
        sForceLock = forceLock;
    }

    /**
     * Called from BaseActivity.onResume, before a subclass's onResume can clear the lock.
     */
    void checkLock() {
        final String passcode = PreferenceManager.getDefaultSharedPreferences(mActivity)
                .getString(PrefUtils.PREF_IS_LOCKED, "");
        if (!sForceLock || TextUtils.isEmpty(passcode) || (mDialog != null && mDialog.isShowing())) {
            return;
        }
        final EditText input = new EditText(mActivity);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mDialog = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.lock_title)
                .setView(input)
                .setCancelable(false)
                .setPositiveButton(R.string.lock_unlock, null)
                .setNegativeButton(R.string.lock_leave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.finish();
                    }
                })
                .show();
        // Set after show() so that a wrong passcode does not close the dialog.
        mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passcode.equals(input.getText().toString())) {
                    setForceLock(false);
                    mDialog.dismiss();
                } else {
                    input.setText(null);
                    input.setError(mActivity.getString(R.string.lock_wrong_passcode));
                }
            }
        });
    }

    void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
