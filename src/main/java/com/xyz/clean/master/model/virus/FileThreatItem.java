/*
 * A VirusItem for a threat tied to a file path, reporting FILE_THREAT (1); only this subclass
 * stores the path.
 */
package com.xyz.clean.master.model.virus;

import android.graphics.drawable.Drawable;

public class FileThreatItem extends VirusItem {

    private String filePath;

    public FileThreatItem(Drawable icon, String name, String description, String filePath) {
        super(icon, name, description);
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public int getThreatType() {
        return Type.FILE_THREAT;
    }
}
