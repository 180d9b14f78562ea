/*
 * Source-only integer constants naming the four threat kinds that getThreatType returns.
 */
package com.xyz.clean.master.model.virus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Type {
    int PROTECTION_THREAT = 3;
    int APP_THREAT = 0;
    int PRIVACY_THREAT = 2;
    int FILE_THREAT = 1;
}
