/*
 * Runs one suggestions request off the main thread. The constructor reads the service URL and
 * search prefix from settings on the calling thread, and doInBackground downloads and parses the
 * reply. onPostExecute then passes the list back on the main thread. Like any AsyncTask, an
 * instance executes only once.
 */
package com.calderen.search;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.calderen.R;
import com.calderen.data.model.SuggestionItem;
import com.calderen.utils.PrefUtils;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Fetches suggestions for a query from the service at the "pref_suggestions_url" setting, which
 * answers in the OpenSearch JSON form ["query", ["suggestion", ...]], and hands them to the
 * SuggestionsResult on the main thread; any failure gives an empty list.
 */
public class RetrieveSuggestionsTask extends AsyncTask<Void, Void, List<SuggestionItem>> {

    public static final String PREF_SUGGESTIONS_URL = "pref_suggestions_url";

    private final String mQuery;
    private final SuggestionsResult mResult;
    private final String mServiceUrl;
    private final String mSearchPrefix;

    public RetrieveSuggestionsTask(String query, SuggestionsResult result, Context context) {
        mQuery = query;
        mResult = result;
        // The stored setting is used if present, otherwise the default_suggestions_url resource.
        // The query is appended directly after it, so the URL must end where the query belongs.
        mServiceUrl = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_SUGGESTIONS_URL, context.getString(R.string.default_suggestions_url));
        mSearchPrefix = PrefUtils.getSearchQuery(context);
    }

    @Override
    protected List<SuggestionItem> doInBackground(Void... params) {
        List<SuggestionItem> items = new ArrayList<>();
        HttpURLConnection connection = null;
        try {
            // The query is URL-encoded as UTF-8, so "cat food" is sent as "cat+food".
            connection = (HttpURLConnection) new URL(mServiceUrl + URLEncoder.encode(mQuery, "UTF-8")).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Any status other than 200 returns the empty list without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Timber.w("Suggestions service answered " + connection.getResponseCode());
                return items;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // Index 1 of the reply holds the suggestions. With prefix P, the reply ["cat", ["cat
            // food", "cats"]] yields titles "cat food" and "cats" with URLs P + "cat food" and P +
            // "cats"; the suggestion is appended unencoded.
            JSONArray suggestions = new JSONArray(body.toString("UTF-8")).getJSONArray(1);
            for (int i = 0; i < suggestions.length(); i++) {
                String suggestion = suggestions.getString(i);
                items.add(new SuggestionItem(suggestion, mSearchPrefix + suggestion));
            }
        } catch (Exception e) {
            Timber.e(e, "Could not fetch suggestions.");
            // Clearing drops items added before a failure partway through the array, so callers
            // get either the full list or an empty one.
            items.clear();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return items;
    }

    @Override
    protected void onPostExecute(List<SuggestionItem> items) {
        mResult.resultReceived(items);
    }
}
