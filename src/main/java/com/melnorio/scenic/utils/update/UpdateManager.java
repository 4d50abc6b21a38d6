/*
 * Checks a server for a newer build of the app, asks the user to update, downloads the APK and
 * hands it to the system installer. checkUpdate fetches an UpdateVO through an Rx call; each
 * outcome becomes a Message whose what code the handler's switch turns into stored updateInfo, the
 * update dialog, or an IUpdate callback. The dialog's update button requests storage permission,
 * checks install permission on Android O and later, probes the download URL, and then runs
 * downLoadApk. downLoadApk streams the file to external storage behind a progress dialog and
 * installs it only after hasMatchingSignature accepts it. The update button reads updateInfo, so
 * checkUpdate must have reported an update first.
 */
package com.melnorio.scenic.utils.update;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.melnorio.common.util.ToastUtils;
import com.melnorio.scenic.R;
import com.melnorio.scenic.http.ApiClient;
import com.melnorio.scenic.http.vo.UpdateVO;
import com.melnorio.scenic.utils.DeviceUtils;
import com.melnorio.scenic.utils.PermissionUtils;
import com.melnorio.scenic.utils.SharedP;
import com.melnorio.scenic.utils.VersionUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 功能描述：手机版本更新工具类提供版本对比和更新功能，下载服务器上新版本的APK。
 */
public class UpdateManager {

    /**
     * The what codes below drive the handler's switch. downLoadApk dispatches a message only when
     * its what is above 0, so these codes must stay positive.
     */
    private static final String TAG = "UpdateManager";
    /*有新版本*/
    private static final int msg_what_update = 1;
    /*检查更新出错*/
    private static final int msg_what_check_update_error = 2;
    /*没有更新*/
    private static final int msg_what_check_no_update = 3;
    /*下载错误*/
    private static final int msg_what_down_error= 4;
    /*取消更新*/
    private static final int msg_what_cancel_update = 5;
    /**
     * Created once by downLoadApk and reused for later downloads; getFileFromServer sets its
     * maximum and progress in whole kilobytes.
     */
    private   ProgressDialog pd; //进度条

    /*context上下文*/
    private Activity context;

    private DownloadManager downLoadManager  = null;
    /**
     * Set from every checkUpdate response and saved under the key "forcedUpdate"; read when the
     * dialog is first built and passed to updateCancel.
     */
    private boolean forcedUpdate;
    private IUpdate update;
    /**
     * Every download writes to this same name in the external storage root, overwriting any
     * earlier file.
     */
    private String save_file_name = "scenic_app.apk";

    private Dialog noticeDialog;

    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;


    /**
     * The local version code is read once here and falls back to 1 if the lookup fails;
     * checkUpdate compares the server code against this value.
     */
    public UpdateManager(Activity context,IUpdate update) {
        this.context = context;
        this.update=update;
        downLoadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        localVersionNumber = VersionUtil.getVersionCode(context);
    }

