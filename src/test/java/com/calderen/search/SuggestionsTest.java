/*
 * Runs a local HttpServer that records each request's query string and always returns the same
 * JSON suggestion body, with status 500 on the /fail path. The test points the suggestions URL
 * preference at that server, calls the adapter's Filter, and uses waitFor to poll until the
 * adapter's row count and the number of recorded requests reach their expected values. It makes
 * three rounds in order: a successful fetch, a failing fetch that must leave zero rows, and a
 * successful fetch again to show that the filter still works after the error.
 */
package com.calderen.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calderen.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The adapter's filter fetches suggestions from the service set in the settings. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {

    HttpServer server;
    /**
     * Filled by the server handler on its own thread and read by waitFor; its size is the number
     * of suggestion requests made so far.
     */
    final List<String> queries = new ArrayList<>();

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about 5 s in total, idling the main looper each
     * time so that filter results posted back to it get published. It stops once the row count
     * equals count and at least requests queries have arrived.
     */
    static void waitFor(SuggestionsAdapter adapter, int count, List<String> queries, int requests) throws Exception {
        for (int i = 0; i < 500 && (adapter.getCount() != count || queries.size() < requests); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The extra wait lets a surplus request or a late publish that lands just after the loop
        // ended show up in the exact equality checks below.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(requests, queries.size());
        assertEquals(count, adapter.getCount());
    }

    @Test
    public void filterFetchesSuggestionsAndSurvivesAServerError() throws Exception {
        // Port 0 lets the system pick a free port, which is read back on the base URL line below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            // The second array element holds the suggestions. The /fail path returns this same
            // body with status 500, so the zero rows expected later can only come from the status.
            byte[] body = "[\"cat\",[\"cat food\",\"catalog\"]]".getBytes(StandardCharsets.UTF_8);
            int status = exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200;
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The query text is appended to the suggestions URL, and each suggestion is appended to
        // the search engine URL to build the row's URL.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_suggestions_url", base + "/complete?q=")
                .putString("pref_search_engine", "https://search.example/?q=")
                .commit();

        SuggestionsAdapter adapter = new SuggestionsAdapter(RuntimeEnvironment.getApplication());
        Filter filter = adapter.getFilter();
        // The input "Cat" arrives at the server as "q=cat", so the query is lowercased before it
        // is sent.
        filter.filter("Cat");
        waitFor(adapter, 2, queries, 1);
        assertEquals("q=cat", queries.get(0));
        View row = adapter.getView(1, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("catalog", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("https://search.example/?q=catalog", ((TextView) row.findViewById(R.id.url)).getText().toString());
        // Item 0 is "cat food". Converting it gives the search URL with the space left unencoded.
        assertEquals("https://search.example/?q=cat food", filter.convertResultToString(adapter.getItem(0)).toString());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_suggestions_url", base + "/fail?q=").commit();
        // The preference changes between filter calls, and the next request follows it, so the URL
        // is read again for each request.
        filter.filter("cats");
        waitFor(adapter, 0, queries, 2);

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_suggestions_url", base + "/complete?q=").commit();
        // The third round must again yield two rows and exactly three requests in total, showing
        // the adapter recovers after the 500.
        filter.filter("cat");
        waitFor(adapter, 2, queries, 3);
    }
}
