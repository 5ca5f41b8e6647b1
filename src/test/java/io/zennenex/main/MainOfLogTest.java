/*
 * runs MainOfLog.main end to end on three numbered log files in a temporary folder and compares
 * the analysis file it writes; a second test checks the message printed with no arguments. Every
 * entry is stamped at a whole number of minutes before one shared now, so which entries land in
 * the output is known in advance.
 */
package io.zennenex.main;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainOfLogTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * taken once, so every entry's age is exact in minutes for the whole test.
     */
    private final long now = System.currentTimeMillis();

    /**
     * an entry written the given minutes before now.
     */
    private String entry(int minutes, String text) {
        // the multiply is done in long; e.g. 30 minutes gives now minus 1,800,000 ms.
        return format.format(new Date(now - minutes * 60000L)) + " " + text + "\n";
    }

    private void write(File dir, String name, String text) throws Exception {
        Files.write(new File(dir, name).toPath(), text.getBytes("UTF-8"));
    }

    @Test
    public void writesMatchesInRangeWithEntriesAround() throws Exception {
        File logs = folder.newFolder("logs");
        String goalPath = folder.getRoot() + "/out/";
        // the expected text keeps the ERROR at 30 minutes but none at 120 or 300, so nothing from
        // this file appears.
        write(logs, "app.log.2", entry(300, "ERROR too old") + entry(240, "info old"));
        write(logs, "app.log.1", entry(120, "ERROR before range") + entry(50, "info a") + entry(40, "info b")
                + entry(30, "ERROR x") + "    at line two\n" + entry(25, "info c") + entry(20, "info d"));
        write(logs, "app.log", entry(10, "info e") + entry(5, "WARN y") + entry(1, "info f"));

        // the JSON config is passed split over two arguments.
        MainOfLog.main(new String[]{"{\"logPath\":\"" + logs + "/\",\"filename\":\"app.log\",",
                "\"goalPath\":\"" + goalPath + "\",\"timeRange\":1,\"readLineNumber\":1,\"keys\":\"ERROR,WARN\"}"});

        String result = new String(Files.readAllBytes(new File(goalPath + "analysis-app.log").toPath()), "UTF-8");
        // with readLineNumber 1 each match brings one entry before and after it: info b and info c
        // around ERROR x, info e and info f around WARN y; the indented line stays with ERROR x,
        // and info d is left out.
        String expected = entry(40, "info b") + entry(30, "ERROR x") + "    at line two\n" + entry(25, "info c")
                + entry(10, "info e") + entry(5, "WARN y") + entry(1, "info f");
        assertEquals(expected, result);
    }

    @Test
    public void asksForParameterWithoutArgument() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf));
        try {
            MainOfLog.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // trimmed so the line separator does not matter.
        assertEquals("please input parameter", buf.toString().trim());
    }
}
