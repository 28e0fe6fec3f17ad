package com.eltalin.bdsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.Button;
import android.widget.EditText;

import com.eltalin.bdsh.postman.R;
import com.eltalin.bdsh.postman.activity.MainActivity;
import com.eltalin.bdsh.postman.activity.StartActivity;
import com.eltalin.bdsh.postman.start.LoginActivity;

import org.junit.Test;

/** Jobs 1 and 2: the splash screen and login. */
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
    public void loginStoresTokenAndOpensMain() {
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_username)).setText("rider1");
        Button button = login.findViewById(R.id.btn_login);
        button.performClick();
        assertEquals("密码不允许为空", toast());

        ((EditText) login.findViewById(R.id.edit_userpassword)).setText("bad");
        button.performClick();
        await(() -> "用户名或密码错误".equals(toast()));
        assertNull(next(login));

        ((EditText) login.findViewById(R.id.edit_userpassword)).setText("123456");
        button.performClick();
        await(login::isFinishing);
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals("张三", prefs().getString("name", ""));
        assertEquals(false, prefs().getString("access_token", "").isEmpty());

        LoginActivity again = launch(LoginActivity.class);
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
    }
}
