/*
 * Builds a vertical prompt card from the pm_home_prompt layout and wires its two buttons to a
 * caller's HomeItemAction. The constructor inflates the layout and finds the views once. setPrompt
 * can then be called again to change the text and replace both click listeners.
 */
package com.dorvavo.magclonerbase.pm.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ultimamedia.interiormotives.R;

/**
 * A card on the store home that asks the user to do something, with a button for it and one to
 * dismiss the card.
 */
public class HomePromptView extends LinearLayout {

    /**
     * What the card's two buttons do.
     */
    public interface HomeItemAction {
        void onAction();

        void onDismiss();
    }

    private final TextView messageView;
    private final Button actionButton;
    private final Button dismissButton;

    public HomePromptView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.pm_home_prompt, this, true);
        messageView = (TextView) findViewById(R.id.pm_home_prompt_message);
        actionButton = (Button) findViewById(R.id.pm_home_prompt_action);
        dismissButton = (Button) findViewById(R.id.pm_home_prompt_dismiss);
    }

    /**
     * Both ids are string resource ids. A null action leaves the buttons clickable but doing
     * nothing. The card never hides itself, so removing it on dismiss is up to the action.
     */
    public void setPrompt(int messageId, int actionTextId, final HomeItemAction action) {
        messageView.setText(messageId);
        actionButton.setText(actionTextId);
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.onAction();
                }
            }
        });
        // Each call sets new listeners, so only the last action given is called.
        dismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.onDismiss();
                }
            }
        });
    }
}
