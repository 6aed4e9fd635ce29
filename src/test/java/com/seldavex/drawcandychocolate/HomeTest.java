/*
 * Checks the Home grid in MainActivity. Its list holds four entries, and a tile opens Detail with
 * its index as EXTRA_position. The last tile, for more apps, depends on Splash's static gift and
 * moreApps fields.
 */
package com.seldavex.drawcandychocolate;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.seldavex.drawcandychocolate.activity.Detail;
import com.seldavex.drawcandychocolate.activity.MainActivity;
import com.seldavex.drawcandychocolate.activity.Splash;
import com.seldavex.drawcandychocolate.fragment.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void eachDrawingIsATileThatOpensDetailAtItsIndex() {
        MainActivity main = Flow.openMain();
        assertEquals(4, Home.inform.size());
        assertEquals("Candy", Home.inform.get(2).getTitle());
        Intent intent = Flow.tap(main, R.id.gridMain, 2);
        assertEquals(Detail.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("EXTRA_position", -1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void moreAppsTileShowsOnlyWithGiftAndOpensTheLinkOrTheDeveloperPage() {
        MainActivity main = Flow.openMain();
        // The test expects getView to read gift on every call, since Flow.tile builds each tile
        // anew without refreshing the adapter.
        Splash.gift = 0;
        assertEquals(View.GONE, Flow.tile(main, R.id.gridMain, 3).getVisibility());
        Splash.gift = 1;
        assertEquals(View.VISIBLE, Flow.tile(main, R.id.gridMain, 3).getVisibility());

        // An empty moreApps falls back to the developer page built from the devname string. Any
        // other value is opened as it stands.
        Splash.moreApps = "";
        assertEquals(Uri.parse("https://play.google.com/store/apps/developer?id=" + main.getString(R.string.devname)),
                Flow.tap(main, R.id.gridMain, 3).getData());
        Splash.moreApps = "https://example.org/apps";
        assertEquals(Uri.parse("https://example.org/apps"), Flow.tap(main, R.id.gridMain, 3).getData());
    }
}
