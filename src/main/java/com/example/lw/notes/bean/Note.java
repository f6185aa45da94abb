/*
 * Immutable holder for one note's title, body, creation time and background colour, all kept as
 * the strings given to the constructor, with no parsing or checks.
 */
package com.example.lw.notes.bean;

/**
 * 笔记
 */
public class Note {
    private String title;
    private String content;
    private String createTime;
    /**
     * The adapter test passes strings such as "#FF8800" here and expects Color.parseColor to
     * accept them.
     */
    private String bgColor;

    public Note(String title, String content, String createTime, String bgColor) {
        this.title = title;
        this.content = content;
        this.createTime = createTime;
        this.bgColor = bgColor;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getBgColor() {
        return bgColor;
    }
}
