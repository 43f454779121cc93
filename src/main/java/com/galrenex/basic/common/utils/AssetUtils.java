/*
 * Reads files packaged as assets through the application instance from QuecBaseApp. copyAsset
 * streams an asset into a file, and readAsset turns one into UTF-8 text. An IOException becomes
 * false or "" instead of being thrown.
 */
package com.galrenex.basic.common.utils;

import com.galrenex.basic.common.base.QuecBaseApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Files shipped in the app's assets.
 */
public final class AssetUtils {
    private AssetUtils() {
    }

    /** Copies the asset to the file (folders made); false when the asset is missing. */
    public static boolean copyAsset(String assetPath, String destPath) {
        File dest = new File(destPath);
        // The mkdirs result is ignored, because a missing folder surfaces as an IOException from
        // FileOutputStream and so as false.
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        // Resources open in order, so a missing asset throws before the destination file is
        // created or truncated.
        try (InputStream in = QuecBaseApp.getInstance().getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The asset as UTF-8 text, or "" when it is missing. */
    public static String readAsset(String assetPath) {
        try (InputStream in = QuecBaseApp.getInstance().getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // All bytes are collected before decoding, so a multi-byte UTF-8 character split
            // across two 8192-byte reads still decodes correctly.
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            return "";
        }
    }
}
