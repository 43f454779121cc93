/*
 * Fetches an image over HTTP on one background thread, decodes it to a Bitmap and hands the result
 * to the main thread. savePhoto separately writes a Bitmap as a JPEG into the shared image
 * collection through the ContentResolver, doing that I/O on the caller's thread. Because the
 * executor has a single thread, downloads run one at a time in the order they were asked for.
 */
package photo;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a picture and saves it to the gallery (MediaStore).
 */
public final class PhotoSaver {
    public static final PhotoSaver INSTANCE = new PhotoSaver();

    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    private PhotoSaver() {
    }

    /** Calls back on the main thread with (true, bitmap), or (false, null) for a missing URL or a failed download. */
    public void downloadPhoto(String url, Function2<Boolean, Bitmap, Unit> callback) {
        // A null or empty URL fails through the main thread as well, so the callback always
        // arrives after downloadPhoto has returned.
        if (TextUtils.isEmpty(url)) {
            main.post(() -> callback.invoke(false, null));
            return;
        }
        io.execute(() -> {
            Bitmap bitmap = null;
            // try-with-resources closes the response, and its body, on every path, including the
            // exception path.
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (response.isSuccessful() && body != null) {
                    byte[] bytes = body.bytes();
                    // decodeByteArray gives null for bytes that are not an image, which is
                    // reported as a failure just like an HTTP error.
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            } catch (Exception ignored) {
                // reported as a failed download
            }
            // A final copy for the lambda, since bitmap is reassigned above.
            Bitmap result = bitmap;
            main.post(() -> callback.invoke(result != null, result));
        });
    }

    /** True when the picture was written to the gallery. */
    public boolean savePhoto(Activity activity, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        // The name is IMG_ plus the current epoch milliseconds, e.g. IMG_1000.jpg at 1000 ms.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The gallery row is created before any bytes are written; a null Uri means the provider
        // refused it.
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        boolean saved;
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            // JPEG at quality 95; a null stream and a false from compress both count as not saved.
            saved = out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (Exception e) {
            saved = false;
        }
        if (!saved) {
            // Deletes the inserted row, so a failed write leaves no empty picture in the gallery.
            activity.getContentResolver().delete(uri, null, null);
        }
        return saved;
    }
}
