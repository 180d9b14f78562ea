package io.fabric.sdk.android.services.common;

/**
 * The ids the core hands each kit (Kit.getIdManager()); no kit here reads one.
 */
public class IdManager {
}
