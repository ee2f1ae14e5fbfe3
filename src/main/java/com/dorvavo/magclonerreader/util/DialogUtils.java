/*
 * Shows user feedback as alert dialogs, toasts and one shared progress dialog through static
 * calls. Each public method pairs a purpose with title, message and button string resources and
 * hands them to one of six private builders, which return without showing anything for a null
 * Context and silently drop any exception raised while building or showing, such as one from a
 * finishing activity's window. Dialogs with choices pass one listener to every button, so the
 * listener must tell the buttons apart by its which argument. The progress dialog lives in a
 * static field, so showProgress and dismissProgress act on whichever dialog was shown last, from
 * any caller.
 */
package com.dorvavo.magclonerreader.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.dorvavo.magclonerreader.AppResources;

public class DialogUtils {

    /**
     * The only progress dialog this class tracks; showProgress replaces it and dismissProgress
     * clears it, so a second showProgress closes the first dialog instead of stacking.
     */
    private static ProgressDialog progressDialog;

    /**
     * Dismisses any earlier dialog before creating the new one; the dialog cannot be cancelled by
     * back or an outside touch, so it stays until dismissProgress is called. If show throws, the
     * exception is swallowed and the field still holds the new dialog, which the next
     * dismissProgress clears.
     */
    public static void showProgress(Context context, String message) {

        if (context == null) return;

        try {
            dismissProgress();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * The loading text is read before showProgress runs its null check, so this one needs a
     * non-null Context.
     */
    public static void showLoading(Context context) {
        showProgress(context, context.getString(AppResources.StringIds.loadingMessage));
    }

    /**
     * The field is cleared even when dismiss throws, for example after the window has gone, so the
     * next showProgress starts fresh.
     */
    public static void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog = null;
    }

    public static void showDownloadError(final Context context) {
        showAlert(AppResources.StringIds.downloadErrorTitle, AppResources.StringIds.downloadErrorMessage, context);
    }

    public static void showStorageError(final Context context) {
        showAlert(AppResources.StringIds.errorTitle, AppResources.StringIds.storageErrorMessage, context);
    }

    /**
     * The given details are appended on a new line below the detailsErrorMessage text, so details
     * "code 42" show as that text, a line break, then "code 42".
     */
    public static void showMessageWithDetails(Context context, String message) {
        showAlertWithInfo(AppResources.StringIds.errorTitle, AppResources.StringIds.detailsErrorMessage, context, message);
    }

    public static void showConnectionError(final Context context) {
        showAlert(AppResources.StringIds.errorTitle, AppResources.StringIds.connectionErrorMessage, context);
    }

    public static void showWarning(final Context context) {
        showAlert(AppResources.StringIds.warningTitle, AppResources.StringIds.warningMessage, context);
    }


    public static void showGenericError(final Context context) {
        showAlert(AppResources.StringIds.errorTitle, AppResources.StringIds.genericErrorMessage, context);
    }

    public static void showAccessDenied(final Context context){
        showAlert(AppResources.StringIds.alertTitle,AppResources.StringIds.accessDeniedMessage,context);
    }

    /**
     * OK is the positive and Cancel the negative button; the listener gets
     * DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE in which. Back or an outside touch closes
     * the dialog without calling the listener.
     */
    public static void showConfirmDialog(final Context context, final DialogInterface.OnClickListener onClickListener) {
        showTwoButtonDialog(context, AppResources.StringIds.confirmTitle, AppResources.StringIds.confirmMessage, AppResources.StringIds.buttonOk, AppResources.StringIds.buttonCancel, onClickListener);
    }

    public static void showRetryDialog(final Context context, final DialogInterface.OnClickListener onClickListener) {
        showTwoButtonDialog(context, AppResources.StringIds.retryTitle, AppResources.StringIds.retryMessage, AppResources.StringIds.buttonOk, AppResources.StringIds.buttonCancel, onClickListener);
    }

    /**
     * Delete is the neutral button, so the listener sees BUTTON_POSITIVE for OK, BUTTON_NEGATIVE
     * for Cancel and BUTTON_NEUTRAL for Delete.
     */
    public static void showDeleteDialog(Context context, DialogInterface.OnClickListener onClickListener) {
        showThreeButtonDialog(context, AppResources.StringIds.retryTitle, AppResources.StringIds.retryMessage, AppResources.StringIds.buttonOk,AppResources.StringIds.buttonCancel , AppResources.StringIds.buttonDelete, onClickListener);
    }

    /**
     * Same layout as showDeleteDialog with Overwrite as the neutral button, reported as
     * BUTTON_NEUTRAL.
     */
    public static void showOverwriteDialog(Context context, DialogInterface.OnClickListener onClickListener) {
        showThreeButtonDialog(context, AppResources.StringIds.retryTitle, AppResources.StringIds.retryMessage, AppResources.StringIds.buttonOk,AppResources.StringIds.buttonCancel , AppResources.StringIds.buttonOverwrite, onClickListener);
    }

    /**
     * Yes is positive, Cancel negative and No neutral, so a listener must not read BUTTON_NEGATIVE
     * as the No answer.
     */
    public static void showPurchaseDialog(Context context, DialogInterface.OnClickListener onClickListener) {
        showThreeButtonDialog(context, AppResources.StringIds.purchaseTitle, AppResources.StringIds.purchaseMessage, AppResources.StringIds.buttonYes, AppResources.StringIds.buttonCancel, AppResources.StringIds.buttonNo, onClickListener);
    }

    /**
     * Here Yes is the positive and No the negative button, so BUTTON_NEGATIVE means No.
     */
    public static void showCancelDialog(Context context, DialogInterface.OnClickListener onClickListener) {
        showTwoButtonDialog(context, AppResources.StringIds.cancelTitle, AppResources.StringIds.cancelMessage, AppResources.StringIds.buttonYes, AppResources.StringIds.buttonNo, onClickListener);
    }

    public static void showSubscribeDialog(Context context, DialogInterface.OnClickListener onClickListener) {
        showTwoButtonDialog(context, AppResources.StringIds.subscribeTitle, AppResources.StringIds.subscribeMessage, AppResources.StringIds.buttonOk, AppResources.StringIds.buttonCancel,onClickListener);
    }

    /**
     * Button labels come from restore-specific resources; the listener still tells them apart as
     * positive and negative.
     */
    public static void showRestoreDialog(Context context, DialogInterface.OnClickListener onClickListener) {
        showTwoButtonDialog(context, AppResources.StringIds.restoreTitle, AppResources.StringIds.restoreMessage, AppResources.StringIds.restorePositiveButton, AppResources.StringIds.restoreNegativeButton, onClickListener);
    }


    public static void showSaveError(final Context context){
        showAlert(AppResources.StringIds.errorTitle,AppResources.StringIds.saveErrorMessage, context);
    }

    public static void showSignInError(final Context context){
        showAlert(AppResources.StringIds.signInErrorTitle,AppResources.StringIds.signInErrorMessage, context);
    }


    public static void showNetworkWarning(final Context context){
        showAlert(AppResources.StringIds.alertTitle, AppResources.StringIds.networkWarningMessage,context);
    }

    public static void showOfflineWarning(final Context context){
        showAlert(AppResources.StringIds.alertTitle, AppResources.StringIds.networkWarningMessage,context);
    }

    public static void showRequiredError(final Context context){
        showAlert(AppResources.StringIds.alertTitle, AppResources.StringIds.requiredErrorMessage,context);
    }

    /**
     * The toast helpers pass the string resource id straight to Toast.makeText, which resolves it;
     * unlike the dialog helpers they do not check for a null Context. This one briefly shows the
     * requiredErrorMessage text.
     */
    public static void showToastMessage(final Context context){
        Toast.makeText(context,AppResources.StringIds.requiredErrorMessage, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLimit(final Context context){
        Toast.makeText(context,AppResources.StringIds.toastLimitMessage,Toast.LENGTH_SHORT).show();
    }

    public static void showToastRetry(final Context context){
        Toast.makeText(context,AppResources.StringIds.toastRetryMessage,Toast.LENGTH_SHORT).show();
    }

    public static void showToastFailure(final Context context){
        Toast.makeText(context,AppResources.StringIds.toastFailureMessage,Toast.LENGTH_SHORT).show();
    }

    /**
     * The only toast here shown for Toast.LENGTH_LONG.
     */
    public static void showToastSaved(final Context context){
        Toast.makeText(context,AppResources.StringIds.toastSavedMessage,Toast.LENGTH_LONG).show();
    }

    public static void showEnableDialog(final Context context, final DialogInterface.OnClickListener onClickListener) {
        showTwoButtonDialog(context, AppResources.StringIds.enableTitle, AppResources.StringIds.enableMessage, AppResources.StringIds.buttonOk, AppResources.StringIds.buttonCancel, onClickListener);
    }

    public static void showSwitchDialog(final Context context, final DialogInterface.OnClickListener onClickListener) {
        showTwoButtonDialog(context, AppResources.StringIds.switchTitle, AppResources.StringIds.switchMessage, AppResources.StringIds.buttonOk, AppResources.StringIds.buttonCancel, onClickListener);
    }

    public static void showCheckDialog(final Context context, final DialogInterface.OnClickListener onClickListener) {
        showTwoButtonDialog(context, AppResources.StringIds.confirmActionTitle, AppResources.StringIds.checkMessage, AppResources.StringIds.buttonOk, AppResources.StringIds.buttonCancel, onClickListener);
    }

    public static void showRemoveDialog(final Context context, final DialogInterface.OnClickListener onClickListener) {
        showTwoButtonDialog(context, AppResources.StringIds.confirmActionTitle, AppResources.StringIds.removeMessage, AppResources.StringIds.buttonOk, AppResources.StringIds.buttonCancel, onClickListener);
    }

    public static void showEmptyDialog(final Context context, final DialogInterface.OnClickListener onClickListener) {
    }

    public static void showOpenDialog(final Context context, final DialogInterface.OnClickListener onClickListener) {
        showTwoButtonDialog(context, AppResources.StringIds.openTitle, AppResources.StringIds.openMessage, AppResources.StringIds.buttonOk, AppResources.StringIds.buttonCancel, onClickListener);
    }


    /**
     * Single OK button that dismisses the dialog; cancelable, so back also closes it. Every
     * purpose-named alert that takes no callback goes through here.
     */
    private static void showAlert(int titleResId, int messageResId, Context context) {
        if (context == null) return;

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(messageResId)
                    .setTitle(titleResId)
                    .setPositiveButton(AppResources.StringIds.buttonOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(true);
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
        }
    }


    /**
     * Same dialog as showAlert but takes already resolved strings for title and message, so
     * showLocalizedAlert resolves both before calling.
     */
    private static void showAlertText(String titleResId, String message, Context context) {
        if (context == null) return;

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message)
                    .setTitle(titleResId)
                    .setPositiveButton(AppResources.StringIds.buttonOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(true);
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
        }
    }


    /**
     * Resolves the message resource first so the extra info can be concatenated; a missing
     * resource throws inside the try and nothing is shown.
     */
    private static void showAlertWithInfo(int titleResId, int messageResId, Context context, String info) {
        if (context == null) return;

        try {
            String message = context.getString(messageResId) + "\n" + info;

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message)
                    .setTitle(titleResId)
                    .setPositiveButton(AppResources.StringIds.buttonOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(true);
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
        }
    }

    /**
     * One button whose press reaches the listener as BUTTON_POSITIVE; with cancel false, back and
     * outside touches do not close the dialog, so the user must press that button.
     */
    private static void showCancelableDialog(
            final Context context,
            int titleResId,
            int messageResId,
            int buttonResId,
            final DialogInterface.OnClickListener onClickListener,
            boolean cancel) {
        if (context == null) return;

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(messageResId)
                    .setTitle(titleResId)
                    .setPositiveButton(buttonResId, onClickListener)
                    .setCancelable(cancel);
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
        }
    }


    /**
     * button1 becomes the positive and button2 the negative button, both reporting to the same
     * listener.
     */
    private static void showTwoButtonDialog(final Context context, int titleResId, int messageResId, int button1ResId, int button2ResId, final DialogInterface.OnClickListener onClickListener) {
        if (context == null) return;

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(messageResId)
                    .setTitle(titleResId)
                    .setPositiveButton(button1ResId, onClickListener)
                    .setNegativeButton(button2ResId, onClickListener)
                    .setCancelable(true);
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
        }
    }

