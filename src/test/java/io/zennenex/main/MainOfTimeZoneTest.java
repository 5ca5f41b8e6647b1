/*
 * sets the default time zone to Asia/Shanghai, captures standard output while MainOfTimeZone runs,
 * and checks the zone id appears; the finally block restores both System.out and the default zone
 * for later tests.
 */
package io.zennenex.main;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.TimeZone;

import org.junit.Test;

public class MainOfTimeZoneTest {

    @Test
    public void printsDefaultTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        System.setOut(new PrintStream(buf));
        try {
            MainOfTimeZone.main(new String[0]);
        } finally {
            System.setOut(out);
            TimeZone.setDefault(zone);
        }
        assertTrue(buf.toString(), buf.toString().contains("Asia/Shanghai"));
    }
}
