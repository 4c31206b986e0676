/*
 * Robolectric tests for AMBrowser, which is opened with a URL in the extra_url extra. One test
 * checks that the page loads and that the back, forward, reload and close buttons drive the
 * WebView and the activity. The other checks which links the WebViewClient keeps in the browser
 * and which it hands to the system.
 */
package com.braleno.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    private static final String PAGE = "https://zodiac.example/offer";

    private static AMBrowser open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AMBrowser.class).putExtra("extra_url", PAGE);
        return Robolectric.buildActivity(AMBrowser.class, intent).setup().get();
    }

    /**
     * Depth-first walk that collects views of the given type in layout order. It does not descend
     * into a WebView, so only the browser's own controls are searched.
     */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    @Test
    public void browserOpensTheUrlAndItsButtonsWork() {
        AMBrowser browser = open();
        View root = browser.findViewById(android.R.id.content);
        WebView web = find(root, WebView.class, new ArrayList<>()).get(0);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        List<ImageButton> buttons = find(root, ImageButton.class, new ArrayList<>());
        // The four buttons are taken by position, so this depends on the layout placing back,
        // forward, reload and close in that order.
        ImageButton back = buttons.get(0), forward = buttons.get(1), reload = buttons.get(2), close = buttons.get(3);
        assertEquals("Advertisement close button", close.getContentDescription());

        // Two history entries give the WebView a page to go back to before the back button is
        // tried.
        shadowOf(web).pushEntryToHistory(PAGE);
        shadowOf(web).pushEntryToHistory(PAGE + "/next");
        back.performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        forward.performClick();
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        reload.performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        close.performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void webLinksStayAndStoreOrAppLinksGoToTheSystem() {
        AMBrowser browser = open();
        WebView web = find(browser.findViewById(android.R.id.content), WebView.class, new ArrayList<>()).get(0);

        // false keeps an ordinary web link inside the browser, which stays open.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGE + "/more"));
        assertFalse(browser.isFinishing());

        // A market link is consumed and sent out as an ACTION_VIEW intent carrying the same Uri,
        // and the browser then finishes.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.mitarex"));
        Intent market = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.mitarex"), market.getData());
        assertTrue(browser.isFinishing());
    }
}
