/*
 * Robolectric tests of favourites. The heart in Detail stores or removes the current drawing once
 * storage is granted, and MainActivity's favourites grid lists the stored rows and opens Detail at
 * the stored position. Saved state is checked by opening a fresh Detail and reading which drawable
 * resource its heart was built from.
 */
package com.seldavex.drawcandychocolate;

import static com.seldavex.drawcandychocolate.Flow.grantStorage;
import static com.seldavex.drawcandychocolate.Flow.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.seldavex.drawcandychocolate.activity.Detail;
import com.seldavex.drawcandychocolate.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * Without the permission, a tap only requests storage, so a fresh Detail for drawing 1 still
     * shows unlike. After granting, the tap stores the row: the heart shows like, also in a
     * reopened Detail, while drawing 0 stays unlike. A second tap removes the row again.
     */
    @Test
    public void heartStoresTheDrawingOnceGrantedAndShowsItsState() throws Exception {
        Detail detail = Flow.openDetail(1).get();
        tapHeart(detail);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(R.drawable.unlike, heart(Flow.openDetail(1).get()));

        grantStorage();
        tapHeart(detail);
        assertEquals(R.drawable.like, heart(detail));
        Detail reopened = Flow.openDetail(1).get();
        assertEquals(R.drawable.like, heart(reopened));
        assertEquals(R.drawable.unlike, heart(Flow.openDetail(0).get()));

        tapHeart(reopened);
        assertEquals(R.drawable.unlike, heart(reopened));
        assertEquals(R.drawable.unlike, heart(Flow.openDetail(1).get()));
    }

    /**
     * With an empty table the grid is hidden and the no-data text shows. Switching to Home and
     * back makes MainActivity build a fresh favourites fragment, which finds the row stored for
     * drawing 2 and opens Detail with position 2.
     */
    @Test
    public void favouritesGridShowsTheRowsAndOpensDetailAtTheStoredPosition() throws Exception {
        MainActivity main = Flow.openMain();
        main.findViewById(R.id.btn_favourites).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_data).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.gridFav).getVisibility());

        grantStorage();
        tapHeart(Flow.openDetail(2).get());
        main.findViewById(R.id.btn_home).performClick();
        idle();
        main.findViewById(R.id.btn_favourites).performClick();
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.txt_data).getVisibility());
        assertEquals(1, ((android.widget.GridView) main.findViewById(R.id.gridFav)).getAdapter().getCount());
        Intent intent = Flow.tap(main, R.id.gridFav, 0);
        assertEquals(Detail.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("EXTRA_position", -1));
    }

    private static void tapHeart(Detail detail) {
        detail.findViewById(R.id.btn_fav).performClick();
        idle();
    }

    private static int heart(Detail detail) {
        // getCreatedFromResId gives the resource the drawable was loaded from, which tells like
        // from unlike.
        return shadowOf(((ImageView) detail.findViewById(R.id.btn_fav)).getDrawable()).getCreatedFromResId();
    }
}
