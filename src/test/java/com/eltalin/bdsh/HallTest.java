/*
 * Launches MainActivity against the seeded server and checks the bottom tabs, the hall list, its
 * buttons for each order state, paging, the five-second refresh, the new-order alarm, and that
 * leaving the screen stops its timers. Rows are read through the hall's adapter, and row views are
 * built by calling getView, so clicks reach the adapter's real listeners. Server state is checked
 * through field. Most tests go through hall(), which logs rider1 in and keeps the list view in
 * pull for the helpers.
 */
package com.eltalin.bdsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.eltalin.bdsh.api.OrderActions;
import com.eltalin.bdsh.application.MyApplication;
import com.eltalin.bdsh.postman.R;
import com.eltalin.bdsh.postman.activity.MainActivity;
import com.eltalin.bdsh.postman.adapter.DemandAdapter;
import com.eltalin.bdsh.postman.bean.DemandBean;
import com.eltalin.bdsh.postman.fragment.MineFragment;
import com.eltalin.bdsh.postman.fragment.homefragment.DemandBaseFragment;
import com.eltalin.bdsh.postman.fragment.homefragment.GrabOrderBaseFragment;
import com.eltalin.bdsh.postman.fragment.homefragment.HandleFragment;
import com.eltalin.bdsh.utils.CommonEvent;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import de.greenrobot.event.EventBus;

/** Jobs 5 and 6: the main tabs and the order hall. */
public class HallTest extends AppTest {
    /**
     * Seed order numbers; rider1's hall lists the first four in this order.
     */
    static final String PAID = "2026030211400001", SHOP_OK = "2026030211320002", NAMED = "2026030211200003",
            CHANGED = "2026030211150007";
    /**
     * Set by hall(); the row helpers read the adapter through it.
     */
    PullToRefreshListView pull;

    @Test
    public void mainOpensOnHallAndTabsShowOneAtATime() {
        MainActivity main = hall();
        // Only the hall tab is visible at start; each click must hide the others.
        assertEquals(List.of(DemandBaseFragment.class), shown(main));
        main.findViewById(R.id.rb_order).performClick();
        assertEquals(List.of(HandleFragment.class), shown(main));
        main.findViewById(R.id.rb_mine).performClick();
        assertEquals(List.of(MineFragment.class), shown(main));
        main.findViewById(R.id.rb_hall).performClick();
        assertEquals(List.of(DemandBaseFragment.class), shown(main));
    }

    @Test
    public void tabsAndOrderPagesComeBackWhenTheirViewsAreMadeAgain() {
        MainActivity main = hall();
        // Visiting mine and then order makes all three tabs exist.
        main.findViewById(R.id.rb_mine).performClick();
        main.findViewById(R.id.rb_order).performClick();
        idleFor(100); // the order pages are made
        FragmentManager tabs = main.getSupportFragmentManager();
        // The first three fragments are the tabs; detaching and attaching each one destroys its
        // view and builds it again.
        for (Fragment tab : tabs.getFragments().subList(0, 3)) {
            tabs.beginTransaction().detach(tab).commitNow();
            tabs.beginTransaction().attach(tab).commitNow();
        }
        idleFor(100);
        ViewPager pages = main.findViewById(R.id.vp_content1);
        // After the rebuild, the order pager still holds its two pages.
        assertEquals(2, pages.getChildCount());
    }

    @Test
    public void leavingMainStopsPollsAndAlarmThoughRequestsEndLater() throws Exception {
        login("rider1");
        Fragment hall, grabbed;
        // Inside this block the requests started by setup stay unanswered until the activity is
        // destroyed.
        synchronized (server) { // the server answers once the screen is gone
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            main.get().findViewById(R.id.rb_order).performClick();
            idleFor(100);
            // The hall is the first tab; the grabbed-orders page is a child of the order tab.
            hall = main.get().getSupportFragmentManager().getFragments().get(0);
            grabbed = fragments(main.get()).filter(f -> f instanceof GrabOrderBaseFragment).findFirst().get();
            main.pause().stop().destroy();
        }
        // Lets the late answers arrive, and idleFor(0) runs what they posted, so a callback that
        // restarted a timer would show below.
        await(() -> !httpInFlight());
        idleFor(0);
        // The hall's poll handler and runnable are static, so they are read with a null owner; its
        // alarm belongs to the fragment.
        assertFalse(pending(DemandBaseFragment.class, null, "handler", "runnable"));
        assertFalse(pending(DemandBaseFragment.class, hall, "handlerAlarm", "runnableAlarm"));
        assertFalse(pending(GrabOrderBaseFragment.class, grabbed, "handler", "runnable"));
    }

