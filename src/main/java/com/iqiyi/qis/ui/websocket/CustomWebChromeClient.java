/*
 * Routes a WebView page's file-picker requests to a system chooser, which offers the document
 * picker, the camera or both, and hands the chosen file back to WebView's callback. Runtime
 * permissions are requested before the chooser opens. The host Activity must forward
 * onActivityResult and onRequestPermissionsResult to this object, and context must be an Activity,
 * because permission requests and chooser launches cast it. Camera shots go to temp.jpg in a
 * private folder under the app's files directory, and on return a file there larger than 512 bytes
 * is taken as the photo instead of the picker's data. A custom path turns the chosen file into
 * base64 text, while other callbacks relay progress and titles to listeners, log console messages
 * and grant geolocation once location permission is held; onDestroy empties the temp folder.
 */
package com.iqiyi.qis.ui.websocket;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.utils.StringUtils;
import com.rendalio.lib.utils.ToastUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One instance serves one WebView, and the pending callbacks, accept type and permission flags are
 * plain fields, so a new request overwrites whatever state an earlier one left.
 */
public class CustomWebChromeClient extends WebChromeClient {
    private static final String TAG = CustomWebChromeClient.class.getSimpleName();
    /**
     * Used as a Context and also cast to Activity for requestPermissions and
     * startActivityForResult, so a non-Activity context throws ClassCastException once a chooser
     * or permission request starts.
     */
    private Context context ;
    private WebView commonWebView;

    /*权限请求*/
    public static final int REQUEST_PERMISSION = 101;
    /**
     * The host must pass these codes back unchanged: REQUEST_PERMISSION and REQUEST_LOCATION reach
     * onRequestPermissionsResult, and each PICK_ code selects its own branch in onActivityResult.
     */
    public static final int REQUEST_LOCATION = 102;
    public static final int PICK_FILE_RESULT = 6425;
    public static final int PICK_FILE_RESULT_5 = 6426;
    public static final int PICK_FILE_CUSTOM_RESULT = 6427;
    /**
     * Callback of the older openFileChooser path; set to null after every PICK_FILE_RESULT result.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Callback of the onShowFileChooser path, copied from filePathCallbackTemp only when the
     * chooser actually opens; set to null after every PICK_FILE_RESULT_5 result.
     */
    private ValueCallback<Uri[]> mUploadMessages;
    /**
     * Exposed to page JavaScript as CheckSupportUpload once KitKat upload support is switched on;
     * both chooser paths set its flag and stop when isSupport() returns false.
     */
    private CheckSupportUploadNew checkSupportUploadNew;
    private IBaseWebChromeClient mIBaseWebChromeClient;
    private IProgressChanged iProgressChanged;

    public void setmIBaseWebChromeClient(IBaseWebChromeClient mIBaseWebChromeClient) {
        this.mIBaseWebChromeClient = mIBaseWebChromeClient;
    }
    /**
     * When false, the camera is neither asked for nor offered, whatever the camera permission
     * state.
     */
    private boolean isNeedSupportCamera = true;
    private boolean isNeedSupportUploadForKitKat = false;
    /**
     * When true, picked files are copied into tempFile under a timestamp name, and the page
     * receives the copy's file: URI instead of the picked URI.
     */
    private boolean ignoreFileName = true;
    // 是否有相机权限
    private boolean haveCameraPermission = true;
    // 是否有外部存储权限
    private boolean haveStoragePermission = true;
    // accept 类型
    private String acceptType = "*/*";
    // 拍照临时文件所在目录
    private File tempFile;
    /**
     * Set each time a camera Intent is built and left in place afterwards; onActivityResult reads
     * the file at this path to decide between camera and picker.
     */
    private String tempPicturePath;
    //5.0 +
    private ValueCallback<Uri[]> filePathCallbackTemp = null;

    /**
     * Held across the permission dialog so onShowFileChooserTemp can still read the accept types
     * after the user answers.
     */
    private WebChromeClient.FileChooserParams fileChooserParamsTemp = null;

