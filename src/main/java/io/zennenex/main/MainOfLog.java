/*
 * Joins all command-line arguments with no separator into one JSON configuration string, so a JSON
 * object split by the shell is rejoined, then runs the check and closes resources.
 */
package io.zennenex.main;

import io.zennenex.api.Check;
import io.zennenex.logCheck.LogCheckImpl;

/**
 * 扫描日志的主函数；
 */
public class MainOfLog {

    public static void main(String args[]) {
        if (args.length == 0) {
            System.out.println("please input parameter");
            return;
        }
        StringBuffer buf = new StringBuffer();
        for (String arg : args) {
            buf.append(arg);
        }
        Check logCheck = new LogCheckImpl(buf.toString());
        logCheck.beginCheck();
        logCheck.close();
    }
}
