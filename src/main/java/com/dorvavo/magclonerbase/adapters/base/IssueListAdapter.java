package com.dorvavo.magclonerbase.adapters.base;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.view.View;
import android.widget.ImageButton;

import com.dorvavo.magclonerbase.adapters.ColourAdapter;
import com.dorvavo.magclonerbase.adapters.listeners.ItemClickListener;
import com.dorvavo.magclonerbase.views.IssuePinProgress;
import com.dorvavo.magclonerreader.datamodel.Issue;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The base for issue lists, which tracks selected positions and offers a greyscale paint.
 */
public abstract class IssueListAdapter<T> extends ColourAdapter {

    protected Context context;
    protected ItemClickListener clickListener;

    protected ArrayList<Issue> issues;
    protected Paint greyPaint;
    /**
     * The map is keyed by adapter position, so it does not follow items when they are inserted or
     * removed.
     */
    protected HashMap<Integer, Boolean> selectedPositions = new HashMap<>();



    public IssueListAdapter(final Context context, @ColorInt int brandColour) {
        super(context, brandColour);
    }

    /**
     * Saturation 0 turns drawing into greyscale; greyPaint stays null until this is called.
     */
    protected void initGreyPaint() {
        greyPaint = new Paint();
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        greyPaint.setColorFilter(filter);
    }

    public void setupOverflowButton(ImageButton popupMenuBtn, final int position) {
        // If no listener is set yet, the button keeps whatever click handler it had before.
        if (clickListener != null) {
            popupMenuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is captured at bind time and reported even if the item has
                    // moved since.
                    clickListener.onItemClick2(view, position);
                }
            });
        }
    }

    /**
     * Each change redraws the whole list.
     */
    public void setSelected(int position, boolean value) {
        selectedPositions.put(position, value);
        notifyDataSetChanged();
    }

    /**
     * Remove a selected position from the selection record.
     * @param position
     */
    public void clearSelected(int position) {
        // The key is boxed to an Integer here, so this calls remove(Object) on the map.
        selectedPositions.remove(position);
        notifyDataSetChanged();
    }

    public void clearSelection(){
        selectedPositions.clear();
        notifyDataSetChanged();
    }


    /**
     * Note: not all IssueListAdapater extensions support this action. Hence it is a non-abstract
     * method - and one you can optionally override
     *
     * If the issues are able to be filtered, use this to set the current filtered (or unfiltered
     * items to be displayed
     */
    public void setFilteredItems(ArrayList<T> items){};


    public void onProgressChanged(int position, IssuePinProgress pinView) {
        // leave mostly to subclasses
    }

}
