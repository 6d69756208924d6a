/*
 * Plain mutable holder for two long time values and three int counters.
 */
package com.drabefen.fastmeetingcloud;

public class TimingRecord {

    public long firstTime;
    public long secondTime;

    public int firstCount;
    public int secondCount;
    public int thirdCount;

}
