package com.velrerix.cruzr.mobilecontrol.slide.model;

import android.graphics.Color;

/**
 * Settings for Slidr.attach: the status bar colours, the scrim shown behind the sliding screen,
 * and how far or how fast the screen must be swiped to close it.
 */
public class SlidrConfig {

    private int colorPrimary = -1;
    private int colorSecondary = -1;
    private int scrimColor = Color.BLACK;
    private float scrimStartAlpha = 0.8f;
    private float scrimEndAlpha = 0f;
    private float velocityThreshold = 5f;
    private float distanceThreshold = 0.25f;

    private SlidrConfig() {
    }

    /** Status bar colour while the screen is in place; -1 leaves the status bar alone. */
    public int getPrimaryColor() {
        return colorPrimary;
    }

    /** Status bar colour the bar fades to as the screen is swiped away. */
    public int getSecondaryColor() {
        return colorSecondary;
    }

    public int getScrimColor() {
        return scrimColor;
    }

    public float getScrimStartAlpha() {
        return scrimStartAlpha;
    }

    public float getScrimEndAlpha() {
        return scrimEndAlpha;
    }

    /** Rightward speed in pixels per second at release above which the screen closes. */
    public float getVelocityThreshold() {
        return velocityThreshold;
    }

    /** Share of the width (0..1) the screen must be moved for it to close on release. */
    public float getDistanceThreshold() {
        return distanceThreshold;
    }

    public static class Builder {

        private SlidrConfig config;

        public Builder() {
            config = new SlidrConfig();
        }

        public Builder primaryColor(int color) {
            config.colorPrimary = color;
            return this;
        }

        public Builder secondaryColor(int color) {
            config.colorSecondary = color;
            return this;
        }

        public Builder scrimColor(int color) {
            config.scrimColor = color;
            return this;
        }

        public Builder scrimStartAlpha(float alpha) {
            config.scrimStartAlpha = alpha;
            return this;
        }

        public Builder scrimEndAlpha(float alpha) {
            config.scrimEndAlpha = alpha;
            return this;
        }

        public Builder velocityThreshold(float threshold) {
            config.velocityThreshold = threshold;
            return this;
        }

        public Builder distanceThreshold(float threshold) {
            config.distanceThreshold = threshold;
            return this;
        }

        public SlidrConfig build() {
            return config;
        }
    }
}
