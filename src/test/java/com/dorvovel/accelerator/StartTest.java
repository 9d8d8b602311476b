/*
 * Starts the app from SpreadActivity with the ad switch off and checks that it goes on to
 * AccelerateActivity, loads the recommended games and hides the no-connection view. shownTexts
 * prints what the screen shows for inspection only; nothing asserts on its output.
 */
package com.dorvovel.accelerator;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvovel.accelerator.activity.AccelerateActivity;
import com.dorvovel.accelerator.activity.SpreadActivity;
import com.dorvovel.accelerator.application.AcceleratorApplication;
import com.dorvovel.accelerator.backend.BackendServer;

import org.junit.Test;

/** The launcher reads the ad switch and goes on to the main screen. */
public class StartTest extends AppTestBase {

    @Test
    public void adSwitchZeroGoesStraightToTheMainScreen() {
        BackendServer.setAdSwitch(0);
        // Setting -1 beforehand lets the wait below tell that the launcher has set the counter
        // back to 0.
        AcceleratorApplication.counter = -1;
        launch(SpreadActivity.class);
        waitFor(() -> AcceleratorApplication.counter == 0);
        AccelerateActivity main = follow(AccelerateActivity.class);
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.recommend_game)).getAdapter() != null);
        System.out.println("main screen shows: " + shownTexts(main.getWindow().getDecorView()));
        assertEquals(View.GONE, main.findViewById(R.id.no_connect).getVisibility());
    }

    /** The texts a user sees on a screen, in layout order. */
    static String shownTexts(View view) {
        if (!view.isShown()) {
            return "";
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            return text.isEmpty() ? "" : "[" + text + "] ";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
