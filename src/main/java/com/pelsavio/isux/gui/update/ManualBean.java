/*
 * Carries the version details that Manual reads from the update program to the manual page, which
 * finds them as the request attribute update_manual. It holds three groups of the same shape, for
 * the virus pattern file, the scan engine and the malware pattern file. Each group has the version
 * in use, the version available and the time of the last update. Manual fills the fields through
 * plain setters that do no checking of their content.
 */
package com.pelsavio.isux.gui.update;

public class ManualBean {

    /**
     * Version strings stay null when the program's output ends before reaching them, and become
     * empty strings when the query fails.
     */
    private String virusPatternFileInUse;
    private String virusPatternFileAvailable;
    /**
     * Last-update times are in milliseconds, converted by Manual from seconds. 0 means the value
     * was missing or not a number, or the query failed.
     */
    private long virusPatternFileLastUpdated;
    private String virusScanEngineInUse;
    private String virusScanEngineAvailable;
    private long virusScanEngineLastUpdated;
    private String malwarePatternFileInUse;
    private String malwarePatternFileAvailable;
    private long malwarePatternFileLastUpdated;

    public void setVirusPatternFileInUse(String virusPatternFileInUse) {
        this.virusPatternFileInUse = virusPatternFileInUse;
    }

    public void setVirusPatternFileAvailable(String virusPatternFileAvailale) {
        this.virusPatternFileAvailable = virusPatternFileAvailale;
    }

    public void setVirusPatternFileLastUpdated(long virusPatternFileLastUpdated) {
        this.virusPatternFileLastUpdated = virusPatternFileLastUpdated;
    }

    public void setVirusScanEngineInUse(String virusScanEngineInUse) {
        this.virusScanEngineInUse = virusScanEngineInUse;
    }

    public void setVirusScanEngineAvailable(String virusScanEngineAvailale) {
        this.virusScanEngineAvailable = virusScanEngineAvailale;
    }

    public void setVirusScanEngineLastUpdated(long virusScanEngineLastUpdated) {
        this.virusScanEngineLastUpdated = virusScanEngineLastUpdated;
    }

    public void setMalwarePatternFileInUse(String malwarePatternFileInUse) {
        this.malwarePatternFileInUse = malwarePatternFileInUse;
    }

    public void setMalwarePatternFileAvailable(String malwarePatternFileAvailale) {
        this.malwarePatternFileAvailable = malwarePatternFileAvailale;
    }

    public void setMalwarePatternFileLastUpdated(long malwarePatternFileLastUpdated) {
        this.malwarePatternFileLastUpdated = malwarePatternFileLastUpdated;
    }

    public String getVirusPatternFileInUse() {
        return virusPatternFileInUse;
    }

    public String getVirusPatternFileAvailable() {
        return virusPatternFileAvailable;
    }

    public long getVirusPatternFileLastUpdated() {
        return virusPatternFileLastUpdated;
    }

    public String getVirusScanEngineInUse() {
        return virusScanEngineInUse;
    }

    public String getVirusScanEngineAvailable() {
        return virusScanEngineAvailable;
    }

    public long getVirusScanEngineLastUpdated() {
        return virusScanEngineLastUpdated;
    }

    public String getMalwarePatternFileInUse() {
        return malwarePatternFileInUse;
    }

    public String getMalwarePatternFileAvailable() {
        return malwarePatternFileAvailable;
    }

    public long getMalwarePatternFileLastUpdated() {
        return malwarePatternFileLastUpdated;
    }
}
