/*
 * Connects a WebView's file-chooser requests to the device's video recorder, camera or gallery,
 * and hands the chosen or captured file back to the page. The caller first applies
 * setWebViewSettings to the WebView. When the page asks for a file, recordVideoForApi21 or
 * recordVideoForApiBelow21 decides whether the request qualifies, stores the page's callback and
 * shows a three-option dialog that starts an activity for a result. The host Activity must then
 * pass its onActivityResult data to receiveH5FaceVerifyResult, which answers the stored callback
 * and clears it. Because the class is a lazily created singleton, the pending callbacks, the last
 * dialog's Activity and the pending photo path are shared by all of these calls.
 */
package com.fenralia.app.newsmodule.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.fenralia.app.assembly.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class WBH5FaceVerifySDK {

    private static final String TAG = "WBH5FaceVerifySDK";

    // 外部intent传参，start out camera
    // start外部 camera 拍照方式的requestCode
    public static final int IMAGE_REQUEST = 18;
    // start outer video camera 录像方式的requestCode
    public static final int VIDEO_REQUEST = 17;
    // start native album 相册方式
    public static final int CHOOSE_PHOTO = 19;

    // 内部建立image临时path
    private String imagePath = "";

    /**
     * Set by recordVideo each time the dialog opens; the photo branch of receiveH5FaceVerifyResult
     * needs it for the FileProvider authority and the content resolver, so the dialog must have
     * run first.
     */
    private Activity activity;

    // 保存webview的上传文件回调 用以与H5交互
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Single-Uri form of the page callback, used by the pre-5.0 entry point; when both fields are
     * set, receiveH5FaceVerifyResult answers the array callback instead.
     */
    private ValueCallback<Uri> mUploadMessage;


    // 按acceptType判断，始终返回true
    public boolean isTencentH5FaceVerify(String acceptType) {
        return true;
    }


    // 腾讯H5 reset webview of settings
    public void setWebViewSettings(WebView webView, Context context) {
        // A null WebView leaves everything unchanged, including the user agent.
        if (null == webView) {
            return;
        }

        WebSettings webSettings = webView.getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);

        // A fixed 100 percent keeps page text at its authored size whatever the system font scale
        // is.
        webSettings.setTextZoom(100);
        // 允许访问文件
        webSettings.setAllowFileAccess(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // 支持缩放网页
        webSettings.setSupportZoom(true);
        // 原网页基础上缩放
        webSettings.setBuiltInZoomControls(true);
        // 首次加载网页，根据内容自适应屏幕
        webSettings.setUseWideViewPort(true);
        // 设置阻止弹窗
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);

        // 开启本地DOM存储
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // 设置  Application Caches 缓存目录
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir with mode 0 (private) creates the directory if needed and returns it, so both
        // paths exist before WebView uses them.
        webSettings.setAppCachePath(context.getDir("appcache", 0).getPath());
        webSettings.setDatabasePath(context.getDir("databases", 0).getPath());

        // 插件状态及渲染优先级
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // 移除不适用的js对象
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Removes any JavaScript interface registered under this name, so pages cannot call
            // it.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        // The markers are appended to the existing agent rather than replacing it, so a stock
        // agent ending in "Mobile Safari/537.36" becomes "...Mobile
        // Safari/537.36;webank/h5face;webank/2.0".
        String userAgent = webSettings.getUserAgentString();
        String h5FaceSdkUserAgent = ";webank/h5face";
        String h5FaceWxverifyVersion = ";webank/2.0";
        // 追加H5人脸核身所需的UA标识
        webSettings.setUserAgentString(userAgent + h5FaceSdkUserAgent + h5FaceWxverifyVersion);
    }

    //接收录像、拍照、相册的返回结果并回调给H5
    public boolean receiveH5FaceVerifyResult(int requestCode, int resultCode, Intent data) {
        Uri inputData = null;
        // Video and gallery results carry the chosen Uri in the returned Intent; a camera result
        // does not, because the photo was written to imagePath through EXTRA_OUTPUT.
        if (requestCode == VIDEO_REQUEST || requestCode == CHOOSE_PHOTO) {
            // With no callback pending, the request code is still reported as handled so the
            // caller does not process it again.
            if (mUploadMessage == null && mUploadCallbackAboveL == null) {
                return true;
            }

            // On cancel or empty data, inputData stays null, so the page is still answered, with a
            // null value.
            if (data != null && resultCode == Activity.RESULT_OK) {
                inputData = data.getData();
            }
            Uri[] uris = null;
            if (inputData != null) {
                uris = new Uri[]{inputData};
            }
            // Clearing the callback right after answering means a repeated result cannot answer it
            // twice.
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(uris);
                setmUploadCallbackAboveL(null);
            } else {
                mUploadMessage.onReceiveValue(inputData);
                setmUploadMessage(null);
            }
            return true;
        } else if (requestCode == IMAGE_REQUEST) {
            // Any non-OK camera result, such as a cancel, answers every pending callback with
            // null.
            if (resultCode != Activity.RESULT_OK) {
                replyNullToUpload();
                return true;
            }
            try {
                // imagePath was set when the camera option was picked, and the camera saved its
                // full-size photo there.
                File file = new File(imagePath);
                Uri fileUri;
                // From API 24 a content Uri from FileProvider is needed, built with the authority
                // packageName + ".fileprovider"; earlier versions use a plain file Uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                } else {
                    fileUri = Uri.fromFile(file);
                }

                // The page receives a Uri for a recompressed copy, not the camera's original file.
                Uri hisFileUri = compressImage(activity, fileUri);

                Uri[] uris = null;
                if (hisFileUri != null) {
                    uris = new Uri[]{hisFileUri};
                }

                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(uris);
                    setmUploadCallbackAboveL(null);
                } else {
                    mUploadMessage.onReceiveValue(hisFileUri);
                    setmUploadMessage(null);
                }
                return true;
            } catch (Exception e) {
                Log.e("", "=mye==" + e.getMessage());
                e.printStackTrace();
                replyNullToUpload();
            }


        }
        // Other request codes return false, so the caller handles them itself.
        return false;
    }


    //处理小于5.0的回调
    public boolean recordVideoForApiBelow21(ValueCallback<Uri> fileChooseMsg, String acceptType, Activity context) {
        // Calls the three-argument overload with only the accept type, so here only an accept type
        // of exactly "video/webank" qualifies.
        if (isTencentH5FaceVerify(null, null, acceptType)) {
            setmUploadMessage(fileChooseMsg);
            recordVideo(context);
            return true;
        }
        return false;
    }

    //处理5.0 及以上的回调
    public boolean recordVideoForApi21(WebView webView, ValueCallback<Uri[]> filePathCallback, Activity context, WebChromeClient.FileChooserParams fileChooserParams) {
        // webView must be non-null here, because getUrl is called before any check.
        Log.d(TAG, "recordVideoForApi21 url=" + webView.getUrl());
        if (isTencentH5FaceVerify(webView, fileChooserParams, null)) {
            // The callback is stored before the dialog opens because the answer only arrives later
            // through receiveH5FaceVerifyResult.
            setmUploadCallbackAboveL(filePathCallback);
            recordVideo(context);
            return true;
        }
        return false;

    }

    private static WBH5FaceVerifySDK instance = null;

    private WBH5FaceVerifySDK() {
    }

    /**
     * Synchronized lazy creation gives every caller the same instance, so a callback stored by the
     * recording entry points is visible to the result handler.
     */
    public static synchronized WBH5FaceVerifySDK getInstance() {
        if (instance == null) {
            instance = new WBH5FaceVerifySDK();
        }
        return instance;
    }

    private void recordVideo(final Activity context) {
        activity = context;
        new AlertDialog.Builder(context)
                .setTitle("请选择上传方式")
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        replyNullToUpload();
                    }
                })
                .setItems(new String[]{"录像", "相机", "相册"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index in the items array: 0 records video, 1 takes a photo,
                        // and any other value opens the gallery.
                        if (which == 0) {
                            try {
                                //使用外部录像
                                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                // For EXTRA_VIDEO_QUALITY, 1 requests high quality and 0 requests
                                // low.
                                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // 前置摄像头
                                intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                                context.startActivityForResult(intent, VIDEO_REQUEST);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (which == 1) {
                            // 启动拍照
                            try {
                                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // Built from the current milliseconds, so each photo gets a new
                                // name; it is kept in the field so the result handler can find the
                                // file.
                                imagePath = FileUtil.BUFFER + System.currentTimeMillis() + ".jpg";
                                File file = FileUtil.createFile(imagePath);
                                Uri imageUri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                                            file);
                                } else {
                                    imageUri = Uri.fromFile(file);
                                }
                                // With EXTRA_OUTPUT the camera writes the image to this Uri, which
                                // is why the IMAGE_REQUEST branch reads the file rather than the
                                // returned Intent.
                                intent1.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                intent1.putExtra("android.intent.extras.CAMERA_FACING", 1);
                                context.startActivityForResult(intent1, IMAGE_REQUEST);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // 启动相册
                            try {
                                Intent intent3 = new Intent(Intent.ACTION_GET_CONTENT);
                                // Limits the picker to images; the chosen item comes back as the
                                // Intent's data Uri.
                                intent3.setType("image/*");
                                context.startActivityForResult(intent3, CHOOSE_PHOTO);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                })
                .show();
    }

    /**
     * Answers whichever callbacks are pending with null and clears them; callbacks that are not
     * set are skipped.
     */
    private void replyNullToUpload() {
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(null);
            setmUploadCallbackAboveL(null);
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            setmUploadMessage(null);
        }
    }

    private void setmUploadMessage(ValueCallback<Uri> mUploadMessage) {
        this.mUploadMessage = mUploadMessage;
    }

    private void setmUploadCallbackAboveL(ValueCallback<Uri[]> mUploadCallbackAboveL) {
        this.mUploadCallbackAboveL = mUploadCallbackAboveL;
    }


    //判断是否为腾讯H5人脸核身的文件选择
    public boolean isTencentH5FaceVerify(WebView webView, WebChromeClient.FileChooserParams fileChooserParams, String acceptType) {
        boolean isTencentH5FaceVerify = false;

        //老接口
        if ("video/webank".equals(acceptType)) {
            return true;
        }
        //新接口
        if (fileChooserParams != null) {
            if (fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0 && "video/webank".equals(fileChooserParams.getAcceptTypes()[0])) {
                return true;
            }
        }
        //url是否是合作方的域名
        if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
            String url = webView.getUrl();
            try {
                String thirdUrlName = url.split("//")[1].split("\\.")[0];
                Log.d(TAG, "thirdUrlName " + thirdUrlName);
                // This is a substring match, so a label such as "mykyc2" also qualifies.
                if (thirdUrlName.contains("kyc") || thirdUrlName.contains("ida") || thirdUrlName.contains("faceid")) {
                    isTencentH5FaceVerify = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return isTencentH5FaceVerify;
    }

    /**
     * Decodes the whole image at full resolution, re-encodes it as JPEG, and saves the bytes
     * through FileUtil under "img_<millis>.jpg". It returns a Uri for that file, chosen by the
     * same API-24 rule as the photo path, and throws IOException if the source cannot be opened.
     */
    public static Uri compressImage(Context context, Uri uri) throws IOException {
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        // 将 InputStream 解码为 Bitmap 对象
        Bitmap originalBitmap = BitmapFactory.decodeStream(inputStream);
        inputStream.close(); // 关闭输入流
        // 压缩图片并将其保存到字节输出流中
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Quality is on a 0–100 scale; 60 trades some detail for a smaller upload.
        originalBitmap.compress(Bitmap.CompressFormat.JPEG, 60, outputStream);
        byte[] compressedData = outputStream.toByteArray();
        // 回收原始 Bitmap 对象
        originalBitmap.recycle();
        outputStream.close(); // 关闭输出流
        long currentTimestamp = System.currentTimeMillis();
        String imgFile = "img_" + currentTimestamp + ".jpg";
        // 将压缩后的数据保存到文件中
        File compressedFile = FileUtil.saveData(compressedData, imgFile);
        Uri compressedUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 使用 FileProvider 获取 Uri
            compressedUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                    compressedFile);
        } else {
            // 直接使用 Uri.fromFile 获取 Uri
            compressedUri = Uri.fromFile(compressedFile);
        }
        return compressedUri;
    }
}
