/*
 * start runs on the calling thread. It calls onStart, reads the table, sets score and result, then
 * calls onResult, so getScore and getResult read inside onResult see this scan. The single
 * instance holds the latest scan until the next start replaces it.
 */
package com.zendanex.wifi.security.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ARP spoofing check over the device's ARP table (/proc/net/arp): two addresses answered by one
 * hardware address means a host impersonates another. Score 35 when no spoof is seen, 0 when one
 * is.
 */
public class ArpScanner {
    public static final int SCORE_OK = 35;
    private static final String ARP_TABLE = "/proc/net/arp";
    private static final int FLAG_COMPLETE = 0x2;

    private static ArpScanner instance;
    private ArpCallback callback;
    /** IP -> hardware address of the complete entries of the last scan. */
    private Map<String, String> result = new LinkedHashMap<>();
    private volatile int score = SCORE_OK;

    public static synchronized ArpScanner getInstance(Context context) {
        if (instance == null) {
            instance = new ArpScanner();
        }
        return instance;
    }

    public void setCallback(ArpCallback callback) {
        this.callback = callback;
    }

    public void start() {
        if (callback != null) {
            callback.onStart();
        }
        Map<String, String> table = readTable();
        // A hardware address shared by two IPs makes the distinct count smaller than the entry
        // count, so three entries over two addresses give 0. An empty or unreadable table passes
        // and scores 35.
        score = table.size() == new HashSet<>(table.values()).size() ? SCORE_OK : 0;
        result = table;
        if (callback != null) {
            callback.onResult();
        }
    }

    public Object getResult() {
        return result;
    }

    public int getScore() {
        return score;
    }

    private Map<String, String> readTable() {
        Map<String, String> table = new LinkedHashMap<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(ARP_TABLE))) {
            // Skips the header row of the table.
            reader.readLine();
            String line;
            while ((line = reader.readLine()) != null) {
                // IP address, HW type, Flags, HW address, Mask, Device
                String[] cols = line.trim().split("\\s+");
                if (cols.length < 4) {
                    continue;
                }
                // Integer.decode reads the hex flags column, so "0x2" gives 2. A column that does
                // not parse ends the read and keeps the entries gathered so far.
                int flags = Integer.decode(cols[2]);
                // Only complete entries count, and entries with the all-zero address are skipped.
                // Lowercasing makes the duplicate check ignore letter case.
                if ((flags & FLAG_COMPLETE) != 0 && !"00:00:00:00:00:00".equals(cols[3])) {
                    table.put(cols[0], cols[3].toLowerCase());
                }
            }
        } catch (IOException | NumberFormatException e) {
            Logger.log("arp table unreadable " + e.getMessage());
        }
        return table;
    }

    public interface ArpCallback {
        void onStart();

        void onResult();
    }
}
