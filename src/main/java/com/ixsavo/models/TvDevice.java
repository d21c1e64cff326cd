/*
 * Holds what is known about one TV on the network: id, IP address, name, service type, pairing PIN
 * and paired flag. Equality and hashing use the id alone, while PairedTvDeviceList matches updates
 * by IP address.
 */
package com.ixsavo.models;

public class TvDevice {

    private String id;
    private String ipAddress;
    private String name;
    private String pin;
    private String serviceType;
    private Boolean paired;

    public TvDevice(String id, String ipAddress, String name, String serviceType, String pin, Boolean paired) {
        this.id = id;
        this.ipAddress = ipAddress;
        this.name = name;
        this.serviceType = serviceType;
        this.pin = pin;
        this.paired = false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        TvDevice tvDevice = (TvDevice) obj;
        // Throws NullPointerException if this device's id is null, and hashCode has the same
        // requirement.
        return id.equals(tvDevice.id);
    }

    public String getId() {
        return id;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getName() {
        return name;
    }

    public String getPin() {
        return pin;
    }

    public String getServiceType() {
        return serviceType;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /**
     * Boxed Boolean, so it returns null if setPaired(null) was called.
     */
    public Boolean isPaired() {
        return paired;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPaired(Boolean paired) {
        this.paired = paired;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }


}