    /**
     * Right, center and left map to positive, negative and neutral in that order, and the listener
     * receives those constants, not a position.
     */
    private static void showThreeButtonDialog(final Context context,
                                              int titleResId,
                                              int messageResId,
                                              int buttonRightResId,
                                              int buttonCenterResId,
                                              int buttonLeftResId,
                                              final DialogInterface.OnClickListener onClickListener) {
        if (context == null) return;

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(messageResId)
                    .setTitle(titleResId)
                    .setPositiveButton(buttonRightResId, onClickListener)
                    .setNegativeButton(buttonCenterResId, onClickListener)
                    .setNeutralButton(buttonLeftResId, onClickListener)
                    .setCancelable(true);
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
        }
    }

    public static void showNoticeDialog(Context context) {
        showAlert(AppResources.StringIds.noticeTitle, AppResources.StringIds.noticeMessage, context);
    }

    public static void showErrorNotice(Context context) {
        showAlert(AppResources.StringIds.errorNoticeTitle, AppResources.StringIds.errorNoticeMessage, context);
    }

    public static void showUpdateDialog(Context context) {
        showAlert(AppResources.StringIds.updateTitle, AppResources.StringIds.updateMessage, context);
    }

    /**
     * Brief toast with the offline message; like the other toasts it has no null check on the
     * Context.
     */
    public static void showToastOffline(Context context) {
        Toast.makeText(context, AppResources.StringIds.toastOfflineMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads both strings first, so a null Context throws here before showAlertText's own null
     * check.
     */
    public static void showLocalizedAlert(Context context) {
        showAlertText(context.getString(AppResources.StringIds.localizedAlertTitle), context.getString(AppResources.StringIds.localizedAlertMessage), context);
    }

    /**
     * The dialog is not cancelable and has only the positive button, so it stays until OK is
     * pressed.
     */
    public static void showDefaultDialog(Context context, DialogInterface.OnClickListener onClickListener) {
        showCancelableDialog(context, AppResources.StringIds.defaultDialogTitle, AppResources.StringIds.defaultDialogMessage, AppResources.StringIds.buttonOk, onClickListener, false);
    }

    public static void showRetryCancelDialog(Context context, DialogInterface.OnClickListener onClickListener) {
        showTwoButtonDialog(context, AppResources.StringIds.retryCancelTitle, AppResources.StringIds.retryCancelMessage, AppResources.StringIds.buttonOk, AppResources.StringIds.buttonCancel, onClickListener);
    }
}
