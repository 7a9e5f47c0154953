/*
 * Checks that numberFormat rounds to two decimals from both a double and its string, with 3.14159
 * giving "3.14".
 */
package cn.ixviza.app.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FormatUtilsTest {

    @Test
    public void numberFormatTakesANumberOrAString() {
        assertEquals("3.14", FormatUtils.numberFormat(3.14159));
        assertEquals("3.14", FormatUtils.numberFormat("3.14159"));
    }
}
