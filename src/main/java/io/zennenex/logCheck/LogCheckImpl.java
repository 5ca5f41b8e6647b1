/*
 * Selects entries from a rotated log set (filename, filename.1, filename.2 and so on) whose
 * timestamps fall within timeRange hours before nowTime. It writes each entry containing any
 * keyword, plus up to readLineNumber entries before and after it, to goalPath/analysis-filename.
 * beginCheck finds the highest file index worth reading by binary search, opens the writer, then
 * scans files from that index down to 0. An entry is a line beginning with a yyyy-MM-dd date plus
 * any following lines without one. nowTime is fixed at construction, and outputLine carries over
 * between files.
 */
package io.zennenex.logCheck;

import io.zennenex.api.Check;
import io.zennenex.common.util.ExecShell;
import io.zennenex.common.util.UtilTools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 解析、分析日志文件
 *
 */
public class LogCheckImpl implements Check {
    private static final Logger log = LoggerFactory.getLogger(LogCheckImpl.class);
    private String logPath;
    private String filename;
    private String goalPath;
    private String keys[];
    private Integer readLineNumber;
    private Long timeRange;
    private SimpleDateFormat dateFormat;
    private String timeStampMatch;
    private Long nowTime;
    private BufferedWriter writer;
    private Integer outputLine = 0;

    public LogCheckImpl(String json) {
        this(JSONObject.fromObject(json));
    }

    public LogCheckImpl(JSONObject json) {
        logPath = json.getString("logPath");
        filename = json.getString("filename");
        goalPath = json.getString("goalPath");
        // Configured in hours and stored in milliseconds, e.g. 2 becomes 7,200,000.
        timeRange = json.getLong("timeRange") * 60 * 60 * 1000;
        readLineNumber = json.getInt("readLineNumber");
        // Comma-separated keywords; an entry matches if it contains any of them as a plain
        // substring.
        keys = json.getString("keys").split(",");
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Only lines starting with a date count as the start of an entry; the trailing class also
        // lets the pattern match multi-line entries containing newlines.
        timeStampMatch = "[0-9]{4}-[0-9]{2}-[0-9]{2}[\\S\\s]*";
        nowTime = System.currentTimeMillis();
    }

    @Override
    public void beginCheck() {
        int MaxIndex = binarySearchFile();
        openWriter();
        // Higher indexes are scanned first, down to 0; if no file was counted, MaxIndex is -1 and
        // nothing is read.
        for (int i = MaxIndex; i >= 0; i--) {
            String filePath = logPath + filename + (i == 0 ? "" : "." + i);
            log.info("is check log file : [{}]", filePath);
            analysisLogFile(filePath);
        }
    }

