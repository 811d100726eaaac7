/*
 * Copies every asset whose name ends in ".db" from the asset root into the Common.PATH folder,
 * creating the folder first. Each file is copied in its own try block, so an error on one is
 * logged and the loop goes on to the next.
 */
package tcx.mobidev.bible.ulti;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import tcx.mobidev.bible.common.Common;

/**
 * Copies the Bible databases (*.db at the assets root) to Common.PATH. Fonts stay in assets.
 */
public class AsesstUtil {
    public static void copyAssets(Context context) {
        AssetManager assetManager = context.getAssets();
        File folder = new File(Common.PATH);
        // mkdirs also creates missing parent folders; if the folder still cannot be made, opening
        // each output file throws and that file is only logged.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String[] files;
        try {
            // "" lists only the asset root, so databases inside subfolders are not copied.
            files = assetManager.list("");
        } catch (IOException e) {
            LogUtil.e("copyAssets", e.toString());
            return;
        }
        if (files == null) {
            return;
        }
        for (String name : files) {
            if (!name.endsWith(".db")) {
                continue;
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open(name);
                // FileOutputStream truncates an existing file, so each run replaces earlier copies
                // completely.
                out = new FileOutputStream(new File(folder, name));
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Only the bytes actually read are written, so a short last chunk is not
                    // padded with old buffer contents.
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                LogUtil.e("copyAssets", name + ": " + e);
            } finally {
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (IOException e) {
                    LogUtil.e("copyAssets", e.toString());
                }
            }
        }
    }
}
