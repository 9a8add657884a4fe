/*
 * Downloads one entity over HTTP GET on the thread that calls run(), which opens the connection,
 * probes the response headers for resume support and checks the status code. It then either
 * streams the body itself into a ".downloading" temp file, or preallocates that file and splits
 * the byte range among DownloadThread workers. Workers report back through the DownloadListener2
 * callbacks, which sum per-slice progress and rename the temp file once every slice reports state
 * 4. Between steps the code rereads the entity's status, so an outside change to 1 or 2 stops the
 * work. While workers run, run() polls every 500 ms, and its finally block always removes the task
 * from DownloadStateManager and reports the final status.
 */
package com.brinotor.download.core;

import android.net.Uri;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import com.brinotor.download.core.config.DownloadConfig;
import com.brinotor.download.entities.DownloadEntity;
import com.brinotor.download.exception.DownloadException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Download tasks
 * 单线程或多线程下载，未完成的数据写入 .downloading 临时文件，完成后去掉后缀
 */
public class DownloadTask implements Runnable, DownloadListeners.DownloadListener2 {

    protected DownloadConfig config;
    protected DownloadEntity entity;
    protected DownloadFileConfiguration configuration;

    /**
     * Set on success and on failure respectively; the polling loop at the end of run() watches
     * both to decide when the calling thread may return.
     */
    private boolean completed = false;
    private boolean failed = false;
    /**
     * Latest byte count per worker, indexed by thread id; onSubTaskProgress replaces one entry and
     * re-sums the array.
     */
    private long[] taskProgress;
    /**
     * One flag per worker, set when that worker reports state 4. Both arrays are only allocated in
     * startMultiThreadDownload, so the sub-task callbacks depend on that method having run first.
     */
    private boolean[] taskFinished;
    private DownloadListeners.DownloadCallback listener;

    /**
     * Registers this task under the entity id, turns on resume for an entity in status 5, and
     * moves the entity to status 3.
     */
    public DownloadTask(DownloadConfig config, DownloadFileConfiguration configuration, DownloadListeners.DownloadCallback listener) {
        this.listener = listener;
        this.config = config;
        this.configuration = configuration;
        this.entity = configuration.getDownloadEntity();
        DownloadStateManager.getInstance().putTask(entity.getId(), this);
        if (entity.getStatus() == 5) {
            configuration.setResume(true);
        }
        // updateStatus compares against the current status, so it has to run before setStatus(3);
        // otherwise onStopped(configuration, 3) would never fire.
        this.updateStatus(configuration, listener, 3);
        this.entity.setStatus(3);
        DownloadStateManager.getInstance().addConfiguration(configuration);
    }

    /**
     * The thread count comes from the configuration. The file is sized up front so each worker can
     * write its own byte range at its own offset. For example, size 1000 and 3 threads give slice
     * 333: thread 0 gets bytes 0–332, thread 1 gets 333–665, and the last thread gets 666–999,
     * absorbing the remainder.
     */
    private void startMultiThreadDownload(String filePath, int threadNum) {
        try {
            RandomAccessFile randOut = new RandomAccessFile(filePath + ".downloading", "rw");
            // A size of 0 or less (for example -1 when the server sent no Content-Length) cannot
            // be split into slices, so the entity fails with status 6 and no worker is started.
            if (entity.getSize() > 0) {
                randOut.setLength(entity.getSize()); // 预先设置文件的大小
                randOut.close();
                long slice = entity.getSize() / configuration.getDownloadTaskSize(); // sub task per slice
                int threadCount = configuration.getDownloadTaskSize();
                taskFinished = new boolean[threadCount];
                taskProgress = new long[threadCount];
                for (int threadId = 0; threadId < threadCount - 1; ++threadId) {// every thread download sub task
                    new DownloadThread(this, filePath, slice * threadId,
                            (threadId + 1) * slice - 1, threadId).start();
                }
                new DownloadThread(this, filePath, slice * (threadCount - 1), entity.getSize() - 1,
                        threadCount - 1).start();
            } else {
                randOut.close();
                failed = true;
                entity.setStatus(6);
                listener.onError(configuration, new DownloadException(DownloadException.TYPE_FILE, "download errors"));
            }
        } catch (FileNotFoundException e) {
            failed = false;
            entity.setStatus(6);
            listener.onError(configuration, new DownloadException(DownloadException.TYPE_FILE_NOT_FOUND, e.getMessage()));
        } catch (IOException e) {
            failed = true;
            entity.setStatus(6);
            listener.onError(configuration, new DownloadException(DownloadException.TYPE_IO, e.getMessage()));
        }
    }

