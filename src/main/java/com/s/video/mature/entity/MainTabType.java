/*
 * Two constants, Anchor and All, with no fields or behavior.
 */
package com.s.video.mature.entity;

public enum MainTabType {
    Anchor,
    All
}
