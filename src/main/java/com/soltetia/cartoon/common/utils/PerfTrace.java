/*
 * A thin wrapper over android.os.Trace that turns a null section name into empty text before it
 * reaches beginSection.
 */
package com.soltetia.cartoon.common.utils;

import android.os.Trace;

/**
 * Marks a timed section (for example one draw) for the system tracer. begin and end must be
 * called on the same thread, in pairs.
 */
public class PerfTrace {

    private PerfTrace() {
    }

    public static void begin(String sectionName) {
        Trace.beginSection(StringUtils.nullToEmpty(sectionName));
    }

    public static void end(String sectionName) {
        // endSection closes the most recently begun section on the calling thread, so nested
        // sections must end in reverse order.
        Trace.endSection();
    }
}
