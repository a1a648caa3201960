/*
 * A directory search screen: text typed in the search field is debounced and sent as a paged
 * search request through a worker, and the replies fill one RecyclerView adapter whose items are
 * (cell type, person) pairs. When the query is empty the screen shows the recently viewed persons
 * kept in DirectoryMainStorage instead of results; on resume an empty query is swapped for a
 * sentinel query whose reply leads to that history view. The fields searchQuery,
 * paginationTokenString and currentResults are shared state, rewritten by the text observer, by
 * updateDisplay's reply handler and by the cell click handlers. Tapping a person records it in the
 * history, then opens either a URL template taken from the launch URI or the person screen.
 */
package org.valrivik.plugin.directory.android;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Consumer;
import com.google.android.material.button.MaterialButton;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.javatuples.Pair;
import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.ui.Baker;
import org.valrivik.platform.android.ui.CellDefiner;
import org.valrivik.platform.android.ui.ColorfulSwipeRefreshLayout;
import org.valrivik.platform.android.ui.RecyclerAdapter;
import org.valrivik.platform.android.utils.DisplayUtils;
import org.valrivik.platform.android.utils.ObservableInterfaceGlue;
import org.valrivik.platform.android.utils.StringUtils;
import org.valrivik.plugin.directory.R;
import org.valrivik.plugin.directory.thrift.DirectoryPerson;
import org.valrivik.plugin.directory.thrift.DirectorySearchRequest;
import org.valrivik.plugin.directory.thrift.DirectorySearchResponse;
import org.valrivik.plugin.directory.thrift.DirectoryServiceClient;
import org.valrivik.plugin.directory.thrift.DirectoryStatusCode;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

@Deprecated
public class DirectoryMainFragment extends ValriVikFragment {

    /**
     * Cell type ids are the first element of each adapter item pair, and the view type mapper uses
     * them to pick the matching CellDefiner.
     */
    private static final int CELL_TYPE_DIRECTORY_ENTRY = 0;
    private static final int CELL_TYPE_NO_RESULT = 1;
    private static final int CELL_TYPE_LOAD_MORE = 2;
    private static final int CELL_TYPE_RECENT_ENTRY = 3;
    private static final int CELL_TYPE_LOAD_ERROR = 4;
    private static final int CELL_TYPE_CLEAR_ALL = 5;

    /**
     * Bundle keys for the list scroll position and the current query, written in
     * onSaveInstanceState and read back in onCreateView.
     */
    private static final String STATE_RECYCLERVIEW_KEY = "STATE_RECYCLERVIEW_KEY";
    private static final String STATE_SEARCH_QUERY_KEY = "STATE_SEARCH_QUERY_KEY";

    protected DirectoryMainStorage storage = null;
    private DirectoryMainWorker worker = null;

    private View mainView;
    private ColorfulSwipeRefreshLayout pullRefreshLayout;
    private RecyclerView recyclerView;
    private InputMethodManager inputMethodManager;
    private Picasso picasso;

    private float density;

    /**
     * Created in onResume and ended in onPause, so each resumed screen has exactly one live text
     * listener.
     */
    private Subscription searchBarSubscription = null;
    /**
     * Holds the working-state and data subscriptions of the search in flight; updateDisplay clears
     * it before each new request, so only the newest request's observer updates the list.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private String searchQuery = null;
    /**
     * Template URL from the launch URI; when set, a tap on a person opens this URL with its id
     * placeholders filled in, instead of the person screen.
     */
    private String openPersonUrl = null;
    /**
     * Token for the next page, null when there is none; a non-null value is what makes
     * showSearchResults add the load-more cell.
     */
    private String paginationTokenString = null;
    /**
     * Persons currently shown as results; appending a page concatenates to it, any other load
     * replaces it.
     */
    private List<DirectoryPerson> currentResults = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        worker = ValriVikFragment.createOrGetWorker(this, DirectoryMainWorker.class);

        picasso = getPicasso();
        storage = GlobalContext.createOrGetStorage((ValriVikActivity) getActivity(), DirectoryMainStorage.class);

