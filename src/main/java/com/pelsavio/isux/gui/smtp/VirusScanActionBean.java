/*
 * Holds the action codes chosen on the incoming virus scan page, one int per case, and is kept in
 * the session under smtp_virus_incoming_action. No range is checked here; the numbers go unchanged
 * into the config keys that VirusScanCommitData writes.
 */
package com.pelsavio.isux.gui.smtp;

public class VirusScanActionBean {

  private int firstAction;

  private int secondAction;

  private int passwordProtectedAction;
  
  private int otherThreatFirstAction;
  
  /**
   * Written to the virus_filter key ccv_file_action, which is a different name from the field.
   */
  private int compressedFirstAction;
  
  /**
   * These two go to the message section, as general_action and malformed_action, not to
   * virus_filter.
   */
  private int unsafeMsgAction;
  
  private int malformMsgAction;

  //constructor
  public VirusScanActionBean() {
  }
  
  public void setFirstAction(int i) {
    this.firstAction = i;
  }

  public void setSecondAction(int i) {
    this.secondAction = i;
  }

  public void setPasswordProtectedAction(int i) {
    this.passwordProtectedAction = i;
  }
  
  public void setOtherThreatFirstAction(int i)
  {
      
      this.otherThreatFirstAction = i;
  }
  
  public void setCompressedFirstAction(int i)
  {
      this.compressedFirstAction = i;
  }
  
  public void setUnsafeMsgAction(int i)
  {
      this.unsafeMsgAction = i;
  }
  
  public void setMalformMsgAction(int i)
  {
      this.malformMsgAction = i;
  }
  
  public int getFirstAction() {
    return firstAction;
  }

  public int getSecondAction() {
    return secondAction;
  }

  public int getPasswordProtectedAction() {
    return passwordProtectedAction;
  }
  
  public int getOtherThreatFirstAction()
  {
      return otherThreatFirstAction;
  }
  
  public int getCompressedFirstAction()
  {
      return compressedFirstAction;
  }
  
  public int getUnsafeMsgAction()
  {
      return unsafeMsgAction;
  }
  
  public int getMalformMsgAction()
  {
      return malformMsgAction;
  }
}
