/*
 * Fixed set of claimable device kinds; each id indexes ClaimManager's exclusion matrix and claim
 * counters.
 */
package com.evrarex.fpe.jpos;

import com.evrarex.fpe.consts.BaseConstant;

public class DeviceType extends BaseConstant {
    public static final DeviceType MSR = new DeviceType("MSR", 0, "MSR");
    public static final DeviceType PIN_PAD = new DeviceType("PIN_PAD", 1, "PIN Pad");
    public static final DeviceType LINE_DISPLAY = new DeviceType("LINE_DISPLAY", 2, "Line Display");
    public static final DeviceType SIGNATURE_CAPTURE = new DeviceType("SIGNATYPE_CAPTURE", 3, "Signature Capture");
    public static final DeviceType KEYBOARD = new DeviceType("KEYBOARD", 4, "Keyboard");

    private int id;

    /**
     * Declared after the constants, so they are already built here; each element sits at the
     * position equal to its id, 0 to 4, which ClaimManager's loops rely on.
     */
    public static final DeviceType[] ALL_ELEMENTS = {MSR, PIN_PAD, LINE_DISPLAY, SIGNATURE_CAPTURE, KEYBOARD};

    public DeviceType(String value, int idP, String description) {
        super(value, description);
        id = idP;
    }

    public int getId() {
        return id;
    }
}
