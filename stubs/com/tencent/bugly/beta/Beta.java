// Stand-in for the upgrade SDK's Beta, and for the upgrade service behind it. What the service
// offers comes from two settings of this machine: the system properties bugly.upgrade.version
// (the newer version code) and bugly.upgrade.file (where its package lies). checkUpgrade compares
// the version with the app's and calls upgradeListener with the offer, or with none (and the
// "latest version" toast when asked by hand). startDownload copies the package into storageDir,
// moving the task's status and saved length and telling the registered DownloadListener;
// cancelDownload stops it.
package com.tencent.bugly.beta;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.upgrade.UpgradeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Beta {
    public static boolean autoInit = true;
    public static boolean autoCheckUpgrade = true;
    public static long upgradeCheckPeriod;
    public static long initDelay;
    public static int largeIconId;
    public static int smallIconId;
    public static int defaultBannerId;
    public static String strToastYourAreTheLatestVersion = "";
    public static File storageDir;
    public static boolean showInterruptedStrategy;
    public static UpgradeListener upgradeListener;

    /** The service sends 64 KB each 20 ms. */
    private static final int CHUNK = 64 * 1024;
    private static Context context;
    private static UpgradeInfo offer;
    /** The download of the current offer; an empty one before any offer. */
    private static DownloadTask task = new DownloadTask("", "", 0);
    private static volatile DownloadListener downloadListener;
    private static volatile Thread download;

    /** Called by Bugly.init. */
    public static void attach(Context appContext) {
        context = appContext;
    }

    public static void checkUpgrade() {
        checkUpgrade(true, false);
    }

    public static synchronized void checkUpgrade(boolean isManual, boolean isSilence) {
        offer = null;
        String file = System.getProperty("bugly.upgrade.file", "");
        int version = Integer.parseInt(System.getProperty("bugly.upgrade.version", "0"));
        int current;
        try {
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            current = Integer.MAX_VALUE;
        }
        if (version > current && new File(file).isFile()) {
            offer = new UpgradeInfo();
            offer.id = "upgrade-" + version;
            offer.title = "新版本 " + version;
            offer.versionCode = version;
            offer.versionName = String.valueOf(version);
            offer.apkUrl = new File(file).toURI().toString();
            offer.fileSize = new File(file).length();
            offer.publishTime = new File(file).lastModified();
            if (!task.getDownloadUrl().equals(offer.apkUrl)) {
                task = new DownloadTask(offer.apkUrl, new File(storageDir, new File(file).getName()).getPath(), offer.fileSize);
            }
        } else if (isManual && context != null) {
            Toast.makeText(context, strToastYourAreTheLatestVersion, Toast.LENGTH_SHORT).show();
        }
        if (upgradeListener != null) {
            upgradeListener.onUpgrade(0, offer, isManual, isSilence);
        }
    }

    /** The download of the offered package; without an offer, one that has nothing to fetch. */
    public static synchronized DownloadTask getStrategyTask() {
        return offer == null ? new DownloadTask("", "", 0) : task;
    }

    public static void registerDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    public static void unregisterDownloadListener() {
        downloadListener = null;
    }

    public static synchronized void startDownload() {
        final DownloadTask current = getStrategyTask();
        if (offer == null || download != null || current.getStatus() == DownloadTask.COMPLETE) {
            return;
        }
        final File source = new File(java.net.URI.create(current.getDownloadUrl()));
        download = new Thread(new Runnable() {
            @Override
            public void run() {
                copy(source, current);
            }
        }, "upgrade download");
        current.setStatus(DownloadTask.DOWNLOADING);
        download.start();
    }

    private static void copy(File source, DownloadTask current) {
        File target = new File(current.getSaveFile());
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(target, current.getSavedLength() > 0)) {
            in.skip(current.getSavedLength());
            byte[] buffer = new byte[CHUNK];
            int read;
            while ((read = in.read(buffer)) > 0) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException stopped) {
                    current.setStatus(DownloadTask.PAUSED);
                    return;
                }
                out.write(buffer, 0, read);
                current.setSavedLength(current.getSavedLength() + read);
                tell(current, 0, null);
            }
            current.setStatus(DownloadTask.COMPLETE);
            tell(current, 1, null);
        } catch (IOException e) {
            current.setStatus(DownloadTask.FAILED);
            tell(current, 2, e.toString());
        } finally {
            synchronized (Beta.class) {
                download = null;
            }
        }
    }

    /** Tells the listener on the main thread: 0 progress, 1 completed, 2 failed. */
    private static void tell(final DownloadTask current, final int what, final String message) {
        final DownloadListener listener = downloadListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (what == 0) {
                    listener.onReceive(current);
                } else if (what == 1) {
                    listener.onCompleted(current);
                } else {
                    listener.onFailed(current, -1, message);
                }
            }
        });
    }

    public static synchronized void cancelDownload() {
        if (download != null) {
            download.interrupt();
        }
    }
}
