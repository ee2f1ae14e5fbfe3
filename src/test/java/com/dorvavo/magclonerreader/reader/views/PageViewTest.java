/*
 * Checks how PageView places the pickers of one page and reports taps on them, in a bare Activity
 * with Issue and Picker built by Gson, so no server or app start is involved. The view is set up
 * for item 3 and gets two pickers: the one with PageNumber 4 becomes its single child, and the one
 * with PageNumber 5 does not. The child's bounds come from the picker's fractional X, Y, Width and
 * Height times the laid-out size. A click on the child calls onPickerBind with the picker and the
 * item index.
 */
package com.dorvavo.magclonerreader.reader.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.reader.listener.PickerTouchListener;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PageViewTest {

    /** A page shows the pickers of its own page where they lie on it, and a tap on one binds it. */
    @Test
    public void pickersLieOnTheirPageAndTapsBindThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Gson gson = new Gson();
        // Ten pages, so item 3 lies inside the issue.
        Issue issue = gson.fromJson("{\"Id\":7,\"NumberOfPages\":10}", Issue.class);
        ArrayList<Picker> pickers = new ArrayList<>();
        // Pickers number pages from 1: item 3 is page 4.
        pickers.add(gson.fromJson("{\"Id\":1,\"PageNumber\":4,\"PickerType\":\"URL\",\"X\":0.5,\"Y\":0.5,\"Width\":0.25,\"Height\":0.1}", Picker.class));
        // This picker belongs to item 4, which is why the child count checked below is 1 and not
        // 2.
        pickers.add(gson.fromJson("{\"Id\":2,\"PageNumber\":5,\"PickerType\":\"URL\",\"X\":0.1,\"Y\":0.1,\"Width\":0.2,\"Height\":0.2}", Picker.class));
        // Holds the picker id and page that onPickerBind receives, so the click can be checked
        // once it has happened.
        final int[] bound = new int[2];
        PageView pageView = new PageView(activity);
        pageView.setup(activity, 3, new PickerTouchListener() {
            @Override public void onPickerTouch(MotionEvent event, int x, int y) { }
            @Override public void onPickerTap(Picker picker, int page) { }
            @Override public void onPickerBind(Picker picker, int page, View view) {
                bound[0] = picker.getId();
                bound[1] = page;
            }
            @Override public boolean isInteractive() { return false; }
        }, pickers, issue, null, null);

        // A 200x300 page fitted into 400x600 fills it.
        pageView.setBitmaps(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888), null);
        // Exact measure specs and a layout give the view 400x600 without a window, so the child's
        // bounds can be read directly.
        pageView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pageView.layout(0, 0, 400, 600);

        assertEquals(1, pageView.getChildCount());
        View pickerView = pageView.getChildAt(0);
        // Worked numbers for the first picker: left 0.5 × 400 = 200, top 0.5 × 600 = 300, width
        // 0.25 × 400 = 100, height 0.1 × 600 = 60.
        assertEquals(200, pickerView.getLeft());
        assertEquals(300, pickerView.getTop());
        assertEquals(100, pickerView.getWidth());
        assertEquals(60, pickerView.getHeight());
        pickerView.performClick();
        assertEquals(1, bound[0]);
        // The page reported is 3, the item index passed to setup, and not the picker's PageNumber
        // 4.
        assertEquals(3, bound[1]);
    }
}
