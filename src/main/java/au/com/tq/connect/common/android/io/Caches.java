package au.com.tq.connect.common.android.io;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StatFs;

import java.io.File;

public final class Caches {
    /**
     * Calculates an optimal disk cache size based on the available free space.
     * Will return a value between 5MB and 25MB (inclusive).
     *
     * @param cacheDirectory the directory you intend to write the disk cache to
     * @return a suggested disk cache size in bytes
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long calculateDiskCacheSize(File cacheDirectory) {
        StatFs statFs = new StatFs(cacheDirectory.getAbsolutePath());

        long available;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            available = statFs.getAvailableBytes();
        } else {
            // Block size is widened to long before multiplying, so the product cannot overflow int
            // on large volumes.
            available = (long)statFs.getBlockSize() * statFs.getAvailableBlocks();
        }

        // Two percent of free space, clamped: 500 MiB free gives 10 MiB, while 100 MiB free gives
        // 2 MiB and is raised to 5 MiB.
        long size = available / 50;
        return Math.min(Math.max(size, 5 * 1024 * 1024), 25 * 1024 * 1024);
    }

    private Caches() {
        throw new IllegalStateException();
    }
}
