package com.obrazo.reception.model.response;

/**
 * A camera offered on an alarm. It is stored as JSON in the data of its detail row and read back
 * with Gson when the row is tapped, so its field names must match those of LabelStringElement.
 */
public class CameraCare {
    private long id;
    private String title;
    private long viewingWindowShortPeriod;
    private boolean viewingPermitted;
    private boolean viewingWindowLong;
    private String viewingWindowLongEnd;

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

    public long getViewingWindowShortPeriod() {
        return viewingWindowShortPeriod;
    }

    public void setViewingWindowShortPeriod(long viewingWindowShortPeriod) {
        this.viewingWindowShortPeriod = viewingWindowShortPeriod;
    }

    public boolean isViewingPermitted() {
        return viewingPermitted;
    }

    public void setViewingPermitted(boolean viewingPermitted) {
        this.viewingPermitted = viewingPermitted;
    }

    public boolean isViewingWindowLong() {
        return viewingWindowLong;
    }

    public void setViewingWindowLong(boolean viewingWindowLong) {
        this.viewingWindowLong = viewingWindowLong;
    }

    public String getViewingWindowLongEnd() {
        return viewingWindowLongEnd;
    }

    public void setViewingWindowLongEnd(String viewingWindowLongEnd) {
        this.viewingWindowLongEnd = viewingWindowLongEnd;
    }
}
