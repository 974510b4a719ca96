/*
 * Wraps DialogFragment so that subclasses supply only a content view and, optionally, a themed
 * Dialog. onCreateDialog takes the Dialog from getDialogBuilder, applies the cancel flag, installs
 * a back-key filter and sets the view returned by getDialogView. All settings come from the
 * arguments Bundle through the protected getters, so setArguments must be called before the dialog
 * is created, or the getters fail on a null Bundle. Both showing and dismissing allow state loss.
 */
package com.iqiyi.qis.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Dialog
 * 基类，对于DialogFragment进行封装
 */
public abstract class BaseDialog extends DialogFragment {
    private int dp10 = (int) QISApp.getContext().getResources().getDimension(R.dimen.qis_dimen_dp_10);

    @Override
    public Dialog onCreateDialog(Bundle state) {
        Dialog dialog = getDialogBuilder();

        // Both settings follow the single "cancel" flag; a missing flag reads as false, which
        // makes the dialog non-cancelable.
        dialog.setCancelable(getCancelable());
        dialog.setCanceledOnTouchOutside(getCancelable());
        dialog.setOnDismissListener(getOnDismissListener());
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // When the dialog is not cancelable, the first back press is consumed; otherwise
                // it is passed on. Repeat events from a held key, and all other keys, are always
                // passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return !getCancelable();
                } else {
                    return false;
                }
            }
        });

        View contentView = getDialogView(getTitle(), getDesc());
        // A null view leaves the dialog without content rather than failing.
        if (contentView != null) {
            dialog.setContentView(contentView);
        }

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window  = getDialog().getWindow();
        // Runs on every resume, stretching the window to full width with a height that fits the
        // content; subclasses can call super and then resize.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * theme
     */
    public Dialog getDialogBuilder() {
        Dialog dialog = new Dialog(getActivity(), R.style.QISBaseDialogStyle);
        return dialog;
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        transaction.add(this, tag);
        // commitAllowingStateLoss lets show run after the host has saved its state without an
        // IllegalStateException, at the cost that the add may be lost when state is restored.
        return transaction.commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        // Routes every dismiss through the variant that tolerates state loss, for the same reason
        // as show.
        dismissAllowingStateLoss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Builds a new transaction and defers to the overload above, so both entry points share
        // one commit path.
        FragmentTransaction transaction = manager.beginTransaction();
        show(transaction, tag);
    }

    /**
     * dialog 内容，子类实现
     *
     * @param title 标题
     * @param desc 描述
     * @return dialog content view
     */
    protected abstract View getDialogView(String title, String desc);


    protected DialogInterface.OnDismissListener getOnDismissListener() {
        // By default no extra listener is supplied; subclasses can override this.
        return null;
    }

    protected int getType() {
        // Returns 0 when "type" was never stored.
        return getArguments().getInt("type");
    }

    protected String getTitle() {
        return getArguments().getString("title");
    }

    protected String getDesc() {
        return getArguments().getString("desc");
    }

    protected boolean getCancelable() {
        // getBoolean returns false when the key is absent.
        return getArguments().getBoolean("cancel");
    }

    protected List<NameValuePair> getItems() {
        // Reads a nested Bundle under "items" as name/value pairs, giving an empty list when it is
        // absent. Pair order follows the Bundle's keySet, which has no guaranteed order, and a
        // value that is not a String comes back as null.
        List<NameValuePair> arrays = new ArrayList<NameValuePair>();
        Bundle bundle = getArguments().getBundle("items");
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                arrays.add(new BasicNameValuePair(key, bundle.getString(key)));
            }
        }
        return arrays;
    }

    protected boolean getSpecify() {
        return getArguments().getBoolean("specify");
    }

    protected int[] getTextSizes() {
        return getArguments().getIntArray("textSizes");
    }

    protected int[] getTextGravities() {
        return getArguments().getIntArray("gravities");
    }
}
