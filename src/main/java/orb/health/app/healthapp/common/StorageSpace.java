package orb.health.app.healthapp.common;

import android.os.Environment;
import android.os.StatFs;

import java.util.Locale;

/**
 * Storage figures for the support e-mail.
 */
public class StorageSpace {

    /**
     * Size of the internal data partition, e.g. "12.50 GB".
     */
    public static String getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // The int getters exist on every API level the app supports (minSdk 16).
        long bytes = (long) stat.getBlockCount() * stat.getBlockSize();
        return formatSize(bytes);
    }

    private static String formatSize(long bytes) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f %s", size, units[unit]);
    }
}
