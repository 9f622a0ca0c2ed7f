/*
 * Opens b stores by file name inside one folder; each open reloads that file as it is then.
 */
package com.ta.utdid2.c.a;

import java.io.File;

/**
 * 外部存储目录：其中每个文件存放一个b
 */
public class d {
    private final File folder;

    public d(String folder) {
        this.folder = new File(folder);
    }

    public b open(String name, int mode) {
        return new b(new File(folder, name));
    }
}
