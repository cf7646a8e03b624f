/*
 * Keeps the state of one download task in a singleton that reset replaces wholesale, so every
 * field starts at its default for each new rewarded video. Other code sets the flags, step status,
 * file paths and installed app name, and TaskChannel reads them all back. Download detection
 * combines a reported flag with a folder check: each folder's newest file is compared against the
 * snapshot given to setGDTDownFiles or setKsDownFiles.
 */
package com.elroro.android.java.expand.manager;

import android.os.Environment;

import com.elroro.android.BuildConfig;
import com.elroro.android.java.expand.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The download task that follows a rewarded-video click: whether the ad started a download, the
 * step it reached, the files it wrote and the app installed after it.
 */
public class TaskManager {
    private static final String TAG = "TaskManager";
    /**
     * Built once at class load from external storage and this app's own application id; both
     * download folders sit under it.
     */
    private static final String APP_FOLDER = Environment.getExternalStorageDirectory() + "/Android/data/" + BuildConfig.APPLICATION_ID;
    /** GDT's APK download folder. */
    public static final String GDT_DOWNFILE_PATH1 = APP_FOLDER + "/cache/com_qq_e_download/apk";
    /** Kuaishou's APK download folder. */
    public static final String KS_DOWNFILE_PATH1 = APP_FOLDER + "/files/ksadsdk/Download";
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile TaskManager mInstance;

    /**
     * Set only through setDownloadApp; isDownloadApp also checks the folders, so this flag alone
     * is not the whole answer.
     */
    private boolean downloadApp;
    private boolean finish;
    private int ttStepStatus;
    /**
     * Appended to with no check for duplicates, and getFilePaths returns this live list rather
     * than a copy.
     */
    private final List<String> filePaths = new ArrayList<>();
    private String addInstallAppName;
    /** The download folders' files as listed at the click; null when the click listed none. */
    private List<File> gdtDownFiles, ksDownFiles;

    public static TaskManager getInstance() {
        if (mInstance == null) {
            synchronized (TaskManager.class) {
                if (mInstance == null) {
                    mInstance = new TaskManager();
                }
            }
        }
        return mInstance;
    }

    /** Starts a fresh task. */
    public static void reset() {
        // Not synchronized with getInstance; later getInstance calls return the new object, while
        // a caller still holding the old one writes state that is no longer read.
        mInstance = new TaskManager();
    }

    /** The folder's files, newest first; none for a missing folder. */
    public List<File> listFileSortByModifyTime(String dir, String adSource) {
        // listFiles returns null when the path is not a readable folder, and that case becomes an
        // empty list.
        File[] files = new File(dir).listFiles();
        List<File> list = files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The arguments are swapped to sort in descending order: a file modified at 2000
                // comes before one modified at 1000.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        Logger.d(TAG, "listFileSortByModifyTime-->adSource:" + adSource + ",dir:" + dir + ",files:" + list.size());
        return list;
    }

    /** Network firm 8 (GDT) gives "3", 28 (Kuaishou) "5", any other "8" (TopOn). */
    public String parseAdSource(int networkFirmId) {
        return networkFirmId == 8 ? "3" : networkFirmId == 28 ? "5" : "8";
    }

    /** True once a download was reported, or a file newer than those listed at the click stands in a listed folder. */
    public boolean isDownloadApp() {
        // This short-circuits, so once the flag is set no folder is listed.
        return downloadApp || hasNewFile(GDT_DOWNFILE_PATH1, gdtDownFiles) || hasNewFile(KS_DOWNFILE_PATH1, ksDownFiles);
    }

    private boolean hasNewFile(String dir, List<File> listed) {
        // A folder whose snapshot was never set never counts, even when files appear in it.
        if (listed == null) return false;
        List<File> files = listFileSortByModifyTime(dir, null);
        // An empty snapshot counts any file as new; otherwise the newest file now must be newer
        // than the snapshot's first entry, e.g. snapshot 1000 and now 1500 gives true, but a new
        // file dated 900 gives false. The snapshot must be sorted newest first, as
        // listFileSortByModifyTime returns it.
        return !files.isEmpty() && (listed.isEmpty() || files.get(0).lastModified() > listed.get(0).lastModified());
    }

    public void setDownloadApp(boolean downloadApp) {
        this.downloadApp = downloadApp;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public int getTTStepStatus() {
        return ttStepStatus;
    }

    public void setTTStepStatus(int ttStepStatus) {
        this.ttStepStatus = ttStepStatus;
    }

    public List<String> getFilePaths() {
        return filePaths;
    }

    public void addFilePath(String filePath) {
        filePaths.add(filePath);
    }

    public String getAddInstallAppName() {
        return addInstallAppName;
    }

    public void setAddInstallAppName(String addInstallAppName) {
        this.addInstallAppName = addInstallAppName;
    }

    public void setGDTDownFiles(List<File> gdtDownFiles) {
        this.gdtDownFiles = gdtDownFiles;
    }

    public void setKsDownFiles(List<File> ksDownFiles) {
        this.ksDownFiles = ksDownFiles;
    }
}
