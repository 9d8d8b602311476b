/*
 * Wraps PackageManager, ActivityManager and DownloadManager calls. It reads this app's label and
 * version, finds installed apps by label, launches them, kills other apps' background processes,
 * and downloads and installs APKs. downloadApk records where each file will land in preferences,
 * keyed by the file's title.
 */
package com.dorvovel.accelerator.util;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.dorvovel.accelerator.net.entity.LocalAppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用信息、查找、启动、下载与安装
 */
public class AppUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(e);
            // Returns an empty string after logging the exception if the lookup fails.
            return "";
        }
    }

    public static String getApplicationLabel(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** 结束其它应用的后台进程 */
    public static void killBackgroundApps(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // The system may return null instead of an empty list.
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Higher importance numbers mean less important processes, so this keeps only those
            // ranked below a running service, such as cached ones.
            if (process.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                for (String pkg : process.pkgList) {
                    if (!pkg.equals(context.getPackageName())) {
                        // killBackgroundProcesses requires the KILL_BACKGROUND_PROCESSES
                        // permission.
                        am.killBackgroundProcesses(pkg);
                    }
                }
            }
        }
    }

    /** 名称包含 names 之一的已安装应用 */
    public static List<LocalAppInfo> searchAppsByName(Context context, List<String> names) {
        PackageManager pm = context.getPackageManager();
        List<LocalAppInfo> result = new ArrayList<>();
        // Matching is a case-sensitive substring test: names ["Game"] matches the label "My Game
        // HD" but not "my game". An empty name matches every app, and an empty list matches none.
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            String label = pm.getApplicationLabel(info).toString();
            for (String name : names) {
                if (label.contains(name)) {
                    result.add(new LocalAppInfo(label, info.packageName));
                    // Stops at the first matching name, so each app is added once.
                    break;
                }
            }
        }
        return result;
    }

    /** 包已不存在时为 null */
    public static LocalAppInfo getLocalAppInfo(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return new LocalAppInfo(pm.getApplicationLabel(info).toString(), packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // An uninstalled or unknown package gives null rather than an exception.
            return null;
        }
    }

    public static void launchApp(Context context, String packageName) {
        // A package without a launcher activity yields null, and then nothing happens.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK lets a non-Activity context, such as a service, start the app.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 用 DownloadManager 下载到 外部文件目录/Download/title.apk，
     * 文件路径以 title 为键加密保存（AccelerateService 据此判断是否已下载）
     */
    public static void downloadApk(Context context, String title, String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(title);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, title + ".apk");
        // Rebuilds the same path that DownloadManager will write to, so the stored value and the
        // real file agree. A second download with the same title replaces the stored path.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), title + ".apk");
        Prefs.putEncryptedString(context, title, file.getAbsolutePath());
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    public static void installApk(Context context, String fileUri) {
        Uri uri = Uri.parse(fileUri);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && "file".equals(uri.getScheme())) {
            // The authority must match the FileProvider declared in the manifest, and the file
            // must lie in a path that provider shares.
            uri = FileProvider.getUriForFile(context, "com.dorvovel.provider", new File(uri.getPath()));
            // Lets the installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
