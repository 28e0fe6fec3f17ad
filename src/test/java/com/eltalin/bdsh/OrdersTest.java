/*
 * Drives the orders tab, which has a page of active orders (GrabOrderFragment) and a page of
 * finished orders (ProcessedFragment), along with the hall list, the order detail screen and the
 * two row adapters called directly. The seeded order numbers are constants, and field reads an
 * order's state on the server, so each UI step can be checked against the server. The list helpers
 * find the fragment of a type that has a view and build rows from its adapter with no view to
 * recycle, so each read reflects the adapter's current data.
 */
package com.eltalin.bdsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltalin.bdsh.api.OrderActions;
import com.eltalin.bdsh.postman.GrabOrderFragment;
import com.eltalin.bdsh.postman.R;
import com.eltalin.bdsh.postman.activity.MainActivity;
import com.eltalin.bdsh.postman.activity.OrderDetailActivity;
import com.eltalin.bdsh.postman.adapter.DemandAdapter;
import com.eltalin.bdsh.postman.adapter.GrabOrderAdapter;
import com.eltalin.bdsh.postman.bean.DemandBean;
import com.eltalin.bdsh.postman.fragment.ProcessedFragment;
import com.eltalin.bdsh.postman.fragment.homefragment.DemandBaseFragment;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/** Jobs 7, 8 and 9: my orders, finished orders and the order detail. */
public class OrdersTest extends AppTest {
    /**
     * Order numbers from the seed. ON8 starts in status "8", as the first step below asserts; NEW
     * is at the top of the hall; DONE is the only finished order at first.
     */
    static final String NEW = "2026030211400001", ON8 = "2026030211100004", ON21 = "2026030211000005",
            DONE = "2026030118300006";

