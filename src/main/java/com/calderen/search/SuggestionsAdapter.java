/*
 * Keeps up to the latest fetched list of suggestions and shows each as a row with its title and
 * URL. Text typed into the filter is lowercased and handed to a RetrieveSuggestionsTask on the
 * serial executor, which reports back through resultReceived. Only one task runs at a time:
 * mIsExecuting marks a running task, and a query typed meanwhile is parked in mPendingQuery,
 * replacing any earlier one. When results arrive the list is replaced, the views are refreshed,
 * and the parked query, if any, starts the next task.
 */
package com.calderen.search;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.calderen.CalderenApplication;
import com.calderen.R;
import com.calderen.data.model.SuggestionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SuggestionsAdapter extends BaseAdapter implements Filterable, SuggestionsResult
{

    @Nullable private SearchFilter mFilter;

    /**
     * MAX_SUGGESTIONS only sets the initial capacity; resultReceived adds every result it gets.
     */
    private final List<SuggestionItem> mSuggestions = new ArrayList<>(MAX_SUGGESTIONS);
    @NonNull private final Context mContext;
    private static final int MAX_SUGGESTIONS = 5;
    /**
     * True from task start until resultReceived; read and written only under this adapter's lock.
     */
    private boolean mIsExecuting = false;
    /**
     * The latest query typed while a retrieval ran; resultReceived fetches it. Guarded, with
     * mIsExecuting, by this adapter's lock.
     */
    @Nullable private String mPendingQuery;

    public SuggestionsAdapter(@NonNull Context context)
    {
        mContext = context;
    }

    @Override
    public int getCount()
    {
        return mSuggestions.size();
    }

    @Override
    public SuggestionItem getItem(int position)
    {
        return mSuggestions.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Nullable
    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent)
    {

        SuggestionHolder suggestionHolder;

        // Rows are inflated once and their views cached in a holder kept as the view's tag, so
        // recycled rows skip findViewById.
        if(convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_suggestion, parent, false);
            suggestionHolder = new SuggestionHolder();
            suggestionHolder.mTitle = (TextView) convertView.findViewById(R.id.title);
            suggestionHolder.mUrl = (TextView) convertView.findViewById(R.id.url);
            suggestionHolder.mImage = (ImageView) convertView.findViewById(R.id.suggestionIcon);

            convertView.setTag(suggestionHolder);
        }
        else
        {
            suggestionHolder = (SuggestionHolder) convertView.getTag();
        }

        SuggestionItem suggestion = mSuggestions.get(position);
        suggestionHolder.mTitle.setText(suggestion.getTitle());
        suggestionHolder.mUrl.setText(suggestion.getUrl());

        return convertView;

    }

    /**
     * Do handle the search filtering here
     */
    @Override
    public Filter getFilter()
    {
        // Created lazily and then reused, so one filter handles every query.
        if(mFilter == null)
        {
            mFilter = new SearchFilter();
        }
        return mFilter;
    }

    @Override
    public void resultReceived(@NonNull List<SuggestionItem> searchResults) {

        String pendingQuery;
        // The flag is cleared and the parked query taken in one step under the same lock as
        // performFiltering. A query arriving after this starts its own task instead of being
        // parked where nothing would fetch it.
        synchronized (this)
        {
            mIsExecuting = false;
            pendingQuery = mPendingQuery;
            mPendingQuery = null;
        }
        synchronized (mSuggestions)
        {
            mSuggestions.clear();
            mSuggestions.addAll(searchResults);
            notifyDataSetChanged();
        }
        // For example, "ca", "cal" and "cale" typed during one fetch leave only "cale" parked, so
        // only "cale" is fetched next.
        if (pendingQuery != null)
        {
            getFilter().filter(pendingQuery);
        }

    }

    private class SearchFilter extends Filter
    {

        @Override
        @NonNull
        protected FilterResults performFiltering(@Nullable CharSequence constraint) {

            // Always returned empty; suggestions reach the list only through resultReceived.
            FilterResults results = new FilterResults();

            if(constraint != null)
            {
                final String query = constraint.toString().toLowerCase(Locale.getDefault());

                // Suggestions arrive asynchronously through resultReceived; a query typed
                // meanwhile is kept and fetched then.
                synchronized (SuggestionsAdapter.this)
                {
                    if(!mIsExecuting)
                    {
                        mIsExecuting = true;
                        new RetrieveSuggestionsTask(query, SuggestionsAdapter.this, CalderenApplication.get())
                                .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                    }
                    else
                    {
                        mPendingQuery = query;
                    }
                }
            }

            return results;
        }

        /**
         * Empty, since results arrive asynchronously through resultReceived rather than through
         * FilterResults.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {

        }

        @Override
        public CharSequence convertResultToString(@NonNull Object resultValue)
        {
            // A chosen suggestion is shown in the text field as its URL.
            return ((SuggestionItem)resultValue).getUrl();
        }

    }


    private static class SuggestionHolder
    {
        TextView mTitle, mUrl;
        ImageView mImage;
    }

}
