/*
 * A file Uri comes back as a File on its own path; any other Uri is streamed through the content
 * resolver into a cache file. Null comes back when the stream can't be opened or copied.
 */
package utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A picked content Uri as a file: a file Uri as it is, any other copied into the app's cache. */
public final class UriFileResolver {

    private UriFileResolver() {
    }

    public static File uriToFile(Context context, Uri uri) {
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            return new File(uri.getPath());
        }
        // Characters other than ASCII letters, digits, '.', '_' and '-' become '_', so "my
        // photo.jpg" is saved as "pick_my_photo.jpg", replacing any earlier copy of that name.
        String name = uri.getLastPathSegment() == null ? "picked" : uri.getLastPathSegment().replaceAll("[^A-Za-z0-9._-]", "_");
        File file = new File(context.getCacheDir(), "pick_" + name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
