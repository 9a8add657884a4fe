/*
 * Downloads one byte segment of a file into a shared "<path>.downloading" file, resuming from a
 * per-segment count kept in DownloadRecordStore under the segment index. run opens a GET with a
 * Range header running from start plus the saved count through end, requires a 206 reply, then
 * copies the body in 10 KB chunks to the file at that offset. After each chunk it adds to the
 * count, reports it to the owning DownloadTask (which is also the listener) and saves it, so a
 * later thread resumes there. The task's entity status is checked before the request and after
 * every chunk to stop early, and failures are reported as typed DownloadException errors.
 */
package com.brinotor.download.core;

import android.net.Uri;

import com.brinotor.download.core.config.DownloadConfig;
import com.brinotor.download.exception.DownloadException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.conn.ConnectTimeoutException;

import com.brinotor.download.core.DownloadListeners.DownloadListener2;
import com.brinotor.download.core.SdCardDownloadUtil.DownloadRecordStore;

public class DownloadThread extends Thread {

    private String path;
    /**
     * start and end are absolute byte offsets in the target file; end is sent in the Range header
     * as the last byte requested.
     */
    private long start;
    private long end;
    /**
     * index identifies the segment to the listener and, as text, is the key of its saved count.
     */
    private int index;
    private DownloadTask task;
    private DownloadListener2 listener;

    protected DownloadThread(DownloadTask task, String path, long start, long end, int index) {
        this.task = task;
        this.listener = task;
        this.path = path;
        this.start = start;
        this.end = end;
        this.index = index;
    }

    @Override
    public void run() {
        // Percent-encodes the URL but leaves ENCODE_SAFE_CHARS as they are, so separators such as
        // : / ? & = and existing % escapes survive.
        String urlStr = Uri.encode(this.task.entity.getUrl(), DownloadConfig.ENCODE_SAFE_CHARS);
        InputStream is = null;
        RandomAccessFile randomAccessFile = null;
        try {
            // 打开一个URL连接，并设置相关属性
            URL url = new URL(urlStr);
            // openConnection does not contact the server yet; the request goes out at
            // getResponseCode, so the early returns below send nothing over the network.
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            http.setConnectTimeout(this.task.config.getConnectTimeout());
            http.setReadTimeout(this.task.config.getReadTimeout());
            http.setRequestMethod("GET");

            //设置来源
            http.setRequestProperty("Referer", this.task.configuration.getReferer());

            // 任务状态为1或2时不再下载
            if (1 == this.task.entity.getStatus() || 2 ==
                    this.task.entity.getStatus())
                return;

            // Each segment of the same path keeps its own count under its index, so segments
            // resume independently.
            String key = "" + index;
            long downloaded = 0;
            try {
                // Long.parseLong throws NumberFormatException for null or non-numeric text, so a
                // missing or unreadable record restarts the segment at 0.
                downloaded = Long.parseLong(DownloadRecordStore.read(path, key));
            } catch (NumberFormatException ignored) {
            }
            // Example: start 1000, end 1999 and 300 saved bytes give progress 1300, a Range of
            // bytes=1300-1999 and a file seek to 1300. If progress already reaches end, the
            // segment is reported done without any request.
            long progress = start + downloaded;
            if (progress >= end) {
                listener.onSubTaskProgress(this.index, downloaded);
                listener.onSubTaskStatusChanged(this.index, 4);
                return;
            }

            http.setRequestProperty("Range", "bytes=" + progress + "-" + end);

            // 使用随机数据流，分段下载
            randomAccessFile = new RandomAccessFile(path + ".downloading", "rwd");
            // The file is opened in rwd mode, so each content write reaches the storage device
            // before write returns, keeping the file in step with the saved count.
            randomAccessFile.seek(progress);
            // Anything but 206 Partial Content, such as a full 200 body, would be written at this
            // offset, so it is treated as an I/O error.
            if (http.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("range not honoured, response code " + http.getResponseCode());
            }
            is = http.getInputStream();
            byte[] buf = new byte[1024 * 10];
            //逐次读写
            while (2 != this.task.entity.getStatus()) {
                int cnt;
                // read returns -1 at end of stream, which ends the loop and marks the segment
                // finished below.
                cnt = is.read(buf, 0, 1024 * 10);
                if (cnt <= 0) {
                    break;
                }
                //写入下载信息
                randomAccessFile.write(buf, 0, cnt);
                //向监听器广播写入进度
                downloaded += cnt;
                // downloaded is the segment's running total, including bytes from earlier runs,
                // not the size of this chunk.
                listener.onSubTaskProgress(this.index, downloaded);
                //记录本段已下载的数据量
                DownloadRecordStore.write(path, key, downloaded + "");
                // 任务状态为1、2或6时停止下载，不标记子任务完成
                if (1 == this.task.entity.getStatus() || 2 ==
                        this.task.entity.getStatus() || 6 == this.task.entity
                        .getStatus()) {
                    // Returning here keeps the saved count, so a later run resumes right after the
                    // last written chunk.
                    return;
                }
            }
            //子任务完成状态
            listener.onSubTaskStatusChanged(this.index, 4);
        } catch (FileNotFoundException e) {
            // Caught before IOException, which it extends; it arises when the .downloading file
            // cannot be opened.
            listener.onSubTaskError(this.index, new DownloadException(DownloadException.TYPE_FILE, "failed to create file"));
        } catch (ConnectTimeoutException e) {
            listener.onSubTaskError(this.index, new DownloadException(DownloadException.TYPE_CONNECT_TIMEOUT, e.getMessage()));
        } catch (SocketTimeoutException e) {
            listener.onSubTaskError(this.index, new DownloadException(DownloadException.TYPE_SOCKET_TIMEOUT, e.getMessage()));
        } catch (MalformedURLException e) {
            listener.onSubTaskError(this.index, new DownloadException(DownloadException.TYPE_MALFORMED_URL, e.getMessage()));
        } catch (ProtocolException e) {
            listener.onSubTaskError(this.index, new DownloadException(DownloadException.TYPE_PROTOCOL, e.getMessage()));
        } catch (IOException e) {
            listener.onSubTaskError(this.index, new DownloadException(DownloadException.TYPE_IO, e.getMessage()));
        } finally {
            // Each close has its own try, so a failure closing the file still lets the stream
            // close.
            try {
                if (randomAccessFile != null) randomAccessFile.close();
            } catch (IOException ignored) {
            }
            try {
                if (is != null) is.close();
            } catch (IOException ignored) {
            }
        }
    }
}
