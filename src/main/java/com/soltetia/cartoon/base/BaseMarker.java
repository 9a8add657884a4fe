package com.soltetia.cartoon.base;

/**
 * Marks the data objects (descriptors) that the custom views take through setDescriptor, and the
 * custom views themselves.
 */
public interface BaseMarker {
}
