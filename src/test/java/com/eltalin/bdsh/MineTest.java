/*
 * Drives the mine tab, the profile, feedback, about, language and setting screens, and the three
 * wheel pickers, by clicking real views. Each test checks what the screen shows, what it stores in
 * prefs, which intent it starts and which CommonEvents it posts on the default EventBus. Call
 * events() before the action under test, because the recorder sees only events posted after it is
 * registered. drag and confirm both work on whatever ShadowDialog reports as the latest dialog, so
 * a picker must be shown just before them.
 */
package com.eltalin.bdsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.common.timeSlot.WheelViewDialog;
import com.common.timeSlot.WheelViewDialog2;
import com.common.timeSlot.WheelViewDialog3;
import com.eltalin.bdsh.api.ApiCommonConstants;
import com.eltalin.bdsh.api.BaseRequestParams;
import com.eltalin.bdsh.application.MyApplication;
import com.eltalin.bdsh.postman.R;
import com.eltalin.bdsh.postman.activity.LanguageActivity;
import com.eltalin.bdsh.postman.activity.MainActivity;
import com.eltalin.bdsh.postman.activity.me.AboutActivity;
import com.eltalin.bdsh.postman.activity.me.FeedBackActivity;
import com.eltalin.bdsh.postman.activity.me.MeActivity;
import com.eltalin.bdsh.postman.activity.me.SysSettingActivity;
import com.eltalin.bdsh.postman.fragment.MineFragment;
import com.eltalin.bdsh.postman.start.LoginActivity;
import com.eltalin.bdsh.utils.CommonEvent;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/** Jobs 10–16: mine tab, profile, feedback, about, language, sound setting and the pickers. */
public class MineTest extends AppTest {

    /** Records every CommonEvent posted on the default bus. */
    public static class Events {
        /**
         * Each entry is key and value joined by a colon, so an event built with only a key is
         * recorded as, for example, "12:null", because Java string concatenation turns null into
         * "null".
         */
        final List<String> got = new ArrayList<>();

        /**
         * The EventBus default instance finds this subscriber by its onEventMainThread name and
         * delivers on the main thread. That is why the tests can read got right after the posting
         * action.
         */
        public void onEventMainThread(CommonEvent e) {
            got.add(e.getKey() + ":" + e.getValue());
        }
    }

    private static Events events() {
        // The recorder is registered before it is returned, so nothing posted earlier in the test
        // is recorded.
        Events e = new Events();
        EventBus.getDefault().register(e);
        return e;
    }

    private static View mineView(MainActivity main) {
        // Clicking rb_mine switches to the mine tab before the lookup. Without the click, no
        // MineFragment may be attached and get() throws NoSuchElementException.
        main.findViewById(R.id.rb_mine).performClick();
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get().getView();
    }

    private static String text(Activity activity, int id) {
        // Reads through the decor view so that ids anywhere in the activity's window are found.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String started(Activity activity) {
        // getComponent() is null for an implicit intent, so use this only where an explicit
        // activity start is expected; the dial intents are read through next directly.
        return next(activity).getComponent().getClassName();
    }

