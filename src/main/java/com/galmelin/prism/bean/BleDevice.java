/*
 * Plain holder of one device's fields, all public and read or written directly. connected defaults
 * to false.
 */
package com.galmelin.prism.bean;

/**
 * A controller found by a scan or kept in the offline table.
 */
public class BleDevice {
    public int id;
    public String name;
    public String address;
    public String displayName;
    public boolean connected;
}
