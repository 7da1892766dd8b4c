/*
 * Runs one manual update in the background. It builds a component mask, runs the update program
 * with -a 1 and waits for it to exit. It then clears the shared running flag under its lock so
 * Manual can start another update, whether or not the program ran.
 */
package com.pelsavio.isux.gui.update;

class Update extends Thread {

    private UpdateStatusBean statusBean;
    private boolean virusPattern;
    private boolean malwarePattern;
    private boolean scanEngine;

    public Update(UpdateStatusBean statusBean, boolean virusPattern, boolean malwarePattern,
            boolean scanEngine) {
        this.statusBean = statusBean;
        this.virusPattern = virusPattern;
        this.scanEngine = scanEngine;
        this.malwarePattern = malwarePattern;
    }

    public void run() {
        try {
            String aucmd;
            int p;

            p = 0;

            if (scanEngine) {
                p |= 0x0001;
            }

            if (virusPattern) {
                p |= 0x0002;
            }

            if (malwarePattern) {
                p |= 0x0004;
            }

            // The mask has no padding: scan engine plus malware pattern gives 1 | 4 = 5, so the
            // option is -p 0x5.
            aucmd = System.getProperty("isav.home") + "/bin/" + Manual.AU_PROG + " -c " + System.getProperty("isav.ini") + " -a 1 -p " + "0x" + Integer.toHexString(
                    p);

            Process process = Runtime.getRuntime().exec(aucmd);

            process.waitFor();
        } catch (Exception e) {
            System.out.println(e);
        }

        synchronized (statusBean) {
            statusBean.setUpdate(false);
        }
    }
}
