/*
 * Keeps a game's downloadable resource files in step with a remote version list, and reports
 * progress to MainActivity and a Handler. update() runs updateCheck() on UpdateThread. That check
 * fetches the init config, derives the CDN root and save folder from its entry URL, reconciles the
 * saved v.json with the bundled one, downloads changed files through a shared QueueLoader, and
 * waits for the queue's end before onComplete(). onComplete() builds the init data string and the
 * list of files still missing, which start() later downloads as a pausable preload queue.
 * ResVerInfoSaveThread records each finished file by merging its locale into localResVerInfo and
 * rewriting v.json in the background.
 */
package com.talratra.g1;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.QueueLoader;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 资源预加载器
 */
public class Preloader {
    private final static String TAG = "Preloader";

    /**
     * Name of the version list file, used for the remote copy, the saved copy under saveRoot and
     * the bundled asset under game/.
     */
    private final static String VersionFileName = "v.json";

    /**
     * Message codes sent to handler; LOAD_REMOTE_VERSION_FILE_FAILED carries the URL and
     * LOAD_FAILED the error text as the message object, while the others carry nothing.
     */
    public final static int LOAD_INIT_CONFIG_FAILED = 1;
    public final static int LOCAL_VERSION_FILE_NOT_FOUND = 2;
    public final static int READ_LOCAL_VERSION_FILE_FAILED = 3;
    public final static int SHOW_PROGRESS_BAR = 4;
    public final static int LOAD_REMOTE_VERSION_FILE_FAILED = 5;
    public final static int LOAD_FAILED = 6;
    public final static int UPDATE_LOCAL_VERSION_FILE_FAILED = 7;
    public final static int UPDATE_COMPLETE = 8;

    private final MainActivity activity;
    private final Handler handler;
    private final String preloadPath;
    private AppVars appVars;
    /**
     * Version info of the files on disk; written on the update thread and read by the saver thread
     * and by load().
     */
    private volatile ResVerInfo localResVerInfo;
    /**
     * Item map for the current base version: the remote one once an update is fetched, otherwise
     * the local one; the QueueLoader is built with it.
     */
    private HashMap<String, ResItem> resVersions;
    private ArrayList<DownloadTask> preloadList;
    /**
     * One loader serves the update queue and, after that queue has ended, the preload queue.
     */
    private QueueLoader loader;
    private UpdateThread updateThread;
    private ResVerInfoSaveThread saveThread = null;
    /**
     * Set by onComplete(); from then on pauseUpdate and resumeUpdate do nothing.
     */
    private boolean isUpdated = false;

    /**
     * Sum of ResItem sizes still to fetch; updateCheck computes it for the update queue and
     * onComplete recomputes it for the preload queue.
     */
    private int totalSize; // 预加载总数据
    private String cdnRoot;
    private String saveRoot;
    private String initJSData;
    private String appVarsText;

    public Preloader(MainActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        // All downloads live under files/preload/ inside the app's private files dir; saveRoot is
        // a folder beneath it.
        this.preloadPath = activity.getFilesDir().getAbsolutePath() + "/preload/";
    }

