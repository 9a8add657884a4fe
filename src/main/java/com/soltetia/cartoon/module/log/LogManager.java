/*
 * Moves log records from memory to local files, and from files to the log server. Callers add
 * records to their own list through addAndFlush. Once a list holds more than 20 entries, its
 * contents move to a copy that a background thread appends, one JSON object per line, to a
 * per-type file. flush does the same for any count. uploadAll later reads up to 51 lines per file
 * and sends them gzip-compressed as one JSON array. On success it trims the sent lines from the
 * front of the file.
 */
package com.soltetia.cartoon.module.log;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GlobalConfigBean;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.brinotor.http.util.FastJsonTools;
import app.api.ApiEndpoints;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

public class LogManager {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static LogManager instance = null;

    public static LogManager getInstance() {
        if (instance == null)
            instance = new LogManager();

        return instance;
    }

    /**
     * uploadFile stops after the line that makes its count exceed this, so one upload carries at
     * most 51 lines.
     */
    private static final int MAX_READ_LINES = 50;
    /**
     * addAndFlush writes a batch when the list size exceeds this, which happens on the 21st entry.
     */
    private static final int BATCH_SIZE = 20;

    private static final String READ_ERROR_LOG_FILE = "readError.log";
    private static final String ADS_ERROR_LOG_FILE = "adsError.log";
    private static final String ADS_REQUEST_LOG_FILE = "adsRequest.log";

    static final String ENCODING_UTF8 = "UTF-8";
    static final String GZIP_ENCODING = "gzip";
    static final String KEEP_ALIVE = "Keep-Alive";
    private static final String JSON_ARRAY_START = "[";
    private static final String JSON_ARRAY_END = "]";
    private static final String JSON_SEPARATOR = ",";
    /**
     * Held while a file is trimmed after an upload, so two trims never run at once.
     */
    private static Object lock = new Object();

