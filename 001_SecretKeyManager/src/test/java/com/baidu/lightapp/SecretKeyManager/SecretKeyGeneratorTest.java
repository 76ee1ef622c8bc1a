package com.baidu.lightapp.SecretKeyManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.skbyak.SkByAkServer;

@RunWith(RobolectricTestRunner.class)
public class SecretKeyGeneratorTest {

    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SkByAkServer.start(0, "stubs/skbyak-data.json");
        System.setProperty("skbyak.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/devapi/skbyak");
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /** Runs getLightAppSK and idles the main looper until the listener is called: "ok:<key>" or "<code>:<message>". */
    private static String ask(String serverAK, String lightAK) throws InterruptedException {
        final String[] result = new String[1];
        new SecretKeyGenerator(RuntimeEnvironment.getApplication()).getLightAppSK(serverAK, lightAK,
                new SecretKeyGenerator.LightAppSKListener() {
                    public void onSuccess(String secretKey) { result[0] = "ok:" + secretKey; }
                    public void onFailure(int errorCode, String message) { result[0] = errorCode + ":" + message; }
                });
        long deadline = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result[0];
    }

    @Test
    public void registeredPairGetsItsSecretKey() throws Exception {
        assertEquals("ok:demoLightSecretKey", ask("demoServerAK", "demoLightAK"));
    }

    @Test
    public void failures() throws Exception {
        assertEquals("110:unknown server AK", ask("noSuchServerAK", "demoLightAK"));
        assertEquals("111:unknown light app", ask("demoServerAK", "otherLightAK"));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("-1:The network is not available.", ask("demoServerAK", "demoLightAK"));
    }
}
