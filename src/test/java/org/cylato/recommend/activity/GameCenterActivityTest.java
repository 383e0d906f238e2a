/*
 * Checks the game center screen against a local GameListServer that answers from a JSON resource.
 * open points the app's manifest meta-data at the server, starts the screen through
 * GameCenterActivity.startActivity, and waits for either the list or the error view. It then lays
 * the list out so that its view holders exist. One test checks the request query, the header plus
 * two served games, and the Intents a tapped game fires. The other checks that an empty answer
 * hides the list and shows the error view.
 */
package org.cylato.recommend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import common.request.GameCenterRequest;
import common.server.GameListServer;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.cylato.recommend.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameCenterActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The server URL goes into the package's meta-data under GameCenterRequest.URL_META_DATA
     * before the screen is started, because the screen is built right after.
     */
    private Activity open(GameListServer server) throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(GameCenterRequest.URL_META_DATA, server.url());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // startActivity only records the Intent on the host's shadow, so it is fetched and built
        // here by hand.
        GameCenterActivity.startActivity(host, app.getPackageName());
        Intent started = shadowOf(host).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(GameCenterActivity.class, started).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_gamecenter_list);
        View error = activity.findViewById(R.id.tv_gamecenter_item_error);
        // Runs up to 100 rounds of 50 ms (about 5 s), running the main looper each round, until
        // the adapter has items or the error view shows; on timeout the loop falls through and the
        // test's own asserts fail.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0 && error.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Without a measure and layout at 1080 by 1920 the RecyclerView binds no children, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return activity;
    }

    /**
     * Resolves a file under /gamecenter/ on the test classpath to a Path; for a missing file
     * getResource returns null and the toURI call throws NullPointerException.
     */
    private static Path resource(String name) throws Exception {
        return Paths.get(GameCenterActivityTest.class.getResource("/gamecenter/" + name).toURI());
    }

    @Test
    public void showsHeaderAndServedGamesAndOpensATappedGame() throws Exception {
        try (GameListServer server = new GameListServer(resource("games.json"))) {
            Activity activity = open(server);
            RecyclerView list = activity.findViewById(R.id.rv_gamecenter_list);

            // The first request must start with this package's name and then a channel parameter,
            // whatever value it has.
            assertTrue(server.queries().get(0).startsWith("pkg=" + app.getPackageName() + "&channel="));
            assertEquals(View.VISIBLE, list.getVisibility());
            // Three items: position 0 is the header, and 1 and 2 are the served games.
            assertEquals(3, list.getAdapter().getItemCount());
            TextView desc = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_gamecenter_header_desc);
            assertEquals("The game of the week", desc.getText().toString());
            TextView name = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_gamecenter_item_name);
            assertEquals("Puzzle Box", name.getText().toString());

            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertNotNull(opened);
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("https://games.example.test/puzzle", opened.getDataString());

            // A game without a link opens its package in the store.
            list.findViewHolderForAdapterPosition(2).itemView.performClick();
            assertEquals("market://details?id=com.example.racer", shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void emptyListShowsTheScreenWithoutItems() throws Exception {
        try (GameListServer server = new GameListServer(resource("empty.json"))) {
            Activity activity = open(server);
            RecyclerView list = activity.findViewById(R.id.rv_gamecenter_list);

            assertEquals(0, list.getAdapter().getItemCount());
            assertEquals(View.GONE, list.getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_gamecenter_item_error).getVisibility());
        }
    }
}
