/*
 * Builds a path in the public Pictures directory for a JPEG named after the current epoch
 * milliseconds, as IMG_<millis>.jpg; nothing is created on disk.
 */
package au.com.tq.connect.app.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

import org.joda.time.LocalDateTime;

public final class Files {
    private Files() { }

    public static File createImageFile() throws IOException {
        String imageFileName = String.format("IMG_%d.jpg", LocalDateTime.now().toDateTime().getMillis());

        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return new File(storageDir, imageFileName);
    }
}