    @Test
    public void rowButtonArrivesPicksUpAndDelivers() {
        login("rider1");
        MainActivity main = myOrders();
        PullToRefreshListView grab = list(main, GrabOrderFragment.class);
        PullToRefreshListView done = list(main, ProcessedFragment.class);
        await(() -> rows(grab) == 3 && rows(done) == 1);

        // Each pair is the status expected before a click and the label shown for it, in the order
        // 8, 21, 7. The loop waits for the label, checks the status, clicks, and then waits for
        // the status to change.
        String[][] steps = {{"8", "到达店铺"}, {"21", "确认取货"}, {"7", "确认送达"}};
        for (String[] step : steps) {
            await(() -> step[1].equals(button(grab, 1).getText().toString()));
            assertEquals(step[0], field(ON8, "orderStatus"));
            assertEquals(ON8, text(row(grab, 1), R.id.tv_orderno));
            button(grab, 1).performClick();
            // The loop waits for any change rather than a particular value, because the next pass
            // asserts the new status. After the last pass, the status is checked as "9".
            await(() -> !step[0].equals(field(ON8, "orderStatus")));
        }
        assertEquals("9", field(ON8, "orderStatus"));
        await(() -> rows(grab) == 2 && rows(done) == 2);
        assertEquals("确认成功", toast());
        assertEquals(ON8, text(row(done, 0), R.id.tv_orderno));

        // Index 1 is read again after ON8 has left, so it now holds the order that was below ON8.
        View first = row(grab, 1);
        assertEquals(ON21, text(first, R.id.tv_orderno));
        first.findViewById(R.id.tv_user_phone).performClick();
        Intent dial = next(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13905710005", dial.getData().toString());
        first.findViewById(R.id.tv_shop_phone).performClick();
        assertEquals("tel:0571-85156677", next(main).getData().toString());
    }

    @Test
    public void staleRowIsRefusedAndThePollPutsNewOrdersAboveTheRows() {
        login("rider1");
        PullToRefreshListView grab = list(myOrders(), GrabOrderFragment.class);
        await(() -> rows(grab) == 3);
        call(cb -> OrderActions.arrivalShop(ON8, cb));
        assertEquals("21", field(ON8, "orderStatus"));

        button(grab, 1).performClick();
        await(() -> "订单当前状态为“骑手到店”（21），不能进行此操作".equals(toast()));
        assertEquals("21", field(ON8, "orderStatus"));
        assertEquals("到达店铺", button(grab, 1).getText().toString());

        idleFor(5000); // the first poll
        // The grab is made only after the first poll's request has finished, so that only the
        // second poll can bring NEW in.
        await(() -> !httpInFlight());
        call(cb -> OrderActions.grabOrder(NEW, cb)); // grabbed on another screen
        idleFor(5000);
        await(() -> rows(grab) == 4);
        assertEquals(NEW, text(row(grab, 0), R.id.tv_orderno));
        assertEquals(ON8, text(row(grab, 2), R.id.tv_orderno));
    }

    @Test
    public void finishedListPagesOlderOrders() throws Exception {
        Path seed = Files.createTempFile("seed", ".json"); // 0005 made older than the finished 0006
        Files.writeString(seed, Files.readString(SEED).replace("1772420400000", "1772300000000"));
        server.load(seed);
        // The temporary seed file is needed only for the load and is removed straight after.
        Files.delete(seed);
        login("rider1");
        PullToRefreshListView done = list(myOrders(), ProcessedFragment.class);
        await(() -> rows(done) == 1);
        call(cb -> OrderActions.setOrderPull(ON21, cb));
        call(cb -> OrderActions.finishOrder(ON21, cb));
        assertEquals("9", field(ON21, "orderStatus"));

        pullUp(done);
        await(() -> rows(done) == 2);
        assertEquals(DONE, text(row(done, 0), R.id.tv_orderno));
        assertEquals(ON21, text(row(done, 1), R.id.tv_orderno));
        pullUp(done);
        await(() -> "No more".equals(toast()));
        assertEquals(2, rows(done));
    }

    @Test
    public void rowOfEachListOpensItsDetail() {
        login("rider1");
        MainActivity main = launch(MainActivity.class);
        PullToRefreshListView hall = list(main, DemandBaseFragment.class);
        await(() -> rows(hall) == 4);
        click(hall, 0);
        assertEquals(NEW, detailOrderNo(main));

        main.findViewById(R.id.rb_order).performClick();
        PullToRefreshListView grab = list(main, GrabOrderFragment.class);
        PullToRefreshListView done = list(main, ProcessedFragment.class);
        await(() -> rows(grab) == 3 && rows(done) == 1);
        click(grab, 1);
        assertEquals(ON8, detailOrderNo(main));
        click(done, 0);
        assertEquals(DONE, detailOrderNo(main));
    }

    @Test
    public void detailShowsServerOrderAndError() {
        login("rider1");
        OrderDetailActivity detail = launch(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderNo", ON8));
        await(() -> ON8.equals(text(detail.getWindow().getDecorView(), R.id.tv_orderno)));
        View v = detail.getWindow().getDecorView();
        assertEquals("骑手确认接单", text(v, R.id.tv_orderStatusName));
        assertEquals("南山路小炒", text(v, R.id.tv_shopNamer));
        assertEquals("孙磊", text(v, R.id.tv_buyer));
        assertEquals("64.0", text(v, R.id.tv_totalPrice));
        assertEquals("6.5", text(v, R.id.tv_deliveryPrice));
        assertEquals("1.9 km", text(v, R.id.tv_distance));
        detail.findViewById(R.id.tv_back).performClick();
        assertTrue(detail.isFinishing());

        launch(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderNo", "0"));
        await(() -> "订单不存在".equals(toast()));
    }

    @Test
    public void adapterButtonAndOvertimeFollowStatusAndSureTime() {
        // Each bean uses its status as its orderNo and sets postmanSureTime to the current time
        // minus an age. Statuses 7, 61 and 51 show "确认送达", 8 shows "到达店铺", 21 shows "确认取货", and 13
        // hides the ll_pull area. Ages of 36 minutes and of 59 minutes plus 5 seconds show whole
        // minutes, 60 minutes shows the timeout text, and 35 minutes minus 5 seconds shows no
        // label.
        long now = System.currentTimeMillis(), min = 60000;
        List<DemandBean.DataBean> beans = new ArrayList<>();
        // The JSON has unquoted keys and single quotes, which Gson's fromJson reads because it
        // parses leniently.
        BiConsumer<Integer, Long> add = (status, sure) -> beans.add(new Gson().fromJson(
                "{orderNo:'" + status + "',createTime:0,orderStatus:" + status + ",postmanSureTime:" + sure + "}",
                DemandBean.DataBean.class));
        String[] buttons = {"确认送达", "确认送达", "确认送达", "到达店铺", "确认取货", null};
        int[] statuses = {7, 61, 51, 8, 21, 13};
        String[] overtime = {null, null, "已接单36分钟", "已接单59分钟", "订单已超时！", null};
        // The 5-second margins keep each age on its side of a minute boundary, because the adapter
        // reads the clock a little later than now was taken. With these margins, 59 min 5 s still
        // shows 59 minutes and 35 min minus 5 s does not reach 36.
        long[] ages = {0, 35 * min - 5000, 36 * min, 59 * min + 5000, 60 * min, 0};
        for (int i = 0; i < statuses.length; i++) {
            add.accept(statuses[i], now - ages[i]);
        }
        List<String> clicks = new ArrayList<>();
        GrabOrderAdapter adapter = new GrabOrderAdapter(RuntimeEnvironment.getApplication(), beans,
                (orderNo, pos) -> clicks.add(orderNo + "@" + pos));
        for (int i = 0; i < beans.size(); i++) {
            View row = adapter.getView(i, null, null);
            TextView button = row.findViewById(R.id.tv_pull);
            boolean shown = row.findViewById(R.id.ll_pull).getVisibility() == View.VISIBLE;
            assertEquals("status " + statuses[i], buttons[i], shown ? button.getText().toString() : null);
            TextView label = row.findViewById(R.id.tv_overtime);
            assertEquals("age " + ages[i], overtime[i],
                    label.getVisibility() == View.VISIBLE ? label.getText().toString() : null);
            // Every button is clicked, including the one inside the hidden area of the status-13
            // row. The listener receives orderNo and position for all six rows.
            button.performClick();
        }
        assertEquals("[7@0, 61@1, 51@2, 8@3, 21@4, 13@5]", clicks.toString());
    }

    @Test
    public void reusedRowShowsItsOwnUrgentBadgeAndSecondAddress() {
        List<DemandBean.DataBean> beans = new ArrayList<>();
        for (String json : new String[]{"{isUrgent:0,address2:'',orderStatusName:'',createTime:0}", "{isUrgent:1,address2:'B座',orderStatusName:'',createTime:0}"}) {
            beans.add(new Gson().fromJson(json, DemandBean.DataBean.class));
        }
        Context app = RuntimeEnvironment.getApplication();
        for (BaseAdapter adapter : List.of(new DemandAdapter(app, beans, null), new GrabOrderAdapter(app, beans, null))) {
            View row = adapter.getView(0, null, null);
            assertEquals(View.GONE, row.findViewById(R.id.tv_jiaji).getVisibility());
            adapter.getView(1, row, null);
            assertEquals(View.VISIBLE, row.findViewById(R.id.tv_jiaji).getVisibility());
            assertEquals("B座", text(row, R.id.tv_No));
            adapter.getView(0, row, null);
            assertEquals("", text(row, R.id.tv_No));
        }
    }

    private static MainActivity myOrders() {
        // Launches the main screen and switches to the orders tab, whose fragments hold the active
        // and finished lists.
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.rb_order).performClick();
        return main;
    }

    /** The list of the shown fragment of that type: a tab, or a page of the orders tab. */
    private static PullToRefreshListView list(MainActivity main, Class<? extends Fragment> type) {
        // The fragments of a tab are created after the tab click, so this waits until one of the
        // type has a view before reading its lv_order.
        await(() -> fragments(main).anyMatch(f -> type.isInstance(f) && f.getView() != null));
        return fragments(main).filter(f -> type.isInstance(f) && f.getView() != null).findFirst().get()
                .getView().findViewById(R.id.lv_order);
    }

    private static int rows(PullToRefreshListView lv) {
        return adapter(lv).getCount();
    }

    private static View row(PullToRefreshListView lv, int i) {
        // The row is built fresh with no view to recycle and the inner ListView as parent. It
        // therefore shows the adapter's current data, and the listeners set on it are live.
        return adapter(lv).getView(i, null, lv.getRefreshableView());
    }

    private static TextView button(PullToRefreshListView lv, int i) {
        return row(lv, i).findViewById(R.id.tv_pull);
    }

    private static void click(PullToRefreshListView lv, int i) {
        // The ListView position is one more than the adapter index (row 0 is clicked as position
        // 1), with the id equal to the index. The orderNo checks on the detail intents confirm
        // that the item listener maps this back to the right row.
        ListView l = lv.getRefreshableView();
        l.performItemClick(row(lv, i), i + 1, i);
    }

    private static String detailOrderNo(MainActivity main) {
        // Reads the next started intent, fails unless it targets OrderDetailActivity, and returns
        // its orderNo extra.
        Intent intent = next(main);
        assertEquals(OrderDetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("orderNo");
    }
}
