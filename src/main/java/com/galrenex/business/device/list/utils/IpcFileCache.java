/*
 * Keeps per-device IPC state: a privacy flag in the key-value store, and cached photo and video
 * folders under the app's files directory. Both are keyed by productKey joined directly to
 * deviceName, with no separator.
 */
package com.galrenex.business.device.list.utils;

import com.galrenex.basic.common.base.QuecBaseApp;

import java.io.File;
import java.util.Arrays;

import logging.Logger;
import storage.KeyValueStore;

public class IpcFileCache {
    public static void setPrivacyFlag(String productKey, String deviceName, boolean privacy) {
        String tag = "quec_ipc_privacy_" + productKey + deviceName;
        KeyValueStore.getInstance().put(tag, privacy);
    }

    public static void clearIpcCache(String productKey, String deviceName) {
        try {
            File filesDir = QuecBaseApp.getInstance().getFilesDir();
            String photoPath = filesDir.getAbsolutePath() + "/" + "ipc/photo";
            String videoPath = filesDir.getAbsolutePath() + "/" + "ipc/video";
            // The folders are files/ipc/video/<productKey+deviceName> and
            // files/ipc/photo/<productKey+deviceName>; a missing folder is skipped by
            // deleteRecursively.
            String videoCacheDir = videoPath + "/" + productKey + deviceName;
            String photoCacheDir = photoPath + "/" + productKey + deviceName;
            deleteRecursively(videoCacheDir);
            deleteRecursively(photoCacheDir);
        } catch (Exception e) {
            Logger.error("清理ipc-video-photo文件缓存出错");
            e.printStackTrace();
        }
    }

    /**
     * Works depth first: each child's store entry, keyed by its absolute path, is removed; files
     * are deleted and folders are recursed into; the folder itself is deleted last, because
     * File.delete removes only empty directories.
     */
    private static void deleteRecursively(String path) {
        if (path == null) {
            return;
        }
        File dir = new File(path);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null && files.length != 0)
                for (File f1 : Arrays.asList(files)) {
                    String localPath = (String) KeyValueStore.getInstance().get(f1.getAbsolutePath(), null);
                    if (localPath != null) {
                        KeyValueStore.getInstance().remove(f1.getAbsolutePath());
                    }

                    // Errors on a single child are printed and the loop moves on to the next
                    // child; the boolean results of delete are not checked.
                    try {
                        if (f1.isFile()) {
                            f1.delete();
                        } else if (f1.isDirectory()) {
                            deleteRecursively(f1.getAbsolutePath());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            dir.delete();
        }
    }
}
