/*
 * Fixed-size ring buffer keeping the last logNumber entries added; addValue overwrites the oldest,
 * and getAllValue returns the survivors oldest first and then empties the buffer. E.g. size 3
 * after a, b, c, d holds [d, b, c] with index 1 and returns b, c, d.
 */
package io.zennenex.logCheck;

import java.util.ArrayList;
import java.util.List;

/**
 * a data structure to save log file information;
 */
public class SaveLogBean {
    private Integer logNumber;
    private Integer index;
    private String logValues[];

    public SaveLogBean(Integer logNumber) {
        this.logNumber = logNumber;
        init();
    }

    public void addValue(String value) {
        logValues[index] = value;
        index = (index + 1) % logNumber;
    }

    public List<String> getAllValue() {
        List<String> result = new ArrayList<String>();
        for (int i = logNumber; i > 0; i--) {
            int id = index - i;
            if (id < 0)
                id += logNumber;
            if (logValues[id] != null)
                result.add(logValues[id]);
        }
        init();
        return result;
    }

    private void init() {
        index = 0;
        logValues = new String[logNumber];
    }
}
