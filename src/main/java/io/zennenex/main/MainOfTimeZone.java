package io.zennenex.main;

import java.util.TimeZone;

/**
 *  get nodes time zone;
 */
public class MainOfTimeZone {
    public static void main(String args[]) {
        // This default zone is the one LogCheckImpl uses to parse log timestamps.
        System.out.println(TimeZone.getDefault());
    }
}