    /**
     * Streams the response body on the calling thread. The "1 == status" checks stop and leave the
     * partial file in place. The "2 == status" checks delete the file before reporting the stop.
     */
    private void singleThreadDownload(HttpURLConnection conn, String filePath) {
        InputStream input = null;
        FileOutputStream output = null;
        try {
            DocumentFile destMutableDocument = null;
            File destFile;
            int count = configuration.getFailureCount();
            // 失败次数达到3次后直接写入目标文件
            if (count < 3) {
                destFile = new File(filePath + ".downloading");
            } else {
                destFile = new File(filePath);
            }

            // With a content Uri, a DocumentFile named after the entity plus ".downloading" is
            // created. It is written only when useDocumentFile() allows it, but it decides the
            // final rename either way.
            if (entity.getUri() != null) {
                Uri originUri = entity.getUri();
                String fileOriginName = SdCardDownloadUtil.DownloadRecordStore.getFileName(config.getContext(), originUri);
                destMutableDocument = SdCardDownloadUtil.DownloadRecordStore.createDocumentFile(config.getContext(), fileOriginName, entity.getSdcardDown(), originUri, entity.getMangaId(), entity.getSectionId(), entity.getName() + ".downloading");
            }

            try {
                // Creation errors are reported as file-not-found. The exists() check after it
                // catches a creation that silently did nothing, and counts it as a retry.
                if (!destFile.exists()) {
                    destFile.createNewFile();
                }
            } catch (IOException e) {
                failed = false;
                entity.setStatus(6);
                listener.onError(configuration, new DownloadException(DownloadException.TYPE_FILE_NOT_FOUND, e.getMessage()));
                return;
            }
            if (!destFile.exists()) {
                failed = true;
                entity.setStatus(6);
                configuration.setRetryCount(configuration.getRetryCount() + 1);
                listener.onError(configuration, new DownloadException(DownloadException.TYPE_FILE, "failed to create file"));
                return;
            }

            if (1 == entity.getStatus()) {
                listener.onStopped(configuration, 1);
                return;
            }

            if (2 == entity.getStatus()) {
                destFile.delete();
                listener.onStopped(configuration, 2);
                return;
            }

            long total = 0;
            // Writing through the document always starts at total 0, so this branch never resumes
            // even when configuration.isResume() is set.
            if (destMutableDocument != null && SdCardDownloadUtil.DownloadRecordStore.useDocumentFile()) {
                output = (FileOutputStream) config.getContext().getContentResolver().openOutputStream(destMutableDocument.getUri());
            } else if (configuration.isResume()) {
                // 继续下载
                total = (int) destFile.length();
                output = new FileOutputStream(destFile.getAbsoluteFile(), true);
            } else {
                // 重新下载
                output = new FileOutputStream(destFile.getAbsoluteFile());
            }

            if (1 == entity.getStatus()) {
                listener.onStopped(configuration, 1);
                return;
            }

            if (2 == entity.getStatus()) {
                destFile.delete();
                listener.onStopped(configuration, 2);
                return;
            }
            input = conn.getInputStream();

            // The expected length is bytes already on disk plus what the server still sends. For
            // example, 400 bytes on disk and a Content-Length of 600 give 1000. With no
            // Content-Length (-1), expectedLength falls below total and the check below deletes
            // the file.
            long expectedLength = total + conn.getContentLength();
            long size = expectedLength;
            entity.setSize(size);
            listener.onStarted(configuration, size);

            if (1 == entity.getStatus()) {
                listener.onStopped(configuration, 1);
                return;
            }

            // total above expectedLength means the server sent less than is already stored, so the
            // partial file is discarded.
            if (total > expectedLength || 2 == entity.getStatus()) {
                destFile.delete();
                listener.onStopped(configuration, 2);
                return;
            }

            byte[] buffer = new byte[4096];
            int state = entity.getStatus();
            int readCount = 0;
            long notifyTime = System.currentTimeMillis();
            // The loop ends when status becomes 2, when the expected length is reached, or when
            // read returns 0 or less at end of stream.
            while (2 != state && total < expectedLength
                    && (readCount = input.read(buffer, 0, 4096)) > 0) {
                output.write(buffer, 0, readCount);
                total += readCount;
                state = entity.getStatus();

                if (1 == state) {
                    listener.onStopped(configuration, 1);
                    return;
                }

                long current = System.currentTimeMillis();
                // Progress is reported at most about once per second while reading. The call after
                // the loop always sends the final count.
                if (current - notifyTime > 1000) {
                    listener.onProgress(configuration, size, total);
                    notifyTime = current;
                }
            }

            listener.onProgress(configuration, size, total);
            state = entity.getStatus();

            if (1 == state) {
                listener.onStopped(configuration, 1);
                return;
            }

            // Status 2 with incomplete data deletes the file and writes status 2 back. Any other
            // outcome is judged only by whether total exactly equals expectedLength.
            if (2 == state && total < expectedLength) {
                destFile.delete();
                entity.setStatus(2);
                listener.onStopped(configuration, 2);
            } else {
                if (total == expectedLength) {
                    // The user id bytes are appended after the body, so the finished file is
                    // longer than the size reported to the listener.
                    if (!TextUtils.isEmpty(entity.getUserId())) {
                        byte[] bUserId = entity.getUserId().getBytes("UTF-8");
                        output.write(bUserId, 0, bUserId.length);
                    }

                    boolean result = true;
                    if (destMutableDocument != null) {
                        result = destMutableDocument.renameTo(entity.getName());
                    } else {
                        String path = destFile.getAbsolutePath();
                        // 去掉.downloading后缀
                        if (path.endsWith(".downloading")) {
                            // 12 is the length of ".downloading"; for example
                            // "/d/a.zip.downloading" becomes "/d/a.zip". If the rename fails, a
                            // copy is tried, and only when both fail is the result false.
                            String destPath = path.substring(0, path.length() - 12);
                            if (!destFile.renameTo(new File(destPath)) && !SdCardDownloadUtil.DownloadRecordStore.copyFile(path, destPath))
                                result = false;
                        }
                    }
                    if (result) {
                        completed = true;
                        entity.setStatus(4);
                        listener.onStopped(configuration, 4);
                    } else {
                        failed = true;
                        entity.setStatus(6);
                        // Only this copy failure and a failed file creation raise the retry count;
                        // other errors in this method leave it unchanged.
                        configuration.setRetryCount(configuration.getRetryCount() + 1);
                        listener.onError(configuration, new DownloadException(DownloadException.TYPE_FILE, "download file copying errors"));
                    }
                } else {
                    // Reached when the stream ends early or overshoots, so total differs from
                    // expectedLength.
                    failed = true;
                    entity.setStatus(6);
                    listener.onError(configuration, new DownloadException(DownloadException.TYPE_FILE, "download errors"));
                }
            }
        } catch (FileNotFoundException e) {
            failed = false;
            entity.setStatus(6);
            listener.onError(configuration, new DownloadException(DownloadException.TYPE_FILE_NOT_FOUND, e.getMessage()));
        } catch (IOException e) {
            failed = true;
            entity.setStatus(6);
            listener.onError(configuration, new DownloadException(DownloadException.TYPE_IO, e.getMessage()));
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignored) {
                }
            }

            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Fires onStopped with the target state only when the entity is not already in it. The caller
     * sets the new status itself afterwards.
     */
    private void updateStatus(DownloadFileConfiguration configuration, DownloadListeners.DownloadCallback listener, int destState) {
        int curState = entity.getStatus();
        if (curState != destState) {
            listener.onStopped(configuration, destState);
        }
    }

