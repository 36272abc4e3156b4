// Stand-in for the comScore Analytics SDK: when measurements may be transmitted.
package com.comscore.utils;

public enum TransmissionMode {
    DEFAULT, WIFIONLY, PIGGYBACK, NEVER, DISABLED
}
