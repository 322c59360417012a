/*
 * Reads a whole file into a byte array in one pass. readFile checks the path and the file's
 * length, then reads from offset 0 with RandomAccessFile, logging the reason whenever it gives up.
 */
package com.intel.voice.audio;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * @功能描述 说明：文件工具类
 */
public final class FileUtil {

    /*
     * readFile: 传入文件路径，读取该文件的全部内容
     */
    public static byte[] readFile(String filePath) {
        // Returns null for a null path, a missing file, a file of length 0 or a failed read.
        // Callers must check for null.
        byte[] dataArray = null;
        if (null != filePath) {
            File file = new File(filePath);

            if (!file.exists()) {
                Log.i("Util", "readFromFile: file not found");
            } else {
                // The length is taken once, cast to int and used to size the array before reading.
                int len = (int) file.length();
                int offset = 0;

                Log.d("Util", "readFromFile : offset = " + offset + " len = " + len + " offset + len = " + (offset + len));

                // An empty file counts as a failure and yields null, not an empty array.
                if (len <= 0) {
                    Log.e("Util", "readFromFile invalid len:" + len);
                } else if ((offset + len) > (int) file.length()) {
                    Log.e("Util", "readFromFile invalid file len:" + file.length());
                } else {
                    RandomAccessFile rf = null;
                    try {
                        rf = new RandomAccessFile(filePath, "r");
                        dataArray = new byte[len];
                        rf.seek(offset);
                        // readFully either fills the whole array or throws, for example if the
                        // file shrank after its length was taken. The catch then sets dataArray
                        // back to null.
                        rf.readFully(dataArray);
                    } catch (Exception e) {
                        Log.e("Util", "readFromFile : errMsg = " + e.getMessage());
                        e.printStackTrace();
                        dataArray = null;
                    } finally {
                        if (rf != null) {
                            try {
                                rf.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        // On success the array length equals the file length measured above.
        return dataArray;
    }

}
