/*
 * Holds one second-screen option, realCall, which defaults to false.
 */
package com.brimeza.wear.muralwatchface.object;

public class ConfSecondScreen {

    public boolean realCall;

    public ConfSecondScreen() {
        realCall = false;
    }
}
