/*
 * Calls the API directly through OrderActions against the local test server, then checks each JSON
 * answer's status and the orders, positions and trouble reports the server stored. The last test
 * restarts the application and checks its static clients and configuration. Each test logs in
 * first because calls carry the stored token. AppTest reloads the seed before every test, so tests
 * may change orders freely.
 */
package com.eltalin.bdsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.eltalin.bdsh.api.OrderActions;
import com.eltalin.bdsh.application.MyApplication;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

/** Jobs 17 and 18: the API calls that no screen makes, and the application start. */
public class ApiTest extends AppTest {

    private static JsonObject json(Consumer<RequestCallBack<String>> action) {
        // Blocks until the call answers. A failed request gives plain text, not a JSON object, so
        // the test fails here.
        return JsonParser.parseString(call(action)).getAsJsonObject();
    }

    private static int status(JsonObject answer) {
        // In these answers 1 means accepted and 0 refused.
        return answer.get("status").getAsInt();
    }

    @Test
    public void shopSureAndRefuseMoveAPaidOrder() throws Exception {
        login("rider1");
        // Confirming the paid order moves it to status 5.
        assertEquals(1, status(json(cb -> OrderActions.getOrderShopSure("2026030211400001", cb))));
        assertEquals("5", field("2026030211400001", "orderStatus"));
        // Once confirmed, the same order can't also be refused. The seed is reloaded so the
        // refusal can be tried on the paid order again, and the test logs in again before that
        // call.
        assertEquals(0, status(json(cb -> OrderActions.getOrderShopRefuse("2026030211400001", cb))));
        server.load(SEED);
        login("rider1");
        assertEquals(1, status(json(cb -> OrderActions.getOrderShopRefuse("2026030211400001", cb))));
        // Refusing moves the paid order to status 6.
        assertEquals("6", field("2026030211400001", "orderStatus"));
    }

    @Test
    public void orderChangeOffersTheOrderToAnotherRider() {
        login("rider1");
        // rider1 offers its order to rider2.
        assertEquals(1, status(json(cb -> OrderActions.setOrderChange("2026030211100004", "rider2", cb))));
        login("rider2");
        // rider2's hall list, page 0, now includes the offered order.
        JsonObject hall = json(cb -> OrderActions.getDemandList(0, "0", cb));
        assertEquals(true, hall.toString().contains("2026030211100004"));
        // Accepting makes rider2 the order's postman.
        assertEquals(1, status(json(cb -> OrderActions.setChangeAccept("2026030211100004", cb))));
        assertEquals("rider2", field("2026030211100004", "postman"));
    }

    @Test
    public void locationAndTroubleReportsAreStoredForTheRider() {
        login("rider1");
        assertEquals(1, status(json(cb -> OrderActions.uploadLocation("浙江省", "杭州市", "西湖区", "30.27", "120.15", "文三路", cb))));
        // The server records the position under the rider the token belongs to.
        assertEquals("30.27", server.positions().get(0).get("lat"));
        assertEquals("rider1", server.positions().get(0).get("username"));
        assertEquals(1, status(json(cb -> OrderActions.uploadAbnormal("2026030211100004", "30.27", "120.15", "联系不上买家", cb))));
        assertEquals("联系不上买家", server.troubles().get(0).get("reason"));
        // A report for an order number the server doesn't know is refused.
        assertEquals(0, status(json(cb -> OrderActions.uploadAbnormal("none", "30.27", "120.15", "x", cb))));
    }

    @Test
    public void historyCountsFinishedOrdersInTheRange() {
        login("rider1");
        // Empty start and end leave the range open; page "1", 20 rows. The seed has one finished
        // order for rider1.
        JsonObject all = json(cb -> OrderActions.getHistoryList("", "", "1", "20", cb));
        assertEquals(1, all.get("count").getAsInt());
        assertEquals("2026030118300006", all.getAsJsonArray("data").get(0).getAsJsonObject().get("orderNo").getAsString());
        // A start time after that order's time leaves nothing, so count is 0.
        JsonObject later = json(cb -> OrderActions.getHistoryList("1772400000000", "", "1", "20", cb));
        assertEquals(0, later.get("count").getAsInt());
    }

    @Test
    public void unknownTokenIsRefused() {
        // A token the server never issued.
        prefs().putString("access_token", "nobody");
        assertEquals(0, status(json(cb -> OrderActions.getGrabList(0, "0", cb))));
    }

    @Test
    public void applicationStartsItsClientsAndReadsMetaData() {
        // Clearing APP_ID proves that onCreate reads it again from the manifest meta-data.
        MyApplication.APP_ID = "";
        RuntimeEnvironment.getApplication().onCreate();
        // Gives the work onCreate posts to the main looper time to run.
        idleFor(1000);
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getInstance());
        assertEquals("postman", MyApplication.APP_ID);
        // The test manifest gives no push key, so the value is read as empty.
        assertEquals("", MyApplication.JPUSH_APPKEY);
        assertNotNull(MyApplication.getHttpUtilsInstance());
        assertNotNull(MyApplication.getBitmapUtilsInstance());
        assertNotNull(MyApplication.getDbUtils());
    }
}
