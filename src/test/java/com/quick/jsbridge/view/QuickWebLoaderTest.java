/*
 * Robolectric tests of the QuickWebLoader activity, driven the way a web page would drive it. Some
 * tests open the activity with a QuickBean extra. `callApi` imitates the page's bridge: it sends a
 * JSON call through the WebChromeClient's `onJsPrompt` and runs the main looper so the answer can
 * arrive. The tests check three things: a missing bean, back navigation after a recreate, and a
 * page that registers for the back event.
 */
package com.quick.jsbridge.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.quick.jsbridge.bean.QuickBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuickWebLoaderTest {
    private static final String URL = "https://h5.example.test/index.html";

    /**
     * Builds the activity with the URL in a QuickBean under the "bean" extra, then runs `setup()`
     * so create, start and resume have all happened before a test touches the fragment.
     */
    static QuickWebLoader open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickWebLoader.class)
                .putExtra("bean", new QuickBean(URL));
        return Robolectric.buildActivity(QuickWebLoader.class, intent).setup().get();
    }

    /** Plays the page: a bridge call as quick.callApi sends it; what the prompt answered. */
    static String callApi(WebView webView, String api, String method, String params, String port) {
        // A one-element array, because the lambda below cannot assign a local variable; it stays
        // null if the bridge never confirms the prompt.
        String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult());
        // For example, `api` "event", `method` "registerEvent", `params` {"key":"OnClickBack"} and
        // `port` "port_1" give
        // {"api":"event","method":"registerEvent","params":{"key":"OnClickBack"},"port":"port_1"};
        // `params` is inserted raw, so it must already be JSON.
        String call = "{\"api\":\"" + api + "\",\"method\":\"" + method + "\",\"params\":" + params + ",\"port\":\"" + port + "\"}";
        // A true return shows the client took the prompt as a bridge call instead of showing a
        // dialog.
        assertTrue(webView.getWebChromeClient().onJsPrompt(webView, URL, call, "QuickBridge", result));
        // Runs work posted to the main thread, so an answer given asynchronously has been written
        // into `answer[0]` before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    @Test
    public void withoutBeanToastsAndFinishes() {
        QuickWebLoader loader = Robolectric.buildActivity(QuickWebLoader.class,
                new Intent(RuntimeEnvironment.getApplication(), QuickWebLoader.class)).create().get();
        assertEquals("The page data is missing", ShadowToast.getTextOfLatestToast());
        assertTrue(loader.isFinishing());
    }

    @Test
    public void backGoesBackInHistoryThenCloses() {
        // recreated (a rotation): the restored page is the only one
        ActivityController<QuickWebLoader> controller = Robolectric.buildActivity(QuickWebLoader.class, open().getIntent()).setup();
        controller.recreate();
        QuickWebLoader loader = controller.get();
        // One fragment after the recreate shows that the restored fragment was reused, not joined
        // by a second one.
        assertEquals(1, loader.getSupportFragmentManager().getFragments().size());
        WebView webView = loader.fragment.getQuickWebView();
        shadowOf(webView).setCanGoBack(true);
        loader.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        shadowOf(webView).setCanGoBack(false);
        loader.onBackPressed();
        assertTrue(loader.isFinishing());
    }

    @Test
    public void registeredPageIsToldOfBackAndMayKeepIt() {
        QuickWebLoader loader = open();
        WebView webView = loader.fragment.getQuickWebView();
        shadowOf(webView).setCanGoBack(true);
        // Registering answers with an empty string; from then on, back is reported to the page
        // through the "port_1" callback.
        assertEquals("", callApi(webView, "event", "registerEvent", "{\"key\":\"OnClickBack\"}", "port_1"));
        loader.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().startsWith("quick._callback(\"port_1\",{\"code\":1"));
        // With history available, the event is sent and the view still goes back once.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        // `isSysDispop` true: the page keeps the back press, so even with no history left the
        // activity must not finish.
        callApi(webView, "event", "registerEvent", "{\"key\":\"OnClickBack\",\"isSysDispop\":true}", "port_2");
        shadowOf(webView).setCanGoBack(false);
        loader.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().startsWith("quick._callback(\"port_2\""));
        assertFalse(loader.isFinishing());

        // An unknown API still gets an answer through the prompt, carrying "no API nothing" as
        // text.
        assertTrue(callApi(webView, "nothing", "here", "{}", "port_3").contains("no API nothing"));

        // Registering again with `isSysDispop` false hands back control, so with no history the
        // next back closes the activity.
        callApi(webView, "event", "registerEvent", "{\"key\":\"OnClickBack\",\"isSysDispop\":false}", "port_4");
        loader.onBackPressed();
        assertTrue(loader.isFinishing());
    }
}
