/*
 * Inflates the pm_points_view layout into a vertical card whose text shows a number and whose tap
 * opens PopupPmPoints. The click listener keeps the activity given at construction and uses it to
 * start the popup. The context is used only to inflate the layout.
 */
package com.dorvavo.magclonerbase.pm.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavo.magclonerbase.pm.ui.popups.PopupPmPoints;
import com.ultimamedia.interiormotives.R;

/**
 * The points card of the account screen: the user's points total; a tap opens the points popup.
 */
public class PointsView extends LinearLayout {

    private final TextView pointsText;

    public PointsView(Context context, final Activity activity) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.pm_points_view, this, true);
        pointsText = (TextView) findViewById(R.id.pm_points_value);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupPmPoints.start(activity);
            }
        });
    }

    public void setPoints(int points) {
        // Shows the plain integer, so 1500 reads "1500" without grouping.
        pointsText.setText(String.valueOf(points));
    }
}
