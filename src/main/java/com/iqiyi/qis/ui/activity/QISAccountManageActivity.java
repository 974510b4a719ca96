/*
 * Lists the stored accounts and lets the user verify or switch to one through a confirm popup at
 * the bottom of the screen. The base onCreate builds the content view first, which sets listView;
 * onCreate then fills the list from Dao.userinfo, builds the popup and sends a show pingback.
 * Helpers such as AccountListListener and VerifyAccountCallback get this activity and can call the
 * package-visible showPopup and navigateToLogin. The popup buttons act on the userInfo field, so
 * it must be set before the popup is used.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.api.AccountApi;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.bean.UserInfo;
import com.iqiyi.qis.db.dao.Dao;
import com.iqiyi.qis.stat.StatisticAgent;
import com.iqiyi.qis.ui.activity.base.QISBaseActionBarActivity;
import com.iqiyi.qis.ui.adapter.AccountListAdapter;
import com.iqiyi.qis.ui.dialog.BaseProgressDialog;
import com.iqiyi.qis.utils.ApplicationUtils;
import com.iqiyi.qis.utils.UserInfoUtils;

import java.util.List;

public class QISAccountManageActivity extends QISBaseActionBarActivity implements View.OnClickListener {

    private ListView listView;
    AccountListAdapter adapter;
    /**
     * The account the popup acts on; verify and confirm both dereference it, so it must be
     * non-null when a popup button is pressed.
     */
    UserInfo userInfo;
    TextView headerText;

    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which calls createContentView and so assigns listView;
        // calling it earlier would hit a null listView.
        initAccountList();


        initPopup();

        // Reads the uid of the current QISApp user, so a current user must already be set when
        // this screen opens.
        StatisticAgent
                .pingbackSendShow(this, "", String.valueOf(QISApp.getUserInfo().getUid()), "11111", "accountmanagement");
    }

    @Override
    protected View createContentView() {
        View view = getLayoutInflater().inflate(R.layout.activity_account_management, null);
        listView = (ListView) view.findViewById(R.id.list_account);
        return view;
    }

    @Override
    protected String getActionBarTitle() {
        return getResources().getString(R.string.account_management);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verify:
                // Uses the uid and auth cookie of the selected account, not those of the current
                // user.
                verifyAccount(userInfo.getUid(), userInfo.getAuthCookie());
                break;
            case R.id.btn_cancel:
                dismissPopup();
                break;
            case R.id.btn_confirm:
                confirmSelection();
                break;
            default:
                break;
        }
    }

    /**
     * fill the list with the stored accounts
     */
    private void initAccountList() {
        // The listener gets this activity so item actions can call back into it, for example to
        // open the popup.
        adapter = new AccountListAdapter(this, new AccountListListener(this));
        // The DAO list goes to the adapter as an untyped List; an empty result just shows an empty
        // list.
        List accounts = Dao.userinfo.getAllList();
        adapter.setData(accounts);
        listView.setAdapter(adapter);
    }

    private void initPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_confirm, null);
        headerText = (TextView) view.findViewById(R.id.tv_header);
        Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        Button confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        Button verifyButton = (Button) view.findViewById(R.id.btn_verify);
        verifyButton.setOnClickListener(QISAccountManageActivity.this);
        confirmButton.setOnClickListener(QISAccountManageActivity.this);
        cancelButton.setOnClickListener(QISAccountManageActivity.this);
        // The popup is focusable, and together with the background drawable and outside-touchable
        // flag this lets taps outside it dismiss it.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
    }

    final void showPopup() {
        // The guard keeps a second showAtLocation call from running while the popup is already up.
        if (!popupWindow.isShowing()) {
            // The popup is anchored to listView's window at the bottom edge with no offset.
            popupWindow.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
        }
    }

    private void dismissPopup() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * verify the selected account.
     */
    private void verifyAccount(long accountId, String accountCookie) {
        // The popup closes before the progress dialog opens, so the two are never shown together.
        dismissPopup();
        BaseProgressDialog dialog = BaseProgressDialog.show(this, null, "验证中，请稍候...", false);
        // The callback gets the progress dialog and the account id, so it can close the dialog and
        // act on the result for that account.
        AccountApi.checkAccount(this, accountId, accountCookie, new VerifyAccountCallback(this, dialog, accountId));
    }

    final void navigateToLogin() {
        Intent intent = new Intent(this, QISLoginActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the whole task, so the login screen becomes
        // the only activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * switch to the selected account, go back to the home screen and finish activity.
     */
    private void confirmSelection() {
        // The chosen account is written to persistent storage first, and then set as the in-memory
        // current user.
        UserInfoUtils.setUserUid(String.valueOf(userInfo.getUid()));
        UserInfoUtils.setUserAuthcookie(userInfo.getAuthCookie());
        QISApp.setUserInfo(userInfo);
        // These global flags ask the home screen to fetch user info again and refresh its fragment
        // when it resumes.
        ApplicationUtils.putGlobalData("select_sec_and_fetch_userinfo", true);
        ApplicationUtils.putGlobalData("refresh_sec_frag", true);
        Intent intent = new Intent(this, QISHomeActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing home instance and closes the activities
        // above it; finish then removes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
