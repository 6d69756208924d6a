/*
 * Checks the older first-run guide: it shows three pages with one indicator dot each, the visible
 * Start button on the last page hands on to StartTheMiddleTierActivity and finishes the guide, and
 * a guide screen built after that goes straight to the hand-off screen.
 */
package com.drabefen.fastmeetingcloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.IndicatorsBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older first-run guide: its pages, then the hand-off screen; later runs go there at once. */
@RunWith(RobolectricTestRunner.class)
public class LegacyGuideTest {

    @Test
    public void theGuideShowsItsPagesOnceThenHandsOn() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pages = guide.findViewById(R.id.guidePages);
        IndicatorsBar dots = guide.findViewById(R.id.indicatorsBar);
        // The pager's adapter and the indicator bar must agree on three pages.
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());

        pages.setCurrentItem(2); // the user swipes to the last page
        // Moving the pager to index 2 selects the third dot.
        assertTrue(dots.getChildAt(2).isSelected());
        View start = null;
        for (int i = 0; i < pages.getChildCount(); i++) { // only the last page has its Start button
            View button = pages.getChildAt(i).findViewById(R.id.btn_enter);
            // Keeps the last visible Start button among the pager's child views, so the click goes
            // to the last page's button.
            start = button.getVisibility() == View.VISIBLE ? button : start;
        }
        start.performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(StartTheMiddleTierActivity.class.getName(), next.getComponent().getClassName());
        // The guide finishes as it hands on, so back does not return to it.
        assertTrue(guide.isFinishing());

        // Built after the first guide finished, this one starts the hand-off screen at once, so
        // the guide's completion outlives the first instance.
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(StartTheMiddleTierActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
