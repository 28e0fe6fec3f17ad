/*
 * Covers the splash routing, login with its checks and stored state, the version check with its
 * upgrade dialog and download, and the password find and edit flows on RegisterActivity. Tests
 * move Robolectric's clock with idleFor to reach delayed steps and countdown ticks, and they swap
 * server data with server.load before launching the screen that reads it.
 */
package com.eltalin.bdsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eltalin.bdsh.application.MyApplication;
import com.eltalin.bdsh.postman.R;
import com.eltalin.bdsh.postman.activity.MainActivity;
import com.eltalin.bdsh.postman.activity.StartActivity;
import com.eltalin.bdsh.postman.start.LoginActivity;
import com.eltalin.bdsh.postman.start.RegisterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Path;

/** Jobs 1 to 4: the splash screen, login, the version check and the password change. */
public class StartLoginTest extends AppTest {

    @Test
    public void splashOpensLoginWithoutTokenAndMainWithOne() {
        StartActivity start = launch(StartActivity.class);
        idleFor(1900);
        assertNull(next(start));
        idleFor(200);
        assertEquals(LoginActivity.class.getName(), next(start).getComponent().getClassName());

        prefs().putString("access_token", "t");
        start = launch(StartActivity.class);
        idleFor(2000);
        assertEquals(MainActivity.class.getName(), next(start).getComponent().getClassName());
    }

    @Test
    public void loginStoresTokenAndOpensMain() throws Exception {
        java.lang.reflect.Field http = MyApplication.class.getDeclaredField("httpUtils");
        http.setAccessible(true);
        // httpUtils is static, so the null target is used. Clearing it means the onCreate call
        // below starts without the old client.
        http.set(null, null);
        MyApplication.getInstance().onCreate(); // a fresh start: the login below comes within its first second
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_username)).setText("rider1");
        Button button = login.findViewById(R.id.btn_login);
        button.performClick();
        // An empty password is refused with a toast before any request is made.
        assertEquals("密码不允许为空", toast());

        ((EditText) login.findViewById(R.id.edit_userpassword)).setText("bad");
        button.performClick();
        await(() -> "用户名或密码错误".equals(toast()));
        // A wrong password gives the server's error toast and starts nothing.
        assertNull(next(login));

        ((EditText) login.findViewById(R.id.edit_userpassword)).setText("123456");
        button.performClick();
        await(login::isFinishing);
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals("张三", prefs().getString("name", ""));
        assertEquals(false, prefs().getString("access_token", "").isEmpty());
        // The default "none" comes back only for a missing key, so this checks that the password
        // is stored as an empty string and not left out.
        assertEquals("", prefs().getString("password", "none"));

        LoginActivity again = launch(LoginActivity.class);
        // Once a token is stored, LoginActivity forwards straight to MainActivity.
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void newerVersionShowsDialogAndSureQueuesDownload() throws Exception {
        launch(LoginActivity.class);
        // idleFor(0) runs the work already posted without moving the clock forward.
        idleFor(0);
        // CheckVersion's download receiver is dropped once the answer says there is nothing newer
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Path seed = Files.createTempFile("seed", ".json");
        Files.writeString(seed, Files.readString(SEED).replace("\"currVersionCode\": \"1\"", "\"currVersionCode\": \"v2\""));
        server.load(seed);
        launch(LoginActivity.class);
        idleFor(0);
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());

        Files.writeString(seed, Files.readString(SEED).replace("\"currVersionCode\": \"1\"", "\"currVersionCode\": \"2\"")
                .replace("\"updateUrl\": \"\"", "\"updateUrl\": \"http://127.0.0.1:" + server.getPort() + "/app.apk\""));
        server.load(seed);
        launch(LoginActivity.class);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本升级", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> toast() != null);
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals("正在更新，请稍后...", toast());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void findPasswordGetsCodeCountsDownAndSetsNewPassword() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("type", "find");
        RegisterActivity register = launch(RegisterActivity.class, intent);
        TextView code = register.findViewById(R.id.txt_code);
        code.performClick();
        assertEquals("手机号不能为空", toast());

        ((EditText) register.findViewById(R.id.edit_username)).setText("rider1");
        code.performClick();
        await(() -> "还剩60秒".equals(code.getText().toString()));
        idleFor(1000);
        assertEquals("还剩59秒", code.getText().toString());
        idleFor(60000);
        assertEquals("获取验证码", code.getText().toString());

        ((EditText) register.findViewById(R.id.edit_userpassword)).setText("654321");
        ((EditText) register.findViewById(R.id.edit_code)).setText(server.lastCode("rider1"));
        register.findViewById(R.id.btn_login).performClick();
        await(register::isFinishing);
        assertEquals("修改成功", toast());

        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_username)).setText("rider1");
        ((EditText) login.findViewById(R.id.edit_userpassword)).setText("654321");
        login.findViewById(R.id.btn_login).performClick();
        await(login::isFinishing);
    }

    @Test
    @Config(qualifiers = "en")
    public void findPasswordInEnglishAsksForANewCodeAfterTheCountdown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("type", "find");
        RegisterActivity register = launch(RegisterActivity.class, intent);
        TextView code = register.findViewById(R.id.txt_code);
        assertEquals("Get verification code", code.getText().toString());
        ((EditText) register.findViewById(R.id.edit_username)).setText("rider1");
        code.performClick();
        await(() -> "还剩60秒".equals(code.getText().toString()));
        String first = server.lastCode("rider1");
        idleFor(61000);
        assertEquals("Get verification code", code.getText().toString());

        code.performClick();
        await(() -> "还剩60秒".equals(code.getText().toString()));
        assertNotSame(first, server.lastCode("rider1")); // a new code was issued
        idleFor(1000);
        assertEquals("Remaining 59 s", code.getText().toString());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void registerValidateAndEditMode() {
        prefs().putString("username", "rider1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("type", "edit");
        RegisterActivity register = launch(RegisterActivity.class, intent);
        EditText user = register.findViewById(R.id.edit_username);
        assertEquals("rider1", user.getText().toString());
        assertFalse(user.isEnabled());

        assertFalse(register.validate());
        assertEquals("用户名和密码不能为空", toast());
        ((EditText) register.findViewById(R.id.edit_userpassword)).setText("654321");
        assertFalse(register.validate());
        assertEquals("验证码不能为空", toast());
        ((EditText) register.findViewById(R.id.edit_code)).setText("000000");
        assertTrue(register.validate());

        register.findViewById(R.id.btn_login).performClick();
        await(() -> "验证码错误".equals(toast()));
        assertFalse(register.isFinishing());
    }
}
