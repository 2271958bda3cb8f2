package com.fennevex.http;

import static org.junit.Assert.assertNotNull;

import com.fennevex.identicard.TestSupport;
import com.fennevex.identicard.bean.Userinfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerLoginTest {
    @Test
    public void loginReturnsToken() {
        Userinfo u = TestSupport.signIn("demo", "demo123");
        assertNotNull(u.accessToken);
    }
}
