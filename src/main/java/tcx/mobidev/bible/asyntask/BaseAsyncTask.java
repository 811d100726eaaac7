/*
 * Runs one HTTP request off the UI thread. The constructor stores the request type, URL, optional
 * body string and authorization flag. doInBackground hands them to ApiService.fetchData, and the
 * returned JSONObject becomes the argument that subclasses receive in onPostExecute.
 */
package tcx.mobidev.bible.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import tcx.mobidev.bible.apis.ApiService;
import tcx.mobidev.bible.database.DatabaseHandler;

public class BaseAsyncTask extends AsyncTask<Void, Void, JSONObject> {

    private Context context;
    private ApiService.ApiRequestionType typeRequest;
    private String url;
    private String params;
    private boolean isAuthorization;

    /**
     * Created by the four-argument constructor; the constructor that takes params leaves it null.
     */
    protected DatabaseHandler databaseHandler;

    public BaseAsyncTask(Context context, ApiService.ApiRequestionType typeRequest, String url, boolean isAuthorization) {
        this.context = context;
        this.typeRequest = typeRequest;
        this.url = url;
        this.isAuthorization = isAuthorization;
        databaseHandler = new DatabaseHandler(context);
    }

    public BaseAsyncTask(Context context, ApiService.ApiRequestionType typeRequest, String url, String params, boolean isAuthorization) {
        this.context = context;
        this.typeRequest = typeRequest;
        this.url = url;
        this.params = params;
        this.isAuthorization = isAuthorization;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        // Sends the stored body this.params, not the varargs argument, so the task's execute
        // arguments have no effect on the request.
        return ApiService.fetchData(context, url, typeRequest, this.params, isAuthorization);
    }

}
