package com.ibm.pvc.util;

import java.io.File;

/**
 * Deletes a file, or a directory with everything below it.
 */
public class DeleteFileObject {

    private DeleteFileObject() {
        super();
    }

    /**
     * @return true when the file object no longer exists
     */
    public static boolean deleteFileObject(File file) {
        if (file.isDirectory()) {
            // list returns null when the directory cannot be read; children go first because a
            // directory only deletes when empty.
            String [] list = file.list();
            if (list != null) {
                for (int i = 0; i < list.length; i++)
                    deleteFileObject(new File(file, list[i]));
            }
        }
        // A file that is already gone also counts as deleted.
        return file.delete() || !file.exists();
    }
}
