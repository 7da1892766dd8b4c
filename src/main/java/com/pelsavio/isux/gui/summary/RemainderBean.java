/*
 * Carries the license reminder values that Summary1 parses from the remainder configuration query
 * and keeps in the session as summary_remainder.
 */
package com.pelsavio.isux.gui.summary;

public class RemainderBean {
    /**
     * True when bit 0 of attribute is set: for attribute 5 (binary 101) it is true, and for 4 it
     * is false.
     */
    private boolean activate;
    private int attribute;
    private int version;
    private int expiration;
    private int gracePeriod;
    /**
     * Already multiplied by 1000 when set, unlike the three int fields, which hold the parsed
     * values unchanged.
     */
    private long maintenanceExpiration;

    public RemainderBean() {}

    public void setActivate(boolean a_activate){
        activate=a_activate;
    }

    public void setAttribute(int a_attr){
        attribute=a_attr;
    }
    
    public void setVersion(int a_version){
        version=a_version;
    }
    
    public void setExpiration(int a_expiration){
        expiration=a_expiration;
    }
    
    public void setGracePeriod(int a_gracePeriod){
        gracePeriod=a_gracePeriod;
    }
    
    public void setMaintenanceExpiration(long a_maintenanceExpiration){
        maintenanceExpiration=a_maintenanceExpiration;
    }
    
    public boolean isActivate(){
        return activate;
    }
    
    public int getAttribute(){
        return attribute;
    }
    
    public int getVersion(){
        return version;
    }
    
    public int getExpiration(){
        return expiration;
    }
    
    public int getGracePeriod(){
        return gracePeriod;
    }
    
    public long getMaintenanceExpiration(){
        return maintenanceExpiration;
    }
}
