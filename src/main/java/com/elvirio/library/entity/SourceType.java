package com.elvirio.library.entity;

/**
 * What ResourceSelectDialog picks for: addPhoto and album are cropped to a square, feedback is not.
 */
public enum SourceType {
    addPhoto, album, feedback
}
