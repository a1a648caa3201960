/*
 * Loads one person by running a directory search with the person's id as the query, then shows the
 * match. The worker is obtained in onCreate and the view is inflated in onCreateView. Each
 * onResume starts a fresh search, and onPause cancels it, so no result reaches the view while the
 * fragment is paused. showPerson fills the title and text lines and shows a colored placeholder
 * card, then lets Picasso fetch the large profile picture, switching to full-card settings only
 * when that load succeeds.
 */
package org.valrivik.plugin.directory.android;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.squareup.picasso.Callback;

import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.utils.DisplayUtils;
import org.valrivik.plugin.directory.R;
import org.valrivik.plugin.directory.thrift.DirectoryPerson;
import org.valrivik.plugin.directory.thrift.DirectorySearchRequest;
import org.valrivik.plugin.directory.thrift.DirectorySearchResponse;
import org.valrivik.plugin.directory.thrift.DirectoryServiceClient;

import rx.subscriptions.CompositeSubscription;

/**
 * Person screen: fetches the person whose id is in EXTRAS_PERSON_ID and shows the name, the
 * second line and the picture. The static helpers are shared with the search result cards.
 */
public class DirectoryPersonFragment extends ValriVikFragment {
    /**
     * Argument key under which the caller must put the person id, which onCreate reads from
     * getArguments.
     */
    public static final String EXTRAS_PERSON_ID = "EXTRAS_PERSON_ID";

    /**
     * Placeholder card colors; a name always maps to the same one.
     */
    private static final int[] CARD_COLORS = {
            0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF7986CB,
            0xFF4FC3F7, 0xFF4DB6AC, 0xFF81C784, 0xFFFFB74D};

    private DirectoryMainWorker worker;
    private String personId;
    /**
     * Kept from onCreateView so showPerson can find the name, second line and picture views.
     */
    private View mainView;
    /**
     * Holds the running search. It is cleared on pause and before each new search, so this
     * fragment keeps at most one request live.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public static String getFullName(DirectoryPerson person) {
        // Plain concatenation with a single space, so first name "A" and last name "B" give "A B".
        return person.firstName + " " + person.lastName;
    }

    public static String getSecondLine(DirectoryPerson person) {
        // Only the first detail line is shown, and an empty list gives an empty string instead of
        // an index error.
        return person.details.isEmpty() ? "" : person.details.get(0);
    }

    /**
     * The placeholder icon sits inside the card with the given padding; the caller colors the
     * card with getCardColor.
     */
    public static void setPlaceHolderSettings(CardView card, ImageView picture, int padding) {
        picture.setPadding(padding, padding, padding, padding);
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * A real picture fills the whole card, so neither padding nor card color shows.
     */
    public static void setPictureSettings(CardView card, ImageView picture) {
        picture.setPadding(0, 0, 0, 0);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        card.setCardBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * For example, a hash of -5 becomes 2147483643 after masking, and 2147483643 % 8 is 3, so the
     * fourth color is picked.
     */
    public static int getCardColor(String name) {
        // The sign bit is cleared so a negative hash still gives a valid index.
        return CARD_COLORS[(name.hashCode() & 0x7fffffff) % CARD_COLORS.length];
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The worker is fetched here because loadPerson needs it as soon as the first onResume
        // runs.
        worker = ValriVikFragment.createOrGetWorker(this, DirectoryMainWorker.class);
        // Requires arguments that carry EXTRAS_PERSON_ID; if no arguments were set, getArguments
        // returns null and this line throws.
        personId = getArguments().getString(EXTRAS_PERSON_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mainView = inflater.inflate(R.layout.directory_person, container, false);
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading on every resume refreshes the person each time the screen comes back.
        loadPerson();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing unsubscribes, so a reply that arrives while paused cannot touch the view.
        subscriptions.clear();
    }

    private void loadPerson() {
        // Drops any earlier search, such as one that failed before a retry, so two replies cannot
        // race.
        subscriptions.clear();
        // The id is sent as a search query, which is why the reply has to be filtered below.
        DirectorySearchRequest request = new DirectorySearchRequest.Builder().query(personId).build();
        subscriptions.add(worker.methodCall(DirectoryServiceClient.SearchDirectoryCall.class, request)
                .subscribeToData(new RequestObserver<DirectorySearchResponse>() {
                    @Override
                    public void onNext(DirectorySearchResponse resp) {
                        // The search may also return other matches, so the person is picked by id.
                        for (DirectoryPerson person : resp.results) {
                            // If no result carries the id, nothing is shown and the inflated
                            // layout stays as it is.
                            if (person.id.equals(personId)) {
                                showPerson(person);
                                return;
                            }
                        }
                    }

                    @Override
                    public void onErrorRetry() {
                        // A retry runs the whole load again, and that load first clears the failed
                        // subscription.
                        loadPerson();
                    }
                }));
    }

    private void showPerson(DirectoryPerson person) {
        String fullName = getFullName(person);
        safeCallOnParent(ValriVikActivity.class, activity -> activity.getSupportActionBar().setTitle(fullName));
        ((TextView) mainView.findViewById(R.id.directory_person_name)).setText(fullName);
        ((TextView) mainView.findViewById(R.id.directory_person_second_line)).setText(getSecondLine(person));

        CardView card = mainView.findViewById(R.id.directory_person_picture_card);
        ImageView picture = mainView.findViewById(R.id.directory_person_picture);
        float density = getResources().getDisplayMetrics().density;
        // The 16 dp padding is converted to pixels with the screen density so the icon inset looks
        // the same on every screen.
        setPlaceHolderSettings(card, picture, DisplayUtils.dp2px(density, 16));
        // The placeholder color comes from the full name, so the same person always gets the same
        // card color.
        card.setCardBackgroundColor(getCardColor(fullName));

        // The picture is requested by thumbnailId, not by person id, in the LARGE size.
        Uri uri = buildPicassoRawUri()
                .appendQueryParameter("action", "get_profile_pic")
                .appendQueryParameter("id", person.thumbnailId)
                .appendQueryParameter("size", "LARGE")
                .build();
        // Picasso shows sdk_person while loading and again on failure, and the card keeps its
        // color and padding until onSuccess switches them.
        getPicasso().load(uri)
                .placeholder(R.drawable.sdk_person)
                .error(R.drawable.sdk_person)
                .into(picture, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Only a successful load makes the card transparent and lets the image
                        // fill it.
                        setPictureSettings(card, picture);
                    }

                    // On error Picasso shows the error drawable over the colored card.
                    @Override
                    public void onError(Exception e) {

                    }
                });
    }

    @Override
    protected String provideScreenName() {
        return "/directory/person";
    }
}