    @Override
    public void onSubTaskStatusChanged(int threadId, int state) {
        // State 6 returns at once and leaves taskFinished untouched, so a failed slice never
        // counts toward completion.
        if (6 == state) {
            return;
        }
        if (4 == state) {
            taskFinished[threadId] = true;
        }

        // The local completed shadows the field. It becomes true only when every slot in
        // taskFinished is true.
        boolean completed = true;
        for (boolean finished : taskFinished) {
            if (!finished) {
                completed = false;
                break;
            }
        }
        if (completed) {
            this.completed = true;
            String filePath = getFilePath();
            boolean result = true;
            // Workers write to filePath + ".downloading", so the suffix check always holds here,
            // and the rename or copy to filePath always runs.
            String path = filePath + ".downloading";
            File destFile = new File(path);
            if (path.endsWith(".downloading")) {
                String destPath = path.substring(0, path.length() - 12);
                if (!destFile.renameTo(new File(destPath)) && !SdCardDownloadUtil.DownloadRecordStore.copyFile(path, destPath))
                    result = false;
            }
            if (result) {
                this.completed = true;
                entity.setStatus(4);
                // refreshFile is called only on success, after the final name exists.
                SdCardDownloadUtil.DownloadRecordStore.refreshFile(filePath);
                listener.onStopped(configuration, 4);
            } else {
                failed = true;
                entity.setStatus(6);
                configuration.setRetryCount(configuration.getRetryCount() + 1);
                listener.onError(configuration, new DownloadException(DownloadException.TYPE_FILE, "download file copying errors"));
            }
        }
    }

