/*
 * Holds the flag that tells whether a manual update thread is running.
 */
package com.pelsavio.isux.gui.update;

public class UpdateStatusBean {

    private boolean update;

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public boolean isUpdate() {
        return update;
    }
}
