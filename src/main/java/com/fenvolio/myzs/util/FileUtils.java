/*
 * Lazily created singleton with stateless helpers: making folders and empty files, random
 * lowercase letter-and-digit strings, and a file name cut from a URL.
 */
package com.fenvolio.myzs.util;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class FileUtils {

    private static FileUtils fileUtils;

    public static FileUtils getInstance() {
        if (fileUtils == null) {
            fileUtils = new FileUtils();
        }
        return fileUtils;
    }

    /** 创建文件夹（含上级目录） */
    public void createFileDir(String path) {
        // The boolean from mkdirs is ignored, so an existing folder and a failed creation look the
        // same to the caller.
        new File(path).mkdirs();
    }

    /** 创建空文件，上级目录不存在时一并创建；已存在则不动 */
    public void createFile(String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            // An IOException is logged and not rethrown.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** length 位随机字母数字 */
    public String genRandomStr(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each character is drawn from 36 symbols; a length of 0 or less gives an empty
            // string.
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** 下载文件名：URL 最后一个 "/" 之后、"?" 之前的部分 */
    public String getDownloadName(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        return query == -1 ? name : name.substring(0, query);
    }
}
