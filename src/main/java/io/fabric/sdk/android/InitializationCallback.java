/*
 * InitializationTask calls success with doInBackground's result, or failure with the exception.
 */
package io.fabric.sdk.android;

/**
 * Told how a kit's initialisation ended.
 */
public interface InitializationCallback<Result> {
    void success(Result result);

    void failure(Exception exception);
}
