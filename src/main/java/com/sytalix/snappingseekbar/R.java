package com.sytalix.snappingseekbar;

/**
 * The seek bar's own resource names, resolved to the app's generated resources: the attributes of
 * the SnappingSeekBar declare-styleable and the bar's default drawables.
 */
public final class R {

    private R() {
    }

    public static final class Styleable {
        public static final int[] SnappingSeekBar = orb.health.app.healthapp.R.styleable.SnappingSeekBar;
        public static final int SnappingSeekBar_progressDrawable = orb.health.app.healthapp.R.styleable.SnappingSeekBar_progressDrawable;
        public static final int SnappingSeekBar_thumb = orb.health.app.healthapp.R.styleable.SnappingSeekBar_thumb;
        public static final int SnappingSeekBar_indicatorDrawable = orb.health.app.healthapp.R.styleable.SnappingSeekBar_indicatorDrawable;
        public static final int SnappingSeekBar_indicatorSize = orb.health.app.healthapp.R.styleable.SnappingSeekBar_indicatorSize;
        public static final int SnappingSeekBar_indicatorColor = orb.health.app.healthapp.R.styleable.SnappingSeekBar_indicatorColor;
        public static final int SnappingSeekBar_textIndicatorColor = orb.health.app.healthapp.R.styleable.SnappingSeekBar_textIndicatorColor;
        public static final int SnappingSeekBar_textIndicatorTopMargin = orb.health.app.healthapp.R.styleable.SnappingSeekBar_textIndicatorTopMargin;
        public static final int SnappingSeekBar_textStyle = orb.health.app.healthapp.R.styleable.SnappingSeekBar_textStyle;
        public static final int SnappingSeekBar_textSize = orb.health.app.healthapp.R.styleable.SnappingSeekBar_textSize;

        private Styleable() {
        }
    }

    public static final class Drawables {
        public static final int apptheme_scrubber_progress_horizontal_holo_light = orb.health.app.healthapp.R.drawable.apptheme_scrubber_progress_horizontal_holo_light;
        public static final int apptheme_scrubber_control_selector_holo_light = orb.health.app.healthapp.R.drawable.apptheme_scrubber_control_selector_holo_light;
        public static final int circle_background = orb.health.app.healthapp.R.drawable.circle_background;
        public static final int slider_bar_green = orb.health.app.healthapp.R.drawable.slider_bar_green;

        private Drawables() {
        }
    }
}
