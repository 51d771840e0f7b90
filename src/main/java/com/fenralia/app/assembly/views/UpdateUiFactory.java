package com.fenralia.app.assembly.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.fenralia.app.assembly.interfaces.OnUpdateClickListener;
import com.fenralia.app.assembly.service.UpdateDownloadService;
import com.fenralia.app.assembly.util.FileUtil;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.reslib.R;

import java.io.File;

import org.json.JSONObject;

public class UpdateUiFactory {
    /**
     * Handle of the running download; the progress dialog's cancel button stops the transfer
     * through it and does nothing while it is null.
     */
    private HttpHandler handler;

    Activity mContext;
    String sdPath;
    /**
     * When true, cancelling finishes mContext instead of calling onContinue. It is read at click
     * time, so it can be set after a dialog is shown.
     */
    boolean isforece=false;

    public void setIsforece(boolean isforece) {
        this.isforece = isforece;
    }

    /**
     * Shows a progress dialog and starts a resumable download of mDownLoadUrl to update.apk.
     * Cancel stops the download, then: with a listener, it continues, or finishes the activity
     * when isforece is set; without one, it does nothing more when check is true and finishes the
     * activity when check is false.
     */
    public void updateFcDialog(final OnContinueListener onContinueListener, final boolean check) {
        mProgress = new ProgressDialog(mContext);
        mProgress.setTitle(mContext.getResources().getString(R.string.upgrade_downloading));
        mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back does not close it, so the cancel button is the way to stop the download from this
        // dialog.
        mProgress.setCancelable(false);
        mProgress.setButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                if (handler != null) {
                    try {
                        handler.cancel();
                        if (onContinueListener != null) {

                            if(!isforece) {
                                onContinueListener.onContinue();
                            }else {
                                mContext.finish();
                            }
                        } else if (check) {
                        } else {
                            mContext.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        // 删除旧的安装包后重新下载
        HttpUtils httpUtils = new HttpUtils();
        // The old file is removed so the download, which has resume turned on, does not build on
        // an earlier package.
        sdPath = FileUtil.getBasePath(mContext) + "/" + "update.apk";
        File f = new File(sdPath);
        if (f.exists()) {
            f.delete();
        }
        handler = httpUtils.download(mDownLoadUrl, sdPath, true//设置是否支持断点续传
                , false//如果从请求返回信息中获取到文件名，下载完后自动重命名。
                , new RequestCallBack<File>() {
            @Override
            public void onStart() {


                super.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Percentage done: 2,500,000 of 10,000,000 bytes gives 0.25 * 100 = 25. A total of
                // 0 gives NaN or infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
                int rate = (int) ((current * 1.0f / (total * 1.0f)) * 100);
                Log.i("test", "onLoading:rate===>?" + rate);
                mProgress.setProgress(rate);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {

                // 安装apk程序

                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // On API 24 and above, the installer is granted read access to the URI that
                // Utility.getFileUrlSafety builds for sdPath.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                i.setDataAndType(Utility.getFileUrlSafety(mContext, sdPath), "application/vnd.android.package-archive");
                mContext.startActivity(i);


            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("test", "onLoading:rate===>?" + s);

            }

        });
        mProgress.show();
    }


    ProgressDialog mProgress;

    UpdateDialog mUpdateDialog;

    /**
     * Parses info as an object with a "data" member and stores its downloadURL in the public url
     * field, not in mDownLoadUrl. It then shows a dialog with isAfter true. mContext is not set,
     * so the caller's listener handles both buttons. A missing "data" member throws and is caught,
     * so no dialog appears.
     */
    public void getUpdateDialog(Context context, String info, OnUpdateClickListener onUpdateClickListener) {
        Log.i("test", "update UpdateUiFactory ?result:" + info);
        try {
            JSONObject obj = new JSONObject(info);

            JSONObject data = obj.getJSONObject("data");

            url = data.optString("downloadURL");

            mUpdateDialog = new UpdateDialog(context, data.optString("versionName"), data.optString("releaseNote"),true);
            mUpdateDialog.setOnUpdateClickListener(onUpdateClickListener);
            mUpdateDialog.show();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public String url;
    String mDownLoadUrl = null;

    /**
     * Shows the dialog with isAfter false. Cancel finishes the activity when isforece is true;
     * otherwise it calls onContinue if one is given and dismisses. Confirm dismisses and starts
     * updateFcDialog with the same listener and check.
     */
    public void getUpdateDialog(Activity context, String title, String url, String name, OnContinueListener onContinueListener, boolean check) {
        mContext = context;
        mDownLoadUrl = url;
        try {


            mUpdateDialog = new UpdateDialog(context, name, title,false);
            mUpdateDialog.setOnUpdateClickListener(new OnUpdateClickListener() {
                @Override
                public void onCancel() {
                    if(isforece) {
                        mContext.finish();
                    }else {
                    if (onContinueListener != null) {
                        onContinueListener.onContinue();
                    }
                    Dissmiss();
                }
            }

                @Override
                public void onMakeSure() {

                    Dissmiss();


                    // Runs after the update dialog is dismissed, so the progress dialog shows on
                    // its own.
                    updateFcDialog(onContinueListener, check);
                }
            });
            mUpdateDialog.show();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    public  final static String UPDATE_ACTION= "com.fenralia.app.chinalmcloud.updateapps";

    public void getUpdateDialogAfter(Activity context, String title, String url, String name ) {
        mContext = context;
        mDownLoadUrl = url;
        try {


            mUpdateDialog = new UpdateDialog(context, name, title,true);
            mUpdateDialog.setOnUpdateClickListener(new OnUpdateClickListener() {
                @Override
                public void onCancel() {
                     Dissmiss();
            }

                @Override
                public void onMakeSure() {

                    sdPath = FileUtil.FILEAPK + "/" + "update.apk";
                    Intent i = new Intent(Intent.ACTION_VIEW);

                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    i.setDataAndType(Utility.getFileUrlSafety(mContext, sdPath), "application/vnd.android.package-archive");

                    mContext.startActivity(i);
                    Dissmiss();
                }
            });
            mUpdateDialog.show();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Does nothing until an Activity-taking method has stored both the activity and the URL; the
     * URL reaches the service as the "url" extra.
     */
    public void toDownAPKService() {
        if (null != mDownLoadUrl && null != mContext) {
            Intent intent = new Intent(mContext, UpdateDownloadService.class);
            intent.putExtra("url", mDownLoadUrl);
            mContext.startService(intent);
        }
    }

    /**
     * Does nothing before any dialog exists; otherwise it dismisses the latest one, which each
     * getUpdateDialog call replaces.
     */
    public void Dissmiss() {
        if (mUpdateDialog != null) {
            mUpdateDialog.dismiss();
        }
    }


}
