/*
 * Downloads a batch of files in series through a DownloadSerialQueue, each into a temporary file
 * that is renamed into place when it finishes. Each task's tag, its remote file path, keys the
 * expected ResItem hashes, the retry counts and the list of ended tasks. One shared listener
 * retries failures, optionally checks MD5 hashes, reports byte progress and per-task results to a
 * QueueListener, and shuts the queue down after the last task ends.
 */
package com.liulishuo.okdownload;

import android.util.Log;

import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.talratra.g1.ResItem;
import com.talratra.g1.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueueLoader {
    private static final String TAG = "QueueLoader";

    /**
     * Added by buildTask and stripped by renameTaskFile once a download finishes.
     */
    public final static String CACHE_EXTENSION = ".temp";
    private final static int RETRY_TIMES = 3;

    private final HashMap<String, ResItem> hashMap;
    private final boolean downloadCheckEnabled;
    /**
     * Tags of ended tasks; the queue is finished when its size reaches numTasks.
     */
    private final ArrayList<String> endList;
    private final HashMap<String, Integer> retryList;
    private int numTasks;
    /**
     * Highest byte total reported so far; completeBytes sums the lengths of ended tasks.
     */
    private long loadedBytes;
    private long completeBytes;
    private DownloadSerialQueue loader;
    private final DownloadListener listener;
    private QueueListener queueListener;

    /**
     * Counts attempts per tag and re-enqueues while the count is within RETRY_TIMES: failures one
     * to three return true, the fourth returns false so the caller reports the end.
     */
    private boolean retry(DownloadTask task) {
        String tag = (String) task.getTag();
        int count = 0;
        Integer val = retryList.get(tag);
        if (val != null) count = val;
        count += 1;
        if (count <= RETRY_TIMES) {
            retryList.put(tag, count);
            loader.enqueue(task);
            return true;
        }
        return false;
    }

    /**
     * Passes only when the file exists, its tag has a ResItem, and the file's MD5 equals that
     * item's hash ignoring case.
     */
    private boolean verifyTaskFile(DownloadTask task) {
        File file = task.getFile();
        if (file == null || !file.exists()) {
            return false;
        }
        String remoteFilePath = (String) task.getTag();
        ResItem item = hashMap.get(remoteFilePath);
        if (item == null) {
            return false;
        }
        String targetHash = item.getHash();
        String downloadHash = utils.getFileMD5(file);
        if (targetHash.equalsIgnoreCase(downloadHash)) {
            return true;
        } else {
            Log.e(TAG, "Verify failed: " + remoteFilePath + ", download hash = " + downloadHash);
            return false;
        }
    }

    /**
     * Tags the task with remoteFilePath so the listener can look up its ResItem and retry count;
     * progress callbacks come at least 30 ms apart.
     */
    public static DownloadTask buildTask(String downloadUrl, String cacheFile, String remoteFilePath, int priority) {
        String tempCacheFileName = cacheFile + QueueLoader.CACHE_EXTENSION;
        DownloadTask task = new DownloadTask.Builder(downloadUrl, new File(tempCacheFileName))
                .setMinIntervalMillisCallbackProcess(30)
                .setPriority(priority)
                .build();
        task.setTag(remoteFilePath);
        return task;
    }

    public static boolean renameTaskFile(DownloadTask task) {
        File taskFile = task.getFile();
        if (taskFile == null || !taskFile.exists()) {
            Log.e(TAG, "Rename:Failed: task file is null or not exists. ");
            return false;
        }

        String filePath = taskFile.getAbsolutePath();
        // Cuts at the last CACHE_EXTENSION, e.g. /cache/a.png.temp becomes /cache/a.png; the path
        // must contain the suffix, as files from buildTask do.
        String revisePath = filePath.substring(0, filePath.lastIndexOf(QueueLoader.CACHE_EXTENSION));
        File rename = new File(revisePath);
        return taskFile.renameTo(rename);
    }

    public interface QueueListener {
        void queueProgress(long loaded, int endLen, int taskSize);
        void taskEnd(DownloadTask task, EndCause cause, Exception e, SpeedCalculator model, boolean queueEnd);
    }

    public QueueLoader(HashMap<String, ResItem> items, boolean verify) {
        hashMap = items;
        downloadCheckEnabled = verify;
        endList = new ArrayList<>();
        retryList = new HashMap<>();
        numTasks = 0;
        listener = new DownloadListener4WithSpeed() {
            @Override
            public void taskStart(DownloadTask task) {

            }

            @Override
            public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {

            }

            @Override
            public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void infoReady(DownloadTask task, BreakpointInfo info, boolean fromBreakpoint, Listener4SpeedAssistExtend.Listener4SpeedModel model) {

            }

            @Override
            public void progressBlock(DownloadTask task, int blockIndex, long currentBlockOffset, SpeedCalculator blockSpeed) {

            }

            @Override
            public void progress(DownloadTask task, long currentOffset, SpeedCalculator taskSpeed) {
                if (queueListener == null) return;
                    // Never lowers the total: with 1000 bytes ended and offset 200 it reports
                    // 1200, and if a retry restarts at offset 0 the sum 1000 leaves 1200 in place.
                    long updated = completeBytes + currentOffset;
                if (updated > loadedBytes) loadedBytes = updated;
                queueListener.queueProgress(loadedBytes, endList.size(), numTasks);
            }

            @Override
            public void blockEnd(DownloadTask task, int blockIndex, BlockInfo info, SpeedCalculator blockSpeed) {

            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception e, SpeedCalculator taskSpeed) {
                // Canceled tasks get no retry and no end report.
                if (cause == EndCause.CANCELED) return;

                String tag = (String) task.getTag();
                EndCause endCause = cause;
                Exception exception = e;
                boolean success = true;
                if (cause != EndCause.COMPLETED) {
                    String errorMessage = e != null ? e.getMessage() : cause.name();
                    // A null message or one mentioning 404 skips retry; other failures are
                    // re-enqueued until the limit, then reported with their original cause.
                    if (errorMessage == null || errorMessage.contains("404"))
                        success =false;
                    if (success && retry(task)) {
                        Log.e(TAG, "Retry " + tag + ", " + errorMessage);
                        return;
                    }
                } else if (downloadCheckEnabled && !verifyTaskFile(task)) {
                    // A completed file failing the hash check is downloaded again, and reported as
                    // an ERROR once retries run out.
                    if (retry(task)) {
                        Log.e(TAG, "Retry " + tag + ", failed verify");
                        return;
                    }
                    endCause = EndCause.ERROR;
                    exception = new Exception("Verify failed.");
                } else if (!renameTaskFile(task)) {
                    // Rename is tried only for completed downloads that passed or skipped the
                    // check.
                    endCause = EndCause.ERROR;
                    exception = new Exception("Rename failed.");
                }

                // Each tag ends once, so completeBytes and taskEnd are updated a single time per
                // task.
                if (endList.contains(tag)) return;
                endList.add(tag);
                BreakpointInfo breakpoint = task.getInfo();
                if (breakpoint != null) {
                    completeBytes += breakpoint.getTotalLength();
                }
                if (queueListener != null) {
                    queueListener.taskEnd(task, endCause, exception, taskSpeed, isQueueEnd());
                }
                // Dropping the loader makes pause and resume no-ops and isPaused false until
                // loadTasks runs again.
                if (isQueueEnd()) {
                    loader.shutdown();
                    loader = null;
                }
            }
        };
    }

    /**
     * Resets all per-batch state and replaces any earlier queue; with an empty list numTasks is
     * zero, so isQueueEnd is true at once.
     */
    public void loadTasks(ArrayList<DownloadTask> tasks, QueueListener callback) {
        numTasks = tasks.size();
        endList.clear();
        retryList.clear();
        loadedBytes = 0;
        completeBytes = 0;
        queueListener = callback;
        if (loader != null) {
            loader.shutdown();
        }
        loader = new DownloadSerialQueue(listener, tasks);
        loader.pause();
        loader.resume();
    }
    public void pause() {
        if (loader != null) {
            loader.pause();
            Log.e(TAG, "Pause download");
        }
    }
    public void resume() {
        if (loader != null) {
            loader.resume();
            Log.e(TAG, "Resume download");
        }
    }
    public boolean isPaused() {
        return loader != null && loader.paused;
    }
    public boolean isQueueEnd() {
        return numTasks == endList.size();
    }
}
