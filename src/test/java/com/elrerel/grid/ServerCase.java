package com.elrerel.grid;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.elrerel.grid.activity.LoginActivity;
import com.elrerel.grid.activity.MainActivity;
import com.solrozo.map.BaiduMapHelper;
import com.zhy.http.okhttp.ChangeIpInterceptor;
import com.zhy.http.okhttp.OkHttpApplication;
import com.zhy.http.okhttp.OkHttpUtils;

import gridserver.GridServer;

import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Runs each test against a fresh server stand-in on 127.0.0.1 that the app is pointed at. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerCase {

    protected GridServer server;

    @Before
    public void startServer() throws Exception {
        server = GridServer.start(0);
        System.setProperty("grid.server", server.address());
        ChangeIpInterceptor.ip = server.address();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.SYSTEM_ALERT_WINDOW);
    }

    @After
    public void stopServer() {
        // the screens left open keep working on other threads (MainTabFragment's GPS timer, Glide's loads,
        // BaseApp's heartbeat): what reaches the main thread while Robolectric sets up the next test finds no app
        for (Activity open : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(open);
        }
        for (Activity open : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.PAUSED)) {
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(open);
        }
        Schedulers.shutdown();
        Schedulers.start();
        // answers still on their way would land in the next test's app: let them arrive here
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        for (long end = System.currentTimeMillis() + 5000; calls.runningCallsCount() > 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        calls.cancelAll();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        // BaseApp.onCreate registers the app's interceptors once per process; each test is a new start
        OkHttpApplication.getInterceptors().clear();
        // and its process-wide singletons start empty: the database, the cached user and draft, the location helper
        for (String[] field : new String[][]{{"com.elrerel.grid.db.DbManager", "instance"},
                {"com.elrerel.grid.data.UserCache", "currentUser"}, {"com.elrerel.grid.data.EventAddCache", "cachedEvent"},
                {"com.solrozo.map.BaiduMapHelper", "instance"}}) {
            try {
                Field f = Class.forName(field[0]).getDeclaredField(field[1]);
                f.setAccessible(true);
                if (f.get(null) instanceof BaiduMapHelper) {
                    ((BaiduMapHelper) f.get(null)).stop();
                }
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until the condition holds (answers arrive on OkHttp's threads). */
    protected static void waitUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until every request made so far is answered and its answer handled. */
    protected static void waitForAnswers() {
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        waitUntil("the answers", () -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
        idle();
    }

    /** Waits for the next activity the app starts and returns its intent. */
    protected static Intent nextStarted() {
        Intent[] found = new Intent[1];
        waitUntil("an activity to start", () -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return found[0];
    }

    protected static String waitForToast() {
        waitUntil("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper and lays the screen out on a tall window, so lists and grids make their rows. */
    protected static void settle(Activity activity) {
        idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 4000);
    }

    /** The tab at position of the bottom bar: a child of the bar's item container. */
    protected static View bottomTab(MainActivity main, int position) {
        View bar = main.findViewById(R.id.bottomNavigationBar);
        return ((ViewGroup) bar.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container)).getChildAt(position);
    }

    /** The badge over the icon of the bottom bar's tab at position (MainActivity sets the fixed mode). */
    protected static TextView bottomBadge(MainActivity main, int position) {
        return (TextView) bottomTab(main, position).findViewById(com.ashokvarma.bottomnavigation.R.id.fixed_bottom_navigation_badge);
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static Map<String, Object> last(List<Map<String, Object>> records) {
        return records.get(records.size() - 1);
    }

    /** Presses a button of the dialog on screen. */
    protected static void press(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }

    /** A date (or date-time) written for the seeds' day, 16 December 2026, moved as the stand-in moves the seeds: as far from today. */
    protected static String moved(String seedDate) {
        long days = ChronoUnit.DAYS.between(LocalDate.of(2026, 12, 16), LocalDate.parse(seedDate.substring(0, 10)));
        return LocalDate.now().plusDays(days) + seedDate.substring(10);
    }

    /** zhangwei's action codes in the stand-in's store (a test takes some away to see an entry hide). */
    @SuppressWarnings("unchecked")
    protected List<Object> actionCodes() {
        return (List<Object>) server.store.find("users", "userId", "zhangwei").get("actionCodes");
    }

    /** Whether the app has started the service since last asked. */
    protected static boolean startedService(Class<?> service) {
        Intent found;
        while ((found = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (found.getComponent() != null && found.getComponent().getClassName().equals(service.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Logs in on the login screen with account and password; returns the home screen's intent. */
    protected Intent logIn(String user, String password) {
        // "exit" is how the app comes back to the login screen: no auto-login with the saved password
        Intent back = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("exit", "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        type(login, R.id.ed_username, user);
        type(login, R.id.ed_passwordd, password);
        click(login, R.id.bt_login);
        return nextStarted();
    }
}