        // The fragment must be created with arguments; without a DATA_URI both the initial query
        // and the click URL stay null.
        Uri uri = getArguments().getParcelable("DATA_URI");
        if (uri != null) {
            searchQuery = uri.getQueryParameter("q");
            openPersonUrl = uri.getQueryParameter("openPersonUrl");
        }

        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Used to turn 2 dp into pixels for the person picture placeholder.
        density = getContext().getResources().getDisplayMetrics().density;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the adapter drops the cell binders, which hold references to this fragment's
        // fields and views.
        recyclerView.setAdapter(null);
        recyclerView.removeAllViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.sdk_search_layout, container, false);

        View searchBarWrapper = mainView.findViewById(R.id.sdk_search_bar_wrapper);
        final EditText searchField = mainView.findViewById(R.id.sdk_search_bar_input_text);
        ImageView resetButton = mainView.findViewById(R.id.sdk_search_bar_reset_button);

        String searchHint = getString("searchbar_placeholder");
        if (searchHint != null) {
            searchField.setHint(searchHint);
        }

        safeCallOnParent(ValriVikActivity.class, activity -> {
            activity.getSupportActionBar().setTitle(getString(R.string.directory_plugin_name));
        });

        /*
         * Those are the cell definitions for the recyclerView
         */

        recyclerView = new RecyclerView(getContext());

        // Swipe gestures are disabled; the layout serves only as a spinner driven by
        // updateDisplay's working state.
        pullRefreshLayout = new ColorfulSwipeRefreshLayout(getContext());
        pullRefreshLayout.addView(recyclerView);
        pullRefreshLayout.setEnabled(false);

        // The container from the inflated layout is emptied and gets the refresh layout, with the
        // list inside it.
        ViewGroup results = mainView.findViewById(R.id.sdk_search_result_container);
        results.removeAllViews();
        results.addView(pullRefreshLayout);

        // This is the search bar result adapter
        final RecyclerAdapter<Pair<Integer, DirectoryPerson>> adapter = new RecyclerAdapter<>(new CellDefiner<>(Baker.of(R.layout.directory_2_main_card_old),
                new int[]{R.id.directory_2_entry_title, R.id.directory_2_entry_subtitle}, (id, item, view) -> {
            // This binder runs once for each listed view id: the title gets the full name and the
            // subtitle gets the second line.
            if (id == R.id.directory_2_entry_title) {
                ((TextView) view).setText(DirectoryPersonFragment.getFullName(item.getValue1()));
            } else if (id == R.id.directory_2_entry_subtitle) {
                ((TextView) view).setText(DirectoryPersonFragment.getSecondLine(item.getValue1()));
            }
        }, (item, view) -> {
            // Sets up the avatar each time a result card is bound.
            CardView cardButton = view.findViewById(R.id.directory_2_entry_picture_card);
            ImageView picture = view.findViewById(R.id.directory_2_entry_picture);
            // The picture's layout width is used for both dimensions, so the image is cropped to a
            // square of that size.
            int pictureSize =  picture.getLayoutParams().width;
            DirectoryPersonFragment.setPlaceHolderSettings(cardButton, picture, DisplayUtils.dp2px(density, 2));

            // The card colour is derived from the full name, so one name always gets the same
            // colour behind its placeholder.
            cardButton.setCardBackgroundColor(DirectoryPersonFragment.getCardColor(DirectoryPersonFragment.getFullName(item.getValue1())));
            // The picture URL is the Picasso raw URI plus the profile-picture action, the person's
            // thumbnail id and a small size.
            Uri uri = buildPicassoRawUri()
                    .appendQueryParameter("action", "get_profile_pic")
                    .appendQueryParameter("id", item.getValue1().thumbnailId)
                    .appendQueryParameter("size", "SMALL")
                    .build();

            // The placeholder and error images are both the person icon; only a successful load
            // switches the card to picture settings, so a failed load keeps the placeholder look.
            picasso.load(uri)
                    .placeholder(R.drawable.sdk_person)
                    .error(R.drawable.sdk_person)
                    .centerCrop()
                    .resize(pictureSize, pictureSize)
                    .into(picture, new Callback() {
                        @Override
                        public void onSuccess() {
                            DirectoryPersonFragment.setPictureSettings(cardButton, picture);
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });

            // The full name is passed along so the history can show it later.
            view.setOnClickListener(x -> handlePersonOnClick(item.getValue1().id, DirectoryPersonFragment.getFullName(item.getValue1())));
        }));
        // The no-result cell shows the text held in the placeholder person's id, as built by
        // buildDummyPerson in showSearchResults.
        adapter.setCellDefinerForType(CELL_TYPE_NO_RESULT, new CellDefiner<>(Baker.of(R.layout.sdk_2_no_results),
                (item, view) -> ((TextView) view).setText(item.getValue1().id)));
        // Binding this cell means the end of the list is visible, so the next page is fetched. The
        // call is posted because the adapter must not change while it is binding. A posted call that
        // runs once the last page is in has no page left to fetch.
        adapter.setCellDefinerForType(CELL_TYPE_LOAD_MORE, new CellDefiner<>(Baker.of(R.layout.sdk_2_loading_more),
                (item, view) -> recyclerView.post(() -> { if (paginationTokenString != null) updateDisplay(true); })));
        // History cells show firstName, which showHistory fills with the stored name.
        adapter.setCellDefinerForType(CELL_TYPE_RECENT_ENTRY, new CellDefiner<>(Baker.of(R.layout.directory_2_main_history_card),
                (item, view) -> {
                    ((TextView) (view.findViewById(R.id.directory_2_search_title))).setText(item.getValue1().firstName);
                    view.findViewById(R.id.directory_2_search_title_remove).setOnClickListener(v -> {
                        // The position is looked up at click time, not captured when the cell is
                        // bound, because earlier removals shift positions; NO_POSITION means the
                        // view is no longer in the adapter, so the click is ignored.
                        int position = recyclerView.getChildAdapterPosition(view);
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        trackEvent("DeleteHistoryEntry", item.getValue1().firstName);
                        storage.removeFromHistory(item.getValue1().id);
                        adapter.onItemDismiss(position);

                        // Only the clear-all header remains once the last entry is gone, so the
                        // list is emptied; for example, header plus two entries is three items,
                        // and deleting both leaves one.
                        if (adapter.getItemCount() == 1) {
                            adapter.setItems(new ArrayList<>());
                            adapter.notifyDataSetChanged();
                        }
                    });

                    view.setOnClickListener(x -> handlePersonOnClick(item.getValue1().id, item.getValue1().firstName));
                }));
        adapter.setCellDefinerForType(CELL_TYPE_LOAD_ERROR, new CellDefiner<>(Baker.of(R.layout.directory_2_error_loading),
                new int[]{R.id.directory_2_error_text, R.id.directory_2_error_action}, (id, item, view) -> {
            if (id == R.id.directory_2_error_text) {
                ((TextView) view).setText(getString(R.string.sdk_error));
            } else if (id == R.id.directory_2_error_action) {
                ((MaterialButton) view).setText(getString(R.string.sdk_load_more));
                view.setOnClickListener(v -> {
                    // First redraws the results without the error cell, then requests the page for
                    // the stored token again and appends it.
                    showSearchResults(false);
                    updateDisplay(true);
                });
            }
        }));
        // After the storage is cleared, showHistory finds no entries and so renders an empty list
        // without this header.
        adapter.setCellDefinerForType(CELL_TYPE_CLEAR_ALL, new CellDefiner<>(Baker.of(R.layout.directory_2_main_header),
                (id, view) -> {
                    MaterialButton button = view.findViewById(R.id.directory_2_header);
                    button.setText(getString(R.string.directory_clear_all));
                    button.setOnClickListener(v -> {
                        trackEvent("ClearHistory", null);
                        storage.clearHistory();
                        showHistory();
                    });
                }));
        // The first element of each pair is the view type that selects the cell definer.
        adapter.setViewTypeMapper(Pair::getValue0);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starting to drag the list drops focus from the search field and hides the keyboard, so
        // the results can be seen.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    searchField.clearFocus();
                    inputMethodManager.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
                }
            }
        });

        // A saved query overrides the one read from the URI in onCreate.
        if (savedInstanceState != null) {
            Parcelable listState = savedInstanceState.getParcelable(STATE_RECYCLERVIEW_KEY);
            recyclerView.getLayoutManager().onRestoreInstanceState(listState); // Restore the position of the recyclerView
            searchQuery = savedInstanceState.getString(STATE_SEARCH_QUERY_KEY); // Restore the query
        }

        // Pre-fills the field only when the query is non-empty.
        if (StringUtils.treatEmptyAsNull(searchQuery) != null) {
            searchField.setText(searchQuery);
        }

        // The reset button clears the text and shows the keyboard; tapping the bar or the field
        // only focuses it and shows the keyboard. In every case an empty field brings up the
        // history.
        resetButton.setOnClickListener(x -> initializeSearch(true, true));
        searchBarWrapper.setOnClickListener(x -> initializeSearch(false, true));
        searchField.setOnClickListener(x -> initializeSearch(false, true));

        // The search key only hides the keyboard and consumes the action; the search itself is
        // driven by the debounced text changes.
        searchField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchField.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                return true;
            }
            return false;
        });

        safeCallOnParent(ValriVikActivity.class, activity ->
                activity.getSupportActionBar().setTitle(R.string.directory_plugin_name)
        );

        return mainView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the scroll position along with the query so that recreation can restore both.
        outState.putParcelable(STATE_RECYCLERVIEW_KEY, recyclerView.getLayoutManager().onSaveInstanceState());
        outState.putString(STATE_SEARCH_QUERY_KEY, searchQuery);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The token is dropped so the request made on resume fetches the first page, and the
        // spinner is stopped because clearing the subscriptions ends the working-state updates
        // that would turn it off.
        paginationTokenString = null;
        pullRefreshLayout.setRefreshing(false);

        subscriptions.clear();
        if (searchBarSubscription != null) {
            searchBarSubscription.unsubscribe();
        }
    }

    private void addSearchListener() {
        EditText searchField = mainView.findViewById(R.id.sdk_search_bar_input_text);
        ImageView resetButton = mainView.findViewById(R.id.sdk_search_bar_reset_button);

        // A burst of keystrokes yields one event once typing pauses for 500 ms; debounce emits on
        // a background scheduler, so events are moved to the main thread before they touch views.
        searchBarSubscription = RxTextView.textChangeEvents(searchField)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSearchBarObserver(
                        isQuery -> {
                            // The reset button shows only while there is text; empty text brings
                            // back the history and non-empty text starts a first-page search.
                            resetButton.setVisibility(isQuery ? View.VISIBLE : View.GONE);
                            if (!isQuery) {
                                initializeSearch(false, true);
                            } else {
                                updateDisplay(false);
                            }
                        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        addSearchListener();

        if (StringUtils.treatEmptyAsNull(searchQuery) == null) {
            // Placeholder query; its response is answered by showing the search history
            searchQuery = DUMMY_REQUEST;
        }

        // Reloads from the first page, because onPause dropped the token.
        updateDisplay(false);
    }

    /**
     * Records the person in history before navigating, so the entry exists when the user comes
     * back.
     */
    protected void handlePersonOnClick(String id, String fullName) {
        trackEvent("ViewPerson", fullName);
        storage.addToHistory(id, fullName);

        if (openPersonUrl != null) {
            String json = StringUtils.jsonEncode(id);
            // The URL placeholder gets the URI-encoded id (for example "a b" becomes "a%20b"); the
            // JSON placeholder gets the JSON form of the id, itself URI-encoded.
            String url = openPersonUrl
                    .replace("___URL_ENCODED_ID___", Uri.encode(id))
                    .replace("___JSON_ENCODED_ID___", Uri.encode(json));
            safeCallOnParent(ValriVikActivity.class, a -> a.openUrl(url));
        } else {
            // Without a template, the person screen is opened with the id in its extras.
            Bundle extras = new Bundle();
            extras.putString("EXTRAS_PERSON_ID", id);
            safeCallOnParent(ValriVikActivity.class, a -> a
                    .startGenericActivity(DirectoryPersonFragment.class, extras, false, false));
        }
    }

    /**
     * Errors are only logged; after onError the Rx stream has ended, so the field stops driving
     * searches until the listener is added again on the next resume.
     */
    private Observer<TextViewTextChangeEvent> createSearchBarObserver(final Consumer<Boolean> searchResultHandler) {
        return new Observer<TextViewTextChangeEvent>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e, "the search bar observer encountered an error");
            }

            @Override
            public void onNext(TextViewTextChangeEvent onTextChangeEvent) {
                // Every text change resets pagination, so a new query starts from its first page.
                paginationTokenString = null;
                searchQuery = onTextChangeEvent.text().toString();
                // The handler is told only whether the query is non-empty.
                searchResultHandler.accept(searchQuery.length() > 0);
            }
        };
    }

    /**
     * With addToDisplay true, the page for the current token is appended to currentResults; with
     * false, the reply replaces the list. Clearing the subscriptions first unsubscribes any
     * earlier request's observer.
     */
    private void updateDisplay(final boolean addToDisplay) {
        subscriptions.clear();

        // A null token asks for the first page.
        final DirectorySearchRequest request = new DirectorySearchRequest.Builder()
                .query(searchQuery)
                .paginationTokenString(paginationTokenString)
                .build();
        final ObservableThriftCall<DirectorySearchResponse> observable = worker.methodCall(DirectoryServiceClient.SearchDirectoryCall.class, request);
        RequestObserver<DirectorySearchResponse> requestObserver = new RequestObserver<DirectorySearchResponse>() {
            @Override
            public void onGenericError(Throwable t) {
                // A failed append keeps the results and adds the error cell with its retry button;
                // a failed fresh load keeps the list as it is and offers a snackbar that retries a
                // fresh load.
                if (addToDisplay) {
                    showSearchResults(true);
                } else {
                    showErrorRetrySnackBar(() -> updateDisplay(false));
                }
            }
            @Override
            public void onNext(DirectorySearchResponse resp) {
                // When the token is stale, the cached replies for this page and for the first page
                // of the same query are dropped, the token is forgotten and the search restarts
                // from the first page.
                if (resp.status == DirectoryStatusCode.STALE_PAGINATION_COOKIE) {
                    observable.invalidateCache();
                    paginationTokenString = null;
                    worker.methodCall(DirectoryServiceClient.SearchDirectoryCall.class,
                            new DirectorySearchRequest.Builder(request).paginationTokenString(null).build()).invalidateCache();
                    updateDisplay(false);
                    return;
                }
                // The sentinel query's reply is never shown: the query is cleared and the history
                // is displayed without opening the keyboard.
                if (request.query.equals(DUMMY_REQUEST)) {
                    searchQuery = null;
                    initializeSearch(false, false);
                    return;
                }
                // A null token means this was the last page, so no load-more cell follows.
                paginationTokenString = resp.paginationTokenString;
                if (addToDisplay) {
                    // After an append, the cached first-page reply for this query is replaced by
                    // one that holds every page loaded so far. For example, two pages of 20 leave
                    // a cached first page of 40 with the second page's token, so requesting the
                    // first page again restores the whole list.
                    currentResults = Stream.concat(Stream.of(currentResults), Stream.of(resp.results)).collect(Collectors.toList());
                    observable.invalidateCache();
                    worker.methodCall(DirectoryServiceClient.SearchDirectoryCall.class,
                            new DirectorySearchRequest.Builder(request).paginationTokenString(null).build())
                            .modifyCache(new DirectorySearchResponse.Builder(resp).results(currentResults).build());
                } else {
                    currentResults = resp.results;
                }
                showSearchResults(false);
            }
        };

        // The spinner shows only for fresh loads; appends rely on the load-more cell instead.
        subscriptions.add(observable.subscribeToWorkingStateChange(new ObservableInterfaceGlue<>(
                working -> pullRefreshLayout.setRefreshing(working && !addToDisplay))));

        subscriptions.add(observable.subscribeToData(requestObserver));
    }

    /**
     * Builds one cell per result, then at most one trailing cell, chosen in this order: the error
     * cell, then the load-more cell when a token exists, then the no-result cell only when the
     * list is empty. For example, zero results with a null token give a single no-result cell.
     */
    private void showSearchResults(boolean errorWhileLoadingMore) {
        List<Pair<Integer, DirectoryPerson>> cells = new LinkedList<>();
        for (DirectoryPerson person : currentResults) {
            cells.add(new Pair<>(CELL_TYPE_DIRECTORY_ENTRY, person));
        }
        if (errorWhileLoadingMore) {
            cells.add(new Pair<>(CELL_TYPE_LOAD_ERROR, null));
        } else if (paginationTokenString != null) {
            cells.add(new Pair<>(CELL_TYPE_LOAD_MORE, null));
        } else if (cells.isEmpty()) {
            // In order to display the 'no result' the second element of the pair is not null.
            cells.add(new Pair<>(CELL_TYPE_NO_RESULT, buildDummyPerson(getString(R.string.directory_no_results_found))));
        }
        // The adapter set in onCreateView is reused, and only its items are swapped.
        RecyclerAdapter adapter = ((RecyclerAdapter) recyclerView.getAdapter());
        adapter.setItems(cells);
        adapter.notifyDataSetChanged();
    }

    /**
     * The clear-all header is added only when the history is non-empty; each stored (id, name)
     * pair becomes a placeholder person, with the name in both name fields and the id as its
     * thumbnail id.
     */
    private void showHistory() {
        List<Pair<Integer, DirectoryPerson>> cells = new ArrayList<>();
        List<Pair<String, String>> personPairList = storage.getHistory();
        if (!personPairList.isEmpty()) {
            cells.add(new Pair<>(CELL_TYPE_CLEAR_ALL, null));
        }
        for (Pair<String, String> personPair : personPairList) {
            DirectoryPerson dummyPerson = new DirectoryPerson.Builder()
                    .id(personPair.getValue0())
                    .firstName(personPair.getValue1())
                    .hasRealPicture(false)
                    .lastName(personPair.getValue1())
                    .thumbnailId(personPair.getValue0())
                    .details(new ArrayList<>()).build();
            cells.add(new Pair<>(CELL_TYPE_RECENT_ENTRY, dummyPerson));
        }

        RecyclerAdapter adapter = ((RecyclerAdapter) recyclerView.getAdapter());
        adapter.setItems(cells);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a dummy person whose fields all hold the given text, to be shown in the adapter
     */
    private DirectoryPerson buildDummyPerson(String string) {
        return new DirectoryPerson.Builder()
                .id(string).firstName(string)
                .hasRealPicture(false)
                .lastName(string)
                .thumbnailId(string)
                .details(new ArrayList<>()).build();
    }

    /**
     * Focuses the search field; if the field is empty, the search in flight is cancelled and the
     * history is shown. The keyboard is requested only when showSoftKeyboard is set.
     */
    private void initializeSearch(boolean clearText, boolean showSoftKeyboard) {
        EditText searchField = getView().findViewById(R.id.sdk_search_bar_input_text);
        searchField.requestFocus();
        if (searchField.getText().toString().isEmpty()) {
            // A search still pending would otherwise replace the history when it answers.
            subscriptions.clear();
            // The spinner is turned off here because clearing the subscriptions removed the
            // observer that would have stopped it.
            pullRefreshLayout.setRefreshing(false);
            showHistory();
        }
        // Clearing the text fires the debounced listener, which sees empty text, calls back into
        // this method and shows the history.
        if (clearText && !searchField.getText().toString().isEmpty()) {
            searchField.setText("");
        }
        if (showSoftKeyboard) {
            inputMethodManager.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Sentinel query sent when there is no real query; updateDisplay recognises it by comparing it
     * with the request's query and shows the history instead of results.
     */
    private static final String DUMMY_REQUEST = "oOnbczpSbGAa0cEOWiY0jWjniHDtx3RJS0af0KwU9PIQZHCBRpGwcN90wqJtlBvzrdoZAndpnwUke0JQFpBGm6sfQ3KGybOK43n6";


    @Override
    protected String provideScreenName() {
        return "/directory";
    }
}
