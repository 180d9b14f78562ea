/*
 * Checks SizeFormatter: formatSizeSplit returns the number and the unit as two strings, with the
 * number kept to about four characters, and formatSize gives an empty string for a negative size.
 */
package com.xyz.clean.master.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SizeFormatterTest {

    @Test
    public void splitKeepsAboutFourCharactersAndPicksTheUnit() {
        // KB is the smallest unit: 5 bytes is about 0.005 KB and shows as "0.00", and 512 bytes
        // shows as "0.50".
        assertArrayEquals(new String[]{"0.00", "KB"}, SizeFormatter.formatSizeSplit(5));
        assertArrayEquals(new String[]{"0.50", "KB"}, SizeFormatter.formatSizeSplit(512));
        assertArrayEquals(new String[]{"1.00", "KB"}, SizeFormatter.formatSizeSplit(1536));
        assertArrayEquals(new String[]{"15.0", "KB"}, SizeFormatter.formatSizeSplit(15872));
        // 150 MB already fills three digits, so no decimals follow.
        assertArrayEquals(new String[]{"150", "MB"}, SizeFormatter.formatSizeSplit(150L * 1024 * 1024));
    }

    @Test
    public void formatSizeIsEmptyForNegativeSizes() {
        assertEquals("", SizeFormatter.formatSize(-1));
    }
}
