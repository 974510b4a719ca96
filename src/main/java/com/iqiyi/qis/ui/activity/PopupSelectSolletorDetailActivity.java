/*
 * Bottom-anchored selection popup that returns a choice to its caller. findViews collects numbered
 * option buttons by resource name, setViewsValue routes them and the cancel button to onClick, and
 * onClick sets the result and closes the popup. initData must run before findViews because it
 * creates the button list.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.iqiyi.qis.R;
import com.iqiyi.qis.ui.activity.base.BasePopupActivity;
import com.rendalio.lib.util.res.ResLoader;
import com.rendalio.lib.utils.UiUtil;

import java.util.ArrayList;

public class PopupSelectSolletorDetailActivity extends BasePopupActivity {
    /**
     * Button ids are this prefix followed by 0, 1, 2 and so on.
     */
    private final String KSelectPrefix = "popup_select_solletor_detail_btn_id";
    private ArrayList<View> mBtns;
    private View mPopupWindowSelectCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_window_info_select_docnet_detail);
        UiUtil.setWindowAttr(this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
    }

    @Override
    protected void initData() {
        mBtns = new ArrayList<>();
    }

    @Override
    protected void findViews() {
        // The loop stops at the first index with no id resource, where getIdentifier returns 0.
        // With ids 0 and 1 defined, index 2 ends the loop with two buttons collected.
        for (int i = 0; true; i++) {
            int id = ResLoader.getIdentifier(KSelectPrefix + i, "id");
            if (id == 0) {
                break;
            }
            View btnView = findViewById(id);
            mBtns.add(btnView);
        }
        mPopupWindowSelectCancel = (Button) findViewById(R.id.popup_window_select_solletor_detail_cancel);
    }

    @Override
    protected void setViewsValue() {
        for (int i = 0; i < mBtns.size(); ++i) {
            mBtns.get(i).setOnClickListener(this);
        }
        mPopupWindowSelectCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.popup_select_solletor_detail_btn_id0:
            intent.putExtra("net_doc_save", "clip");
            setResult(RESULT_OK, intent);
            break;
        case R.id.popup_select_solletor_detail_btn_id1:
            intent.putExtra("net_doc_save", "pic");
            setResult(RESULT_OK, intent);
            break;
        // The cancel button, and any button past index 1, returns RESULT_CANCELED with no data.
        default:
            setResult(RESULT_CANCELED);
            break;
        }
        finish();
    }
}
