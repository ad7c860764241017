/*
 * Holds one row of NotifyCenterHandler's table: the id given on insert, title, content, arrival
 * time and read flag.
 */
package com.zenvolio.core.database.bean;

/** One notice of the notice centre, kept per role. */
public class DbNotifyBean {
    private long id;
    private String title;
    private String content;
    private long ctime;
    /**
     * Stored as is_read 0 or 1; markRead changes only the table, not beans already loaded.
     */
    private boolean read;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    /** When it came, ms since 1970. */
    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
