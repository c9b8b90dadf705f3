/*
 * Pairs each kind of device data with a can... permission check and, for most kinds, a getter for
 * a value the host supplies itself.
 */
package com.garlaren.dsp;

import android.location.Location;

import java.util.List;

/**
 * Privacy controller handed to Dsp.init. Every check allows by default; a host overrides what it
 * restricts and supplies its own values instead.
 */
public class DspCustomController {
    public boolean canReadInstalledPackages() {
        return true;
    }

    /**
     * The value getters return null or an empty string here, so unless overridden no host-supplied
     * value is given.
     */
    public List<String> getInstalledPackages() {
        return null;
    }

    public boolean canUseNetworkState() {
        return true;
    }

    public boolean canUsePhoneState() {
        return true;
    }

    public String getImei() {
        return "";
    }

    public String[] getImeis() {
        return null;
    }

    public boolean canReadLocation() {
        return true;
    }

    public Location getLocation() {
        return null;
    }

    public boolean canUseAndroidId() {
        return true;
    }

    public String getAndroidId() {
        return "";
    }

    public boolean canUseMacAddress() {
        return true;
    }

    public String getMacAddress() {
        return "";
    }
}
