/*
 * Builds a user-action log request: an act string plus a device information string captured once
 * at construction, sent as a small JSON body to the path in action. equals and hashCode depend
 * only on the class name, so all instances compare equal, and a set or map keeps at most one of
 * them.
 */
package com.nq.antivirus.sdk.nqhttp;

import android.app.Application;

import com.nq.antivirus.sdk.AppContext;
import com.nq.antivirus.sdk.util.DeviceInfo;

import java.util.ArrayList;

public class ReportLogReq {

    private String act;
    
    private String di;

    private String action = "/userActionLog.do";
    
    public ReportLogReq(String act) {
        super();
        this.act = act;
        this.di = createDeviceInfo();
    }
    
    private String createDeviceInfo() {
        Application application = AppContext.getApplication();
        
        ArrayList<Object> list = new ArrayList<Object>();
        list.add(DeviceInfo.getDeviceId());
        list.add(DeviceInfo.getAndroidId());
        list.add(DeviceInfo.getOsVersion());
        list.add(DeviceInfo.getModel());
        list.add(DeviceInfo.getCountryCode());
        list.add(DeviceInfo.getImei(application));
        list.add(DeviceInfo.getImsi(application));
        list.add(DeviceInfo.getMacAddress());
        list.add(DeviceInfo.getVersionCode());
        list.add(DeviceInfo.getVersionName());
        list.add(DeviceInfo.getSdkVersionCode());
        list.add(DeviceInfo.getSdkVersion());
        list.add(DeviceInfo.getNetworkTypeName());
        
        StringBuilder sb = new StringBuilder();
        // Joins the thirteen values with "|" and no trailing separator; a null value becomes the
        // text "null", as in "id|null|…|wifi".
        for (int i=0; i < list.size(); i++) {
            sb.append(String.valueOf(list.get(i)));
            if (i < list.size() - 1) {
                sb.append("|");
            }
        }
        return sb.toString();
    }

    public boolean equals(Object anObject) {
        return (anObject != null)
                && (anObject instanceof ReportLogReq)
                && (getClass().getName().equals(anObject.getClass().getName()));
    }

    public String getAction() {
        return action;
    }

    public String getRequestContent() {
        // For act "open" this yields {"act":"open","di":"…"}, with both values inserted as they
        // are.
        return "{\"act\":\"" + act + "\",\"di\":\"" + di + "\"}";
    }

    public int hashCode() {
        return getClass().getName().hashCode();
    }

    public String toString() {
        return this.getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
    }

}
