/*
 * Loading dialog with the transparent progress style that shows the app_loading_dialog_accept
 * layout.
 */
package com.app.best.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.app.best.wuwexchange.R;

public class LoadingAcceptDialog extends Dialog {

    private Context context;

    public LoadingAcceptDialog(Context context) {
        super(context, R.style.TransparentProgressDialog);
        this.context = context;
    }


    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_loading_dialog_accept);
        // Because it is not cancelable, back presses and outside taps do nothing, so code must
        // call dismiss or cancel to close it.
        setCancelable(false);
    }
}
