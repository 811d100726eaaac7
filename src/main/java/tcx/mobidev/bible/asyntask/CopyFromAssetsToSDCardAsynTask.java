/*
 * Copies the app's bundled assets through AsesstUtil.copyAssets on a background thread, then tells
 * the optional ICopyFile listener on the UI thread that the copy is done. It extends the raw
 * AsyncTask, so its parameters and result are untyped Objects, and the result is always null.
 */
package tcx.mobidev.bible.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import tcx.mobidev.bible.ulti.AsesstUtil;

public class CopyFromAssetsToSDCardAsynTask extends AsyncTask {

    private Context context;
    private ICopyFile iCopyFile;

    public CopyFromAssetsToSDCardAsynTask(Context context, ICopyFile iCopyFile) {
        this.context = context;
        this.iCopyFile = iCopyFile;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        AsesstUtil.copyAssets(context);

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // The callback carries no success flag, so the listener hears only that copyAssets
        // returned.
        if (iCopyFile != null) {
            iCopyFile.onCopyFileFinish();
        }
    }

    public interface ICopyFile {
        void onCopyFileFinish();
    }

}