    /** Drags a WheelView of the latest dialog by dy pixels (up is negative). */
    private static void drag(int id, float dy) {
        // Sends DOWN at y 500, then MOVE and UP at 500 + dy, all at x 10 and time 0. A dy of -1000
        // is far enough to reach the last item of the short lists used here: "女" out of two, and
        // "10" out of three hours.
        View wheel = ShadowDialog.getLatestDialog().findViewById(id);
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 500 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 500 + dy, 0));
    }

    private static void confirm() {
        // The dialog is captured before the click, so the closing check is made on the same
        // instance that was confirmed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * After login the header shows the seeded user. The name is changed on the server outside the
     * UI, and the header shows the new name only after CommonEvent(12) is posted. Each row then
     * starts its own activity, the customer row's dialog dials a tel: number, and exit logs the
     * user out.
     */
    @Test
    public void mineShowsUserReloadsOnEvent12AndOpensEntries() {
        login("rider1");
        Events events = events();
        MainActivity main = launch(MainActivity.class);
        View mine = mineView(main);
        await(() -> "张三".equals(text(mine, R.id.tv_name)));
        assertEquals("13800000001", text(mine, R.id.tv_phone));

        // The request is built on BaseRequestParams, as the app builds its own, with only the name
        // added. call runs it through the application's HttpUtils, so the server changes while the
        // fragment still shows the old name.
        RequestParams params = new BaseRequestParams().getParams();
        params.addBodyParameter("name", "王五");
        call(cb -> MyApplication.getHttpUtilsInstance().send(HttpMethod.POST, ApiCommonConstants.USER_INFO_MODIFY, params, cb));
        EventBus.getDefault().post(new CommonEvent(12));
        await(() -> "王五".equals(text(mine, R.id.tv_name)));

        mine.findViewById(R.id.rl_top).performClick();
        assertEquals(MeActivity.class.getName(), started(main));
        mine.findViewById(R.id.rl_setting).performClick();
        assertEquals(SysSettingActivity.class.getName(), started(main));
        mine.findViewById(R.id.rl_feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), started(main));
        mine.findViewById(R.id.rl_about).performClick();
        assertEquals(AboutActivity.class.getName(), started(main));
        mine.findViewById(R.id.rl_language).performClick();
        assertEquals(LanguageActivity.class.getName(), started(main));

        mine.findViewById(R.id.rl_customer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dial_phone).performClick();
        Intent dial = next(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());

        mine.findViewById(R.id.tv_exit).performClick();
        // The default "x" comes back only when the key is missing, so this passes only if
        // access_token is kept as an empty string.
        assertEquals("", prefs().getString("access_token", "x"));
        // Logging out posts key 8 with no value, which the recorder stores as "8:null".
        assertTrue(events.got.contains("8:null"));
        assertEquals(LoginActivity.class.getName(), started(main));
        assertTrue(main.isFinishing());
    }

    /**
     * With no login, the header reads "尚未登录" and the exit button is GONE. Tapping the header still
     * wipes the stored password and token before it opens the login screen.
     */
    @Test
    public void loggedOutHeaderClearsLoginAndOpensLogin() {
        // A password is stored first so that the empty value read afterwards proves the header
        // click cleared it.
        prefs().putString("password", "123456");
        MainActivity main = launch(MainActivity.class);
        View mine = mineView(main);
        assertEquals("尚未登录", text(mine, R.id.tv_name));
        assertEquals(View.GONE, mine.findViewById(R.id.tv_exit).getVisibility());
        mine.findViewById(R.id.rl_top).performClick();
        assertEquals("", prefs().getString("password", "x"));
        assertEquals("", prefs().getString("access_token", "x"));
        assertEquals(LoginActivity.class.getName(), started(main));
        assertTrue(main.isFinishing());
    }

    /**
     * Dragging up from "男" in the two-item sex wheel lands on "女". Confirming updates the label at
     * once and posts 22 with the new value, and posts 12 once the save is done. A fresh MeActivity
     * then loads "女", which shows the change was kept.
     */
    @Test
    public void profileSexChangeSavedAndPostsEvent12() {
        login("rider1");
        Events events = events();
        MeActivity me = launch(MeActivity.class);
        await(() -> "男".equals(text(me, R.id.tv_sex)));
        assertEquals("张三", text(me, R.id.tv_name));
        assertEquals("13800000001", text(me, R.id.tv_phone));

        me.findViewById(R.id.tv_sex).performClick();
        drag(R.id.wheel_data, -1000);
        confirm();
        assertEquals("女", text(me, R.id.tv_sex));
        // Event 12 is awaited because it follows the asynchronous save. Event 22 is only checked
        // afterwards, so it must be posted no later than 12.
        await(() -> events.got.contains("12:null"));
        assertTrue(events.got.contains("22:女"));

        MeActivity again = launch(MeActivity.class);
        await(() -> "女".equals(text(again, R.id.tv_sex)));
    }

    /**
     * An empty message is refused with a toast. A padded message is trimmed before it is sent, so
     * the server receives "送达太慢" together with the logged-in username.
     */
    @Test
    public void feedbackRejectsEmptyAndSendsText() {
        login("rider1");
        FeedBackActivity fb = launch(FeedBackActivity.class);
        fb.findViewById(R.id.btn_send).performClick();
        assertEquals("Feedback cannot be empty", toast());
        ((EditText) fb.findViewById(R.id.et_content)).setText("  送达太慢  ");
        fb.findViewById(R.id.btn_send).performClick();
        await(fb::isFinishing);
        // List and Map equality requires exactly one feedback entry with exactly these two keys;
        // the order of the keys does not matter.
        assertEquals(List.of(Map.of("username", "rider1", "content", "送达太慢")), server.feedback());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        AboutActivity about = launch(AboutActivity.class);
        assertEquals("1.0.0", text(about, R.id.tv_version));
        assertEquals("Postman", text(about, R.id.tv_app_name));
    }

    /**
     * The device locale is zh-rCN, yet the stored "en" makes About English, so the stored setting
     * overrides the locale. Choosing Chinese stores "cn", restarts MainActivity as a new task and
     * finishes the language screen. Choosing English stores "en" again.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void languageSwitchRestartsMainAndIsKept() {
        prefs().putString("sameLanguage", "en");
        assertAbout("About", "Postman");
        LanguageActivity lang = launch(LanguageActivity.class);
        assertEquals("(简体中文)", text(lang, R.id.tv_choose_v1));
        lang.findViewById(R.id.txt_chinese).performClick();
        Intent restart = next(lang);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // A bitwise check is used because the restart intent may carry other flags besides
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(lang.isFinishing());
        assertEquals("cn", prefs().getString("sameLanguage", ""));
        assertAbout("关于我们", "配送员");

        lang = launch(LanguageActivity.class);
        lang.findViewById(R.id.txt_english).performClick();
        assertEquals(MainActivity.class.getName(), started(lang));
        assertEquals("en", prefs().getString("sameLanguage", ""));
        assertAbout("About", "Postman");
    }

    private static void assertAbout(String title, String name) {
        // A new AboutActivity is launched on every call, so its texts reflect the language stored
        // at that moment.
        AboutActivity about = launch(AboutActivity.class);
        assertEquals(title, text(about, R.id.tv_main_title));
        assertEquals(name, text(about, R.id.tv_app_name));
    }

    /**
     * Each click on the alarm toggle flips newOrderAlarm and posts 53 with 1 when on and 0 when
     * off. A stored true is shown as checked when the screen is next launched.
     */
    @Test
    public void soundSwitchStoredAndSentToHall() {
        Events events = events();
        SysSettingActivity set = launch(SysSettingActivity.class);
        View alarm = set.findViewById(R.id.tb_alarm);
        alarm.performClick();
        assertTrue(prefs().getBoolean("newOrderAlarm"));
        alarm.performClick();
        assertFalse(prefs().getBoolean("newOrderAlarm"));
        // Comparing the whole list checks both order and count: exactly one event per click and
        // nothing else.
        assertEquals(Arrays.asList("53:1", "53:0"), events.got);
        prefs().putBoolean("newOrderAlarm", true);
        assertTrue(((ToggleButton) launch(SysSettingActivity.class).findViewById(R.id.tb_alarm)).isChecked());
    }

    /**
     * Runs the three pickers on a bare Activity with a free-standing TextView. It shows that each
     * dialog opens on its given initial value, that dragging moves the selection, and which result
     * each dialog writes or posts.
     */
    @Test
    public void pickersDeliverTheirPicks() throws Exception {
        Events events = events();
        Activity host = launch(Activity.class);
        TextView tv = new TextView(host);
        ArrayList<String> sexes = new ArrayList<>(Arrays.asList("男", "女"));
        WheelViewDialog.show(host, tv, "男", "性别", sexes);
        drag(R.id.wheel_data, -1000);
        confirm();
        assertEquals("女", tv.getText().toString());
        // The dialog is reopened on "女" and confirmed without a drag, so the initial value must be
        // preselected; it is written again and posts 22 again.
        WheelViewDialog.show(host, tv, "女", "性别", sexes);
        confirm();
        assertEquals("女", tv.getText().toString());

        ArrayList<String> hours = new ArrayList<>(Arrays.asList("08", "09", "10")), minutes = new ArrayList<>(Arrays.asList("00", "30"));
        // Both wheels are dragged to their ends, which gives "10" and "30" joined by a colon. When
        // only the minute wheel moves, the hour stays on its first item "08", and the dialog's
        // result for that case is asserted exactly as "08 30".
        new WheelViewDialog2().show(host, tv, "", "时间", hours, minutes);
        drag(R.id.wheel_data, -1000);
        drag(R.id.wheel_data2, -1000);
        confirm();
        assertEquals("10:30", tv.getText().toString());
        new WheelViewDialog2().show(host, tv, "", "时间", hours, minutes);
        drag(R.id.wheel_data2, -1000);
        confirm();
        assertEquals("08 30", tv.getText().toString());

        ArrayList<String> values = new ArrayList<>(Arrays.asList("a", "b", "c", "d"));
        WheelViewDialog3.show(host, tv, "b", "提醒", values);
        confirm();
        WheelViewDialog3.show(host, tv, "b", "提醒", values);
        // Multiplying 40 by the display density turns 40 dp into pixels. The expected "18:c" shows
        // this moves the wheel exactly one step, from "b" to "c".
        drag(R.id.wheel_data, -40 * host.getResources().getDisplayMetrics().density);
        confirm();
        WheelViewDialog3.show(host, tv, "a", "提醒", values);
        confirm();
        // The first picker posts 22 on both confirms, even when the value is unchanged.
        // WheelViewDialog2 posts nothing. WheelViewDialog3 posts 18 carrying each confirmed value:
        // "b" when confirmed untouched, "c" after one step, and "a" from its own initial value.
        assertEquals(Arrays.asList("22:女", "22:女", "18:b", "18:c", "18:a"), events.got);
    }
}
