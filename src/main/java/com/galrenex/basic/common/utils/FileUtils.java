/*
 * Static helpers for paths and files. Failures come back as false, null, an empty array or ""
 * instead of exceptions, except for a missing SHA-256 algorithm. Digests are written as lower-case
 * hex by the shared hex helper.
 */
package com.galrenex.basic.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Files and paths: existence, creation, copy, delete, names and digests.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static String joinPath(String parent, String child) {
        // A null parent yields just the child path, as java.io.File treats it.
        return new File(parent, child).getPath();
    }

    public static boolean exists(String path) {
        // A null path gives false and is never passed to File.
        return path != null && new File(path).exists();
    }

    /** Creates the file and its folders; true when it exists afterwards. */
    public static boolean createFile(String path) {
        File file = new File(path);
        // An existing folder at the path also returns true.
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        // mkdirs runs only when the parent is missing, and a failed mkdirs ends with false.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            // createNewFile returns false if the file appeared between the exists check and this
            // call.
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** True when the folder exists afterwards. */
    public static boolean mkdirs(File dir) {
        // An existing folder returns true without a mkdirs call. A plain file at the path makes
        // mkdirs fail, so the result is false.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean ensureDir(String path) {
        return mkdirs(new File(path));
    }

    public static boolean copy(String from, String to) {
        try {
            File target = new File(to);
            File parent = target.getParentFile();
            if (parent != null) {
                // The result is ignored, since a missing folder shows up as an IOException from
                // Files.copy.
                mkdirs(parent);
            }
            // Overwrites an existing target, and a missing source gives false.
            Files.copy(new File(from).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Deletes a file or a folder with its content; true when it is gone. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        // listFiles returns null for a plain file, so recursion happens only for folders. A child
        // that cannot be deleted makes the final delete fail, which returns false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /** The last path segment. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        // "a/b\\c.txt" gives "c.txt", because both separators are checked. With no separator, i is
        // -1 and the whole string is returned.
        int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(i + 1);
    }

    /** The file name's part after the last dot, or "" when there is none. */
    public static String getFileExtension(String path) {
        String name = getFileName(path);
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        // "x.tar.gz" gives "gz", ".rc" gives "rc", and "dir/" gives "" because its file name is
        // empty.
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String getParentPath(String path) {
        return path == null ? null : new File(path).getParent();
    }

    public static byte[] readBytes(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            // An unreadable file and an empty file both return an empty array, so callers cannot
            // tell them apart.
            return new byte[0];
        }
    }

    /** SHA-256 of the text, in lower-case hex. */
    public static String encryptSHA256ToString(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return hex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not reached in practice.
            throw new IllegalStateException(e);
        }
    }

    /** The digest (e.g. "sha256") of the file, in lower-case hex; null when it cannot be read. */
    public static String fileSha256(String path, String algorithm) {
        // Only "sha256" in any case is mapped. Other names such as "MD5" go to MessageDigest
        // unchanged, and an unknown name returns null.
        String name = "sha256".equalsIgnoreCase(algorithm) ? "SHA-256" : algorithm;
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance(name);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // %02x writes a negative byte as its unsigned value, so -1 becomes "ff", and one byte
            // always gives two digits.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
