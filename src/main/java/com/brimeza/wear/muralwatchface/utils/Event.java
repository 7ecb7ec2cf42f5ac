/*
 * Plain mutable holder for one calendar event, with public fields and no behavior.
 */
package com.brimeza.wear.muralwatchface.utils;

public class Event {

    public int id;
    public String title;
    public long start;
    public long end;
    public boolean allDay;
    public String color;
    public String location;

}
