/*
 * Holds one snapshot of the quarantine purge settings for the servlet and its page. For
 * attachments and for messages, it keeps a purge switch, an amount and a unit code. It only stores
 * values and checks no range.
 */
package com.pelsavio.isux.gui.smtp;

public class QuarantineMaintenanceBean {
    private boolean attPurge;
    /**
     * Amount and unit are the numbers stored under quarantine_purge_num and quarantine_purge_unit;
     * each is 0 when its form field was not a number.
     */
    private int attAmount;
    private int attUnit;
    private boolean msgPurge;
    private int msgAmount;
    private int msgUnit;

    public QuarantineMaintenanceBean() {
    }

    public void setAttPurge(boolean attPurge) {
       this.attPurge = attPurge;
    }

    public void setAttAmount(int attAmount) {
        this.attAmount = attAmount;
    }

    public void setAttUnit(int attUnit) {
        this.attUnit = attUnit;
    }

    public void setMsgPurge(boolean msgPurge) {
        this.msgPurge = msgPurge;
    }

    public void setMsgAmount(int msgAmount) {
        this.msgAmount = msgAmount;
    }

    public void setMsgUnit(int msgUnit) {
        this.msgUnit = msgUnit;
    }

    public boolean isAttPurge() {
        return attPurge;
    }

    public int getAttAmount() {
        return attAmount;
    }

    public int getAttUnit() {
        return attUnit;
    }

    public boolean isMsgPurge() {
        return msgPurge;
    }

    public int getMsgAmount() {
        return msgAmount;
    }

    public int getMsgUnit() {
        return msgUnit;
    }

}
