package io.fabric.sdk.android;

/**
 * Told how a kit's initialisation ended.
 */
public interface f<Result> {
    void success(Result result);

    void failure(Exception exception);
}
