/*
 * checks that a SaveLogBean built with 2, after three adds, returns only the last two oldest
 * first, and that a second read comes back empty.
 */
package io.zennenex.logCheck;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class SaveLogBeanTest {

    @Test
    public void keepsNewestValuesOldestFirstThenEmpties() {
        SaveLogBean bean = new SaveLogBean(2);
        bean.addValue("a");
        bean.addValue("b");
        bean.addValue("c");
        assertEquals(Arrays.asList("b", "c"), bean.getAllValue());
        assertEquals(Collections.emptyList(), bean.getAllValue());
    }
}
