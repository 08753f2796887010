/*
 * Plain holder filled by DBManager from one row of the calls table, with one field per column plus
 * the contact photo found for the number; it has no logic of its own.
 */
package com.telsalor.dbmodels;

import java.io.InputStream;

/**
 * One recorded call: a row of the calls table, with the contact's photo looked up for it.
 */
public class Call {
    private long id;
    private String incomingNumber;
    private String name;
    /**
     * Date and duration are in milliseconds, as the tests store them; a duration of 3,723,000 ms
     * shows as 01:02:03.
     */
    private long date;
    private long duration;
    /**
     * DBManager sets INCOMING only when the stored Type equals INCOMING's value, and OUTGOING
     * otherwise.
     */
    private CallType type;
    /**
     * Path of the recording; DBManager.deleteCall removes this file along with the row.
     */
    private String filePath;
    /**
     * True puts the call on the saved list, false on the inbox.
     */
    private boolean favorite;
    private String noteTitle;
    private String noteBody;
    /**
     * A stream is used up as it is read, so every reader of the same Call shares one read
     * position.
     */
    private InputStream isUserPhoto;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIncomingNumber() {
        return incomingNumber;
    }

    public void setIncomingNumber(String incomingNumber) {
        this.incomingNumber = incomingNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public CallType getType() {
        return type;
    }

    public void setType(CallType type) {
        this.type = type;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getNoteTitle() {
        return noteTitle;
    }

    public void setNoteTitle(String noteTitle) {
        this.noteTitle = noteTitle;
    }

    public String getNoteBody() {
        return noteBody;
    }

    public void setNoteBody(String noteBody) {
        this.noteBody = noteBody;
    }

    /**
     * The contact's photo, or null when the phone's contacts hold none for this number.
     */
    public InputStream getIsUserPhoto() {
        return isUserPhoto;
    }

    public void setIsUserPhoto(InputStream isUserPhoto) {
        this.isUserPhoto = isUserPhoto;
    }
}
