/*
 * Base for the Robolectric tests. It starts one local API server for the whole run, points the
 * app's base URL at it, and reloads the seed before each test. After each test it waits until no
 * HTTP worker thread is left and drops EventBus's default instance, so nothing spills into the
 * next test. Helpers make an API call synchronous by running the main looper until its callback
 * arrives, and log a rider in by storing the token as the login screen does. Others reach private
 * or static fields of the app's fragments and list views by reflection.
 */
package com.eltalin.bdsh;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltalin.bdsh.api.ApiConstants;
import com.eltalin.bdsh.api.StartActions;
import com.eltalin.bdsh.application.MyApplication;
import com.eltalin.bdsh.postman.bean.DemandBean;
import com.eltalin.bdsh.postman.bean.LoginBean;
import com.eltalin.bdsh.postman.fragment.homefragment.DemandBaseFragment;
import com.eltalin.bdsh.utils.SharePreferenceUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Stream;

import apiserver.ApiServer;
import de.greenrobot.event.EventBus;

/**
 * Runs the app under Robolectric against the replacement API server (stubs/), one server for the
 * whole run, its state reloaded from the seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Relative, so tests must run from the directory that holds stubs/.
     */
    static final Path SEED = Paths.get("stubs/seed.json");
    /**
     * Static, so every test class in the same JVM shares one server and one port.
     */
    static ApiServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port; the base URL is set only once, because the
            // server then stays up.
            server = ApiServer.start(0, SEED);
            ApiConstants.base_host = "http://127.0.0.1:" + server.getPort() + "/ezw/";
        } else {
            // Later tests reuse the server and reset only its data.
            server.load(SEED);
        }
        // Runs the main looper for a simulated second so the application's start work is done
        // before the test uses it.
        idleFor(1000); // MyApplication.init
        // the hall's statics outlive a test's application: its stored token and its rows
        java.lang.reflect.Field prefs = DemandBaseFragment.class.getDeclaredField("sharePreferenceUtils");
        prefs.setAccessible(true);
        // The receiver is null because the field is static. Nulling it makes the hall build a new
        // SharePreferenceUtils against this test's application.
        prefs.set(null, null);
        // Clears the static rows in place, the same list object the hall keeps using.
        hallList().clear();
    }

    @After
    public void finishRequestsAndFreshEventBus() throws Exception {
        // every request the test started answers inside it, not in a later test
        do {
            // A callback run by idling may start another request, so the loop checks again until
            // idling leaves no worker thread.
            await(() -> !httpInFlight());
            shadowOf(Looper.getMainLooper()).idle();
        } while (httpInFlight());
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // The next EventBus.getDefault builds a fresh bus, so fragments of finished tests that are
        // still registered get no later posts.
        bus.set(null, null);
    }

    static boolean httpInFlight() {
        // A request counts as running while any thread whose name starts with "HttpUtils " is
        // alive.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("HttpUtils "));
    }

    /** Runs the main looper until cond holds; HTTP answers arrive from another thread. */
    static void await(BooleanSupplier cond) {
        // Ten seconds of real time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling first lets answers posted from worker threads run before cond is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                // Gives worker threads time to answer between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last check after the deadline, so a condition that turned true at the end still
        // passes; otherwise the test fails with "timed out".
        assertTrue("timed out", cond.getAsBoolean());
    }

    static void idleFor(long ms) {
        // Moves the paused main looper's clock forward by ms and runs the delayed tasks due in
        // that span, so five- or eight-second timers pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static SharePreferenceUtils prefs() {
        // A new wrapper each time over the same "postman" file the app uses.
        return new SharePreferenceUtils(MyApplication.getInstance());
    }

    /** Runs one API call through the app's HTTP client; gives the answer's body, or the failure's message. */
    static String call(Consumer<RequestCallBack<String>> action) {
        // A one-slot array, because the anonymous callback can't assign a local variable.
        final String[] answer = {null};
        action.accept(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                answer[0] = responseInfo.result;
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The "failure" prefix makes a failed call clearly different from any JSON body.
                answer[0] = "failure " + e.getExceptionCode() + " " + s;
            }
        });
        // Runs the main looper while waiting, since the client delivers callbacks there.
        await(() -> answer[0] != null);
        return answer[0];
    }

    /** Logs in through the login API and stores the token as LoginActivity does. */
    static void login(String username) {
        // Every rider in the seed uses this password.
        String answer = call(cb -> StartActions.getLogin(username, "123456", cb));
        prefs().putString("access_token", new Gson().fromJson(answer, LoginBean.class).getInfo().getToken());
    }

    static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume, so it is visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static <T extends Activity> T launch(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    static Intent next(Activity activity) {
        // Takes the next started intent off the shadow's queue; a second call gives the one after
        // it.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The hall's rows: DemandBaseFragment keeps them in a static list. */
    @SuppressWarnings("unchecked")
    static java.util.List<DemandBean.DataBean> hallList() throws Exception {
        // Read with a null receiver because the field is static, so this is the very list the hall
        // shows.
        java.lang.reflect.Field rows = DemandBaseFragment.class.getDeclaredField("dataBeanList");
        rows.setAccessible(true);
        return (java.util.List<DemandBean.DataBean>) rows.get(null);
    }

    /** A pull-to-refresh list's own adapter, without the header and footer rows. */
    static ListAdapter adapter(PullToRefreshListView list) {
        // The pull-to-refresh ListView wraps its adapter in a HeaderViewListAdapter for its header
        // and footer rows; this unwraps it.
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    /** The activity's tabs and the pages inside them. */
    static Stream<Fragment> fragments(FragmentActivity main) {
        // Goes one level down only: the tabs and their direct child fragments.
        return main.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> Stream.concat(Stream.of(f), f.getChildFragmentManager().getFragments().stream()));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Fires the list's pull-up, as a drag past its footer does. */
    @SuppressWarnings("unchecked")
    static void pullUp(PullToRefreshListView list) throws Exception {
        // Takes the library's private listener and calls its pull-up directly, with no touch
        // events.
        java.lang.reflect.Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(list)).onPullUpToRefresh(list);
    }

    static String field(String orderNo, String name) {
        // String.valueOf turns a field the order lacks into "null".
        return String.valueOf(server.order(orderNo).get(name));
    }
}
