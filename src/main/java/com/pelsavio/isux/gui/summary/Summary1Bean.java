/*
 * Request-scoped values for the summary page, built new by Summary1 on every request.
 */
package com.pelsavio.isux.gui.summary;

public class Summary1Bean {
    
    /**
     * True only when the service state query returned 0.
     */
    private boolean smtpService;
    /**
     * inToday, inLastSevenDays and inLastThirtyDays hold getDetectedNum for 1, 7 and 30 days, and
     * inProcessed holds the count read from the processed-number file; each stays 0 if its step
     * was not reached.
     */
    private int inProcessed;
    private int inToday;
    private int inLastSevenDays;
    private int inLastThirtyDays;
  
    public Summary1Bean() {
    }
    
    public void setSmtpService(boolean a_service){
        smtpService=a_service;
    }
  
    public void setInProcessed(int a_int){
        inProcessed=a_int;
    }
    
    public void setInToday(int a_int){
        inToday=a_int;
    }
    
    public void setInLastSevenDays(int a_int){
        inLastSevenDays=a_int;
    }
    
    public void setInLastThirtyDays(int a_int){
        inLastThirtyDays=a_int;
    }
    
    public boolean isSmtpService(){
        return smtpService;
    }
    
    public int getInProcessed(){
        return inProcessed;
    }
    
    public int getInToday(){
        return inToday;
    }
    
    public int getInLastSevenDays(){
        return inLastSevenDays;
    }
    
    public int getInLastThirtyDays(){
        return inLastThirtyDays;
    }
}
