/*
 * Forwards an event to AdShower.reportEvent after adding network codes, channel and app version to
 * its parameters.
 */
package com.xyz.clean.master.helper;

import android.content.Context;

import com.zendanex.space.ad.AdShower;

import java.util.Map;

public class StatsReporter {

    public static void reportEvent(Context context,final String eventCategory, final String eventLabel,Map<String, String> params){
        // The four entries are written into the caller's own map, replacing any with the same
        // keys. A null map skips them and is passed on as null.
        if (null != params) {
            params.put("MCC", SystemInfoUtils.getMcc(context));
            params.put("MNC", SystemInfoUtils.getMnc(context));
            params.put("channel", "gp_" + SystemInfoUtils.getCampaign());
            params.put("app_version", SystemInfoUtils.getVersionName(context));
        }
        AdShower.reportEvent(context,eventCategory,eventLabel,params);
    }
}
