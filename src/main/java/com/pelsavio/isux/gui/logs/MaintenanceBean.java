/*
 * Carries the log purge form: whether purging is on, an amount, and an int unit code kept as
 * given. Plain getters and setters; until set, the fields are false and 0.
 */
package com.pelsavio.isux.gui.logs;

/**
 * Log purge settings shown by /pages/logs-maint.jsp as request attribute "logs_maintenance".
 */
public class MaintenanceBean {

    private boolean purge;
    private int amount;
    private int unit;

    public void setPurge(boolean purge) {
        this.purge = purge;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public boolean isPurge() {
        return purge;
    }

    public int getAmount() {
        return amount;
    }

    public int getUnit() {
        return unit;
    }
}
