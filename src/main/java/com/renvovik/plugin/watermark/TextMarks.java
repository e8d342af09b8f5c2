package com.renvovik.plugin.watermark;

public class TextMarks {
    private int textWith;
    private String marks;

    public TextMarks(int textWith, String marks) {
        this.textWith = textWith;
        this.marks = marks;
    }

    public int getTextWith() {
        return textWith;
    }

    public String getMarks() {
        return marks;
    }
}
