package com.garrovan.ocr.model.data.iap;

public class ProScanIAP extends IAPItem {

    private int numOfProScan;

    /**
     * This is recomputed on every call. A title of "50 scans" gives 50, and a null title or a
     * non-numeric first word gives 0.
     */
    public int getNumOfProScan() {
        // the number of scans is the first word of the title
        try {
            numOfProScan = Integer.parseInt(getTitle().split(" ")[0].trim());
        } catch (Exception ex) {
            numOfProScan = 0;
        } finally {
            return numOfProScan;
        }
    }
}
