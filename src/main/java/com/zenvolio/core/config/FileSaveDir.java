package com.zenvolio.core.config;

import android.os.Environment;

/** Folders on external storage where the app saves files; each ends with "/". */
public class FileSaveDir {
    public static final String SAVE_IMAGE = Environment.getExternalStorageDirectory().getPath() + "/zenvolio/images/";
}