    /**
     * Appends each non-null entry as one JSON line to the file for its type. The work runs on a
     * new thread, so the caller does not wait on disk I/O. The caller must pass a list it no
     * longer changes, because the thread iterates it later without a lock.
     */
    private <T> void writeToFile(final LogType type, final List<T> logs) {
        if (logs == null || logs.size() <= 0)
            return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // READING_PIC_ERROR, and any type not matched below, goes to the read-error file.
                String fileName = READ_ERROR_LOG_FILE;
                switch (type) {
                    case ADS_ERROR:
                        fileName = ADS_ERROR_LOG_FILE;
                        break;

                    case ADS_REQUEST:
                        fileName = ADS_REQUEST_LOG_FILE;
                        break;
                }

                File file = new File(ManhuarenApplication.getInstance().getFilesDir(), fileName);
                BufferedWriter out = null;

                try {
                    // Passing true opens the file in append mode, so earlier unsent lines are
                    // kept.
                    out = new BufferedWriter(new FileWriter(file, true));

                    for (T entry : logs) {
                        if (entry == null)
                            continue;

                        String json = FastJsonTools.toJson(entry);
                        // Entries whose JSON is null are skipped, so the rest of the batch is
                        // still written.
                        if (json == null)
                            continue;

                        out.write(json);
                        out.newLine();
                    }
                    out.flush();
                    out.close();
                    // Setting out to null stops the finally block from closing the writer a second
                    // time.
                    out = null;
                } catch (IOException e) {
                    // ignore
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            // ignore
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * POSTs the JSON text, UTF-8 encoded and gzip-compressed. It returns true only when the
     * response code lies between 200 and 300 inclusive. Any exception, including a malformed URL
     * or a network failure, is printed and yields false.
     */
    public static boolean sendLogs(String uriString, String json) {
        try {
            URL url = new URL(uriString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            final int CHUNK_SIZE = 1024; // 1k
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            // A fresh random UUID gives each upload its own request id.
            conn.setRequestProperty("x-request-id", StringUtils.valueOf(UUID.randomUUID()));
            conn.setRequestProperty("Connection", KEEP_ALIVE);
            conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
            conn.setRequestProperty("Content-Encoding", GZIP_ENCODING);
            conn.setRequestProperty("Charset", ENCODING_UTF8);
            conn.setRequestProperty("Content-Type", "application/json");

            DataOutputStream output = new DataOutputStream(conn.getOutputStream());
            InputStream input = new ByteArrayInputStream(json.getBytes(ENCODING_UTF8));

            byte[] buffer = new byte[CHUNK_SIZE];
            int len;

            GZIPOutputStream gzout = new GZIPOutputStream(output);
            while ((len = input.read(buffer)) != -1) {
                gzout.write(buffer, 0, len);
            }

            input.close();
            // Closing the gzip stream writes its trailer. This must happen before the response is
            // read, or the request body is incomplete.
            gzout.close();
            output.close();

            // getResponseCode completes the request and blocks until the server answers.
            int serverResponseCode = conn.getResponseCode();
            return HttpURLConnection.HTTP_OK <= serverResponseCode && serverResponseCode <= HttpURLConnection.HTTP_MULT_CHOICE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Adds one record under the list's own monitor. When that makes the list exceed BATCH_SIZE,
     * the whole content is copied to a new list and the original is cleared, so the write thread
     * gets a list no caller touches. Example: the 21st record makes the size 21, so all 21 records
     * go to the file and the list becomes empty.
     */
    private <T> void addAndFlush(final LogType type, T log, List<T> logs) {
        synchronized (logs) {
            logs.add(log);
            List<T> batch = null;
            if (logs.size() > BATCH_SIZE) {
                batch = new ArrayList<>();
                batch.addAll(logs);
                logs.clear();
            }

            if (batch != null)
                writeToFile(type, batch);
        }
    }

    public static boolean trimFile(File file, int linesCount) {
        BufferedReader br = null;
        BufferedWriter bw = null;
        try {
            File trimFile = new File(file.getAbsoluteFile() + ".temp");
            br = new BufferedReader(new FileReader(file));
            bw = new BufferedWriter(new FileWriter(trimFile));
            String line = null;
            int count = 0;
            while ((line = br.readLine()) != null) {
                count++;
                if (count > linesCount) {
                    bw.write(line);
                    bw.newLine();
                }
            }

            bw.flush();
            bw.close();
            bw = null;

            return trimFile.renameTo(file);
        } catch (IOException e) {
            // ignore
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Builds a JSON array from the file's leading lines, each of which already holds one JSON
     * object, and posts it to url. The lines are trimmed only when the post succeeds, so a failed
     * upload is sent again next time. A missing file makes FileReader throw, and uploadAll ignores
     * that exception.
     */
    private void uploadFile(String fileName, String url) throws IOException {
        File file = new File(ManhuarenApplication.getInstance().getFilesDir(), fileName);
        BufferedReader br = new BufferedReader(new FileReader(file));

        String line = null;
        int count = 0;
        String json = JSON_ARRAY_START;

        while((line = br.readLine()) != null) {
            // The separator goes before every line except the first, so three lines a, b and c
            // give [a,b,c].
            if (count != 0)
                json += JSON_SEPARATOR;

            count++;
            json += line;

            // The check comes after the append, so the 51st line is included and count ends at 51,
            // the number of lines trimmed later.
            if (count > MAX_READ_LINES)
                break;
        }

        json += JSON_ARRAY_END;

        LogUtils.debug(json);
        br.close();

        // An empty file yields only the brackets, so nothing is sent.
        if ((JSON_ARRAY_START + JSON_ARRAY_END).equals(json))
            return;

        if (sendLogs(url, json)) {
            synchronized (lock) {
                trimFile(file, count);
            }
        }
    }

    /**
     * Writes all buffered records regardless of count, using the same copy-then-clear step as
     * addAndFlush. An empty list does nothing.
     */
    public <T> void flush(LogType type, List<T> logs) {
        synchronized (logs) {
            if (logs.size() > 0) {
                List<T> batch = new ArrayList<>();
                batch.addAll(logs);
                logs.clear();
                writeToFile(type, batch);
            }
        }
    }

    public void uploadAll() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GlobalConfigBean model = (GlobalConfigBean) ConfigStore.getGlobalConfig();
                // Uploads run only when the global config carries a log config whose enable flag
                // is exactly 1.
                if (model == null || model.getLogConfig() == null || model.getLogConfig().getEnableLog() != 1)
                    return;

                // Each file has its own try block, so a failure on one does not stop the others.
                try {
                    uploadFile(READ_ERROR_LOG_FILE, ApiEndpoints.logBaseUrl + "batch");
                } catch (IOException e) {
                    // ignore
                }

                try {
                    uploadFile(ADS_ERROR_LOG_FILE, ApiEndpoints.logBaseUrl + "action_log/ads_error/android");
                } catch (IOException e) {
                    // ignore
                }

                try {
                    uploadFile(ADS_REQUEST_LOG_FILE, ApiEndpoints.logBaseUrl + "action_log/ads_request/android");
                } catch (IOException e) {
                    // ignore
                }
            }
        }).start();
    }

    public <T> void addAdsError(T adsError, List<T> adsErrors) {
        addAndFlush(LogType.ADS_ERROR, adsError, adsErrors);
    }

    public <T> void addAdsRequest(T adsRequest, List<T> adsRequests) {
        addAndFlush(LogType.ADS_REQUEST, adsRequest, adsRequests);
    }

    public <T> void addReadingPicError(T readError, List<T> readErrors) {
        addAndFlush(LogType.READING_PIC_ERROR, readError, readErrors);
    }
}
