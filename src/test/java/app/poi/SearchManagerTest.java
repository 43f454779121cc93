/*
 * Checks point-of-interest search through SearchManager under Robolectric. Each test adds places
 * to the static PlaceBook. search() then sets the provider in both MapProviderConfig and the
 * manager and registers a callback that appends successes to found and error codes to errors. It
 * searches in Hangzhou and idles the main looper so posted callbacks have run before the asserts.
 * tearDown clears PlaceBook so no place carries over to the next test.
 */
package app.poi;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import callbacks.SearchCallback;
import mapconfig.MapProviderConfig;
import poimodel.PoiSearchResult;
import standin.PlaceBook;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchManagerTest {
    /**
     * JUnit builds a new test instance for each test, so both lists start empty every time.
     */
    private final List<PoiSearchResult> found = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    @After
    public void tearDown() {
        PlaceBook.clear();
    }

    private void search(int provider, String word) {
        Context context = RuntimeEnvironment.getApplication();
        MapProviderConfig.getInstance(context).setProvider(provider);
        SearchManager manager = SearchManager.getInstance();
        manager.setContext(context);
        manager.initProvider(provider);
        manager.setCallback(new SearchCallback() {
            @Override
            public void onSuccess(PoiSearchResult result) {
                found.add(result);
            }

            @Override
            public void onError(String errorCode, String description) {
                errors.add(errorCode);
            }
        });
        manager.search("Hangzhou", word);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void typedWordFindsTheMatchingPlacesOfTheChosenMap() {
        PlaceBook.add(new PlaceBook.Place("p1", "West Lake Cafe", "1 Lake Rd", "Hangzhou", "Xihu", 30.25, 120.15));
        PlaceBook.add(new PlaceBook.Place("p2", "Station", "2 Rail St", "Hangzhou", "Shangcheng", 30.29, 120.21));
        // Only the cafe's name contains the word, though in a different case, so exactly one
        // result is expected.
        search(3, "cafe");
        assertEquals(1, found.size());
        assertEquals("West Lake Cafe", found.get(0).getPoiList().get(0).getName());
        assertEquals(30.25, found.get(0).getPoiList().get(0).getLatitude(), 1e-9);
    }

    @Test
    public void emptyWordFindsNothing() {
        PlaceBook.add(new PlaceBook.Place("p1", "West Lake Cafe", "1 Lake Rd", "Hangzhou", "Xihu", 30.25, 120.15));
        search(3, "");
        search(1, "");
        assertTrue(found.isEmpty());
        // Of the two empty-word searches, one reports an error and the other neither succeeds nor
        // fails.
        assertEquals(1, errors.size());
    }
}