    /** Whether the fragment's (or the class's static) handler still holds that runnable. */
    private static boolean pending(Class<?> type, Object owner, String handler, String runnable) throws Exception {
        java.lang.reflect.Field h = type.getDeclaredField(handler), r = type.getDeclaredField(runnable);
        h.setAccessible(true);
        r.setAccessible(true);
        // Handler.hasCallbacks tells whether that exact runnable is still queued.
        return ((Handler) h.get(owner)).hasCallbacks((Runnable) r.get(owner));
    }

    @Test
    public void hallShowsDistanceAndGrabReloadsIt() {
        hall();
        // Waits for the first load of rider1's hall.
        await(() -> rows().equals(List.of(PAID, SHOP_OK, NAMED, CHANGED)));
        // Expected distances in list order, one decimal place.
        String[] km = {"2.5 km", "2.7 km", "2.4 km", "2.1 km"};
        for (int i = 0; i < km.length; i++) {
            assertEquals(km[i], text(row(rows().get(i)), R.id.tv_distance));
        }
        // rider2 takes SHOP_OK through the API, so the next reload leaves it out of rider1's hall.
        grabAs("rider2", SHOP_OK);
        View paid = row(PAID);
        assertEquals("Grab", text(paid, R.id.tv_grab));
        // A plain grab row shows no refuse button.
        assertEquals(View.GONE, paid.findViewById(R.id.tv_refuse).getVisibility());
        paid.findViewById(R.id.tv_grab).performClick();
        // A successful grab reloads the list: PAID is now rider1's and SHOP_OK rider2's, so both
        // leave the hall.
        await(() -> rows().equals(List.of(NAMED, CHANGED)));
        assertEquals("抢单成功", toast());
        assertEquals("rider1", field(PAID, "postman"));
        // A grabbed order ends in status 8 with rider1 as postman.
        assertEquals("8", field(PAID, "orderStatus"));
    }

    @Test
    public void clickFollowsChangePostmanThenConfirmThenGrab() throws Exception {
        hall();
        await(() -> rows().size() == 4);
        // Adds a fifth row that repeats PAID's number with status 21, to reach that status's click
        // path.
        hallList().add(new Gson().fromJson("{orderNo:'" + PAID + "',orderStatus:21,orderStatusName:'',createTime:1}",
                DemandBean.DataBean.class));
        // Index 4 picks the added row, not the real PAID row at index 0.
        row(PAID, 4).findViewById(R.id.tv_grab).performClick();

        View named = row(NAMED);
        // The NAMED order asks for confirmation instead of a grab; confirming sets status 8.
        assertEquals("Confirm order", text(named, R.id.tv_grab));
        named.findViewById(R.id.tv_grab).performClick();
        await(() -> "8".equals(field(NAMED, "orderStatus")));
        View changed = row(CHANGED);
        // The reassigned order offers Accept and a visible refuse button.
        assertEquals("Accept", text(changed, R.id.tv_grab));
        changed.findViewById(R.id.tv_refuse).performClick();
        await(() -> "已拒绝改派".equals(toast()));
        // Refusing clears the offer and leaves the order with rider2.
        assertEquals("", field(CHANGED, "changePostman"));
        assertEquals("rider2", field(CHANGED, "postman"));
        // The click on the added status-21 row gave PAID no rider.
        assertEquals("", field(PAID, "postman"));

        // Reloads the seed to bring the offer back, then logs in again.
        server.load(SEED);
        login("rider1");
        // Key 15 makes the hall load again.
        EventBus.getDefault().post(new CommonEvent(15));
        await(() -> rows().contains(CHANGED));
        // Accepting makes rider1 the postman and clears the offer.
        row(CHANGED).findViewById(R.id.tv_grab).performClick();
        await(() -> "rider1".equals(field(CHANGED, "postman")));
        assertEquals("", field(CHANGED, "changePostman"));
    }

