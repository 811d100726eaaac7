package tcx.mobidev.bible;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import apiserver.ApiServer;
import tcx.mobidev.bible.asyntask.SignInAsyncTask;
import tcx.mobidev.bible.asyntask.SignUpAsyncTask;
import tcx.mobidev.bible.common.Common;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part under Robolectric, for the start and the tests: external storage mounted with
 * free space, the Bible folder on it, a media player that plays any stream, and the app's server
 * replaced by the one in stubs/ on this machine.
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * Starts a fresh replacement server and points the app at it and at the host's storage and
     * player; the app's static state is as in a new process, signed out.
     */
    public static ApiServer setUp() throws Exception {
        Common.ACCESS_TOKEN = "";
        MainActivity.reLoad = true;
        ApiServer server = ApiServer.start(0);
        System.setProperty("api.server", server.baseUrl());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        File storage = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(storage, 100000, 50000, 50000);
        Common.PATH = new File(storage, "Bible").getPath() + "/";
        return server;
    }

    /** Makes an account and signs it in through the app's own sign-up and sign-in tasks. */
    public static void signUpAndIn(Context context, String email, String password) {
        new SignUpAsyncTask(context, "Reader", email, password, null, null, null).execute();
        settle();
        new SignInAsyncTask(context, email, password, null, null, null).execute();
        settle();
    }

    /** Runs the main looper and waits for the AsyncTasks until the app is quiet. */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int quiet = 0, i = 0; quiet < 3 && i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            boolean busy = pool.getCompletedTaskCount() < pool.getTaskCount() || serialTaskInFlight()
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            if (busy) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** AsyncTask's serial queue holds its task in flight until the next one is handed on, even before a thread runs it. */
    private static boolean serialTaskInFlight() {
        try {
            Field active = AsyncTask.SERIAL_EXECUTOR.getClass().getDeclaredField("mActive");
            active.setAccessible(true);
            return active.get(AsyncTask.SERIAL_EXECUTOR) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Settles until done holds (at most ~10 s): on a busy machine a task may start after settle saw quiet. */
    public static void settleUntil(java.util.function.BooleanSupplier done) {
        settle();
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            settle();
        }
    }

    /** The content of the popup shown last (the colour or the note panel). */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the cell of the open colour panel at the given slot (14 removes the colour). */
    public static void pickColour(int slot) {
        GridView grid = (GridView) popup().findViewById(R.id.popup_color_panel_grColor);
        grid.getAdapter().getView(slot, null, grid).findViewById(R.id.item_color_panel_imgColor).performClick();
        settle();
    }

    /** One call to the server from the test (a form body makes it a POST), with the given token; its whole JSON reply. */
    public static JSONObject call(ApiServer server, String path, String form, String token) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        if (token != null) {
            http.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (form != null) {
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        try (InputStream in = http.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    /** The texts of the shown text views below the given view, in screen order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