    @Override
    public void close() {
        // Each resource is closed in its own try, so a failure closing the shell still lets the
        // writer close.
        try {
            ExecShell.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (writer != null)
                writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * find the highest rotated file index whose content may still fall in the time range
     */
    private Integer binarySearchFile() {
        String filePath = logPath + filename;
        int totalNumber = getTotalNumber(filePath);
        log.info("total log file number : [{}]", totalNumber);
        int left = 0;
        int right = totalNumber - 1;
        // Treats higher indexes as older: a file whose first entry is in range moves the search
        // toward older files. The result is the lowest index whose first entry is out of range,
        // kept because its later entries may still be in range; with 5 files where 0 to 2 start in
        // range, mid 2 sets left 3, mid 3 sets right 3, returning 3.
        while (left < right) {
            int mid = (left + right) / 2;
            if (isNeedFile(filePath, mid)) {
                left = mid + 1;
            } else {
                right = mid;
            }
        }
        return right;
    }

    private void openWriter() {
        UtilTools.buildDir(goalPath);
        String outputFile = String.format("%sanalysis-%s", goalPath, filename);
        log.info("output file path : [{}]", outputFile);
        // Any earlier output is removed so each run starts a fresh file; if opening fails, writer
        // stays null.
        UtilTools.deleteFile(outputFile);
        try {
            FileOutputStream outputStream = new FileOutputStream(outputFile);
            writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Integer getTotalNumber(String filePath) {
        // Wraps the path in single quotes, turning each embedded quote into '\'' so the shell
        // reads it literally; the * stays outside the quotes so it still globs.
        String quotedPath = "'" + filePath.replace("'", "'\\''") + "'";
        String command = String.format("ls %s* | wc -l", quotedPath);
        String result = ExecShell.exec(new String[]{"/bin/bash", "-c", command});
        Integer number = 0;
        try {
            // If the command output does not parse as an integer, the count stays 0.
            number = Integer.valueOf(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }


    /**
     * check whether the first timestamped line of the given rotated file is within the time range
     */
    private Boolean isNeedFile(String filePath, Integer index) {
        if (index > 0)
            filePath += "." + index;
        BufferedReader read = null;
        Boolean result = false;
        try {
            read = new BufferedReader(new FileReader(new File(filePath)));
            String line;
            while ((line = read.readLine()) != null) {
                // Only the first timestamped line decides; a file with none, or one that cannot be
                // read or parsed, counts as not needed.
                if (line.matches(timeStampMatch)) {
                    result = isInTimeRange(line);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (read != null)
                try {
                    read.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        return result;
    }

    /**
     * 读取指定日志文件，并判断是否符合指定时间，主要字段等条件，读取并写入指定文件；
     *
     * @param file
     */
    private void analysisLogFile(String file) {
        // The before-context buffer is per file, so preceding entries never cross file boundaries,
        // while outputLine does carry over.
        SaveLogBean history = new SaveLogBean(readLineNumber);
        BufferedReader read = null;
        try {
            read = new BufferedReader(new FileReader(new File(file)));
            String line;
            StringBuffer buf = new StringBuffer();
            while ((line = read.readLine()) != null) {
                // A new timestamp closes the buffered entry; the first one in a file flushes an
                // empty buffer, which writeInfo ignores.
                if (line.matches(timeStampMatch)) {
                    String value = buf.toString();
                    buf = new StringBuffer();
                    writeInfo(history, value);
                }
                buf.append(line).append("\n");
            }
            // Flushes the last entry, which has no following timestamp to trigger it.
            writeInfo(history, buf.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (read != null)
                try {
                    read.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    private void writeInfo(SaveLogBean history, String line) throws Exception {
        // Lines read before the first timestamp form an entry that fails the pattern and is
        // dropped; an unparsable date throws and ends reading of the current file.
        if (!line.equals("") && line.matches(timeStampMatch) && isInTimeRange(line)) {
            Boolean hasKeyWord = false;
            for (String key : keys) {
                if (line.indexOf(key) != -1) {
                    hasKeyWord = true;
                    break;
                }
            }
            // A hit writes the stored preceding entries, then itself, and resets the after-context
            // counter; a miss is written while that counter is positive, otherwise saved as
            // possible before-context. E.g. with readLineNumber 2, entries A, B, hit, C, D, E
            // output A, B, hit, C, D.
            if (hasKeyWord) {
                List<String> items = history.getAllValue();
                for (String item : items) {
                    writer.write(item);
                }
                writer.write(line);
                outputLine = readLineNumber;
            } else if (outputLine > 0) {
                outputLine--;
                writer.write(line);
            } else {
                history.addValue(line);
            }
        }
    }


    private Boolean isInTimeRange(String line) throws Exception {
        // Takes the first two space-separated tokens as date and time; a line with fewer tokens
        // throws ArrayIndexOutOfBoundsException.
        String[] items = line.split(" ");
        String dateStr = String.format("%s %s", items[0], items[1]);
        Date date = dateFormat.parse(dateStr);
        Long timeStamp = date.getTime();
        // Timestamps later than nowTime give a negative difference and so count as in range.
        if ((nowTime - timeStamp) <= timeRange) {
            return true;
        } else {
            return false;
        }

    }
}
