// Stand-in for the freight platform's location SDK and its server (not to be had here).
package com.hdgq.locationlib.entity;

/** A shipping note; interval (ms) is how often the platform wants its location, set by start. */
public class ShippingNoteInfo {
    public String shippingNoteNumber;
    public String serialNumber;
    public String startCountrySubdivisionCode;
    public String endCountrySubdivisionCode;
    public long interval;
}
