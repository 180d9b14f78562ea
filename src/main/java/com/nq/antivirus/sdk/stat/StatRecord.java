/*
 * Holds one statistics event and turns it into a pipe-separated line ending in "#$#". The line
 * contains type, content, a capture timestamp and a network flag. The timestamp and network state
 * are taken when the record is built, not when it is written out.
 */
package com.nq.antivirus.sdk.stat;

import com.nq.antivirus.sdk.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class StatRecord {
    /*事件类型*/
    private int type;

    /*具体内容*/
    private String content;

    /*时间*/
    private String timestamp = CommonUtil.formatDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());

    /*是否联网*/
    private int connected;

    /*最终内容*/
    private String cachedText;

    public StatRecord(int type, String content) {
        this.type = validateType(type);
        this.content = validateContent(content);
        this.connected = queryConnected();
    }

    private int validateType(int type) {
        return type;
    }

    private String validateContent(String content) {
        return content;
    }

    private int queryConnected() {
        return CommonUtil.isNetworkConnected() ? 1 : 0;
    }

    /**
     * Field order here fixes the column order after type and content.
     */
    private List buildFields() {
        List fields = new ArrayList();
        fields.add(timestamp);
        fields.add(connected);
        return fields;
    }


    int getType() {
        return type;
    }

    /**
     * For example, type 104 with empty content on a connected device gives
     * "104||<timestamp>|1#$#".
     */
    @Override public String toString() {
        if(null != cachedText && !cachedText.isEmpty()) return cachedText;

        List fieldList = buildFields();

        StringBuilder sb = new StringBuilder();
        sb.append(type);
        sb.append("|");
        // A null content is appended as the text "null" by StringBuilder.
        sb.append(content);
        sb.append("|");

        for(int i = 0; i < fieldList.size(); i++ ) {
            Object field = fieldList.get(i);
            if(field != null)
                sb.append(field.toString());
            else
                sb.append("null");
            // The separator goes only between fields, so the last field is followed directly by
            // the terminator.
            if(i < fieldList.size() - 1) {
                sb.append("|");
            }
        }

        sb.append("#$#");

        return sb.toString();
    }
}
