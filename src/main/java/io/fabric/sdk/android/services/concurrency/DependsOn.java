/*
 * Kept at run time because Kit reads it through getAnnotation; each listed class matches itself
 * and any kit that extends it.
 */
package io.fabric.sdk.android.services.concurrency;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The kits (or kit types) a kit depends on: it is started after them.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DependsOn {
    Class<?>[] value();
}
