/*
 * Connects ActivityGiftActivation2's layout to its fields and click handlers, and undoes that on
 * request. bind looks up each view by id into the target's fields. It attaches click listeners
 * that call the target's nextPressed, forgottenPassword and activatePressed, and records those
 * three clickable views in a GiftUnbinder. The returned unbinder's unbind may be called once. It
 * nulls the fields and removes the listeners through the recorded views, without searching the
 * layout again.
 */
package com.dorvavo.magclonerbase.ui.gifting;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ultimamedia.interiormotives.R;

/**
 * Binds the views and the activate, next-step and forgotten-password clicks of
 * ActivityGiftActivation2. Every id is required, so a missing view fails at bind time, naming the
 * field.
 */
public class ActivityGiftActivation2$$ViewBinder<T extends ActivityGiftActivation2> implements ViewBinder<T>
{
	@Override
	public Unbinder bind(Finder finder, T target, Object source)
	{
		// The unbinder is created first so each clickable view can be stored on it as soon as it
		// is found.
		GiftUnbinder<T> unbinder = createUnbinder(target);
		View view;
		view = (View) finder.findRequiredView(source, R.id.gift_textview_heading, "field 'mTextHeader'");
		target.mTextHeader = (TextView) finder.castView(view, R.id.gift_textview_heading, "field 'mTextHeader'");
		view = (View) finder.findRequiredView(source, R.id.gift_textview_password, "field 'mTextPassword'");
		target.mTextPassword = (TextView) finder.castView(view, R.id.gift_textview_password, "field 'mTextPassword'");
		view = (View) finder.findRequiredView(source, R.id.gift_auto_complete_email, "field 'mAutoCompleteEmail'");
		target.mAutoCompleteEmail = (AutoCompleteTextView) finder.castView(view, R.id.gift_auto_complete_email, "field 'mAutoCompleteEmail'");
		view = (View) finder.findRequiredView(source, R.id.gift_edittext_password1, "field 'mEditPassword1'");
		target.mEditPassword1 = (EditText) finder.castView(view, R.id.gift_edittext_password1, "field 'mEditPassword1'");
		view = (View) finder.findRequiredView(source, R.id.gift_edittext_password2, "field 'mEditPassword2'");
		target.mEditPassword2 = (EditText) finder.castView(view, R.id.gift_edittext_password2, "field 'mEditPassword2'");
		view = (View) finder.findRequiredView(source, R.id.gift_edittext_code, "field 'mEditCode'");
		target.mEditCode = (EditText) finder.castView(view, R.id.gift_edittext_code, "field 'mEditCode'");
		view = (View) finder.findRequiredView(source, R.id.gift_button_nextstep, "field 'mButtonNext' and method 'nextPressed'");
		target.mButtonNext = (Button) finder.castView(view, R.id.gift_button_nextstep, "field 'mButtonNext'");
		// Keeps the button view itself so unbind can still remove its listener after clearFields
		// has nulled mButtonNext.
		unbinder.nextButton = view;
		// DebouncingOnClickListener is ButterKnife's listener that suppresses rapid repeat clicks
		// and forwards the rest to doClick. The anonymous class captures target, so the listener
		// keeps the activity reachable until unbind clears it.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.nextPressed();
			}
		});
		view = (View) finder.findRequiredView(source, R.id.gift_lin_account, "field 'mLinAccount'");
		target.mLinAccount = (LinearLayout) finder.castView(view, R.id.gift_lin_account, "field 'mLinAccount'");
		view = (View) finder.findRequiredView(source, R.id.gift_lin_account_password, "field 'mLinPassword'");
		target.mLinPassword = (LinearLayout) finder.castView(view, R.id.gift_lin_account_password, "field 'mLinPassword'");
		view = (View) finder.findRequiredView(source, R.id.gift_lin_code, "field 'mLinCode'");
		target.mLinCode = (LinearLayout) finder.castView(view, R.id.gift_lin_code, "field 'mLinCode'");
		view = (View) finder.findRequiredView(source, R.id.gift_button_forgotten_password, "field 'mButtonForgottenPassword' and method 'forgottenPassword'");
		target.mButtonForgottenPassword = (Button) finder.castView(view, R.id.gift_button_forgotten_password, "field 'mButtonForgottenPassword'");
		unbinder.forgottenButton = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.forgottenPassword();
			}
		});

		// The activate button has no field on the activity; only its click listener is bound, so
		// this stored reference is the only handle for clearing it.
		view = (View) finder.findRequiredView(source, R.id.gift_button_activate, "method 'activatePressed'");
		unbinder.activateButton = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.activatePressed();
			}
		});

		return unbinder;
	}


	/**
	 * Overridable factory, so a subclass binder can return its own GiftUnbinder subclass with
	 * extra work in clearFields.
	 */
	protected GiftUnbinder<T> createUnbinder(T target)
	{
		return new GiftUnbinder<>(target);
	}

	protected static class GiftUnbinder<T extends ActivityGiftActivation2> implements Unbinder
	{
		/**
		 * Non-null while bound; unbind sets it to null, which is how a second call is detected.
		 */
		private T target;

		View activateButton;

		View nextButton;

		View forgottenButton;

		protected GiftUnbinder(T target)
		{
			this.target = target;
		}

		@Override
		public final void unbind()
		{
			// A second unbind finds target null and throws instead of clearing again.
			if (target == null)
			{
				throw new IllegalStateException("Bindings already cleared.");
			}
			clearFields(target);
			target = null;
		}

		protected void clearFields(T target)
		{
			target.mTextHeader = null;
			target.mTextPassword = null;
			target.mAutoCompleteEmail = null;
			target.mEditPassword1 = null;
			target.mEditPassword2 = null;
			target.mEditCode = null;
			target.mButtonNext = null;
			target.mLinAccount = null;
			target.mLinPassword = null;
			target.mLinCode = null;
			target.mButtonForgottenPassword = null;

			// Listeners are removed through the views held here because the matching activity
			// fields were nulled just above.
			activateButton.setOnClickListener(null);
			nextButton.setOnClickListener(null);
			forgottenButton.setOnClickListener(null);
		}
	}
}
