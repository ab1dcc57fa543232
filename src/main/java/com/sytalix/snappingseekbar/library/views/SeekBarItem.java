package com.sytalix.snappingseekbar.library.views;

/**
 * One item of a snapping seek bar: the drawable of its bar segment, its label, the segment's width
 * and the label's position, both in percent of the bar.
 */
public class SeekBarItem {
    public int drawableId;
    public String label;
    public float widthPercent;
    public float positionPercent;
}