    /*创建AlertDialog对象*/
    AlertDialog.Builder builder;
    /**
     * builder and dialog are built on the first showUpdateDialog call. Later calls reuse the
     * builder, so the message and whether a postpone button exists stay as they were at that first
     * call, even if updateContent or forcedUpdate change.
     */
    AlertDialog dialog;
    /**
     * 显示更新对话框
     * @param updateContent
     */
    private void showUpdateDialog(String updateContent) {
        try {
            if(builder!=null){
                builder.show();
            }else {
                // A null or empty updateContent falls back to a fixed default message.
                String content= TextUtils.isEmpty(updateContent)?"您有新版本啦，立即更新，享受更佳体验！":updateContent;

                builder= new AlertDialog.Builder(context).setTitle("版本更新").setMessage(content).
                        setPositiveButton("更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RxPermissions.getInstance(context).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).
                                        subscribe(new Action1<Boolean>() {
                                            @Override
                                            public void call(Boolean aBoolean) {
                                                if(aBoolean){
                                                    // On Android O and later without permission to
                                                    // install unknown apps, the user is sent to the
                                                    // settings screen and no download starts in this
                                                    // pass.
                                                    if(DeviceUtils.hasO()&&!PermissionUtils.initPermission().hasPermissionInstall(context)){
                                                        ToastUtils.show(context,context.getString(R.string.not_install_p));
                                                        startInstallPermissionSettingActivity();
                                                    }else {
                                                        final String versionTag = "v" + updateInfo.getVersionName();
                                                        final String url = updateInfo.getDownloadUrl();
                                                        if(url!=null){
                                                            // The URL probe is network I/O, so it runs off the
                                                            // main thread; Looper.prepare gives this thread a
                                                            // message queue, and Looper.loop at the end keeps
                                                            // the thread servicing it.
                                                            new Thread(){
                                                                @Override
                                                                public void run() {
                                                                    Looper.prepare();
                                                                    // The probe is true only when the server reports a
                                                                    // positive content length, so a response of unknown
                                                                    // length is treated as missing.
                                                                    boolean flag = checkUploadFileIsExists(url);
                                                                    if(flag){//判断文件是否存在
                                                                        download(url,versionTag);//下载文件
                                                                    }else {
                                                                        Message message = handler.obtainMessage();
                                                                        message.obj ="更新文件不存在，请稍后再试！";
                                                                        message.what = msg_what_check_update_error;
                                                                        handler.dispatchMessage(message);
                                                                    }
                                                                    Looper.loop();
                                                                }
                                                            }.start();
                                                        }else {
                                                            Message message = handler.obtainMessage();
                                                            message.obj ="信息不足，无法下载" ;
                                                            message.what = msg_what_check_update_error;
                                                            handler.dispatchMessage(message);
                                                        }
                                                    }
                                                }else {
                                                    ToastUtils.show(context,"获取存储权限失败：为了能够升级APP，请到设置里打开读取存储权限");
                                                    Message message = handler.obtainMessage();
                                                    message.obj ="权限不足，无法下载" ;
                                                    message.what = msg_what_cancel_update;
                                                    handler.dispatchMessage(message);
                                                }
                                            }
                                        });

                                // Runs right after subscribing, so the dialog closes before the
                                // permission result arrives, whatever that result is.
                                UpdateManager.this.dialog.dismiss();
                            }
                        }).setCancelable(false);
                // For a non-forced update, a postpone button reports a cancel. For a forced
                // update, that button is absent, and setCancelable(false) stops back or outside
                // taps from closing the dialog.
                if(!forcedUpdate) {
                    builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UpdateManager.this.dialog.dismiss();
                            Message message = handler.obtainMessage();
                            // The cancel branch of the handler ignores obj and passes forcedUpdate
                            // to updateCancel.
                            message.obj ="信息不足，无法下载" ;
                            message.what = msg_what_cancel_update;
                            handler.dispatchMessage(message);
                        }
                    });
                }
                dialog =builder.create();
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Opens the system screen where the user can allow this app to install unknown apps.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Every non-null url leads to downLoadApk. The returned flag is true when the first call threw
     * and a second call was made, or below API level 9.
     */
    @TargetApi(9)
    private boolean download(String url, String versionTag) {
        boolean downLoadByWebBrowser = false;
        if (url != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setTitle("示例商家版");
                request.setDescription("示例商家版App" + versionTag + "版");

                try {
                    downLoadApk(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    downLoadByWebBrowser = true;
                    downLoadApk(url);
                }
            }else{
                downLoadByWebBrowser = true;
                downLoadApk(url);
            }
        }
        return downLoadByWebBrowser;
    }

    /*待更新信息*/
    public static long updateReference = 0;

    /**
     * Filled by the constructor from VersionUtil and compared with the server's version code in
     * checkUpdate.
     */
    private int localVersionNumber = 0;
    private UpdateVO updateInfo = null;

    /**
     * The request runs on the IO scheduler and its callbacks run on the main thread. Example:
     * server version code "12" against local 11 gives msg_what_update; "11", or an empty code,
     * gives msg_what_check_no_update.
     */
    public void checkUpdate() {
        ApiClient.getInstance().getUserApi().
                checkUpdate("android","scenic_app").
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<UpdateVO>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Message message = handler.obtainMessage();
                        message.obj = e.getMessage();
                        message.what = msg_what_check_update_error;
                        handler.dispatchMessage(message);
                    }

                    @Override
                    public void onNext(UpdateVO updateVO) {
                        Message message = handler.obtainMessage();
                        forcedUpdate = updateVO.getForceUpdate();
                        // The latest force flag is persisted so other code can read it from
                        // preferences.
                        SharedP.putBoolean(context, "forcedUpdate", forcedUpdate);

                        if (!TextUtils.isEmpty(updateVO.getVersionCode())&&Integer.valueOf(updateVO.getVersionCode()) > localVersionNumber) {
                            message.obj = updateVO;
                            message.what = msg_what_update;
                        } else {
                            message.obj = updateVO;
                            message.what = msg_what_check_no_update;
                        }
                        // dispatchMessage calls handleMessage immediately on the current thread,
                        // here the main thread, instead of queuing the message.
                        handler.dispatchMessage(message);
                    }
                });

    }

    /*下载并安装APK*/
    protected void downLoadApk(final String url) {
        // The dialog is shown on the calling thread, and the worker thread then checks storage,
        // downloads, verifies and installs. Any error is written into one Message, and the
        // progress dialog is dismissed through runOnUiThread.
        if (pd == null) {
            pd = new ProgressDialog(context);   //进度条，在下载的时候实时更新进度，提高用户友好度
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setCancelable(false);
            pd.setMessage("正在下载更新");
            pd.setProgressNumberFormat("%1d KB/%2d KB");
        }
        pd.show();
        new Thread(){
            @Override
            public void run() {
                String error="";
                boolean flag=true;
                Message message = handler.obtainMessage();
                // If external storage is not mounted, the download is skipped and only the error
                // is reported.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    message.what = msg_what_down_error;
                    message.obj="没有内存卡，无法更新！";
                    flag=false;
                }
                if(flag) {
                    try {
                        File file = getFileFromServer(url, pd);
                        // A file that fails the package-name or signature check is deleted, so no
                        // unverified APK is left behind, and the failure is reported like a
                        // missing file.
                        if (file != null && hasMatchingSignature(file)) {
                            installApk(file);
                        } else {
                            if (file != null) {
                                file.delete();
                            }
                            error = "找不到更新文件，请稍后再试！";
                            message.what = msg_what_down_error;
                            message.obj = error;
                        }
                    } catch (Exception e) {
                        message.what = msg_what_down_error;
                        error = "下载更新出错，请稍后再试！";
                        message.obj = error;
                        e.printStackTrace();
                    }
                }

                context.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        pd.dismiss();
                    }
                });
                // obtainMessage starts with what at 0, and a successful install never sets it. So
                // only errors are dispatched, and success produces no callback here.
                if(message!=null&&message.what>0){
                    handler.dispatchMessage(message);
                }
            }
        }.start();
    }

    /** 利用http协议，判断文件是否存在
     *
     * @param uploadFileURL
     * @return
     */
    public boolean checkUploadFileIsExists(final String uploadFileURL)
    {
        URL url =null;
        HttpURLConnection conn = null;
        try {
            url = new URL(uploadFileURL );
            conn = (HttpURLConnection)url.openConnection();
            conn.setConnectTimeout( 5000 );
            int length = conn.getContentLength();
            return length>0;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }finally{
            try {
                conn.disconnect();
            } catch (Exception e) {}
        }

    }


    /*文件下载*/
    public File getFileFromServer(String path, ProgressDialog pd) throws IOException {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        //获取到文件的大小
        int contentlength = conn.getContentLength();
        if(contentlength<1){
            return null;
        }
        // Rounds the byte count down to whole kilobytes. Example: 2,500 bytes gives 2,500 - 452 =
        // 2,048, so max is 2; progress reads 1 after 1,024 bytes and 2 after 2,048 and after
        // 2,500.
        int max =  contentlength - contentlength%1024;
        max= max/1024;
        pd.setMax(max);
        InputStream is = conn.getInputStream();
        File file = new File(Environment.getExternalStorageDirectory(), save_file_name);
        FileOutputStream fos = new FileOutputStream(file);
        BufferedInputStream bis = new BufferedInputStream(is);
        byte[] buffer = new byte[1024];
        int len ;
        int total=0;
        try {
            while ((len =bis.read(buffer))!=-1) {
                fos.write(buffer, 0, len);
                total+= len;
                int total1 =total -total%1024;
                pd.setProgress(total1/1024);
            }
        } finally {
            fos.close();
            bis.close();
            is.close();
        }
        return file;

    }


    // 计算进度比值
    private int getPercent(int i, int filesize) {
        DecimalFormat df = new DecimalFormat("0");
        return Integer.parseInt(df.format(i / filesize));
    }
    /**
     * The Handler is bound to the looper of the thread that constructs the manager. Each branch
     * does nothing with the callback when update is null; in the no-update case, updateInfo is
     * also stored only when update is non-null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msg_what_update: // 找到更新数据
                    // 有可用更新
                    updateInfo = (UpdateVO) msg.obj;
                    if(update!=null){
                        // beforeDownload runs before the dialog is shown, not when the download
                        // itself starts.
                        update.beforeDownload();
                    }
                    showUpdateDialog(updateInfo.getUpdateContent());

                    break;
                case msg_what_check_update_error:// 没有获取到更新信息，即更新失败
                    if(update!=null){
                        update.updateError((String) msg.obj);
                    }
                    break;
                case msg_what_check_no_update: // 没有更新
                    // 有版本信息
                    if(update!=null){
                        updateInfo = (UpdateVO) msg.obj;
                        //记录版本号
                        SharedP.putString(context,"1.0.0",updateInfo.getVersionName());
                        update.noUpdate();
                    }
                    break;
                case msg_what_down_error:
                    if(update!=null){
                        update.updateError((String) msg.obj);
                    }
                    break;
                case msg_what_cancel_update:
                    if(update!=null){
                        update.updateCancel(forcedUpdate);
                    }

            }
        }
    };
    /**
     * Callbacks the handler reports through: noUpdate, updateError with a message string,
     * updateCancel with the force flag, and beforeDownload ahead of the dialog.
     */
    public interface IUpdate{
        /**
         * 没有更新
         */
        void noUpdate();
        /**
         * 下载之前调用
         */
        void beforeDownload();

        /**
         * 更新完成
         */
        void updateFinish();

        /**
         * 更新失败
         * @param error
         */
        void updateError(String error);

        /**
         * 取消更新
         * @param isForcedUpdate 是否强制更新
         */
        void updateCancel(boolean isForcedUpdate);
    }
    protected void installApk(File file) {
        if(file==null||!file.exists()){
            return;
        }
        // The signature is checked again here, so installApk refuses a foreign or altered APK even
        // when called directly.
        if(!hasMatchingSignature(file)){
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
            Uri apkUri = FileProvider.getUriForFile(context, "com.melnorio.scenic.fileprovider", file);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /*校验APK包名与签名是否与当前应用一致*/
    private boolean hasMatchingSignature(File file) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed == null || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            if (!context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }




}
