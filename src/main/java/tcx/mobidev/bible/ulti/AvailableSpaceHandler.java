package tcx.mobidev.bible.ulti;

import android.os.Environment;
import android.os.StatFs;

public class AvailableSpaceHandler {
    /**
     * Free space of the external storage, in MB.
     */
    public static long getExternalAvailableSpaceInMB() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong() / (1024 * 1024);
    }
}
