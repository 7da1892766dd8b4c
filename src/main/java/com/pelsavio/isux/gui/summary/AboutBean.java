/*
 * Holds the strings shown on the about page; About fills each field through its setter and the
 * page reads them back through the getters. Fields left unset stay null.
 */
package com.pelsavio.isux.gui.summary;

public class AboutBean {
    
    /**
     * Set from query results: productBuild from element 0 of stat 1, the engine and the two
     * pattern files from element 1 of stats 3, 0 and 2, and the activation code from element 4 of
     * the configuration query.
     */
    private String productBuild;
    private String virusScanEngineInUse;
    private String virusPatternFileInUse;
    private String malwarePatternFileInUse;
    private String activationCode;    
    private String platform;
    
    public AboutBean() {
    }
    
    public void setProductBuild(String a_productBuild){
        productBuild = a_productBuild;
    }
    
    public void setVirusScanEngineInUse(String a_virusScanEngineInUse){
        virusScanEngineInUse=a_virusScanEngineInUse;
    }
    
    public void setVirusPatternFileInUse(String a_virusPatternFileInUse){
        virusPatternFileInUse = a_virusPatternFileInUse;
    }
    
    public void setMalwarePatternFileInUse(String a_malwarePatternFileInUse){
        malwarePatternFileInUse = a_malwarePatternFileInUse;
    }
    
    public void setActivationCode(String a_activationCode){
        activationCode = a_activationCode;
    }
    
    public void setPlatform(String a_str){
        platform = a_str;
    }
    
    public String getProductBuild(){
        return productBuild;
    }
    
    public String getVirusScanEngineInUse(){
        return virusScanEngineInUse;
    }
    
    public String getVirusPatternFileInUse(){
        return virusPatternFileInUse;
    }
    
    public String getMalwarePatternFileInUse(){
        return malwarePatternFileInUse;
    }
    
    public String getActivationCode(){
        return activationCode;
    }
        
    public String getPlatform(){
        return platform;
    }
}
