/*
 * Collects a feedback report for a network-diagnosis problem: a phone number, free text and up to
 * four attached pictures, sent along with the stored diagnosis content. findViews finds the
 * picture slots and their delete buttons through numbered resource names. The add button opens a
 * system image picker, and onActivityResult passes the chosen file path into the next free slot.
 * The add and delete handlers keep the slot views, a view-to-path map and an ordered list of
 * filled slots in step. The right title-bar text submits through
 * HttpActionHandler.sendLekeFeedBack; on success the screen closes, and on failure it offers a
 * mail-editing screen.
 */
package com.iqiyi.qis.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.bean.Extra;
import com.iqiyi.qis.bean.SolleTorResult;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.http.HttpResult;
import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.ui.dialog.BaseProgressDialog;
import com.iqiyi.qis.ui.dialog.PasswdModifyConfirmDialog;
import com.iqiyi.qis.utils.BitmapUtils;
import com.iqiyi.qis.utils.UIUtils;
import com.iqiyi.qis.utils.UriUtil;
import com.rendalio.lib.ex.TitlebarEx;
import com.rendalio.lib.util.res.ResLoader;
import com.rendalio.lib.utils.ToastUtil;
import com.rendalio.lib.utils.autoFit.FitDpUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class QISSolletorExceptFeedbackActivity extends BaseActivity {

    /**
     * Slot and delete-button ids are built from these prefixes plus 1, 2, 3 and so on, and
     * findViews looks them up until one is missing.
     */
    private static final String KResumePicIvIdPrefix = "iv_qis_empty_resume_pic_";
    private static final String KDeletResumePicIvPrefix = "iv_qis_delete_resume_pic_";

    /**
     * Upper bound on attached pictures; addViewToResumePicsLayout refuses any more with a toast.
     */
    private static final int KResumePicsNum = 4;
    /**
     * Target thumbnail size of a slot in dp, converted to pixels before the bitmap is resized.
     */
    private static final int KResumePicWidthDp = 74;
    private static final int KResumePicHeightDp = 104;
    /**
     * Request code of the image picker, matched in onActivityResult.
     */
    private static final int KRequestAddPhoto = 2;
    private static final String KIntentTypeImg = "image/*";

    private EditText mEtFeedback;
    private EditText mEtPhone;
    private TextView mTvOnlineServ;

    private View mIvAddResumePic;
    private ArrayList<ImageView> mIvsResumePic;
    private ArrayList<View> mViewsDeleteResumePic;
    /**
     * Maps each filled slot ImageView to the file path of its picture; these paths are what gets
     * uploaded.
     */
    private HashMap<View, String> mBmpKeeper;
    /**
     * Filled slots in the order they were filled. Its size is the index of the next free slot and
     * decides which delete button is shown.
     */
    private ArrayList<View> mBmpKeeperKeys;

    /* 简历添加图片相关 权限用权*/
    private static int KRequestCodePermission = 0x020D;
    private static int KRequestCodeShowPerm = 0x020E;
    /**
     * Requested together when the album permission check fails.
     */
    private static String[] KPermissionsRequest = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private BaseProgressDialog mDialogProgress;
    private PasswdModifyConfirmDialog mDialogEditMail;

    @Override
    public void initData() {

        mBmpKeeper = new HashMap<View, String>();
        mBmpKeeperKeys = new ArrayList<View>();
        mIvsResumePic = new ArrayList<ImageView>();
        mViewsDeleteResumePic = new ArrayList<View>();

    }

    @Override
    public void initTitleBar() {

        TitlebarEx titlebarEx = getTitlebar();
        titlebarEx.addTextViewMid("意见反馈 - 网络诊断问题");
        titlebarEx.addTextViewRight("提交", new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a non-empty phone number is required; the feedback text may be empty.
                if (mEtPhone != null && mEtPhone.getText().toString().length() > 0) {
                    int numPics = mBmpKeeper.size();
                    // Paths are copied out of the HashMap in its iteration order, which need not
                    // match the order in which the slots were filled.
                    String[] imagesValues = new String[numPics];
                    mBmpKeeper.values().toArray(imagesValues);
                    requestLekeFeedBack(mEtPhone.getText().toString(), mEtFeedback.getText().toString(), imagesValues);
                } else {
                    ToastUtil.makeToast("手机号不能为空");
                }

            }
        });

        titlebarEx.addImageViewLeft(R.mipmap.qis_navi_back_ic, new OnClickListener() {
            @Override
            public void onClick(View v) {

                QISSolletorExceptFeedbackActivity.this.finish();
            }
        });

    }

    @Override
    public void findViews() {

        mEtFeedback = (EditText) findViewById(R.id.et_feedback_content);
        mEtPhone = (EditText) findViewById(R.id.et_feedback_phone);
        mTvOnlineServ = (TextView) findViewById(R.id.tv_solletor_online_service);

        mIvAddResumePic = findViewById(R.id.iv_qis_add_resume_pic);
        // The index is incremented before use, so the first name tried ends in 1. A return of 0
        // from ResLoader.getIdentifier means no such id and ends the loop, so the list holds as
        // many slots as the resources define.
        int emptyIndex = 0;
        while (true) {
            emptyIndex++;
            int emptyResId = ResLoader.getIdentifier((KResumePicIvIdPrefix + emptyIndex), "id");

            if (emptyResId == 0) {
                break;
            }
            mIvsResumePic.add((ImageView) findViewById(emptyResId));

        }

        int deleteIndex = 0;
        while (true) {
            deleteIndex++;
            int deleteResId = ResLoader.getIdentifier((KDeletResumePicIvPrefix + deleteIndex), "id");
            if (deleteResId == 0) {
                break;
            }
            mViewsDeleteResumePic.add(findViewById(deleteResId));

        }
    }

    @Override
    public void setViewsValue() {

        ClickableSpan OnlineServHelpSpan = new ClickableSpan() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(QISSolletorExceptFeedbackActivity.this,
                        QISHelpActivity.class);
                intent.putExtra("helpType", Extra.HelpType.TYPE_CUSTOM_SERVICE);
                startActivity(intent);
            }
        };
        SpannableString textAbout = new SpannableString("在线客服 工作时间:(9:00-24:00)");
        LogMgr.i("begin: " + 0 + " end: " + 4);
        // Positions 0 to 4 cover the first four characters, which become both clickable and green;
        // the working-hours text after them stays plain.
        textAbout.setSpan(OnlineServHelpSpan, 0, 4,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textAbout.setSpan(new ForegroundColorSpan(Color.parseColor("#19c46a")), 0, 4,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvOnlineServ.setText(textAbout);
        // The TextView passes taps to the ClickableSpan only with a LinkMovementMethod set.
        mTvOnlineServ.setMovementMethod(LinkMovementMethod.getInstance());

        mIvAddResumePic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the album permission check passes, an ACTION_GET_CONTENT picker for images
                // opens; otherwise camera and storage permissions are requested and nothing is
                // picked on this tap.
                if (PermissionUtil.hasAlbumPerm(QISSolletorExceptFeedbackActivity.this)) {
                    Intent photoIntent = new Intent();
                    photoIntent.setType("image/*");
                    photoIntent.setAction(Intent.ACTION_GET_CONTENT);
                    QISSolletorExceptFeedbackActivity.this.startActivityForResult(photoIntent, KRequestAddPhoto);
                } else {
                    ActivityCompat.requestPermissions(QISSolletorExceptFeedbackActivity.this, KPermissionsRequest, KRequestCodePermission);
                }
            }
        });

        // Delete button i is paired with slot i, so there must be at least as many slots as delete
        // buttons or get(i) throws.
        for (int i = 0; i < mViewsDeleteResumePic.size(); i++) {

            final View deletePicView = mViewsDeleteResumePic.get(i);
            final ImageView iv = mIvsResumePic.get(i);
            deletePicView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    iv.setImageBitmap(null);
                    if (mBmpKeeperKeys.contains(iv)) {
                        mBmpKeeperKeys.remove(iv);
                    }
                    if (mBmpKeeper.containsKey(iv)) {
                        mBmpKeeper.remove(iv);
                    }
                    // dynamic cancel the visibility of all delete pics
                    for (View d : mViewsDeleteResumePic) {
                        QISSolletorExceptFeedbackActivity.this.goneView(d);
                    }

                    // Only the delete button of the last filled slot stays visible, so pictures
                    // are removed from the end backward. Example: with three slots filled,
                    // deleting the third drops the count to 2 and shows delete button index 1.
                    int resumePicNum = mBmpKeeperKeys.size();
                    if (resumePicNum > 0) {
                        QISSolletorExceptFeedbackActivity.this.showView(mViewsDeleteResumePic.get(resumePicNum - 1));
                    }
                    // Going from four pictures to three hides the cleared slot and brings the add
                    // button back, which undoes what addViewToResumePicsLayout does when the
                    // fourth picture arrives.
                    if (resumePicNum == KResumePicsNum - 1) {
                        QISSolletorExceptFeedbackActivity.this.goneView(iv);
                        QISSolletorExceptFeedbackActivity.this.showView(mIvAddResumePic);
                    }
                }
            });
        }

        mEtPhone.setText(QISApp.getUserInfo().getPhoneNum());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogMgr.i("onActivityResult requestCode： " + requestCode + " resultCode: " + resultCode +
                " data: " + data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case KRequestAddPhoto:
                    // A picker that returns OK without data or without a Uri adds nothing.
                    if (data == null) {
                        break;
                    }
                    Uri picUri = data.getData();
                    LogMgr.i("onActivityResult picUri: " + (picUri != null ? picUri.getPath() : null));
                    if (picUri != null) {

                        try {
                            LogMgr.i("onActivityResult getPicPathFromURI");
                            String picPath = UriUtil.getPicPathFromURI(this, picUri);
                            // Falls back to UriUtil.getPath when the first lookup yields null. Any
                            // exception is logged and the picture is dropped.
                            if (picPath == null) {
                                picPath = UriUtil.getPath(this, picUri);
                            }
                            addViewToResumePicsLayout(picPath);
                        } catch (Exception e) {
                            LogMgr.e("MediaStore.Images.Media.getBitmap", e);
                        }
                    }
                    break;

            }
        }
    }

    /**
     * Decodes the picture scaled toward 74 by 104 dp in pixels and puts it in the slot whose index
     * equals the current count, then shows only that slot's delete button. Example: with two
     * pictures held, the new one goes into slot 2, delete button 2 appears, and the count becomes
     * 3. A null path is ignored.
     */
    private void addViewToResumePicsLayout(String picPath) {
        LogMgr.i("addViewToResumePicsLayout filePath: " + picPath);
        if (picPath != null) {
            final Bitmap bitmap = BitmapUtils.resizeBmp(picPath, FitDpUtil.dpToPx(KResumePicWidthDp, QISSolletorExceptFeedbackActivity.this),
                    FitDpUtil.dpToPx(KResumePicHeightDp, QISSolletorExceptFeedbackActivity.this));
            int numPics = mBmpKeeperKeys.size();
            if (numPics < KResumePicsNum) {

                ImageView iv = mIvsResumePic.get(numPics);
                iv.setImageBitmap(bitmap);

                LogMgr.i("www", "===delete resume pics size" + mViewsDeleteResumePic.size());

                for (int i = 0; i < mViewsDeleteResumePic.size(); i++) {
                    if (numPics == i) {
                        QISSolletorExceptFeedbackActivity.this.showView(mViewsDeleteResumePic.get(i));
                    } else {
                        QISSolletorExceptFeedbackActivity.this.goneView(mViewsDeleteResumePic.get(i));
                    }
                }
                mBmpKeeper.put(iv, picPath);
                mBmpKeeperKeys.add(iv);
                // When the fourth picture arrives, its slot is shown and the add button hidden, so
                // no more pictures can be picked.
                if (mBmpKeeperKeys.size() == KResumePicsNum) {
                    QISSolletorExceptFeedbackActivity.this.showView(iv);
                    QISSolletorExceptFeedbackActivity.this.goneView(mIvAddResumePic);
                }
            } else {
                showToast(R.string.exceed_max_pics_toast);
            }
        }
    }

    private void requestLekeFeedBack(String phone, String advice, final String[] images) {
        for (String image : images) {
            LogMgr.i("image: " + image);
        }

        mDialogProgress = BaseProgressDialog.show(this, null, "发送中...", false);
        // The category is sent as a JSON array with one object whose type is the network-diagnosis
        // label. Any exception is swallowed, which leaves the array empty.
        JSONArray typeJSarray = new JSONArray();
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", "网络诊断问题");
            typeJSarray.put(obj);
        } catch (Exception e) {
        }
        // Diagnosis output held by the SolleTorResult singleton. When it is null or empty, a fixed
        // placeholder message is sent instead.
        String rawContent = SolleTorResult.getInstance().getRawContent();

        HttpActionHandler.sendLekeFeedBack(this, phone,
                "qishield_suggest_android",
                typeJSarray.toString(), advice, images, (rawContent == null || rawContent.length() <= 0) ? "信息异常" : rawContent,
                new UIUtils.UIResponseCallback() {

                    @Override
                    public void uiCallback(Context cxt, Object bean) {

                        if (mDialogProgress != null) {
                            mDialogProgress.dismiss();
                        }

                        HttpResult feedBackResult = (HttpResult) bean;

                        // Success is any result code that starts with "2000", so "20000" also
                        // counts; a null result or any other code goes to the failure dialog.
                        if (feedBackResult != null && feedBackResult.getCode().startsWith("2000")) {

                            showToastCenter("提交成功~");
                            finish();
                        } else {
                            // The dialog is built once and reused on later failures. Its confirm
                            // button opens QISEditMailActivity, and cancel just dismisses it.
                            if (mDialogEditMail == null) {
                                mDialogEditMail = new PasswdModifyConfirmDialog(QISSolletorExceptFeedbackActivity.this, new PasswdModifyConfirmDialog.IPasswdModifyConfirm() {

                                    @Override
                                    public void onConfirm() {
                                        mDialogEditMail.dismiss();
                                        QISSolletorExceptFeedbackActivity.this.startActivity(QISEditMailActivity.class);
                                    }

                                    @Override
                                    public void onCancel() {
                                        mDialogEditMail.dismiss();
                                    }
                                });

                            }

                            mDialogEditMail.setTitle("提交失败");
                            mDialogEditMail.setDesc("网络错误(连接问题或图片过大，上传超时等)，请重试。或者，您可以编辑邮件并发送到示例公司");
                            mDialogEditMail.setYesContent("编辑邮件");
                            mDialogEditMail.show();
                        }
                    }

                });
    }

    @Override
    public int getContentViewId() {
        return R.layout.form_solletor_except_feedback;
    }
}
