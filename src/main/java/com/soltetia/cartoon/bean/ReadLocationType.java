/*
 * Lists four read positions, and their declared order fixes each constant's ordinal() value.
 */
package com.soltetia.cartoon.bean;

/**
 * Which part of a page image a reader entry shows: the whole image, the left or right half of a
 * double page, or the top strip of a long image.
 */
public enum ReadLocationType {
    NORMAL, LEFT, RIGHT, TOP
}
