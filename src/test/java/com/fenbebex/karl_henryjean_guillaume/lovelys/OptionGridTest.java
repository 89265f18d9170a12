/*
 * Checks CustomListAdapter2, the choice grid. A free choice shows only its name, and a priced one
 * shows "name + $ price" with trailing zeros dropped and at most two decimals. The adapter's third
 * argument is expected to change a row's background colour.
 */
package com.fenbebex.karl_henryjean_guillaume.lovelys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptionGridTest {

    @Test
    public void choicesShowNameAndPriceAndSelectedRowsUseTheAlternateLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridView grid = new GridView(activity);
        ArrayList<Choice> choices = new ArrayList<>(Arrays.asList(
                new Choice("Cheese", "2.50"), new Choice("Bacon", "0"), new Choice("Sauce", "3.456")));
        // The third argument lists "1"; the rows at positions 0 and 1 are expected to get
        // different backgrounds.
        CustomListAdapter2 adapter = new CustomListAdapter2(activity, choices, new ArrayList<>(Arrays.asList("1")));
        grid.setAdapter(adapter);

        View cheese = adapter.getView(0, null, grid);
        View bacon = adapter.getView(1, null, grid);
        // "2.50" shows as "2.5", "3.456" rounds to "3.46", and the price "0" shows the name alone.
        assertEquals("Cheese + $ 2.5", text(cheese));
        assertEquals("Bacon", text(bacon));
        assertEquals("Sauce + $ 3.46", text(adapter.getView(2, null, grid)));
        // Each cast assumes the background is a ColorDrawable and throws otherwise.
        assertNotEquals(((ColorDrawable) cheese.findViewById(R.id.areaButton).getBackground()).getColor(),
                ((ColorDrawable) bacon.findViewById(R.id.areaButton).getBackground()).getColor());
    }

    /**
     * Both the label and the background are read from the areaButton view.
     */
    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.areaButton)).getText().toString();
    }
}
