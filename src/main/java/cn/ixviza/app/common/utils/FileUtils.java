/*
 * Gives the File for a name inside a folder, creating the folder and any missing parents first;
 * the file itself is not created.
 */
package cn.ixviza.app.common.utils;

import java.io.File;

public class FileUtils {

    /**
     * 文件夹中的文件，文件夹不存在时创建
     */
    public static File getSaveFile(String folderPath, String fileName) {
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, fileName);
    }
}
