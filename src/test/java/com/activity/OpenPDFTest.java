/*
 * Checks how OpenPDF loads the address it gets in its intent extras. A PDF address is wrapped as
 * the percent-encoded url parameter of a document viewer address. An HTML page is loaded as given,
 * and links followed from it load into the same WebView. open also checks that the toolbar shows
 * the headline extra.
 */
package com.activity;

import static com.valvinia.eapp.TestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.valvinia.eapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenPDFTest {

    private static WebView open(String url, String headline) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenPDF.class).putExtra("url", url).putExtra("headline", headline);
        OpenPDF screen = Robolectric.buildActivity(OpenPDF.class, intent).setup().get();
        assertTrue(shows(screen.findViewById(R.id.toolbar), headline));
        return (WebView) screen.findViewById(R.id.webView);
    }

    @Test
    public void pdfIsShownThroughTheViewer() {
        WebView web = open("https://api.events.example/media/docs/visitor-guide.pdf", "Visitor Guide");
        // The PDF address appears after url= with its colon and slashes percent-encoded, as
        // URLEncoder encodes them.
        assertEquals("https://docs.google.com/viewer?url=https%3A%2F%2Fapi.events.example%2Fmedia%2Fdocs%2Fvisitor-guide.pdf",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void webPageAndItsLinksStayInTheApp() {
        WebView web = open("https://api.events.example/media/pages/exhibitor-guide.html", "Exhibitor Guide");
        assertEquals("https://api.events.example/media/pages/exhibitor-guide.html", shadowOf(web).getLastLoadedUrl());
        // Calling the client directly stands for a tapped link. The link then shows as the last
        // loaded URL, so the client loads it into this WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://api.events.example/media/pages/floor-rules.html");
        assertEquals("https://api.events.example/media/pages/floor-rules.html", shadowOf(web).getLastLoadedUrl());
    }
}
