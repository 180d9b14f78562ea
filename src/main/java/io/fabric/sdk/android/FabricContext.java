/*
 * Wraps the application context and changes only getFilesDir, which returns a folder nested under
 * the app's own files folder.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;

/**
 * A kit's context: the application's, with the kit's own files folder (its path, from
 * Kit.getPath(), under the app's files folder).
 */
class FabricContext extends ContextWrapper {
    private final String path;

    FabricContext(Context base, String identifier, String path) {
        super(base);
        this.path = path;
    }

    @Override
    public File getFilesDir() {
        // Rebuilt on each call, with mkdirs creating any missing folders: the path .Fabric/x gives
        // <files>/.Fabric/x.
        File dir = new File(super.getFilesDir(), path);
        dir.mkdirs();
        return dir;
    }
}