    /**
     * Kept while location permission is being requested, so the answer in
     * onRequestPermissionsResult goes to the same origin and callback.
     */
    private GeolocationPermissions.Callback mCallback;
    private String mOrigin;

    public void setIsIgnoreFileName(boolean isIgnoreFileName) {
        ignoreFileName = isIgnoreFileName;
    }

    public void setIsNeedSupportCamera(boolean isNeedSupportCamera) {
        this.isNeedSupportCamera = isNeedSupportCamera;
    }

    /**
     * The interface is added only when true is passed; passing false later does not remove an
     * interface that was already added. commonWebView must be non-null here.
     */
    public void setIsNeedSupportUploadForKitKat(boolean isNeedSupportUploadForKitKat) {
        this.isNeedSupportUploadForKitKat = isNeedSupportUploadForKitKat;
        if (isNeedSupportUploadForKitKat){
            commonWebView.addJavascriptInterface(checkSupportUploadNew,"CheckSupportUpload");
        }
    }

    public void setOnProgressChanged(IProgressChanged iProgressChanged) {
        this.iProgressChanged = iProgressChanged;
    }

    /**
     * The support-flag object is created before any setter can register it, and the temp folder is
     * prepared at once; if getFilesDir returns null, tempFile stays null.
     */
    public CustomWebChromeClient(Context context, WebView commonWebView) {
        this.context = context;
        this.commonWebView = commonWebView;
        checkSupportUploadNew = new CheckSupportUploadNew(this);
        initTempRootFile();
    }

