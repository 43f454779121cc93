/*
 * Unpacks an archive into a folder and returns the regular files written: zip through
 * ZipInputStream, tar parsed by hand as 512-byte headers each followed by padded data. Every name
 * passes through target, which drops paths that leave the folder, and data goes through write.
 */
package com.galrenex.basic.common.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks panel bundles (zip, tar or tar.gz).
 */
public final class ZipUtils {
    private ZipUtils() {
    }

    /** The files unpacked into the folder; entries that would leave it are skipped. */
    public static List<File> unzip(File zipFile, File destDir) throws IOException {
        List<File> files = new ArrayList<>();
        destDir.mkdirs();
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)))) {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = target(destDir, entry.getName());
                if (out == null) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // ZipInputStream stops at the end of the entry, so no size limit is needed.
                    write(zin, out, Long.MAX_VALUE);
                    files.add(out);
                }
            }
        }
        return files;
    }

    /** The files unpacked from a tar (gzip-compressed when the name ends in gz) into the folder. */
    public static List<File> untar(File tarFile, String destPath) throws IOException {
        List<File> files = new ArrayList<>();
        File destDir = new File(destPath);
        destDir.mkdirs();
        try (InputStream raw = new BufferedInputStream(new FileInputStream(tarFile));
             InputStream in = tarFile.getName().endsWith("gz") ? new GZIPInputStream(raw) : raw) {
            byte[] header = new byte[512];
            // Stops at a short read or at a block whose name starts with a zero byte, as the
            // end-of-archive blocks do.
            while (readFully(in, header) == 512 && header[0] != 0) {
                String name = new String(header, 0, 100, "US-ASCII").trim().replace("\0", "");
                // Size is octal text: "00000001750" gives 1000 bytes.
                long size = Long.parseLong(new String(header, 124, 12, "US-ASCII").replace("\0", "").trim(), 8);
                char type = (char) header[156];
                File out = target(destDir, name);
                if (type == '5') {
                    if (out != null) {
                        out.mkdirs();
                    }
                } else if (out != null && (type == '0' || type == 0)) {
                    write(in, out, size);
                    files.add(out);
                } else {
                    skipFully(in, size);
                }
                // 1000 bytes of data take 24 bytes of padding; 1024 take none.
                long pad = (512 - size % 512) % 512;
                skipFully(in, type == '5' ? 0 : pad);
            }
        }
        return files;
    }

    private static File target(File dir, String name) throws IOException {
        File out = new File(dir, name);
        // The trailing separator keeps a sibling such as /data2 from matching /data; the folder
        // itself also fails the check.
        return out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator) ? out : null;
    }

    private static void write(InputStream in, File out, long size) throws IOException {
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            long left = size;
            int n;
            // Never reads past size, so a tar entry leaves the next header in place; stops early
            // if the stream ends.
            while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
                os.write(buffer, 0, n);
                left -= n;
            }
        }
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        long left = count;
        while (left > 0) {
            // skip may return 0 before the end; one read() then tells a real end from a stall.
            long skipped = in.skip(left);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    return;
                }
                skipped = 1;
            }
            left -= skipped;
        }
    }

    private static int readFully(InputStream in, byte[] buffer) throws IOException {
        int total = 0;
        int n;
        // Loops because read may return fewer bytes than asked.
        while (total < buffer.length && (n = in.read(buffer, total, buffer.length - total)) > 0) {
            total += n;
        }
        return total;
    }
}
