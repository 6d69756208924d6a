/*
 * Checks NetApi through RetrofitRxApiClient against a WebApiServer started fresh for each test. It
 * covers the password grant at /oauth/token, how a wrong password comes back, and a call signed
 * with the issued bearer token. The login helper subscribes with a BaseObserver and blocks on a
 * latch for up to 10 seconds, returning the LoginInfo, error message and code in one array.
 */
package com.drabefen.sdk.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drabefen.sdk.kit.http.BaseObserver;
import com.drabefen.sdk.kit.http.RetrofitRxApiClient;
import com.drabefen.sdk.repository.bean.LoginInfo;
import com.drabefen.sdk.repository.bean.PaasAuthInfo;
import com.drabefen.stubs.WebApiServer;

import io.reactivex.disposables.Disposable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The token call the login tasks rest on (NetApi.login through the app's Retrofit client), and a signed-in call, on the web stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetApiTokenTest {
    private WebApiServer server;
    private String tokenUrl;
    private String userId;

    @Before
    public void setUp() throws Exception {
        // A new server per test, stopped in tearDown, so tokens and accounts never carry over
        // between tests.
        server = new WebApiServer().start();
        // register returns the user id that the paas app id is later checked against.
        userId = server.register("alice", "secret", "Alice", "13800000001", 7);
        tokenUrl = "http://" + server.host() + ":" + server.port() + "/oauth/token";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Object[] login(String password) throws InterruptedException {
        // Slot 0 holds the LoginInfo, slot 1 the error message and slot 2 the code; slots a path
        // does not fill stay null.
        Object[] result = new Object[3];
        CountDownLatch done = new CountDownLatch(1);
        NetApi api = RetrofitRxApiClient.getInstance().serviceOf(NetApi.class);
        // The grant type is password and the extra map is empty.
        api.login(tokenUrl, "password", "alice", password, new HashMap<>()).subscribe(new BaseObserver<LoginInfo>() {
            @Override public void onSubscribe(Disposable d) { }
            @Override public void onNext(LoginInfo info) { result[0] = info; done.countDown(); }
            @Override public void onError(Throwable e, int code) { result[1] = e.getMessage(); result[2] = code; done.countDown(); }
        });
        // Either callback counts the latch down once; await also makes the array writes from the
        // callback thread visible here, and a timeout fails the test.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void rightPasswordGivesAToken() throws Exception {
        LoginInfo info = (LoginInfo) login("secret")[0];
        assertTrue(server.isTokenValid(info.getToken()));
        // The issued token is valid on the server and its expiry reads 3599.
        assertEquals(3599, info.getExpires());
    }

    @Test
    public void wrongPasswordIsRefusedAsInvalidGrant() throws Exception {
        Object[] result = login("wrong");
        // The error message is the grant error's name and the code is the HTTP status 400.
        assertEquals("invalid_grant", result[1]);
        assertEquals(400, result[2]);
    }

    @Test
    public void signedInUserGetsPaasAuthInfo() throws Exception {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + ((LoginInfo) login("secret")[0]).getToken());
        String url = "http://" + server.host() + ":" + server.port() + "/api/paas/auth";
        BaseResponse<PaasAuthInfo> answer = RetrofitRxApiClient.getInstance().serviceOf(NetApi.class)
                .passAuthInfo(url, headers).blockingFirst();
        assertEquals("paas-" + userId, answer.getResult().getAppId());
    }
}
