/*
 * Pairs a string of marks with an integer text width; both are set once in the constructor and
 * only read afterwards.
 */
package com.renvovik.plugin.watermark;

public class TextMarks {
    private int textWidth;
    private String marks;

    public TextMarks(int textWidth, String marks) {
        this.textWidth = textWidth;
        this.marks = marks;
    }

    public int getTextWidth() {
        return textWidth;
    }

    public String getMarks() {
        return marks;
    }
}
