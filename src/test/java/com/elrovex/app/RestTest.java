/*
 * Covers smaller pieces under Robolectric: the consent-gated PermissionManager, EventBus delivery
 * to StartActivity, ad rendering through AdViewBinder into AdWebView, ImgUtils.setGlow sizing, and
 * HtmlService fetching. Permission answers are fed back through the framework's own result
 * dispatch, and HtmlService is checked against a short-lived JDK HttpServer on a free local port.
 */
package com.elrovex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrovex.app.ad.AdJavascriptInterface;
import com.elrovex.app.ad.AdWebView;
import com.elrovex.app.ads.AdViewBinder;
import com.elrovex.app.banner.HtmlService;
import com.elrovex.app.bean.CloseSplashEvent;
import com.elrovex.app.bean.StartBean;
import com.elrovex.app.ui.game.WebViewActivity;
import com.elrovex.app.ui.start.StartActivity;
import com.elrovex.app.ui.widget.PrivacyPolicyDialog;
import com.elrovex.app.utils.ImgUtils;
import com.elrovex.app.utils.PermissionManager;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.Collections;

import me.drakeet.multitype.MultiTypeAdapter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Native graphics makes bitmap decoding and drawing produce real results.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RestTest extends AppTest {

    @Test
    public void permissionsAreDeniedAtOnceWithoutConsentAndFollowTheSystemWithIt() throws Exception {
        Activity activity = Robolectric.buildActivity(MergeTestActivity2.class).setup().get();
        // A one-slot array lets the anonymous callback write the answer; because repeat denials
        // are appended, a double callback shows up as "denied denied" and fails the check.
        String[] answer = new String[1];
        PermissionManager.PermissionCallback callback = new PermissionManager.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                answer[0] = "granted";
            }

            @Override
            public void onPermissionDenied() {
                answer[0] = answer[0] == null ? "denied" : answer[0] + " denied";
            }
        };
        // Before consent, every request type is denied at once and never reaches the system.
        for (Runnable request : new Runnable[]{() -> PermissionManager.requestCameraPermission(activity, callback),
                () -> PermissionManager.requestStoragePermission(activity, callback),
                () -> PermissionManager.requestLocationPermission(activity, callback),
                () -> PermissionManager.requestPhoneStatePermission(activity, callback),
                () -> PermissionManager.requestCameraAndStoragePermission(activity, callback)}) {
            answer[0] = null;
            request.run();
            assertEquals("denied", answer[0]);
            assertNull(shadowOf(activity).getLastRequestedPermission());
        }

        // Accepting the privacy dialog records consent; after that, requests go to the system.
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(activity);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        answer[0] = null;
        PermissionManager.requestCameraAndStoragePermission(activity, callback);
        // This combined request takes three results, and a single denial among them makes the
        // whole request denied.
        systemAnswers(activity, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        assertEquals("denied", answer[0]);
        answer[0] = null;
        PermissionManager.requestStoragePermission(activity, callback);
        systemAnswers(activity, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertEquals("denied", answer[0]);
        answer[0] = null;
        // This time the callback waits for the system's answer instead of replying at once.
        PermissionManager.requestStoragePermission(activity, callback);
        assertNull(answer[0]);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Also grants the requested permissions on the shadow application, so both the result and
        // any later self-check agree.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        systemAnswers(activity, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertEquals("granted", answer[0]);
        answer[0] = null;
        // A denial of the single camera permission also reaches onPermissionDenied.
        PermissionManager.requestCameraPermission(activity, callback);
        assertNull(answer[0]);
        systemAnswers(activity, PackageManager.PERMISSION_DENIED);
        assertEquals("denied", answer[0]);
    }

    /** Answers the last permission request as the system does, through the activity's result dispatch. */
    private static void systemAnswers(Activity activity, int... results) throws Exception {
        // Reuses the request code and permission names of the last request, so results must be
        // given in the same order and number as were asked.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // A hidden framework method, reached through reflection, that unpacks these PackageManager
        // extras and passes the results on to the activity's permission result handling.
        Method dispatch = Activity.class.getDeclaredMethod("dispatchRequestPermissionsResult", int.class, Intent.class);
        dispatch.setAccessible(true);
        dispatch.invoke(activity, asked.requestCode, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void aPostedEventReachesItsSubscriberThroughTheIndex() {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The check runs right after posting with no settle, so delivery completes inside post
        // itself.
        EventBus.getDefault().post(new CloseSplashEvent());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void adViewBinderLoadsTheAdIntoItsWebViewAndOpensItsLink() {
        Activity activity = Robolectric.buildActivity(MergeTestActivity2.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        // Ad items are bound by AdViewBinder; the single item carries an HTML link as its content.
        adapter.register(StartBean.Ad.class, new AdViewBinder());
        adapter.setItems(Collections.singletonList(new StartBean.Ad(1, "<a href='https://m.example.com/ad'>广告</a>")));
        list.setAdapter(adapter);
        // Setting the list as content attaches it, and settle lets it lay out and bind the first
        // row.
        activity.setContentView(list);
        settle();
        AdWebView web = (AdWebView) list.getChildAt(0);
        // The HTML is loaded as data with a base URL rather than by address, and the page gets an
        // AdJavascriptInterface under the name android.
        assertEquals("<a href='https://m.example.com/ad'>广告</a>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertTrue(shadowOf(web).getJavascriptInterface("android") instanceof AdJavascriptInterface);
        // Simulates a tap on the link: the client opens the address in WebViewActivity through the
        // url extra instead of navigating the WebView itself.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.example.com/ad");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://m.example.com/ad", opened.getStringExtra("url"));
    }

    @Test
    public void glowPadsTheImageByTheBlurRadius() {
        Bitmap image = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.banner_bg_1);
        Bitmap glow = ImgUtils.setGlow(R.drawable.banner_bg_1);
        // setGlow returns a bitmap 30 px wider and 30 px taller than the source resource, e.g. a
        // 300×150 image gives 330×180.
        assertEquals(image.getWidth() + 30, glow.getWidth());
        assertEquals(image.getHeight() + 30, glow.getHeight());
    }

    @Test
    public void htmlServiceReadsAPageAndFailsOnAnErrorStatus() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back below from getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] page = "<p>你好</p>".getBytes(StandardCharsets.UTF_8);
            // Only /page answers with 200; any other path gets the same body with a 404.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/page") ? 200 : 404, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            assertEquals("<p>你好</p>", HtmlService.getHtml(base + "/page"));
            // The 404 must throw a FileNotFoundException, which the empty catch accepts; the
            // AssertionError from fail is not caught, so a missing throw fails the test.
            HtmlService.getHtml(base + "/missing");
            fail("an error status must throw");
        } catch (FileNotFoundException expected) {
        } finally {
            // stop(0) shuts the server down at once, whether the test passed or failed.
            server.stop(0);
        }
    }
}
