/*
 * Opens tutorials through Home and checks the title, the step counter and the centre colour of the
 * shown image as the step buttons are tapped.
 */
package com.elrator.drawingtutorials;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 1 and 2: open a tutorial from Home and step through it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenTutorialTest {

    @Test
    public void tappingATutorialOpensItsFirstStep() {
        Detail detail = TestApp.openTutorial(1).get();

        assertEquals("House", detail.txt_title.getText().toString());
        // Tutorial 1 starts at step 0 of 2, and Home.inform holds the two tutorials read from the
        // test assets.
        assertEquals("0/2", detail.txt_step_count.getText().toString());
        assertEquals(Color.parseColor("#BCAAA4"), TestApp.centreColour(detail.loadimage));
        assertEquals(2, Home.inform.size());
    }

    @Test
    public void nextAndPreviousStepThroughAndStopAtBothEnds() {
        Detail detail = TestApp.openTutorial(1).get();

        // Previous at step 0, like next at step 2, leaves the counter where it is.
        detail.btn_previous.performClick();
        assertEquals("0/2", detail.txt_step_count.getText().toString());
        detail.btn_next.performClick();
        TestApp.waitForImage(detail);
        assertEquals("1/2", detail.txt_step_count.getText().toString());
        assertEquals(Color.parseColor("#8D6E63"), TestApp.centreColour(detail.loadimage));
        detail.btn_next.performClick();
        // This third tap of next finds step 2 already reached.
        detail.btn_next.performClick();
        TestApp.waitForImage(detail);
        assertEquals("2/2", detail.txt_step_count.getText().toString());
        assertEquals(Color.parseColor("#5D4037"), TestApp.centreColour(detail.loadimage));
        detail.btn_previous.performClick();
        TestApp.waitForImage(detail);
        assertEquals("1/2", detail.txt_step_count.getText().toString());
        assertEquals(Color.parseColor("#8D6E63"), TestApp.centreColour(detail.loadimage));
    }
}
