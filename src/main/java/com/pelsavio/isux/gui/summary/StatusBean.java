/*
 * Holds the status values that Summary1 gathers on a reset request and stores in the session as
 * summary_status; a field whose query failed keeps its default, null or 0.
 */
package com.pelsavio.isux.gui.summary;

public class StatusBean {
    /**
     * Milliseconds from GregorianCalendar at the moment the bean was filled, on the same scale as
     * the time fields below.
     */
    private long currentTime;
    
    private String virusPatternFile;
    /**
     * Stored as the queried value times 1000, so a value of 60 becomes 60000.
     */
    private long virusPatternFileUpdateTime;
    
    private String malwarePatternFile;
    private long malwarePatternFileUpdateTime;

    /**
     * Version comes from element 1 and build from element 0 of the same stat query.
     */
    private String  productVersion;
    private String  productBuild;
    
    /**
     * Same value as RemainderBean's maintenanceExpiration: element 3 of the remainder query times
     * 1000.
     */
    private long licenseExpire;

    public StatusBean() {
    }
    
    public void setCurrentTime(long a_time){  
        currentTime = a_time;
    }
    
    public void setVirusPatternFile(String a_str){
        virusPatternFile = a_str;
    }
    
    public void setVirusPatternFileUpdateTime(long a_time){
        virusPatternFileUpdateTime = a_time;
    }

    public void setMalwarePatternFile(String a_str){
        malwarePatternFile = a_str;
    }
    
    public void setMalwarePatternFileUpdateTime(long a_time){
        malwarePatternFileUpdateTime = a_time;
    }
    
    public void setProductVersion(String a_version){
        productVersion=a_version;
    }
    
    public void setProductBuild(String a_build){
        productBuild=a_build;
    }
    
    public void setLicenseExpire(long a_time){
        licenseExpire = a_time;
    }
    
    public long getCurrentTime(){
        return currentTime;
    }
    
    public String getVirusPatternFile(){
        return virusPatternFile;
    }
    
    public long getVirusPatternFileUpdateTime(){
        return virusPatternFileUpdateTime;
    }
    
    public String getMalwarePatternFile(){
        return malwarePatternFile;
    }
    
    public long getMalwarePatternFileUpdateTime(){
        return malwarePatternFileUpdateTime;
    }
    
    public String getProductVersion(){
        return productVersion;
    }
    
    public String getProductBuild(){
        return productBuild;
    }
    
    public long getLicenseExpire(){
        return licenseExpire;
    }
}
