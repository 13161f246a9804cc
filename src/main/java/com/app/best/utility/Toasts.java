/*
 * Shows plain toasts, custom-layout toasts and custom snackbars, posting each one through the
 * activity's runOnUiThread. Custom variants inflate a layout (success, failure or login toast;
 * success or canceled snackbar), render the message as HTML and attach it. Toasts attach it with
 * setView. Snackbars get it after their default text is blanked, margins and padding are zeroed,
 * and the view is inserted at index 0. The short and long helpers only fix the duration. The
 * dismissible snackbars add a close button and accept CoordinatorLayout or FrameLayout params; the
 * other snackbars cast to CoordinatorLayout params.
 */
package com.app.best.utility;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.app.best.wuwexchange.R;
import com.google.android.material.snackbar.Snackbar;

public class Toasts {

    /**
     * Not read by any method in this class.
     */
    public static final String TAG = "c";

    public static void showLongToast(final Activity activity, final String message) {
        showToast(activity, message, Toast.LENGTH_LONG);
    }

    public static void showToast(final Activity activity, final String message, final int time) {
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so network callbacks can call this directly.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, time).show();
            }
        });

    }
    public static void showShortToast(final Activity activity, final String message) {
        showToast(activity, message, Toast.LENGTH_SHORT);
    }


    public static void showDismissibleSuccessSnackbar(final Activity activity, final View parentLayout, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Empty text, because the inflated custom view shows the message instead of the
                // snackbar's own label.
                final Snackbar snackbar = Snackbar.make(parentLayout, "", Snackbar.LENGTH_SHORT);

                Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) snackbar.getView();

                ViewGroup.MarginLayoutParams parentParams;
                // The params type depends on the parent passed in. CoordinatorLayout params are
                // used when present; any other parent must give FrameLayout params or the cast
                // throws. Both branches set zero margins, full width and wrap height.
                if (snackBarView.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
                    parentParams = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
                    parentParams.setMargins(0, 0, 0, 0);//left, top, right, bottom
                    parentParams.height = CoordinatorLayout.LayoutParams.WRAP_CONTENT;
                    parentParams.width = CoordinatorLayout.LayoutParams.MATCH_PARENT;
                } else {
                    parentParams = (FrameLayout.LayoutParams) snackBarView.getLayoutParams();
                    parentParams.setMargins(0, 0, 0, 0);//left, top, right, bottom
                    parentParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    parentParams.width = FrameLayout.LayoutParams.MATCH_PARENT;

                }
                // Setting the params again makes the view apply the new margins and size.
                snackBarView.setLayoutParams(parentParams);

                // Inflate our custom view
                View snackView = activity.getLayoutInflater().inflate(R.layout.snack_success, null);

                // Configure the view
                final TextView textViewTop = (TextView) snackView.findViewById(R.id.tvMessage);
                final ImageView ivClose = (ImageView) snackView.findViewById(R.id.ivCloseMessage);

                textViewTop.setText(message);
                // Zero padding lets the custom view fill the snackbar edge to edge.
                snackBarView.setPadding(0, 0, 0, 0);

                // Set text
                textViewTop.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(message));

                // Dismisses only while the snackbar is shown; a tap after it has gone does
                // nothing.
                ivClose.setOnClickListener(v -> {
                    if (snackbar.isShown()) {
                        snackbar.dismiss();
                    }
                });

                // Add the view to the Snackbar's layout
                snackBarView.addView(snackView, 0);

                // Show the Snackbar
                snackbar.show();
            }
        });
    }

    /**
     * Like the dismissible variant but without a close button, so it goes away only when its short
     * duration ends.
     */
    public static void showSuccessSnackbar(final Activity activity, final View parentLayout, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Snackbar snackbar = Snackbar.make(parentLayout, "", Snackbar.LENGTH_SHORT);

                Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) snackbar.getView();

                // Requires a CoordinatorLayout parent. Under any other parent this cast throws
                // ClassCastException, while the dismissible variant also handles FrameLayout
                // params.
                CoordinatorLayout.LayoutParams parentParams = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
                parentParams.setMargins(0, 0, 0, 0);//left, top, right, bottom
                parentParams.height = CoordinatorLayout.LayoutParams.WRAP_CONTENT;
                parentParams.width = CoordinatorLayout.LayoutParams.MATCH_PARENT;
                snackBarView.setLayoutParams(parentParams);

                // Inflate our custom view
                View snackView = activity.getLayoutInflater().inflate(R.layout.snack_success, null);

                // Configure the view
                final TextView textViewTop = (TextView) snackView.findViewById(R.id.tvMessage);

                textViewTop.setText(message);
                snackBarView.setPadding(0, 0, 0, 0);

                // Set text
                textViewTop.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(message));

                // Add the view to the Snackbar's layout
                snackBarView.addView(snackView, 0);

                snackbar.show();
            }
        });
    }

    /**
     * Builds a toast with a custom view. time is a Toast duration, LENGTH_SHORT or LENGTH_LONG, as
     * passed by the short and long helpers.
     */
    public static void showSuccessToast(final Activity activity, final String message, final int time) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = activity.getLayoutInflater();

                // The two-argument inflate with a non-null root attaches the layout to that root
                // and returns the root, so the lookup below then searches it. When the container
                // id is not on screen, root is null and the inflated layout itself is returned.
                View customView = inflater.inflate(R.layout.custom_toast_sucess,
                        activity.findViewById(R.id.custom_toast_container));


                // The layout must contain a TextView with the id text.
                TextView textView = (TextView) customView.findViewById(R.id.text);

                // Uses FROM_HTML_MODE_COMPACT on API 24 and up and the one-argument fromHtml below
                // it, so simple tags such as <b> in the message are rendered.
                textView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(message));

                // Created directly instead of through makeText, so the custom layout from setView
                // is the only content.
                Toast toast = new Toast(activity.getApplicationContext());

                toast.setDuration(time);
                toast.setView(customView);
                toast.show();
            }
        });

    }

    /**
     * The long and short helpers differ only in the duration they pass.
     */
    public static void showLongSuccessToast(final Activity activity, final String message) {
        showSuccessToast(activity, message, Toast.LENGTH_LONG);
    }

    public static void showShortSuccessToast(final Activity activity, final String message) {
        showSuccessToast(activity, message, Toast.LENGTH_SHORT);
    }

    /**
     * Same steps as showSuccessToast but with the login layout; only a short helper calls it.
     */
    public static void showLoginToast(final Activity activity, final String message, final int time) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = activity.getLayoutInflater();
                View customView = inflater.inflate(R.layout.login_toast_sucess,
                        activity.findViewById(R.id.custom_toast_container));

                TextView textView = customView.findViewById(R.id.text);

                textView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(message));

                Toast toast = new Toast(activity.getApplicationContext());

                toast.setDuration(time);
                toast.setView(customView);
                toast.show();
            }
        });
    }

    public static void showShortLoginToast(final Activity activity, final String message) {
        showLoginToast(activity, message, Toast.LENGTH_SHORT);
    }

    /**
     * Same steps with the failure layout. FormValidator.isValidStake reaches it through
     * showShortFailureToast.
     */
    public static void showFailureToast(final Activity activity, final String message, final int time) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {


                LayoutInflater inflater = activity.getLayoutInflater();
                View customView = inflater.inflate(R.layout.custom_toast_failure,
                        activity.findViewById(R.id.custom_toast_container));

                TextView textView = (TextView) customView.findViewById(R.id.text);

                textView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(message));

                Toast toast = new Toast(activity.getApplicationContext());

                toast.setDuration(time);
                toast.setView(customView);
                toast.show();


            }
        });

    }

    public static void showLongFailureToast(final Activity activity, final String message) {
        showFailureToast(activity, message, Toast.LENGTH_LONG);
    }

    public static void showShortFailureToast(final Activity activity, final String message) {
        showFailureToast(activity, message, Toast.LENGTH_SHORT);
    }

    /**
     * The same steps as showDismissibleSuccessSnackbar, with the canceled layout in place of the
     * success one.
     */
    public static void showDismissibleCanceledSnackbar(final Activity activity, final View parentLayout, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Snackbar snackbar = Snackbar.make(parentLayout, "", Snackbar.LENGTH_SHORT);

                Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) snackbar.getView();

                ViewGroup.MarginLayoutParams parentParams;
                // Same parent-type branch as the success variant, so it works with
                // CoordinatorLayout or FrameLayout params.
                if (snackBarView.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
                    parentParams = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
                    parentParams.setMargins(0, 0, 0, 0);//left, top, right, bottom
                    parentParams.height = CoordinatorLayout.LayoutParams.WRAP_CONTENT;
                    parentParams.width = CoordinatorLayout.LayoutParams.MATCH_PARENT;
                } else {
                    parentParams = (FrameLayout.LayoutParams) snackBarView.getLayoutParams();
                    parentParams.setMargins(0, 0, 0, 0);//left, top, right, bottom
                    parentParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    parentParams.width = FrameLayout.LayoutParams.MATCH_PARENT;

                }
                snackBarView.setLayoutParams(parentParams);

                // Inflate our custom view
                View snackView = activity.getLayoutInflater().inflate(R.layout.snack_canceled, null);

                // Configure the view
                final TextView textViewTop = snackView.findViewById(R.id.tvMessage);
                final ImageView ivClose = snackView.findViewById(R.id.ivCloseMessage);

                textViewTop.setText(message);
                snackBarView.setPadding(0, 0, 0, 0);

                // Set text
                textViewTop.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(message));

                // Dismisses only while shown, as in the success variant.
                ivClose.setOnClickListener(v -> {
                    if (snackbar.isShown()) {
                        snackbar.dismiss();
                    }
                });

                // Add the view to the Snackbar's layout
                snackBarView.addView(snackView, 0);

                // Show the Snackbar
                snackbar.show();
            }
        });
    }

    /**
     * Canceled layout and no close button, with the same CoordinatorLayout-only cast as
     * showSuccessSnackbar.
     */
    public static void showCanceledSnackbar(final Activity activity, final View parentLayout, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Snackbar snackbar = Snackbar.make(parentLayout, "", Snackbar.LENGTH_SHORT);

                Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) snackbar.getView();

                // Throws ClassCastException when the parent does not give CoordinatorLayout
                // params.
                CoordinatorLayout.LayoutParams parentParams = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
                parentParams.setMargins(0, 0, 0, 0);//left, top, right, bottom
                parentParams.height = CoordinatorLayout.LayoutParams.WRAP_CONTENT;
                parentParams.width = CoordinatorLayout.LayoutParams.MATCH_PARENT;
                snackBarView.setLayoutParams(parentParams);

                // Inflate our custom view
                View snackView = activity.getLayoutInflater().inflate(R.layout.snack_canceled, null);

                // Configure the view
                final TextView textViewTop = (TextView) snackView.findViewById(R.id.tvMessage);

                textViewTop.setText(message);
                snackBarView.setPadding(0, 0, 0, 0);

                // Set text
                textViewTop.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(message));

                // Add the view to the Snackbar's layout
                snackBarView.addView(snackView, 0);

                // Show the Snackbar
                snackbar.show();
            }
        });
    }

}
