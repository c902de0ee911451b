package com.velrerix.cruzr.mobilecontrol.slide.model;

/**
 * Defines the slide position through the slidable angles.
 *
 */
public enum SlidrPosition {
    /**
     * Reordering these constants changes their ordinal() values and the order of values().
     */
    LEFT, RIGHT, TOP, BOTTOM, VERTICAL, HORIZONTAL,
}