    @Override
    public void onSubTaskProgress(int taskId, long progress) {
        // The value replaces the slice's previous count rather than being added. For example,
        // slices at 300, 300 and 400 sum to 1000; with size 1000 that is reported as progress.
        taskProgress[taskId] = progress;
        long total = 0;
        for (long number : taskProgress) {
            total += number;
        }
        if (total <= entity.getSize()) {
            entity.setCurrent(total);
            listener.onProgress(configuration, entity.getSize(), total);

            if (1 == entity.getStatus()) {
                listener.onStopped(configuration, 1);
                return;
            }

            // Status 2 is reported to the listener as onStopped with state 1 here, same as status
            // 1.
            if (2 == entity.getStatus()) {
                listener.onStopped(configuration, 1);
            }
        } else {
            // A sum larger than the entity size reports state 6 to the listener without changing
            // the entity's status.
            String filePath = getFilePath();
            SdCardDownloadUtil.DownloadRecordStore.refreshFile(filePath);
            listener.onStopped(configuration, 6);
        }
    }

    @Override
    public void onSubTaskError(int taskId, DownloadException e) {
        // Setting failed lets the polling loop in run() exit on its next pass.
        failed = true;
        entity.setStatus(6);
        listener.onError(configuration, e);
    }

    /**
     * Creates the parent directories, everything before the last "/", before returning the path,
     * so later file creation in a missing folder does not fail for that reason.
     */
    protected String getFilePath() {
        String path = entity.getPath();
        SdCardDownloadUtil.DownloadRecordStore.makeDirs(path.substring(0, path.lastIndexOf("/")));
        return path;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            if (entity.getStatus() == 5) {
                configuration.setResume(true);
            }
            // Status 1 reports onStopped(1) and status 2 reports onStopped(2) in the else branch,
            // both without opening a connection.
            if (1 == entity.getStatus()) {
                listener.onStopped(configuration, 1);
            } else if (2 != entity.getStatus()) {
                // The URL string is encoded first, with the characters in ENCODE_SAFE_CHARS left
                // as they are.
                URL url = new URL(Uri.encode(entity.getUrl(), DownloadConfig.ENCODE_SAFE_CHARS));
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(config.getConnectTimeout());
                conn.setReadTimeout(config.getReadTimeout());
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Referer", configuration.getReferer());

                String filePath = getFilePath();
                // Status 0 is set only after the connection is configured and the target
                // directories exist.
                this.updateStatus(configuration, listener, 0);
                entity.setStatus(0);

                boolean resume = configuration.isResume();
                int responseCode;
                String accept = null;
                String contentRanges = null;
                String contentRange = null;
                File file;
                do {
                    file = null;
                    // Only single-worker downloads with resume on look for a partial file. The
                    // file checked follows the same failure-count rule as singleThreadDownload.
                    if (configuration.getDownloadTaskSize() <= 1 && configuration.isResume() && filePath != null) {
                        int count = configuration.getFailureCount();
                        if (count < 3) {
                            // 保存的tempName的文件
                            file = new File(filePath + ".downloading");
                        } else {
                            file = new File(filePath);
                        }

                        long length;
                        if (file.isFile() && file.exists()) {
                            length = file.length();
                        } else {
                            length = 0;
                        }
                        if (length > 0) {
                            // Asks for the bytes from the stored length onward; for example 400
                            // bytes on disk sends "bytes=400-".
                            conn.setRequestProperty("RANGE", "bytes=" + length + "-");
                        } else {
                            // With no stored bytes there is nothing to continue, so the download
                            // restarts from zero.
                            resume = false;// 之前下载的文件被删除就不能断点下载了
                        }
                    }

                    responseCode = conn.getResponseCode();
                    accept = conn.getHeaderField("Accept-Ranges");
                    contentRanges = conn.getHeaderField("Content-Ranges");
                    contentRange = conn.getHeaderField("Content-Range");

                    // Resume is cleared when Accept-Ranges is present and not "none", when either
                    // Content-Ranges or Content-Range is present, or when any header's first value
                    // starts with "bytes ".
                    if ((accept != null && !accept.equals("none"))
                            || contentRanges != null
                            || contentRange != null) {
                        resume = false;
                    } else {
                        Map<String, List<String>> map = conn.getHeaderFields();
                        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                            if (entry.getValue() != null && entry.getValue().size() > 0
                                    && entry.getValue().get(0).startsWith("bytes ")) {
                                resume = false;
                            }
                        }
                    }

                    // When none of those headers appeared, the saved partial file is deleted and
                    // the loop runs again. On the next pass the file's length is 0, resume becomes
                    // false, and the loop ends.
                    if (resume && file != null) {
                        file.delete();
                    }
                } while (resume && file != null);

                // Any status outside 200–299 fails the download before any body is read.
                if (responseCode < 200 || responseCode > 299) {
                    String errorMessage = "response status error code:" + responseCode;
                    failed = true;
                    entity.setStatus(6);
                    listener.onError(configuration, new DownloadException(DownloadException.TYPE_RESPONSE_CODE, errorMessage));
                    return;
                }

                if (configuration.getDownloadTaskSize() <= 1) {
                    singleThreadDownload(conn, filePath);
                } else {
                    // Without a Content-Length this is -1. startMultiThreadDownload then takes its
                    // error path because the size is not positive.
                    int size = conn.getContentLength();
                    entity.setSize(size);
                    listener.onStarted(configuration, size);
                    startMultiThreadDownload(filePath, configuration.getDownloadTaskSize());

                }

                // The single-worker path has already finished by this point, so this loop mainly
                // keeps the thread alive while the multi-thread workers run. It leaves on
                // completion, on failure, or on status 1, 2 or 6, checking every 500 ms.
                while (!completed) {
                    if (failed) {
                        break;
                    }
                    int status = entity.getStatus();
                    if ((2 == status)
                            || (1 == status)
                            || (6 == status)) {
                        break;
                    }

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ignored) {
                    }
                }
            } else {
                listener.onStopped(configuration, 2);
            }

        } catch (FileNotFoundException e) {
            failed = false;
            entity.setStatus(6);
            listener.onError(configuration, new DownloadException(DownloadException.TYPE_FILE_NOT_FOUND, e.getMessage()));
        } catch (ConnectTimeoutException e) {
            failed = false;
            entity.setStatus(6);
            listener.onError(configuration, new DownloadException(DownloadException.TYPE_CONNECT_TIMEOUT, e.getMessage()));
        } catch (SocketTimeoutException e) {
            failed = false;
            entity.setStatus(6);
            listener.onError(configuration, new DownloadException(DownloadException.TYPE_SOCKET_TIMEOUT, e.getMessage()));
        } catch (MalformedURLException e) {
            failed = false;
            entity.setStatus(6);
            listener.onError(configuration, new DownloadException(DownloadException.TYPE_MALFORMED_URL, e.getMessage()));
        } catch (ProtocolException e) {
            failed = false;
            entity.setStatus(6);
            listener.onError(configuration, new DownloadException(DownloadException.TYPE_PROTOCOL, e.getMessage()));
        } catch (IOException e) {
            failed = false;
            entity.setStatus(6);
            listener.onError(configuration, new DownloadException(DownloadException.TYPE_IO, e.getMessage()));
        } finally {
            // Runs on every exit, including the early return on a bad status code. The task leaves
            // the manager before the final status is reported and the configuration is registered.
            DownloadStateManager.getInstance().removeTask(entity.getId());
            listener.onStatusChanged(configuration, entity.getStatus());
            DownloadStateManager.getInstance().registerConfiguration(configuration);
        }
    }

}
