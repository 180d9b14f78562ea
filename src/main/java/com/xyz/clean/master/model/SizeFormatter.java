/*
 * Formats byte counts for display using 1024-based units. formatSize returns a single string with
 * two decimals. The split methods return a pair of number text and unit. They pick the unit from
 * the integer base-1024 logarithm and trim the number to about three characters.
 */
package com.xyz.clean.master.model;

import java.util.Locale;

public class SizeFormatter {

    /**
     * Returns the formatted memory size in MB, GB, KB
     */
    public static String formatSize(long size) {
        float value;
        // Negative sizes give an empty string. Anything under 1 MiB, including 0, is shown in KB:
        // 512 gives 0.50KB, and 1572864 gives 1.50MB, using the decimal separator of the default
        // locale.
        if (size < 0) {
            return "";
        } else if (size >= 1024 * 1024 * 1024) {
            value = (float)size / (1024 * 1024 * 1024);
            return String.format(Locale.getDefault(), "%.2fGB", value);
        } else if (size >= 1024 * 1024) {
            value = (float)size / (1024 * 1024);
            return String.format(Locale.getDefault(), "%.2fMB", value);
        } else {
            value = (float)size / (1024);
            return String.format(Locale.getDefault(), "%.2fKB", value);
        }
    }

    public static String[] formatSizeSplit(long size) {
        if (size >= 1024) {
            // The exponent e is the integer part of log(size)/log(1024), and letter e-1 of KMGTPE
            // is the unit, so e = 1 gives KB and e = 2 gives MB.
            String pre = "KMGTPE".charAt((int) (Math.log(size) / Math.log(1024)) - 1) + "B";
            String sizeValue = String.format(Locale.ENGLISH, "%.01f", size / Math.pow(1024, (int) (Math.log(size) / Math.log(1024))));
            // Keeps three characters: 123.4 becomes 123, and 12.3 becomes "12.", which the next
            // step turns into 12.0.
            sizeValue = sizeValue.substring(0, 3);
            if (sizeValue.contains(".")) {
                if (sizeValue.indexOf(".") > 1) {
                    sizeValue = sizeValue.substring(0, 2) + ".0";
                } else {
                    sizeValue = sizeValue.substring(0, 1) + ".00";
                }
            }
            return new String[]{sizeValue, pre};
        } else {
            // Below 10 bytes the result is 0.00 KB. Otherwise the KB value is cut or padded to
            // four characters, so 512 gives "0.5", padded to 0.50.
            if (size < 10) {
                return new String[]{"0.00", "KB"};
            } else {
                String sizeValue = String.valueOf(size / 1024f);
                if (sizeValue.length() > 4) {
                    sizeValue = sizeValue.substring(0, 4);
                } else if (sizeValue.length() < 4) {
                    sizeValue += "0";
                }
                return new String[]{"" + sizeValue, "KB"};
            }
        }
    }

    public static String[] formatSizeSplitKb(long size) {
        if (size < 1024) {
            // Sizes under 1024 bytes return number text with a trailing space; larger sizes are
            // handled as in formatSizeSplit.
            return new String[]{"0.00 ", "KB"};
        } else {
            String pre = "KMGTPE".charAt((int) (Math.log(size) / Math.log(1024)) - 1) + "B";
            String sizeValue = String.format(Locale.ENGLISH, "%.01f", size / Math.pow(1024, (int) (Math.log(size) / Math.log(1024))));
            sizeValue = sizeValue.substring(0, 3);
            if (sizeValue.contains(".")) {
                if (sizeValue.indexOf(".") > 1) {
                    sizeValue = sizeValue.substring(0, 2) + ".0";
                } else {
                    sizeValue = sizeValue.substring(0, 1) + ".00";
                }
            }
            return new String[]{sizeValue, pre};
        }
    }

    public static String[] formatSizeSplitMb(long size) {
        // Sizes under 1 MiB return 0.00 MB, so the exponent below is at least 2 and the unit is at
        // least MB.
        if (size < 1048576) {
            return new String[]{"0.00", "MB"};
        } else {
            int digitGroups = (int)(Math.log(size) / Math.log(1024));
            String pre = "KMGTPE".charAt(digitGroups - 1) + "B";
            double sizeValue = size / Math.pow(1024, digitGroups);
            String sizeStr = String.format(Locale.ENGLISH, "%.2f", sizeValue);
            // GB values keep the full two-decimal text, so 1.5 GiB gives 1.50 GB. In MB, 1010 MiB
            // falls between 1000 and 1024 and becomes 0.99 GB, while 500 MiB is cut to 500.
            if(!pre.equals("GB")){
                // Values just below the next unit are shown in GB
                if(!(sizeValue <= 1000 || sizeValue >= 1024)){
                    sizeValue/=1024;
                    pre="GB";
                    sizeStr = String.format(Locale.ENGLISH, "%.2f", sizeValue);
                }else{
                    sizeStr = sizeStr.substring(0, 3);
                    if (sizeStr.contains(".")) {
                        if (sizeStr.indexOf(".") > 1) {
                            sizeStr = sizeStr.substring(0, 2) + ".0";
                        } else {
                            sizeStr = sizeStr.substring(0, 1) + ".00";
                        }
                    }
                }
            }
            return new String[]{sizeStr, pre};
        }
    }
}
