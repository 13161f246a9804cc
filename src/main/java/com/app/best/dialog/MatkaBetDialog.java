/*
 * Dialog with the transparent progress style that shows the app_loading_matka_dialog_accept
 * layout, puts the constructor's title into tvMatkaBetTitle and cannot be cancelled by the user.
 */
package com.app.best.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.app.best.wuwexchange.R;

public class MatkaBetDialog extends Dialog {

    private Context context;
    String title = "";
    public TextView titleView;

    public MatkaBetDialog(Context context, String title) {
        super(context, R.style.TransparentProgressDialog);
        this.context = context;
        this.title = title;
    }


    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_loading_matka_dialog_accept);
        // titleView stays null until the dialog is first created on show(), and later changes to
        // the title field do not reach the text view.
        titleView = findViewById(R.id.tvMatkaBetTitle);
        titleView.setText(this.title);
        setCancelable(false);

    }
}
