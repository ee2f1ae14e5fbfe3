/*
 * Connects a PopupLoginRegister2 to its layout. bind looks up each required view by resource id,
 * casts it into the matching field on the target, and attaches debounced click listeners that call
 * nextPressed, gotoPrintSub, selectNew, selectExisting or forgottenPassword on the target. The
 * views carrying listeners are also recorded in the returned ViewUnbinder, whose unbind removes
 * those listeners and nulls every bound field. bind must run before any bound field is read, and
 * each binding can be unbound only once.
 */
package com.dorvavo.magclonerbase.ui.login;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ultimamedia.interiormotives.R;

public class PopupLoginRegister2$$ViewBinder<T extends PopupLoginRegister2> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
            // The unbinder is created first so each clickable view can be recorded on it as it is
            // bound. A subclass can override createUnbinder to supply its own ViewUnbinder.
            ViewUnbinder<T> unbinder = createUnbinder(target);
            View view;
            // findRequiredView fails if the id is missing from source, and the description string
            // names the field in that error. castView then converts the view to the field's type.
            view = finder.findRequiredView(source, R.id.login_textview_password, "field 'mTextPassword'");
            target.mTextPassword = finder.castView(view, R.id.login_textview_password, "field 'mTextPassword'");;
            view = finder.findRequiredView(source, R.id.login_auto_complete_email, "field 'mAutoCompleteEmail'");
            target.mAutoCompleteEmail = finder.castView(view, R.id.login_auto_complete_email, "field 'mAutoCompleteEmail'");;
            view = finder.findRequiredView(source, R.id.login_edittext_password1, "field 'mEditPassword1'");
            target.mEditPassword1 = finder.castView(view, R.id.login_edittext_password1, "field 'mEditPassword1'");;
            view = finder.findRequiredView(source, R.id.login_edittext_password2, "field 'mEditPassword2'");
            target.mEditPassword2 = finder.castView(view, R.id.login_edittext_password2, "field 'mEditPassword2'");;
            view = finder.findRequiredView(source, R.id.login_button_nextstep, "field 'mButtonNext' and method 'nextPressed'");
            target.mButtonNext = finder.castView(view, R.id.login_button_nextstep, "field 'mButtonNext'");
            // The view is kept on the unbinder so its listener can be removed even after the
            // target field has been nulled.
            unbinder.nextButtonView = view;
            // DebouncingOnClickListener drops clicks that arrive before the previous one has been
            // dispatched, so a quick double tap on Next gives one nextPressed call.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.nextPressed();
                }
            });

            view = finder.findRequiredView(source, R.id.login_lin_account_password, "field 'mLinPassword'");
            target.mLinPassword = finder.castView(view, R.id.login_lin_account_password, "field 'mLinPassword'");;
            view = finder.findRequiredView(source, R.id.login_loading_screen, "field 'mLoadingScreen'");
            // The loading screen is stored as a plain View, so no cast is needed.
            target.mLoadingScreen = view;
            view = finder.findRequiredView(source, R.id.login_button_print_sub, "field 'mButtonPrintSub' and method 'gotoPrintSub'");
            target.mButtonPrintSub = finder.castView(view, R.id.login_button_print_sub, "field 'mButtonPrintSub'");
            unbinder.printSubView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.gotoPrintSub();
                }
            });

            view = finder.findRequiredView(source, R.id.login_radio_new, "field 'mRadioNew' and method 'selectNew'");
            target.mRadioNew = finder.castView(view, R.id.login_radio_new, "field 'mRadioNew'");
            unbinder.newRadioView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.selectNew();
                }
            });

            view = finder.findRequiredView(source, R.id.login_radio_existing, "field 'mRadioExisting' and method 'selectExisting'");
            target.mRadioExisting = finder.castView(view, R.id.login_radio_existing, "field 'mRadioExisting'");
            unbinder.existingRadioView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.selectExisting();
                }
            });

            view = finder.findRequiredView(source, R.id.login_radio_title, "field 'mTextViewRadioTitle'");
            target.mTextViewRadioTitle = finder.castView(view, R.id.login_radio_title, "field 'mTextViewRadioTitle'");;
            view = finder.findRequiredView(source, R.id.login_textview_password_description, "field 'mTextViewPasswordDescription'");
            target.mTextViewPasswordDescription = finder.castView(view, R.id.login_textview_password_description, "field 'mTextViewPasswordDescription'");;
            view = finder.findRequiredView(source, R.id.login_button_forgotten_password, "field 'mButtonForgottenPassword' and method 'forgottenPassword'");
            target.mButtonForgottenPassword = finder.castView(view, R.id.login_button_forgotten_password, "field 'mButtonForgottenPassword'");
            unbinder.forgottenView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.forgottenPassword();
                }
            });

            view = finder.findRequiredView(source, R.id.login_terms_textview, "field 'mTerms'");
            target.mTerms = finder.castView(view, R.id.login_terms_textview, "field 'mTerms'");
            return unbinder;
        }

        protected ViewUnbinder<T> createUnbinder(T target) {
            return new ViewUnbinder(target);
        }

    /**
     * Holds the target and the five clickable views for the teardown in unbind.
     */
    protected static class ViewUnbinder<T extends PopupLoginRegister2> implements Unbinder {

        private T target;
        View nextButtonView;
        View printSubView;
        View newRadioView;
        View existingRadioView;
        View forgottenView;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // A second unbind throws IllegalStateException, because target is nulled after the
            // first. clearFields runs before that nulling, so it still has the target.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            clearFields(target);
            this.target = null;
        }
        /**
         * Listeners are removed through the saved views rather than through target fields, since
         * those fields are nulled in the same pass. Every field set in bind is reset here.
         */
        protected void clearFields(T target){

            target.mTextPassword=null;
            target.mAutoCompleteEmail=null;
            target.mEditPassword1=null;
            target.mEditPassword2=null;
            this.nextButtonView.setOnClickListener(null);
            target.mButtonNext=null;
            target.mLinPassword=null;
            target.mLoadingScreen=null;
            this.printSubView.setOnClickListener(null);
            target.mButtonPrintSub=null;
            this.newRadioView.setOnClickListener(null);
            target.mRadioNew=null;
            this.existingRadioView.setOnClickListener(null);
            target.mRadioExisting=null;
            target.mTextViewRadioTitle=null;
            target.mTextViewPasswordDescription=null;
            this.forgottenView.setOnClickListener(null);
            target.mButtonForgottenPassword=null;
            target.mTerms=null;
        }
    }
}
