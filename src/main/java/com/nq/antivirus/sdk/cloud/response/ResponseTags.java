/*
 * Holds the element and attribute names matched when reading cloud replies, two data file names,
 * and an XML escaping helper for building text. The names are compared case-sensitively by the DOM
 * lookups that use them. The fields are public, static and not final, so reassigning one changes
 * what every reader of that field matches.
 */
package com.nq.antivirus.sdk.cloud.response;

import android.text.TextUtils;

public final class ResponseTags {

    /**
     * Names ending in Tag are looked up with getElementsByTagName, and names ending in Attr are
     * read with getAttribute on an element.
     */
    public static String sClassTag = "SClass";

    public static String idAttr = "id";

    public static String textTag = "text";

    public static String adviceAttr = "advice";

    public static String rClassTag = "RClass";

    public static String apkTag = "Apk";

    public static String pkgNameAttr = "pkgName";

    public static String securityAttr = "security";

    public static String wantedAttr = "wanted";

    public static String virusNameAttr = "virusName";

    public static String ratingTag = "Rating";

    public static String scoreAttr = "score";

    public static String cntUniqAttr = "cntUniq";

    public static String noteTag = "Note";

    public static String reasonTag = "Reason";

    public static String adviceTag = "Advice";

    public static String reviewsTag = "Reviews";

    public static String cntAttr = "cnt";

    public static String reviewTag = "Review";

    public static String uidAttr = "uid";

    public static String dateAttr = "date";

    public static String reportTag = "Report";

    public static String apkWantedTag = "Apk-Wanted";

    public static String urlAttr = "url";

    public static String isNeedAttr = "isNeed";

    public static String firstAttr = "first";

    public static String filesTag = "Files";

    public static String performanceFileName = "performance.dat";

    public static String urlPerformanceFileName = "url_performance.dat";

    /**
     * Lower-case rclass is read as an attribute of each Apk element, distinct from the RClass
     * element named by rClassTag.
     */
    public static String rclassAttr = "rclass";

    /**
     * Escapes the five XML special characters. Null or empty input returns "". Characters below
     * 0x1F other than '\n' are dropped, so tab and carriage return vanish. Example: "a<b\tc"
     * becomes "a&lt;bc".
     */
    public static String escapeXml(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        char ch;
        for (int i = 0, len = origin.length(); i < len; i++) {
            ch = origin.charAt(i);
            if (ch >= 0x001F || ch == '\n') {
                if (ch == '<') {
                    sb.append("&lt;");
                } else if (ch == '>') {
                    sb.append("&gt;");
                } else if (ch == '&') {
                    sb.append("&amp;");
                } else if (ch == '\'') {
                    sb.append("&apos;");
                } else if (ch == '\"') {
                    sb.append("&quot;");
                } else {
                    // Everything else passes through unchanged, including non-ASCII letters: "é"
                    // stays "é".
                    sb.append(ch);
                }
            }
        }

        return sb.toString();
    }

}
