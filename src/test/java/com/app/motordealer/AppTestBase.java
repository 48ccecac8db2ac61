package com.app.motordealer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.motordealer.ApiCall.ApiRequest;
import com.app.motordealer.stub.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stub API on its seed data for each test, points the app at it, and gives the tests
 * ways to wait for the app's background calls and to read what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 takes any free port, so tests never contend for a fixed one.
        server = StubServer.start(0);
        // DOMAIN_URL is static, so each test points it at its own server before any screen opens.
        ApiRequest.DOMAIN_URL = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs a seeded dealer in, as LoginActivity leaves it. */
    protected static void signIn(int userId) {
        context().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("email", "dealer" + userId + "@dealer.test").putString("user_idList", String.valueOf(userId)).commit();
    }

    /** Runs the main looper until the condition holds, while the app's AsyncTasks work. */
    protected static void waitUntil(BooleanSupplier condition) {
        // A 15-second cap, so a call that never answers fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs posted main-thread work, including onPostExecute of background tasks that have
            // finished.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                // A short pause lets the background threads progress without a busy spin.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the tasks the screen has queued so far: the app's AsyncTasks run one at a time, in order. */
    protected static void settle() {
        boolean[] done = {false};
        // execute() queues this empty task on the serial executor, behind every task already
        // queued. Its onPostExecute therefore runs only after all of those have finished.
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... none) {
                return null;
            }

            protected void onPostExecute(Void none) {
                done[0] = true;
            }
        }.execute();
        waitUntil(() -> done[0]);
    }

    protected static <T extends Activity> T open(Class<T> activity, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its first
        // layout exists.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /**
     * Opens the activity as a device does: its first frame, and so its options menu, comes before
     * the API answers (the stub server holds its answers meanwhile).
     */
    protected <T extends Activity> T openBeforeAnswers(Class<T> activity, Intent intent) {
        // The stub server holds its answers while this monitor is held, so no API result can
        // arrive before the first frame.
        synchronized (server) {
            T opened = open(activity, intent);
            // 100 ms lets the first frame and the options menu be built. The lock is released on
            // return, and the answers then flow.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return opened;
        }
    }

    protected static <T extends Activity> T open(Class<T> activity) {
        return open(activity, new Intent(context(), activity));
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is kept here rather than
        // fetched twice.
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lays the list out and returns its rows. */
    protected static List<View> rows(RecyclerView list) {
        // A 20000 px tall layout, because RecyclerView only creates rows that fit. This way every
        // row of a test list gets a view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The text of a view in each row of the list. */
    protected static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The rows of one of the stub server's tables whose field has the value. */
    protected List<JSONObject> rowsWhere(String table, String field, Object value) throws Exception {
        JSONArray rows = server.table(table);
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            // Compares string forms, so the value 1 matches a field stored as 1 or as "1".
            if (String.valueOf(value).equals(String.valueOf(rows.getJSONObject(i).opt(field)))) {
                found.add(rows.getJSONObject(i));
            }
        }
        return found;
    }

    protected static <T extends View> T view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
