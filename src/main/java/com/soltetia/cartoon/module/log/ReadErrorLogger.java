/*
 * Records picture-loading failures during reading. report takes a base record from the
 * application, puts the given URL in both its url and error code fields, and buffers it through
 * LogManager. flush writes any pending records to the read-error file.
 */
package com.soltetia.cartoon.module.log;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.ReadErrorLog;

import java.util.ArrayList;
import java.util.List;

public class ReadErrorLogger {
    private static final List<ReadErrorLog> readErrors = new ArrayList<>();

    public static void report(String url) {
        ReadErrorLog readError = ManhuarenApplication.getInstance().buildReadErrorLog();
        readError.setUrl(url);
        readError.setError_code(url);

        ReadErrorLogger.submit(readError);
    }

    private static void submit(ReadErrorLog readError) {
        LogManager.getInstance().addReadingPicError(readError, readErrors);
    }

    public static void flush() {
        LogManager.getInstance().flush(LogType.READING_PIC_ERROR, readErrors);
    }
}
