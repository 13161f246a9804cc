/*
 * Shows the terms screen with agree and disagree choices after login. Agree opens HomeActivity.
 * Disagree and the back key both store "0" under IsLogedIn and return to LoginActivity. Every exit
 * starts the next screen, applies the fade transition and finishes this activity, so it never
 * stays beneath the screen it opened.
 */
package com.app.best.ui.term_condition;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.app.best.base.FabMenuActivity;
import com.app.best.dialog.LoadingDialog;
import com.app.best.ui.home.HomeActivity;
import com.app.best.ui.login.LoginActivity;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;

public class TermConditionActivity extends FabMenuActivity implements View.OnClickListener {
    ConstraintLayout mainLayout;
    NestedScrollView scrollView;
    TextView detailsText;
    TextView agreeText;
    TextView disagreeText;
    Context context;
    private Dialog loadingDialog;
    TermConditionActivity self;

    private void initViews() {

        // Must run after setContentView, since findViewById searches the current content view and
        // would return null before it.
        agreeText = findViewById(R.id.tv_agree);
        disagreeText = findViewById(R.id.tv_disagree);
        detailsText = findViewById(R.id.tvDetails);
        scrollView = findViewById(R.id.nestedScrollView);
        mainLayout = findViewById(R.id.clMain);

        agreeText.setOnClickListener(this);
        disagreeText.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back does not call super; it clears the stored login flag itself and leaves for the
        // login screen, so the user cannot go past the terms without agreeing.
        PrefsManager prefsManager = new PrefsManager(TermConditionActivity.this);
        prefsManager.setPref("IsLogedIn", "0");
        Intent i = new Intent(TermConditionActivity.this, LoginActivity.class);
        startActivity(i);
        AppUtils.applyFadeTransition(TermConditionActivity.this);
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_agree:
                Intent i = new Intent(TermConditionActivity.this, HomeActivity.class);
                startActivity(i);
                AppUtils.applyFadeTransition(TermConditionActivity.this);
                finish();
                break;
            case R.id.tv_disagree:
                // Disagree reuses the back handling so both ways out log the user out identically.
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term_condition);
        initViews();


        loadingDialog = new LoadingDialog(TermConditionActivity.this);
        setTransparentStatusBar(TermConditionActivity.this, R.color.status_bar_color);


        context = TermConditionActivity.this;
        self = TermConditionActivity.this;

        // Keeps the screen awake while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {

        super.onStop();
    }


}
