/*
 * Drives Detail's drawing tools through their buttons under Robolectric, drawing strokes on the
 * drawing view and reading its pixels. Each test starts from tutorial 0 just opened, with black
 * paint, a 5 dp brush and no eraser. The xhdpi qualifier fixes the density at 2, so the dp sizes
 * under test become exact pixel widths. Native graphics mode makes the drawn pixels real.
 */
package com.elrator.drawingtutorials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sdsmdg.harjot.crollerTest.Croller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 3 to 7 and 11: the drawing tools, tapped in Detail as a user does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class DrawingToolsTest {

    private ActivityController<Detail> controller;
    private Detail detail;
    private View canvas;

    @Before
    public void openTutorial() {
        controller = TestApp.openTutorial(0);
        detail = controller.get();
        canvas = detail.findViewById(R.id.drawing);
    }

    private int pixel(int x, int y) {
        return TestApp.pixels(canvas).getPixel(x, y);
    }

    /** How many pixels of column x, from y - 40 to y + 40, the drawing covers. */
    private int width(int x, int y) {
        // Counts only fully opaque pixels, leaving out a stroke's faint anti-aliased edges, so the
        // count is the stroke width in pixels, at most 81.
        int count = 0;
        for (int i = y - 40; i <= y + 40; i++) {
            if (Color.alpha(pixel(x, i)) == 255) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void pencilDrawsAndMoveStopsDrawing() {
        // With the brush chosen, a stroke along y = 100 leaves black at its middle.
        detail.btn_brush.performClick();
        TestApp.stroke(canvas, 50, 100, 250, 100);
        assertEquals(Color.BLACK, pixel(150, 100));

        // Move mode turns drawing off, so a stroke along y = 300 leaves the canvas transparent
        // there.
        detail.btn_move.performClick();
        TestApp.stroke(canvas, 50, 300, 250, 300);
        assertEquals(Color.TRANSPARENT, pixel(150, 300));
    }

    @Test
    public void brushSizeKnobSetsLabelDotAndStrokeWidthInDp() {
        TestApp.stroke(canvas, 50, 100, 250, 100);
        assertEquals(10, width(150, 100));

        detail.btn_size.performClick();
        TestApp.idle(0);
        assertEquals(View.VISIBLE, detail.rl_slider.getVisibility());
        assertEquals(View.VISIBLE, detail.rl_tap.getVisibility());
        // A drag to the right of the knob's centre turns it a quarter round: 13 of 50.
        Croller knob = detail.npicker;
        // Drags from near the knob's top centre to near its right edge.
        TestApp.stroke(knob, knob.getWidth() / 2f, 10, knob.getWidth() - 10, knob.getHeight() / 2f);
        // The dot and the next stroke both follow the knob: 13 dp times 2 is 26 pixels.
        assertEquals(26, detail.img_point.getLayoutParams().width);
        assertEquals(26, detail.img_point.getLayoutParams().height);
        TestApp.stroke(canvas, 50, 200, 250, 200);
        assertEquals(26, width(150, 200));

        // Tapping the backdrop and tapping the close icon each hide both the slider and the
        // backdrop.
        detail.rl_tap.performClick();
        assertEquals(View.GONE, detail.rl_slider.getVisibility());
        assertEquals(View.GONE, detail.rl_tap.getVisibility());
        detail.btn_size.performClick();
        detail.img_close.performClick();
        assertEquals(View.GONE, detail.rl_slider.getVisibility());
        assertEquals(View.GONE, detail.rl_tap.getVisibility());
    }

    @Test
    public void chosenColourDrawsAndSurvivesRecreation() {
        detail.btn_chooseColor.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText entry = TestApp.find(picker.getWindow().getDecorView(), EditText.class);
        // The picker opens on the current colour, opaque black.
        assertEquals("#FF000000", entry.getText().toString());
        entry.setText("#FF0000FF");
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK closes the picker, and the next stroke is drawn in the typed blue, 0xFF0000FF.
        assertFalse(picker.isShowing());
        TestApp.stroke(canvas, 50, 100, 250, 100);
        assertEquals(Color.BLUE, pixel(150, 100));

        // With the picker open, the activity is made again: the picker opened on the last colour
        // reports to the new activity, and closing it forgets its id.
        detail.btn_chooseColor.performClick();
        picker = (AlertDialog) ShadowDialog.getLatestDialog();
        entry = TestApp.find(picker.getWindow().getDecorView(), EditText.class);
        assertEquals("#FF0000FF", entry.getText().toString());
        // recreate replaces the activity, so detail and canvas are fetched again, while picker and
        // entry still refer to the dialog shown before.
        controller.recreate();
        detail = controller.get();
        canvas = detail.findViewById(R.id.drawing);
        TestApp.waitForImage(detail);
        entry.setText("#FFFF0000");
        // The red is checked on the new canvas, which shows that the old dialog's answer reached
        // it.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.stroke(canvas, 50, 200, 250, 200);
        assertEquals(Color.RED, pixel(150, 200));
        TestApp.idle(0);
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // Red is stored as the last chosen colour under mBackgroundColor.
        assertEquals(-1, state.getInt("mDialogId"));
        assertEquals(Color.RED, state.getInt("mBackgroundColor"));
    }

    @Test
    public void eraserClearsStrokesButNotThePictureUntilPencilOrColour() {
        // Centre colour of the reference image before any erasing, to compare with afterwards.
        int picture = TestApp.centreColour(detail.loadimage);
        TestApp.stroke(canvas, 50, 100, 250, 100);
        TestApp.stroke(canvas, 50, 200, 250, 200);
        detail.btn_rubber.performClick();
        TestApp.stroke(canvas, 50, 100, 250, 100);
        TestApp.stroke(canvas, 50, 200, 250, 200);
        // The eraser's strokes clear the lines to transparent while the image keeps its centre
        // colour.
        assertEquals(Color.TRANSPARENT, pixel(150, 100));
        assertEquals(picture, TestApp.centreColour(detail.loadimage));

        // Choosing the pencil turns the eraser off again.
        detail.btn_brush.performClick();
        TestApp.stroke(canvas, 50, 100, 250, 100);
        assertEquals(Color.BLACK, pixel(150, 100));

        detail.btn_rubber.performClick();
        // Opening the colour picker ends erasing even when it is dismissed without a choice, so
        // this stroke is black.
        detail.btn_chooseColor.performClick();
        ShadowDialog.getLatestDialog().dismiss();
        TestApp.stroke(canvas, 50, 200, 250, 200);
        assertEquals(Color.BLACK, pixel(150, 200));
    }

    @Test
    public void undoTakesTheLastStrokeAwayAndRedoBringsItBack() {
        detail.img_menu.performClick();
        assertEquals(View.VISIBLE, detail.btn_undo.getVisibility());
        assertEquals(View.VISIBLE, detail.btn_redo.getVisibility());
        TestApp.stroke(canvas, 50, 100, 250, 100);
        TestApp.stroke(canvas, 50, 200, 250, 200);

        // Undo takes away only the later stroke at y = 200; redo puts it back.
        detail.btn_undo.performClick();
        assertEquals(Color.BLACK, pixel(150, 100));
        assertEquals(Color.TRANSPARENT, pixel(150, 200));
        detail.btn_redo.performClick();
        assertEquals(Color.BLACK, pixel(150, 200));
    }

    @Test
    public void undoAndRedoAtTheirEndsChangeNothing() {
        // With no strokes yet, both buttons change nothing and throw nothing.
        detail.btn_redo.performClick();
        detail.btn_undo.performClick();
        TestApp.stroke(canvas, 50, 100, 250, 100);
        // After one stroke there is nothing to redo, and the second undo finds no stroke left.
        detail.btn_redo.performClick();
        assertEquals(Color.BLACK, pixel(150, 100));
        detail.btn_undo.performClick();
        detail.btn_undo.performClick();
        assertEquals(Color.TRANSPARENT, pixel(150, 100));

        // A new stroke after an undo leaves nothing to redo.
        detail.btn_redo.performClick();
        // The redo before this brings back the stroke at y = 100 and this undo removes it again.
        // The new stroke then empties the redo list, so the last redo does nothing and y = 100
        // stays clear.
        detail.btn_undo.performClick();
        TestApp.stroke(canvas, 50, 200, 250, 200);
        detail.btn_redo.performClick();
        assertEquals(Color.TRANSPARENT, pixel(150, 100));
        assertEquals(Color.BLACK, pixel(150, 200));
    }

    @Test
    public void newDrawingClearsTheCanvasOnlyAfterYes() {
        TestApp.stroke(canvas, 50, 100, 250, 100);
        detail.rl_delete.performClick();
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // No keeps the stroke; only Yes empties the canvas.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.idle(0);
        assertEquals(Color.BLACK, pixel(150, 100));

        detail.rl_delete.performClick();
        ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(0);
        assertEquals(Color.TRANSPARENT, pixel(150, 100));
    }
}
