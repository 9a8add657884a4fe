/*
 * A plain enum of three constants, with no fields or behavior of its own.
 */
package com.soltetia.cartoon.module.log;

/**
 * The kinds of log that LogManager buffers, each written to its own file.
 */
public enum LogType {
    READING_PIC_ERROR,
    ADS_ERROR,
    ADS_REQUEST
}