    /*
     * 当进度改变时回调
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The listener is optional; progress is forwarded only when one has been set.
        super.onProgressChanged(view, newProgress);
        if(iProgressChanged!=null){
            iProgressChanged.onProgressChanged(view,newProgress);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }


    /**
     * Stores the callback and params, then asks only for what is missing. With storage and camera
     * both denied and camera wanted, it asks for both and clears both flags. With storage denied,
     * it asks for storage alone, which is also the case when the camera is denied but not wanted.
     * With only the camera denied and wanted, it asks for the camera. When nothing is missing the
     * chooser opens at once; otherwise onRequestPermissionsResult continues.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        LogMgr.v(TAG, "onShowFileChooser");
        // Sets the support flag to 1 before isSupport() is consulted on this path.
        checkSupportUploadNew.setIsSupportUpload(1);
        if (!checkSupportUploadNew.isSupport()) {
          return true;
        }
        // The API 21+ branch has an empty body, so control falls through to the storing code
        // below, and lower levels return false.
        if (Build.VERSION.SDK_INT >= 21){
            /*
             * 这里分5.0 以下和5.0 以上文件选择， 当需要发起文件选择动作时 onShowFileChooser() 会被回调
             * 在 5.0 以上需要调用filePathCallback.onReceiveValue 来回传文件选择结果给WebView
             * 暂且在这里将 filePathCallback 存储。等到 onActivityResult() 回调时调用
             * 如果不回调 filePathCallback.onReceiveValue ,文件选择功能无法调用
             * 5.0 以下 filePathCallback 为空，将会走  openFileChooser() 方法
             * */
        }else{
            return false;
        }
        fileChooserParamsTemp = fileChooserParams;
        filePathCallbackTemp = filePathCallback;
        /*检查权限，一定要在主线程申请一定要在主线程申请一定要在主线程申请*/
        String[] permisssions = null;
        int readExternalStorage = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int camera = ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        // Both flags are reset to true on every request, so denials recorded by an earlier request
        // do not carry over; only the branches below clear them.
        haveStoragePermission = true;
        haveCameraPermission = true;
        if (readExternalStorage != PackageManager.PERMISSION_GRANTED && camera != PackageManager.PERMISSION_GRANTED && isNeedSupportCamera) {
            permisssions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
            haveStoragePermission = false;
            haveCameraPermission = false;
        } else if (readExternalStorage != PackageManager.PERMISSION_GRANTED) {
            permisssions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            haveStoragePermission = false;
        } else if (camera != PackageManager.PERMISSION_GRANTED && isNeedSupportCamera) {
            permisssions = new String[]{Manifest.permission.CAMERA};
            haveCameraPermission = false;
        }

        if (permisssions != null) {
            // From here the chooser waits until the host forwards onRequestPermissionsResult with
            // REQUEST_PERMISSION.
            ActivityCompat.requestPermissions((Activity) context, permisssions, REQUEST_PERMISSION);
        } else {
            onShowFileChooserTemp();
        }

        return true;
    }


    // For Android 4.1+
    @SuppressLint("JavascriptInterface")
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        LogMgr.v(TAG, "openFileChooser 4.1");
        this.acceptType = acceptType;
        openFileChooser(uploadMsg);
    }
    // For Android 3.0+
    @SuppressLint("JavascriptInterface")
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        LogMgr.v(TAG, "openFileChooser 3.0");
        this.acceptType = acceptType;
        openFileChooser(uploadMsg);
    }

    /*
    * 自定义的使用相机和内存文件的函数，供程序内调用，例如录音，回传参照加参数在onActivityResult
    * */
    public void openCustomFileChooser(String acceptType,String capture){
        this.acceptType = acceptType;
        if (context == null) {
            return;
        }
        startActivityForResult(PICK_FILE_CUSTOM_RESULT);

        return;
    }

    /*
     * 当接收到标题时回调
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Passes true for filling, so every received title goes through the error-title check.
        setTitleFromH5(true, -1,title);
    }

    /**
     * When isFillCommonH5Title is true, the listener receives either the title or an empty string
     * if isErrorTitle matches; the view argument is always null.
     */
    private void setTitleFromH5(boolean isFillCommonH5Title,int mWebsiteChangeLinkTimes,String title) {
        if (isFillCommonH5Title) {
            if(isErrorTitle(title)){
                if(mIBaseWebChromeClient!=null) {
                    mIBaseWebChromeClient.setCustomTitleBarTitle(null,"");
                }
            }else{
                if(mIBaseWebChromeClient!=null) {
                    mIBaseWebChromeClient.setCustomTitleBarTitle(null,title);
                }
            }
            LogMgr.v(TAG, "onReceivedTitle = " + title);
        }
    }

    /**
     * 回调信息收集
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param intent      返回数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Each request code is tested separately. A camera shot is recognised by tempPicturePath
        // pointing at a file over 512 bytes. For example, a 1.2 MB temp.jpg is rotated and
        // re-saved by getRenamePicture, the page gets that copy's file: URI, and temp.jpg is
        // deleted.
        if (requestCode == PICK_FILE_RESULT) {
            if (null != mUploadMessage && resultCode == Activity.RESULT_OK) {
                Uri path = null;
                // An empty or tiny temp file, 512 bytes or less, is treated as no photo, and the
                // picker's returned data is used instead.
                if (!TextUtils.isEmpty(tempPicturePath) && new File(tempPicturePath).length() > 512) {
                    path = Uri.fromFile(getRenamePicture());
                    mUploadMessage.onReceiveValue(path);
                    boolean delete = new File(tempPicturePath).delete();
                    LogMgr.v(TAG, "delete tempPicture: " + delete);
                } else {
                    if (intent != null) {
                        path = getFileUri(context,intent.getData());
                        if (ignoreFileName){
                            // The timestamped copy replaces the picked URI, and a failed copy
                            // yields null, which is passed to the page as no file.
                            path = getRenameFileUri(context,path);
                        }
                        if (path != null)
                            LogMgr.v(TAG, "path = " + path.toString());
                        mUploadMessage.onReceiveValue(path);
                    }
                }
            } else {
                if (null != mUploadMessage) {
                    mUploadMessage.onReceiveValue(null);
                }
            }

            // Cleared so a later result cannot answer the same callback a second time.
            mUploadMessage = null;

        }

        if (requestCode == PICK_FILE_RESULT_5) {
            if (null != mUploadMessages && resultCode == Activity.RESULT_OK) {
                Uri uri = null;
                if (!TextUtils.isEmpty(tempPicturePath) && new File(tempPicturePath).length() > 512) {
                    uri = Uri.fromFile(getRenamePicture());
                    if (uri != null)
                        mUploadMessages.onReceiveValue(new Uri[]{uri}); // 拍照只会返回一个 uri
                    else mUploadMessages.onReceiveValue(null);
                    boolean delete = new File(tempPicturePath).delete();
                    LogMgr.v(TAG, "delete tempPicture: " + delete);
                } else {
                    if (intent != null) {
                        Uri path = getFileUri(context,intent.getData());
                        if (ignoreFileName) {
                            path = getRenameFileUri(context, path);
                        }
                        if (path != null) {
                            mUploadMessages.onReceiveValue(new Uri[]{path});
                            LogMgr.v(TAG, "path = " + path.toString());
                        } else
                            mUploadMessages.onReceiveValue(null); // 回调给网页以uri/string返回选择文件的路径；网页会根据路径上传。
                    } else {
                        mUploadMessages.onReceiveValue(null);
                    }
                }
            } else {
                if (null != mUploadMessages) {
                    mUploadMessages.onReceiveValue(null);
                }
            }

            // Cleared for the same reason as mUploadMessage; a new onShowFileChooser call supplies
            // a fresh callback.
            mUploadMessages = null;
        }
        if (requestCode == PICK_FILE_CUSTOM_RESULT) {
            // A cancelled chooser ends here without any callback, since this path stores none.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            if (!TextUtils.isEmpty(tempPicturePath) && new File(tempPicturePath).length() > 512) {
                uploadNormalPicture(getRenamePicture().getAbsolutePath());
                boolean delete = new File(tempPicturePath).delete();
                LogMgr.v(TAG, "delete tempPicture: " + delete);
            } else {
                // A picked file must resolve to a filesystem path, and it must have an image
                // extension whenever acceptType contains "image"; otherwise the result is only
                // logged.
                if (intent != null && intent.getData() != null) {
                    Uri uri = getFileUri(context,intent.getData());
                    String absolutePath = queryAbsolutePath(context, uri);
                    if (TextUtils.isEmpty(absolutePath) || ((acceptType.contains("image") && !isImage(absolutePath)))) {
                        LogMgr.v(TAG, "not_support_type path = " + absolutePath);
                        return;
                    }
                    // Takes the text after the last dot, so "/a/b.GIF" gives "GIF", which matches
                    // gif regardless of case; GIFs and non-images go to uploadFile raw, and other
                    // images are shrunk first.
                    String fileType = absolutePath.substring(absolutePath.lastIndexOf('.') + 1);
                    if (fileType.equalsIgnoreCase("gif") || !isImage(absolutePath)) {
                        uploadFile(absolutePath, fileType);
                    } else {
                        uploadNormalPicture(absolutePath);
                    }
                }
            }
        }
    }

    /*code == REQUEST_PERMISSION*/
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        // Only grants are recorded here, so a denied permission leaves its flag as
        // onShowFileChooser cleared it. For example, with storage denied and the camera granted
        // and wanted, the chooser opens offering the camera alone.
        if (code == REQUEST_PERMISSION) {
            for (int i = 0; i < grantResults.length; ++i) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    // Check if this permission was granted
                    if (Manifest.permission.CAMERA.equals(permissions[i])) {
                        haveCameraPermission = true;
                    } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                        // External Storage Permission granted
                        haveStoragePermission = true;
                    }
                }

            }

            // The chooser opens if storage is available or a wanted camera is; otherwise the page
            // is answered with null.
            if (haveStoragePermission || (haveCameraPermission && isNeedSupportCamera)) {
                onShowFileChooserTemp();
            } else {
                onShowFileChooserFailed();
            }
        } else if (code == REQUEST_LOCATION) {
            boolean allPermissionGranted = true;
            // Every result must be granted; an empty grantResults array leaves
            // allPermissionGranted true.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allPermissionGranted = false;
                    break;
                }
            }
            if (allPermissionGranted && mCallback != null && !TextUtils.isEmpty(mOrigin)) {
                // Re-running the prompt now finds both location permissions granted and invokes
                // the callback with allow set to true.
                onGeolocationPermissionsShowPrompt(mOrigin, mCallback);
            } else if (mCallback != null) {
                // Denies the origin without retaining the decision, so the page can ask again
                // later.
                mCallback.invoke(mOrigin, false, false);
            }
        }
    }

    private void openFileChooser(ValueCallback<Uri> uploadMsg) {
        LogMgr.v(TAG, "openFileChooser");

        /*
         * 检查是否支持上传的功能
         * */
        if (android.os.Build.VERSION.RELEASE.substring(0, 3).equals("4.4")&&isNeedSupportUploadForKitKat) {
            checkSupportUploadNew.setIsSupportUpload(0);
        } else {
            checkSupportUploadNew.setIsSupportUpload(1);
        }
        if (!checkSupportUploadNew.isSupport()) {
            return;
        }
        // Stored before launching so the PICK_FILE_RESULT branch can answer it.
        mUploadMessage = uploadMsg;
        startActivityForResult(PICK_FILE_RESULT);
    }

    private void onShowFileChooserTemp() {
        mUploadMessages = filePathCallbackTemp;
        String[] acceptTypes = fileChooserParamsTemp.getAcceptTypes();
        if (acceptTypes != null && acceptTypes.length > 0) {
            acceptType = acceptTypes[0];
        }
        startActivityForResult(PICK_FILE_RESULT_5);

    }

    /**
     * Answers the page with null and drops the held request, so the next onShowFileChooser starts
     * clean.
     */
    private void onShowFileChooserFailed() {
        ToastUtil.makeToast("没有访问外部存储权限");
        filePathCallbackTemp.onReceiveValue(null);
        fileChooserParamsTemp = null;
        filePathCallbackTemp = null;
    }

    /**
     * 打开文件选择界面。
     *
     * @param requestCode requestCode 请求状态码
     */

    private void startActivityForResult(int requestCode) {
        // Picks the chooser content from the flags. Storage missing but a wanted camera allowed
        // shows the camera alone. Both allowed and camera wanted shows the picker, with the camera
        // as an extra choice. Storage alone shows only the picker. With neither, it returns
        // without launching anything.
        if (TextUtils.isEmpty(acceptType)) {
            acceptType = "*/*";
        }
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits the picker to items that can be opened as streams.
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(acceptType);

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        if (!haveStoragePermission && haveCameraPermission && isNeedSupportCamera) {
            chooserIntent.putExtra(Intent.EXTRA_INTENT, createCameraIntent());
        } else if (haveStoragePermission && haveCameraPermission && isNeedSupportCamera) {
            chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{createCameraIntent()});
        } else if (haveStoragePermission) {
            chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        } else {
            return;
        }
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择文件");

        ((Activity) context).startActivityForResult(chooserIntent, requestCode);
    }

    private Intent createCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Every call targets the same temp.jpg, so a new shot replaces the last one.
        File image = new File(tempFile, "temp.jpg");
        // The camera app writes the picture through the app's FileProvider: a file: URI may not
        // leave the app, and the folder is the app's own.
        Uri tempUri = FileProvider.getUriForFile(context, "com.iqiyi.qis.fileProvider", image);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Set even if the user then picks a file instead, which is why results test the file's
        // size rather than only whether this path is set.
        tempPicturePath = image.getPath();
        return intent;
    }

    private Uri getFileUri(Context context, Uri initialUri) {
        if (initialUri == null) {
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, initialUri)) {
            String authority = initialUri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {//外部存储上的文件
                String docId = DocumentsContract.getDocumentId(initialUri);
                String[] split = docId.split(":");
                // Documents on other volumes keep their document URI.
                if ("primary".equals(split[0])) {
                    File externalStorageDirectory = Environment.getExternalStorageDirectory();
                    if (externalStorageDirectory != null) {
                        String absolutePath = externalStorageDirectory.getAbsolutePath();
                        String path = absolutePath + "/" + split[1];
                        initialUri = Uri.parse("file://" + path);
                    }
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {// 下载目录
                String docId = DocumentsContract.getDocumentId(initialUri);
                try {
                    return ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                } catch (NumberFormatException e) {
                    return initialUri;
                }

            } else if ("com.android.providers.media.documents".equals(authority)) {//从多媒体文件中获取图片
                String docId = DocumentsContract.getDocumentId(initialUri);
                String[] split = docId.split(":");
                String type = split[0];
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    // Media documents other than image, video or audio return null, which callers
                    // pass to the page as no file.
                    return null;
                }
                return ContentUris.withAppendedId(contentUri, Long.parseLong(split[1]));
            }
        }
        String filePath = Uri.decode(initialUri.getPath());
        String scheme = initialUri.getScheme();
        // Non-file URIs and files without an image extension are returned as they are, with no
        // MediaStore lookup.
        if (!scheme.equals("file") || !isImage(filePath)) {
            return initialUri;
        }
        Uri uri_temp = null;
        StringBuffer where = new StringBuffer();
        where.append("(").append(MediaStore.Images.Media.DATA).append("=?").append(")");
        Cursor cur = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, where.toString(),
                new String[]{filePath}, null);
        int index = 0;
        int dataIdx = 0;
        if (cur != null) {
            cur.moveToFirst();
            // Reads every matching row, so the last _ID wins; index stays 0 when nothing matches,
            // and the URI is then left unchanged.
            while (!cur.isAfterLast()) {
                dataIdx = cur.getColumnIndex(MediaStore.Images.Media._ID);
                index = cur.getInt(dataIdx);
                cur.moveToNext();
            }
            cur.close();
        }
        if (index > 0) {
            uri_temp = Uri.parse("content://media/external/images/media/" + index);
            LogMgr.v(TAG, "uri_temp is " + uri_temp);
            if (uri_temp != null) {
                initialUri = uri_temp;
            }
        }

        return initialUri;
    }

    /**
     * Asks the URI's provider for the DATA column and returns the first row's value. If the query
     * fails or returns no row, a file: URI falls back to its own path, and any other URI gives
     * null.
     */
    private String queryAbsolutePath(Context context, Uri imageUri) {
        if (imageUri == null) {
            return null;
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(imageUri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                String path = cursor.getString(columnIndex);
                return path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        String scheme = imageUri.getScheme();
        if ("file".equals(scheme)) {
            return imageUri.getPath();
        }
        return null;
    }

    /**
     * Decides by extension only, ignoring case: jpg, jpeg, png, gif and bmp. "photo.JPEG" is true,
     * while a path with no dot is compared as a whole and is false.
     */
    private boolean isImage(String absolutePath) {
        if (StringUtils.isEmptyStr(absolutePath)) {
            return false;
        }
        String mType = absolutePath.substring(absolutePath.lastIndexOf('.') + 1);
        if (mType.equalsIgnoreCase("jpg") || mType.equalsIgnoreCase("jpeg") || mType.equalsIgnoreCase("png")
                || mType.equalsIgnoreCase("gif") || mType.equalsIgnoreCase("bmp")) {
            return true;
        }
        return false;
    }

    /**
     * Failures are only printed, so callers must verify the copy themselves; getRenameFileUri
     * compares the two lengths.
     */
    private void copyFile(File source, File dest) {
        FileInputStream fileinputstream = null;
        FileOutputStream fileoutputstream = null;
        FileChannel inchannel = null;
        FileChannel outchannel = null;

        try {
            fileinputstream = new FileInputStream(source);
            fileoutputstream = new FileOutputStream(dest);
            inchannel = fileinputstream.getChannel();
            outchannel = fileoutputstream.getChannel();

            inchannel.transferTo(0, inchannel.size(), outchannel);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeObject(fileinputstream);
            closeObject(inchannel);
            closeObject(fileoutputstream);
            closeObject(outchannel);
        }
    }

    /**
     * Close errors are printed and swallowed, so closing the remaining objects in a finally block
     * still continues.
     */
    private void closeObject(Closeable mClosable) {
        if (mClosable != null) {
            try {
                mClosable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the file into tempFile as WEBVIEW_<date>_<time> followed by the original extension,
     * so report.pdf becomes WEBVIEW_<date>_<time>.pdf. Two picks within the same second get the
     * same name, and the later copy overwrites the earlier. It returns null when no path resolves
     * or the copy's length differs from the source.
     */
    private Uri getRenameFileUri(Context mContext, Uri uri) {
        if (uri == null) {
            return null;
        }
        String absolutePath = queryAbsolutePath(mContext, uri);
        if (TextUtils.isEmpty(absolutePath)) {
            return null;
        }
        String extension = absolutePath.substring(absolutePath.lastIndexOf('.'));
        SimpleDateFormat sdf = new SimpleDateFormat("'WEBVIEW'_yyyyMMdd_HHmmss", Locale.CHINA);
        Date date = new Date(System.currentTimeMillis());
        String fileName = sdf.format(date) + extension;
        File oldFile = new File(absolutePath);
        File newFile = new File(tempFile, fileName);
        copyFile(oldFile, newFile);
        if (!newFile.exists() || newFile.length() != oldFile.length()) {
            return null;
        }
        String path = newFile.getAbsolutePath();
        LogMgr.v(TAG, "path = " + path);
        return Uri.parse("file://" + Uri.decode(path));
    }

    /**
     * Targets 480x800 and uses the larger rounded ratio. For example, 1920x1080 gives width 4.0 →
     * 4 and height 1.35 → 1, so 4; an image within 480x800 gives 1.
     */
    private int calculateInSampleSize(int width, int height) {
        int reqWidth = 480;
        int reqHeight = 800;
        int inSampleSize = 1;
        if (width > reqWidth || height > reqHeight) {
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            inSampleSize = Math.max(widthRatio, heightRatio);
        }
        return inSampleSize;
    }

    /**
     * Files over 2 MB, 2,097,152 bytes, are refused with a toast, and exactly 2 MB is allowed. The
     * whole file is read into memory and encoded as base64 without line breaks.
     */
    private void uploadFile(String path, String fileType) {
        File commonWebViewFile = new File(path);
        long file_size = commonWebViewFile.length();
        float file_mbsize = file_size / 1024.00f / 1024.00f;
        LogMgr.v(TAG, "file size = " + file_mbsize);
        if (file_size > 2 * 1024 * 1024) {
            ToastUtil.makeToast("文件太大");
            return;
        }
        int readLenth = 0;
        byte[] buffer = new byte[1024];
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            fis = new FileInputStream(commonWebViewFile);
            while ((readLenth = fis.read(buffer)) > 0) {
                baos.write(buffer, 0, readLenth);
            }
            baos.flush();
            baos.close();
            byte[] byteArray = baos.toByteArray();
            String picBsae64 = Base64.encodeToString(byteArray, Base64.NO_WRAP);
            updateBase64File(picBsae64, fileType);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeObject(fis);
            closeObject(baos);
        }
    }

    /**
     * Reads only the bounds first so the sample size is chosen before the full decode. It then
     * compresses to JPEG from quality 100 down in steps of 10 until the result is 200 KB or less,
     * or quality reaches 0. For example, 500 KB at 100, 300 KB at 90 and 190 KB at 80 stops at 80;
     * the last quality tried is 10.
     */
    private void uploadNormalPicture(String path) {
        Bitmap bitmap = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);

            int kbLimited = 200;
            int quality = 100;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (bitmap != null) {
                do {
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    quality -= 10;
                } while ((baos.toByteArray().length / 1024) > kbLimited && quality > 0);
                baos.flush();
                baos.close();
                String imageBase64 = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
                updateBase64File(imageBase64, "jpg");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Builds a javascript: call whose single argument is an object with _content, the base64 text
     * in single quotes, and _type, the extension; the built string is written to the log.
     */
    private void updateBase64File(String base64String, String extension) {
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:").append("IqiyiUploader.onupload").append("(");
        sb.append("{").append("\"_content\":").append("'").append(base64String).append("'").append(",");
        sb.append("\"").append("_type").append("\"").append(":").append("\"").append(extension).append("\"");
        sb.append("}");
        sb.append(")");
        LogMgr.v(TAG, sb.toString());
    }

    /**
     * Decodes the camera file at half size, rotates it by its EXIF orientation, and writes it as a
     * JPEG at quality 80 next to the original. The timestamp goes before ".jpg", so temp.jpg
     * becomes tempWEBVIEW_<date>_<time>.jpg.
     */
    private File getRenamePicture() {
        File file = null;
        File commonWebViewFile = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inSampleSize = 2;
            Bitmap bm = BitmapFactory.decodeFile(tempPicturePath, options);
            int degree = getPictureDegree(tempPicturePath);
            if (degree != 0) {
                // 旋转图片
                Matrix m = new Matrix();
                m.reset();
                m.setRotate(degree); // 旋转angle度
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);// 从新生成图片
            }

            SimpleDateFormat sdf = new SimpleDateFormat("'WEBVIEW'_yyyyMMdd_HHmmss", Locale.CHINA);
            Date date = new Date(System.currentTimeMillis());
            String fileName = sdf.format(date);
            commonWebViewFile = new File(tempPicturePath.replace(".jpg", fileName + ".jpg"));
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(commonWebViewFile));
                bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
                bos.close();
                return commonWebViewFile;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } finally {
            file = commonWebViewFile;
        }
        return file;
    }

    /**
     * A class rather than an interface, with an empty default, so a subclass overrides only the
     * title setter it needs.
     */
    public static class IBaseWebChromeClient {
        public void setCustomTitleBarTitle(WebView view,String title){

        };
    }

    /**
     * Trims the title first. Titles starting with 502, 404 or the Chinese not-found text, or
     * ending in .js or .html, count as errors; for example, "404 Not Found" and "index.html" both
     * do.
     */
    private boolean isErrorTitle(String title) {
        if (title != null) {
            title = title.trim();
            if (title.startsWith("502") || title.startsWith("404")||title.startsWith("找不到网页")
                    ||title.endsWith(".js") || title.endsWith(".html")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates CommonWebViewTemp under the app's internal files directory when it is missing;
     * camera output and renamed copies are written there.
     */
    private void initTempRootFile() {
        File fileDir = context.getFilesDir();
        if (fileDir != null) {
            File file = new File(fileDir, "CommonWebViewTemp");
            if(!file.exists()){
                file.mkdirs();
                LogMgr.v(TAG, "CommonWebViewTemp path = " + file.getAbsolutePath());
            }
            tempFile = file;
        } else {
            LogMgr.v(TAG, "CommonWebViewTemp path = " + null);
        }
    }

    /**
     * Maps the EXIF orientation to a rotation of 90, 180 or 270 degrees; any other orientation,
     * including mirrored ones, and any read error give 0.
     */
    private int getPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Deletes the entries directly inside the temp folder but keeps the folder itself, so later
     * camera shots can still be written into it.
     */
    public void onDestroy() {
        if (tempFile.exists()) {
            File[] listFiles = tempFile.listFiles();
            if (listFiles != null) {
                for (File mFile : listFiles) {
                    LogMgr.v(TAG, "delete file " + mFile.getName());
                    mFile.delete();
                }
            }
        }
    }


    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage != null) {
            LogMgr.d("qiso",consoleMessage.message() + " -- From line "
                    + consoleMessage.lineNumber() + " of "
                    + consoleMessage.sourceId());
        }
        return true;
    }


    private void toast(Context context, String msg) {
        if(context != null){
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * 【注意】:
     * 1. 定位权限为危险权限,需要进行动态权限申请
     * 2. 必须调用callback.invoke()回调方法
     * */
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        mOrigin = origin;
        mCallback = callback;
        int coarseLocation = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        int fineLocation = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        if (coarseLocation == PackageManager.PERMISSION_GRANTED && fineLocation == PackageManager.PERMISSION_GRANTED) {
            callback.invoke(origin,true,false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        } else {
            String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            ActivityCompat.requestPermissions((Activity) context, locationPermissions, REQUEST_LOCATION);
        }
    }

    /**
     * Optional listener set through setOnProgressChanged, and called after WebChromeClient's own
     * progress handling.
     */
    public interface IProgressChanged {
        void onProgressChanged(WebView view, int newProgress);
    }
}
