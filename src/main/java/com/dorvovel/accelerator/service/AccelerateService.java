/*
 * Runs as a sticky background service that reacts to action-string intents. It downloads or
 * installs game APKs, downloads and verifies self-updates, tracks an accelerating flag and owns
 * the single floating window. onStartCommand dispatches each action, and download requests go
 * through handleDownload, which either installs a saved file or queues a DownloadManager download.
 * The registered receiver then handles each DownloadManager completion and installs the file; the
 * app's own update is installed only after its MD5 matches the updateInfo stored by the update
 * action. The floating window reference is shared by the start commands, closeFloatWindow and
 * onDestroy, so only one window exists at a time.
 */
package com.dorvovel.accelerator.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import com.dorvovel.accelerator.net.entity.LocalAppInfo;
import com.dorvovel.accelerator.net.entity.response.InitResponse;
import com.dorvovel.accelerator.net.entity.response.UpdateResponse;
import com.dorvovel.accelerator.util.AppUtils;
import com.dorvovel.accelerator.util.Logger;
import com.dorvovel.accelerator.util.Md5Utils;
import com.dorvovel.accelerator.util.Prefs;
import com.dorvovel.accelerator.view.floatwindow.FloatWindowView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AccelerateService extends Service {

    /**
     * Stays null until an update action arrives; while it is null, every successful download is
     * installed without an MD5 check.
     */
    private UpdateResponse updateInfo;
    /**
     * Only the accelerate action changes this: status 3 sets it and status 1 clears it.
     */
    private boolean isAccelerating = false;
    /**
     * Games whose download was started by this service instance. Entries are only added, so
     * handleDownload rejects a second request for the same game until the service is recreated;
     * matching relies on GamesBean equality.
     */
    List<InitResponse.GamesBean> pendingDownloads =  new ArrayList<>();
    private InitResponse.GamesBean currentGame;
    /**
     * Null whenever no floating window is shown; closeFloatWindow resets it so a later
     * float-window action can build a new one.
     */
    private FloatWindowView floatWindow;
    Observable<Long> timer = Observable.interval(0l, 1, TimeUnit.SECONDS).observeOn(Schedulers.io());
    //下载完成广播接收器
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver(){
        // Looks up the finished download by its id and branches on its status; any status other
        // than successful shows the failure toast.
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager dm;
            if(intent != null){
                dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadApkId);//筛选下载任务，传入任务ID，可变参数
                    Cursor c = dm.query(query);
                    if (c.moveToFirst()) {
                        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        // The description column is compared with the app label below to tell this
                        // app's own update apart from game downloads.
                        String title = c.getString(c.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
                        String fileUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        Logger.info("localUri:" + fileUri);
                        switch (status) {
                            case DownloadManager.STATUS_SUCCESSFUL:
                                Toast.makeText(context.getApplicationContext(), title + "下载成功", Toast.LENGTH_SHORT).show();
                                //检测版本更新文件md5，正常则安装更新apk
                                if(updateInfo != null && title.equals(AppUtils.getApplicationLabel(context))){
                                    // Uri.getPath drops the scheme so the downloaded file can be
                                    // opened for hashing.
                                    String path = Uri.parse(fileUri).getPath();
                                    String fileMd5 = Md5Utils.getFileMd5(new File(path));
                                    if(fileMd5.equalsIgnoreCase(updateInfo.md5)){
                                        Logger.info("更新的apk文件，文件md5相同");
                                        AppUtils.installApk(context, fileUri);
                                    } else {
                                        Logger.info("更新的apk文件md5异常");
                                    }
                                } else {
                                    // 下载完成安装apk
                                    AppUtils.installApk(context, fileUri);
                                }
                                break;
                            default:
                                Toast.makeText(context.getApplicationContext(), title + "下载失败", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                    // Closed whether or not a row was found, so the cursor is released on both
                    // paths.
                    c.close();
                }
            }
        }
    };

    /**
     * Installs, skips or downloads the game named in the "download" extra. Prefs keeps an
     * encrypted path per game name, and an existing file there is installed directly. Otherwise
     * the installed apps are searched, and any app whose label contains the game name ends the
     * request. Last, a game already pending only gets a toast, while a new one is recorded before
     * its download is queued.
     */
    private void handleDownload(Intent intent) {
        currentGame = (InitResponse.GamesBean) intent.getSerializableExtra("download");
        String appUri = Prefs.getEncryptedString(getApplicationContext(), currentGame.name);
        Logger.info("appUri:" + appUri);
        File file = new File(appUri);
        //文件存在则启动安装程序，
        if(file.exists()){
            AppUtils.installApk(getApplicationContext(), Uri.fromFile(file).toString());
        } else {
            List<String> searchAppNames = new ArrayList<>();
            searchAppNames.add(currentGame.name);
            List<LocalAppInfo> localApps = AppUtils.searchAppsByName(getApplicationContext(), searchAppNames);
            if(localApps != null){
                for (LocalAppInfo app : localApps) {
                    Logger.info("游戏名：" + app.appName);
                    //已安装游戏
                    if(app.appName.contains(currentGame.name)){
                        Toast.makeText(getApplicationContext(), currentGame.name + "已安装", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
            //已创建下载
            if(pendingDownloads.contains(currentGame)){
                Toast.makeText(getApplicationContext(), currentGame.name + "已创建下载", Toast.LENGTH_SHORT).show();
            } else {
                pendingDownloads.add(currentGame);
                AppUtils.downloadApk(getApplicationContext(), currentGame.name, currentGame.downloadUrl);
            }
        }
    }

    /**
     * Can run when no window exists; then it only clears the reference, so repeated stop actions
     * change nothing.
     */
    public void closeFloatWindow(){
        if(floatWindow != null){
            floatWindow.removeFromWindow();
        }
        floatWindow = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered once per service instance and unregistered in onDestroy, so completion
        // handling lasts exactly as long as the service.
        registerReceiver(downloadReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Errors from unregistering or removing the window are logged instead of propagating out
        // of onDestroy.
        try {
            unregisterReceiver(downloadReceiver);
            closeFloatWindow();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * 下载apk，
     * 加速计时，
     * 显示悬浮窗
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The intent can be null because START_STICKY lets the system restart the service
            // without the original intent.
            if(intent != null){
                String action = intent.getAction();
                if("com.hehe.download".equals(action)){
                    //下载apk
                    handleDownload(intent);
                } else if("com.hehe.accelerate".equals(action)){
                    // A missing accelerateStatus extra defaults to 1, which is handled as a stop;
                    // values other than 1 and 3 are ignored.
                    int accelerateStatus = intent.getIntExtra("accelerateStatus", 1);
                    if(accelerateStatus == 3){
                        if(isAccelerating) {
                            Logger.warn("accelerator time counter is doing");
                        } else {
                            isAccelerating = true;
                        }
                    } else if(accelerateStatus == 1){
                        isAccelerating = false;
                        if(floatWindow != null){
                            closeFloatWindow();
                        }
                    }
                } else if("com.hehe.update".equals(action)){
                    // Stored before the download starts so the completion receiver can verify the
                    // finished file; each new update action replaces it.
                    updateInfo = (UpdateResponse) intent.getSerializableExtra("update");
                    //下载新版本
                    AppUtils.downloadApk(this, AppUtils.getApplicationLabel(this), updateInfo.url);
                } else if("com.hehe.float.window".equals(action)){
                    // A repeated float-window action while one is shown is ignored, keeping a
                    // single overlay; the constructor attaches the view itself.
                    if(floatWindow == null){
                        floatWindow = new FloatWindowView(this);
                    }
                } else if("com.hehe.stop.float.window".equals(action)){
                    closeFloatWindow();
                }

            }
        }catch(Exception e) {
            Logger.logException(e);
        }
        // Returned for every action, including ones whose exception was caught and logged.
        return START_STICKY;
    }
}
