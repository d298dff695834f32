/*
 * A mutable bean with a getter and setter per field and no checks. Duration and the colour strings
 * are stored as given. Every String field is null and the duration is 0 until set.
 */
package com.belvelor.xiaoyu.entity;

/**
 * One in-app top notice (NoticeDialogManager): title and content, the chat session it opens, the
 * sender's icon, how long it stays (ms), and optional colours as "#rrggbb" strings.
 */
public class AppNoticeMessage {
    /**
     * A long that nothing bounds, so 0 or a negative value is kept.
     */
    private long duration;
    private String title;
    private String content;
    private String sessionId;
    private String icon;
    /**
     * Both colours are stored unparsed; a value not in "#rrggbb" form is not caught here.
     */
    private String titleColor;
    private String contentColor;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getContentColor() {
        return contentColor;
    }

    public void setContentColor(String contentColor) {
        this.contentColor = contentColor;
    }

    /**
     * Only title, content and session id appear; duration, icon and colours are left out of the
     * text.
     */
    @Override
    public String toString() {
        return "AppNoticeMessage{title=" + title + ", content=" + content + ", sessionId=" + sessionId + "}";
    }
}