    /**
     * 删除文件夹
     */
    private void deleteFolder(File file) {
        // Recursive: children are deleted first because File.delete fails on a directory that is
        // not empty.
        if (!file.exists()) return;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles can return null on an I/O error; in that case only the directory's own
            // delete is tried.
            if (files != null) {
                for (File sonFile : files) {
                    deleteFolder(sonFile);
                }
            }
        }
        file.delete();
    }

    /**
     * 清除所有存储内容
     */
    public void cleanup() {
        // Wipes the files dir (downloads and saved v.json), the shared_prefs folder holding the
        // cached version code, and the cache dir, so the next updateCheck starts from the bundled
        // version list.
        File file = activity.getFilesDir();
        deleteFolder(file);
        Log.i(TAG, "delete " + file.getPath());

        String parentPath = activity.getFilesDir().getParent();
        file = new File(parentPath + "/shared_prefs");
        deleteFolder(file);
        Log.i(TAG, "delete " + parentPath + "/shared_prefs");

        file = activity.getCacheDir();
        deleteFolder(file);
        Log.i(TAG, "delete " + file.getPath());
    }

    /**
     * 队列方式加载资源
     *
     * @param json 需要加载的资源数组， JSON数组字符串
     */
    public void load(String json) {
        // 过滤已经加载好的资源
        List<String> list = JSON.parseArray(json, String.class);
        // Indices run from the end so that remove(i) never shifts an entry not yet visited;
        // locales already on disk are dropped.
        List<String> localLocales = localResVerInfo.getLocales();
        for (int i = list.size() - 1; i > -1; i--) {
            if (localLocales.contains(list.get(i))) {
                list.remove(i);
            }
        }
        if (list.size() == 0) return;
        // These tasks go straight to okdownload's queue rather than the shared QueueLoader; a
        // completed file is only renamed into place by QueueLoader.renameTaskFile.
        ArrayList<DownloadTask> taskList = toTaskList(list);
        DownloadTask.enqueue(taskList.toArray(new DownloadTask[0]), new DownloadListener2() {
            @Override
            public void taskStart(DownloadTask task) {

            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception e) {
                if (cause == EndCause.COMPLETED) {
                    QueueLoader.renameTaskFile(task);
                }
            }
        });
    }

    /**
     * 开始预加载 or 暂停预加载
     */
    public void start(boolean isStart) {
        // start(false) pauses only an active preload queue; start(true) either reports completion,
        // begins the queue, or resumes it.
        if (!isStart) {
            if (preloadList != null && loader != null && !loader.isPaused()) {
                loader.pause();
            }
            return;
        }
        // No list means onComplete found nothing missing or the preload queue already ended, so
        // completion is reported at once.
        if (preloadList == null) {
            activity.onPreloadComplete(null);
            killResVerInfoSaveThread();
            return;
        }
        // A loader whose queue has ended, such as the finished update queue, is reused for a new
        // preload queue; otherwise the running one is resumed.
        if (loader == null || loader.isQueueEnd()) {
            loadTasks(preloadList, new QueueLoader.QueueListener() {
                @Override
                public void queueProgress(long loaded, int endLen, int taskSize) {
                    activity.onPreloadProgress(loaded, totalSize);
                }

                @Override
                public void taskEnd(DownloadTask task, EndCause cause, Exception e, SpeedCalculator speedCalculator, boolean isEnd) {
                    String locale = (String) task.getTag();
                    if (cause.equals(EndCause.COMPLETED)) {
                        // Each finished file is queued for the saver so v.json gains its locale,
                        // and the activity is told per locale.
                        saveLocalResVerInfo(locale);
                        activity.onPreloadComplete(locale);
                    } else {
                        onLoadFailed(task, cause, e);
                    }
                    // On the last task the list is dropped so a later start(true) reports
                    // completion at once; progress is forced to 100% and the saver stops after a
                    // final write.
                    if (isEnd) {
                        preloadList.clear();
                        preloadList = null;
                        activity.onPreloadProgress(totalSize, totalSize);
                        activity.onPreloadComplete(null);
                        killResVerInfoSaveThread();
                        Log.e(TAG, "Finish download.");
                    }
                }
            });
            Log.e(TAG, "Start download");
        } else {
            if (loader.isPaused()) {
                loader.resume();
            }
        }
    }

    public void pauseUpdate() {
        // Only affects the update queue; before it exists or after onComplete sets isUpdated these
        // do nothing.
        if (!isUpdated && loader != null) loader.pause();
    }

    public void resumeUpdate() {
        if (!isUpdated && loader != null) loader.resume();
    }

    /**
     * 初始化预加载器
     */
    public void update() {
        // updateCheck and the wait for the update queue run on this new thread, not on the
        // caller's.
        updateThread = new UpdateThread();
        updateThread.start();
    }

    /**
     * 更新检测
     */
    public void updateCheck() {
        String url = BuildConfig.INIT_URL;
        // A null reply ends the check with LOAD_INIT_CONFIG_FAILED; the raw text is kept for the
        // init data built in onComplete.
        appVarsText = utils.requestURL(url);
        if (appVarsText == null) {
            handler.sendEmptyMessage(LOAD_INIT_CONFIG_FAILED);
            return;
        }
        appVars = JSON.parseObject(appVarsText, AppVars.class);
        String entry = appVars.getEntry();
        // cdnRoot keeps everything up to and including the entry's last slash; files are then
        // fetched from cdnRoot + version + "/" + name.
        cdnRoot = entry.substring(0, entry.lastIndexOf("/") + 1);
        saveRoot = preloadPath + utils.getFileDirByUrl(entry);
        localResVerInfo = getLocalResVerInfo();
        // Null only when the bundled v.json could not be read, which getPackageResVerInfo has
        // already reported.
        if (localResVerInfo == null) return;
        // Same base version: nothing is fetched, the local item map stands, and onComplete runs on
        // this thread.
        if (localResVerInfo.getBaseVersion() == appVars.getVersion()) {
            resVersions = localResVerInfo.getVersions();
            onComplete();
            return;
        }
        handler.sendEmptyMessage(SHOW_PROGRESS_BAR);
        url = getRemoteUrl(VersionFileName, appVars.getVersion());
        String stringV = utils.requestURL(url);
        if (stringV == null) {
            handler.sendMessage(handler.obtainMessage(LOAD_REMOTE_VERSION_FILE_FAILED, url));
            return;
        }
        ResVerInfo remoteResVerInfo = JSON.parseObject(stringV, ResVerInfo.class);
        resVersions = remoteResVerInfo.getVersions();
        HashMap<String, ResItem> localVersions = localResVerInfo.getVersions();
        List<String> localLocales = localResVerInfo.getLocales();

        // Drops, back to front, every local locale whose saved item is missing or differs from the
        // remote one, and deletes its file so it is downloaded again.
        for (int i = localLocales.size() - 1; i >= 0; --i) {
            String locale = localLocales.get(i);
            ResItem item = localVersions.get(locale);
            if (item == null || !item.versionEquals(resVersions.get(locale))) {
                localLocales.remove(i);
                delResFile(locale);
            }
        }

        // Collects remote locales not on disk, skipping duplicates and those without an item, and
        // sums their sizes. Example: remote a(10), b(20), c(5) with a kept locally gives diffList
        // [b, c] and totalSize 25.
        totalSize = 0;
        ArrayList<String> diffList = new ArrayList<>();
        for (String locale : remoteResVerInfo.getLocales()) {
            if (localLocales.contains(locale) || diffList.contains(locale)) continue;
            ResItem item = resVersions.get(locale);
            if (item == null) continue;
            diffList.add(locale);
            totalSize += item.getSize();
        }

        // Nothing to download: complete right away, so UpdateThread then sees isUpdated and
        // returns without waiting.
        if (diffList.size() == 0) {
            onComplete();
            return;
        }
        loadTasks(toTaskList(diffList), new QueueLoader.QueueListener() {
            @Override
            public void queueProgress(long loaded, int endLen, int taskSize) {
                activity.onUpdateProgress(loaded, totalSize);
            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception e, SpeedCalculator speedCalculator, boolean isEnd) {
                if (cause.equals(EndCause.COMPLETED)) {
                    String locale = (String) task.getTag();
                    saveLocalResVerInfo(locale);
                } else {
                    onLoadFailed(task, cause, e);
                }
                // The last task wakes UpdateThread, which then runs onComplete; clearing the field
                // makes the wakeup happen once.
                if (isEnd && updateThread != null) {
                    updateThread.wakeup();
                    updateThread = null;
                }
            }
        });
    }

    private void onLoadFailed(DownloadTask task, EndCause cause, Exception e) {
        // Example: a task at cdnRoot + "12/ui" ending with cause ERROR and no exception gives
        // "12/ui failed: ERROR".
        String msg = e == null ? cause.name() : e.getMessage();
        msg = String.format("%1s failed: %2s", task.getUrl().replace(cdnRoot, ""), msg);
        Log.e(TAG, msg);
        handler.sendMessage(handler.obtainMessage(LOAD_FAILED, msg));
    }

    private void loadTasks(ArrayList<DownloadTask> list, QueueLoader.QueueListener listener) {
        if (loader == null) {
            // Created once with the item map current at first use; later queues reuse it.
            loader = new QueueLoader(resVersions, appVars.getDownloadCheck());
        }
        // A file already at a task's target is treated as an unfinished download and removed
        // before the queue starts.
        for (DownloadTask task : list) {
            File file = task.getFile();
            if (file != null && file.exists()) {
                if (file.delete()) {
                    Log.i(TAG, "delete uncompleted file:" + file.getName());
                }
            }
        }
        loader.loadTasks(list, listener);
    }

    private ArrayList<DownloadTask> toTaskList(List<String> locales) {
        ArrayList<DownloadTask> list = new ArrayList<>();
        for (String locale : locales) {
            ResItem item = resVersions.get(locale);
            // Locales with no item in resVersions produce no task.
            if (item == null) continue;
            DownloadTask task = QueueLoader.buildTask(getRemoteUrl(locale, item.getVersion()), getLocalPath(locale), locale, item.getPriority());
            list.add(task);
        }

        // DownloadTask's natural order compares priority, so the queue follows the priority taken
        // from each ResItem.
        Collections.sort(list);
        return list;
    }

    private ResVerInfo getLocalResVerInfo() {
        // Compares the app's version code with the one cached in SharedPreferences to choose
        // between the saved v.json and the bundled one.
        int curCode = DeviceInfo.getVersionCode(activity);
        ResVerInfo localResVerInfo = getCacheResVerInfo();
        // No saved v.json: the whole files dir is wiped and the bundled version list is used as
        // is.
        if (localResVerInfo == null) {
            deleteFolder(activity.getFilesDir());
            setCacheVersionCode(curCode);
            return getPackageResVerInfo();
        } else if (curCode == getCacheVersionCode()) {
            return localResVerInfo;
        } else {
            // App version changed: the bundled list becomes the base, and saved downloads are kept
            // only where they still match it.
            setCacheVersionCode(curCode);
        }

        ResVerInfo packageVerInfo = getPackageResVerInfo();
        if (packageVerInfo == null) return null;
        List<String> pkLocales = packageVerInfo.getLocales();

        HashMap<String, ResItem> pkVersions = packageVerInfo.getVersions();
        HashMap<String, ResItem> cacheVersions = localResVerInfo.getVersions();
        for (String locale : localResVerInfo.getLocales()) {
            ResItem pkItem = pkVersions.get(locale);
            ResItem cacheItem = cacheVersions.get(locale);
            // A saved file is deleted when the package already lists its locale, when the saved
            // item is missing, or when its version differs from the package's; otherwise its
            // locale joins the package list. Example: saved a v3, package lists b and has a at v3,
            // so locales become [b, a].
            if (pkLocales.contains(locale) || cacheItem == null || !cacheItem.versionEquals(pkItem)) {
                delResFile(locale);
            } else {
                pkLocales.add(locale);
            }
        }

        return packageVerInfo;
    }

    private ResVerInfo getCacheResVerInfo() {
        String path = getLocalPath(VersionFileName);
        File file = new File(path);
        if (!file.exists()) return null;
        try {
            return JSON.parseObject(utils.readString(new FileInputStream(file)), ResVerInfo.class);
        } catch (FileNotFoundException e) {
            e.getStackTrace();
            return null;
        }
    }

    private ResVerInfo getPackageResVerInfo() {
        try {
            InputStream stream = activity.getAssets().open(getAssetPath(VersionFileName));
            return JSON.parseObject(utils.readString(stream), ResVerInfo.class);
        } catch (IOException e) {
            // Any read failure of the bundled file is reported and yields null, which stops
            // updateCheck.
            handler.sendEmptyMessage(LOCAL_VERSION_FILE_NOT_FOUND);
            return null;
        }
    }

    private int getCacheVersionCode() {
        SharedPreferences sp = activity.getSharedPreferences("init", Context.MODE_PRIVATE);
        // Defaults to 0 when nothing has been stored yet.
        return sp.getInt("versionCode", 0);
    }

    private void setCacheVersionCode(int curCode) {
        SharedPreferences sp = activity.getSharedPreferences("init", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("versionCode", curCode);
        // apply() writes to disk asynchronously, but the new value is visible to the next read at
        // once.
        editor.apply();
    }

    private void delResFile(String locale) {
        File file = new File(getLocalPath(locale));
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Starts the saver thread on first use and flags a write, which the thread picks up on its
     * next pass.
     */
    public void saveLocalResVerInfo() {
        if (saveThread == null) {
            saveThread = new ResVerInfoSaveThread();
            saveThread.start();
        }
        saveThread.save();
    }

    public void saveLocalResVerInfo(String locale) {
        saveLocalResVerInfo();
        // The locale is queued after the thread exists and is merged into localResVerInfo on the
        // saver's next pass.
        saveThread.enqueue(locale);
    }

    public void killResVerInfoSaveThread() {
        // The thread writes once more before it exits, so pending changes are still saved.
        if (saveThread != null) {
            saveThread.kill();
            saveThread = null;
        }
    }

    /**
     * 更新完成：统计待预加载资源并生成初始化JS数据
     */
    private void onComplete() {
        // Runs on UpdateThread after the update queue ends, or directly from updateCheck when
        // nothing changed.
        isUpdated = true;
        int baseVersion = appVars.getVersion();
        // After a fetched update the local info adopts the remote base version and the whole
        // remote item map, so from then on only the locales list tells which files are on disk.
        if (baseVersion != localResVerInfo.getBaseVersion()) {
            localResVerInfo.setBaseVersion(baseVersion);
            localResVerInfo.setVersions(resVersions);
            saveLocalResVerInfo();
        }

        totalSize = 0;
        ArrayList<String> list = new ArrayList<>();
        // The update's last locales may still wait in the saver's queue: merge them before reading.
        if (saveThread != null) saveThread.applyQueue();
        // Every item in resVersions whose locale is not on disk goes into the preload list and
        // into totalSize.
        List<String> localLocales = localResVerInfo.getLocales();
        for (Map.Entry<String, ResItem> entry : resVersions.entrySet()) {
            String key = entry.getKey();
            if (!localLocales.contains(key)) {
                list.add(key);
                totalSize += entry.getValue().getSize();
            }
        }
        if (list.size() > 0) {
            preloadList = toTaskList(list);
        } else {
            // Nothing is left to preload, so the saver stops after its last write and start(true)
            // will report completion at once.
            killResVerInfoSaveThread();
        }

        HashMap<String, Object> versions = new HashMap<>();
        for (Map.Entry<String, ResItem> entry : resVersions.entrySet()) {
            ResItem item = entry.getValue();
            // Items with version 0 are left out of the versions passed to JS.
            if (item.getVersion() != 0) versions.put(entry.getKey(), item.getVersion());
        }

        HashMap<String, Object> info = new HashMap<>();
        info.put("baseVersion", baseVersion);
        info.put("versions", versions);
        info.put("locales", localLocales);
        info.put("numUnloads", list.size());
        info.put("totalUnloadSize", totalSize);
        info.put("debug", false);
        info.put("pf", "yzxad");
        String str = JSON.toJSONString(info);
        // The raw init config text and the JSON summary are joined by "|||"; the result is read
        // once through getInitJSData.
        initJSData = appVarsText + "|||" + str;

        handler.sendEmptyMessage(UPDATE_COMPLETE);
    }

    public String getInitJSData() {
        // Hands the data over once: both strings are cleared, so a second call returns null.
        String data = initJSData;
        initJSData = null;
        appVarsText = null;
        return data;
    }

    public String getRemoteUrl(String name, int version) {
        // Example: cdnRoot "R/", version 12 and name v.json give "R/12/v.json".
        return cdnRoot + version + "/" + name;
    }

    public String getLocalPath(String name) {
        return saveRoot + name;
    }

    public String getAssetPath(String name) {
        // Bundled files are read from the APK's assets under game/.
        return "game/" + name;
    }

    public AppVars getAppVars() {
        return appVars;
    }

    public String getPreloadPath() {
        return preloadPath;
    }

    /**
     * Runs updateCheck, then blocks until the update queue's last task calls wakeup, and finishes
     * with onComplete.
     */
    class UpdateThread extends Thread {
        // Set by wakeup, so a queue that ends before run() reaches its wait is not missed.
        private boolean woken = false;

        public void wakeup() {
            synchronized (this) {
                woken = true;
                notify();
            }
        }

        @Override
        public void run() {
            updateCheck();
            // Done already, or no update queue was started (a failure already reported): nothing
            // is left to wait for.
            if (isUpdated || loader == null) {
                updateThread = null;
                return;
            }
            // The loop guards against spurious wakeups; wait releases the lock so that wakeup can
            // enter and set the flag.
            synchronized (this) {
                try {
                    while (!woken) wait();
                    onComplete();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Background writer of v.json: other threads queue locales or flag a save, and each pass
     * merges the queue and writes when flagged.
     */
    class ResVerInfoSaveThread extends Thread {
        /**
         * Set from other threads and read on the next pass inside the thread's own lock.
         */
        private boolean killing = false;
        private boolean saving = false;
        /**
         * A concurrent queue, so enqueue needs no lock.
         */
        private final ConcurrentLinkedQueue<String> queue = new ConcurrentLinkedQueue<>();

        public void enqueue(String name) {
            queue.add(name);
            saving = true;
        }

        public void save() {
            saving = true;
        }

        public void kill() {
            killing = true;
        }

        /**
         * Merges the queued locales now, on the caller's thread, under the lock run() takes.
         */
        public synchronized void applyQueue() {
            while (!queue.isEmpty()) {
                updateInfo(queue.poll());
            }
        }

        @Override
        public void run() {
            while (true) {
                synchronized (this) {
                    while (!queue.isEmpty()) {
                        updateInfo(queue.poll());
                    }
                    // A kill forces one final write even when nothing was flagged.
                    if (saving || killing) {
                        saving = false;
                        saveInfo();
                    }
                    if (killing) return;
                    try {
                        // wait(1000) releases the lock so applyQueue can run between passes; kill,
                        // save and enqueue do not notify, so their effect shows on the next pass,
                        // at most about a second later.
                        wait(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        private void updateInfo(String locale) {
            // Copies the item from resVersions into the local map and adds the locale only if
            // absent, so repeats do not duplicate it.
            ResItem item = resVersions.get(locale);
            localResVerInfo.getVersions().put(locale, item);
            List<String> locales = localResVerInfo.getLocales();
            if (!locales.contains(locale)) locales.add(locale);
        }

        private void saveInfo() {
            String data = JSON.toJSONString(localResVerInfo);
            String fullpath = saveRoot + VersionFileName;
            // Writes to v.json.temp and then renames it over v.json, so the real file changes only
            // after a full write.
            File file = new File(fullpath + ".temp");
            try {
                if (!file.exists()) file.createNewFile();
                FileOutputStream stream = new FileOutputStream(file);
                utils.writeString(data, stream);
                file.renameTo(new File(fullpath));
            } catch (IOException e) {
                handler.sendEmptyMessage(UPDATE_LOCAL_VERSION_FILE_FAILED);
            }
        }
    }
}
