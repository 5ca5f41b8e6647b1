/*
 * runs an external command and returns its standard output as one trimmed string; the last started
 * process stays in a static field shared with close(), which destroys it.
 */
package io.zennenex.common.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * run shell command and read its output;
 */
public class ExecShell {
    private static Process process;

    /**
     * run the command, wait for it and return what it printed on standard output.
     */
    public static String exec(String[] command) {
        StringBuffer buf = new StringBuffer();
        BufferedReader read = null;
        try {
            // stderr goes straight to this JVM's stderr, so only stdout needs reading here.
            process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            read = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = read.readLine()) != null) {
                buf.append(line).append("\n");
            }
            process.waitFor();
        } catch (Exception e) {
            // on failure the output gathered so far is still returned.
            e.printStackTrace();
        } finally {
            if (read != null)
                try {
                    read.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        // trim drops the final newline, so lines a and b come back as "a\nb".
        return buf.toString().trim();
    }

    /**
     * close shell;
     */
    public static void close() {
        if (process != null)
            process.destroy();
        process = null;
    }
}
