/*
 * Holds one set of scheduled-update settings for the page. Scheduled fills it from the form on
 * commit and from the configuration otherwise, and the page reads it as update_scheduled. Three
 * booleans pick the components to update and three more pick the frequency, of which the form sets
 * at most one. The last three ints give the day, hour and minute.
 */
package com.pelsavio.isux.gui.update;

public class ScheduledBean {

    private boolean scheduledUpdate;
    private boolean virusPatternFile;
    private boolean scanEngine;
    private boolean malwarePatternFile;
    private boolean updateHourly;
    private boolean updateDaily;
    private boolean updateWeekly;
    /**
     * Used as cron's day-of-week field for weekly updates; it is 0 when the form value was not a
     * number.
     */
    private int updateDate;
    /**
     * Hour and minute are passed to the configuration and the crontab without any range check.
     */
    private int startHour;
    private int startMinute;

    public void setScheduledUpdate(boolean scheduledUpdate) {
        this.scheduledUpdate = scheduledUpdate;
    }

    public void setVirusPatternFile(boolean virusPatternFile) {
        this.virusPatternFile = virusPatternFile;
    }

    public void setScanEngine(boolean scanEngine) {
        this.scanEngine = scanEngine;
    }

    public void setMalwarePatternFile(boolean malwarePatternFile) {
        this.malwarePatternFile = malwarePatternFile;
    }

    public void setUpdateHourly(boolean updateHourly) {
        this.updateHourly = updateHourly;
    }

    public void setUpdateDaily(boolean updateDaily) {
        this.updateDaily = updateDaily;
    }

    public void setUpdateWeekly(boolean updateWeekly) {
        this.updateWeekly = updateWeekly;
    }

    public void setUpdateDate(int updateDate) {
        this.updateDate = updateDate;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public boolean isScheduledUpdate() {
        return scheduledUpdate;
    }

    public boolean isVirusPatternFile() {
        return virusPatternFile;
    }

    public boolean isScanEngine() {
        return scanEngine;
    }

    public boolean isMalwarePatternFile() {
        return malwarePatternFile;
    }

    public boolean isUpdateHourly() {
        return updateHourly;
    }

    public boolean isUpdateDaily() {
        return updateDaily;
    }

    public boolean isUpdateWeekly() {
        return updateWeekly;
    }

    public int getUpdateDate() {
        return updateDate;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }
}