    @Test
    public void pullUpAppendsOlderRowsThenToastsEmptyPage() throws Exception {
        hall();
        await(() -> rows().size() == 4);
        // Builds a seed with one extra order: a copy of the first one under a new number and an
        // earlier createTime, so it comes after the four rows already shown.
        JsonObject seed = JsonParser.parseString(Files.readString(SEED)).getAsJsonObject();
        JsonObject older = seed.getAsJsonArray("orders").get(0).getAsJsonObject().deepCopy();
        older.addProperty("orderNo", "2026030110000008");
        older.addProperty("createTime", 1772330000000L);
        seed.getAsJsonArray("orders").add(older);
        // Written to a temporary file because load reads a path.
        Path copy = Files.createTempFile("seed", ".json");
        Files.writeString(copy, seed.toString());
        server.load(copy);
        login("rider1");

        // The first pull-up appends the older order after the four rows.
        pullUp(pull);
        await(() -> rows().size() == 5);
        assertEquals(List.of(PAID, SHOP_OK, NAMED, CHANGED, "2026030110000008"), rows());
        // The next pull-up finds no rows, shows "没有更多" and keeps the five rows.
        pullUp(pull);
        await(() -> "没有更多".equals(toast()));
        assertEquals(5, rows().size());
    }

    @Test
    public void takenOrderGrabFailsAndHallRefreshesEveryFiveSeconds() {
        hall();
        await(() -> rows().size() == 4);
        // rider2 takes PAID and SHOP_OK behind the hall's back, so both rows are now stale.
        grabAs("rider2", PAID);
        grabAs("rider2", SHOP_OK);
        // Grabbing the stale PAID row fails with a toast, and the order stays rider2's.
        row(PAID).findViewById(R.id.tv_grab).performClick();
        await(() -> "订单已被其他骑手抢走".equals(toast()));
        assertEquals("rider2", field(PAID, "postman"));

        // At 4.9 s only PAID is gone and the stale SHOP_OK is still listed; the extra 100 ms reach
        // the five-second poll, whose reload drops it.
        idleFor(4900);
        // The condition is always true, so this only idles the main looper once to run answers
        // that have arrived.
        await(() -> true);
        assertEquals(List.of(SHOP_OK, NAMED, CHANGED), rows());
        idleFor(100);
        await(() -> rows().equals(List.of(NAMED, CHANGED)));
    }

    @Test
    public void event53SwitchesTheEightSecondAlarm() {
        Context app = MyApplication.getInstance();
        // Registers a 60-second fake media for the default notification sound, so a player made
        // for it can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records every player created, so players started by the alarm can be counted.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Turns the new-order alarm on before the hall opens.
        prefs().putBoolean("newOrderAlarm", true);
        hall();
        await(() -> rows().size() == 4);
        idleFor(1000);
        // The first load starts one player.
        assertEquals(1, playing(players));
        // With "0", eight more seconds start no new player.
        EventBus.getDefault().post(new CommonEvent(53, "0"));
        idleFor(8000);
        assertEquals(1, playing(players));
        // With "1" a second player starts at exactly 8 s: still one at 7.9 s, two at 8.0 s. The
        // first player keeps its STARTED state because its media lasts 60 s.
        EventBus.getDefault().post(new CommonEvent(53, "1"));
        idleFor(7900);
        assertEquals(1, playing(players));
        idleFor(100);
        assertEquals(2, playing(players));
    }

    private MainActivity hall() {
        login("rider1");
        MainActivity main = launch(MainActivity.class);
        // Kept for the row helpers.
        pull = main.findViewById(R.id.lv_order);
        return main;
    }

    private static List<Class<?>> shown(MainActivity main) {
        // Only fragments that are added, shown and have a view count as visible.
        return main.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible)
                .map(Object::getClass).collect(Collectors.toList());
    }

    private DemandAdapter adapter() {
        return (DemandAdapter) adapter(pull);
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter().getCount(); i++) {
            // Each item is a DemandBean.DataBean; only its order number is compared.
            rows.add(((DemandBean.DataBean) adapter().getItem(i)).getOrderNo());
        }
        return rows;
    }

    private View row(String orderNo) {
        // An order not in the list gives index -1, and the assertion in row then fails.
        return row(orderNo, rows().indexOf(orderNo));
    }

    private View row(String orderNo, int i) {
        assertEquals(orderNo, rows().get(i));
        // A null convertView makes the adapter build a fresh view, with its click listeners set
        // for row i.
        return adapter().getView(i, null, pull.getRefreshableView());
    }

    /** Another rider grabs the order through the API; rider1 is logged in again after. */
    private static void grabAs(String rider, String orderNo) {
        login(rider);
        call(cb -> OrderActions.grabOrder(orderNo, cb));
        // The API grab must have taken effect before the test goes on.
        assertEquals(rider, field(orderNo, "postman"));
        // Stores rider1's token again, so the hall's next calls are made as rider1.
        login("rider1");
    }

    private static int playing(List<ShadowMediaPlayer> players) {
        // Counts only players whose state is STARTED.
        return (int) players.stream().filter(p -> p.getState() == ShadowMediaPlayer.State.STARTED).count();
    }
}
