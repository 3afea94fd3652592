/*
 * Plain record of a device's name, model, OS version and RAM and storage totals, all held as
 * strings; @Keep stops code shrinking from removing it. The three-argument constructor leaves both
 * memory fields null until their setters are called.
 */
package com.garrovan.ocr.firebaseutil.model;

import android.support.annotation.Keep;

@Keep
public class DeviceInfo {
    public String device;
    public String model;
    public String osVersion;
    public String totalRam;
    public String totalMemory;

    public DeviceInfo() {
    }

    public DeviceInfo(String device, String model, String osVersion) {
        this.device = device;
        this.model = model;
        this.osVersion = osVersion;
    }

    public void setTotalRam(String totalRam) {
        this.totalRam = totalRam;
    }

    public void setTotalMemory(String totalMemory) {
        this.totalMemory = totalMemory;
    }

    @Override
    public String toString() {
        // Fields that are still null print as "null".
        return String.format("device: %s" +
                "\nmodel: %s" +
                "\nosVersion: %s" +
                "\ntotalRam: %s" +
                "\ntotal memory: %s", device, model, osVersion, totalRam, totalMemory);
    }
}
