package com.app.best;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.account_statement.AccountStatementActivity;
import com.app.best.ui.account_statement.bets_account.BetsAccountActivity;
import com.app.best.ui.home.HomeActivity;
import com.app.best.wuwexchange.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Statements, bet histories, profit and loss, results: the report screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @BeforeClass
    public static void server() throws Exception {
        Screens.startServer();
    }

    static void logIn() throws Exception {
        assertTrue(Screens.started(Screens.logIn("demo", "demo123"), HomeActivity.class));
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static View row(Activity screen, int list, int position) throws InterruptedException {
        RecyclerView rv = screen.findViewById(list);
        assertTrue(Screens.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position
                && rv.findViewHolderForAdapterPosition(position) != null, 10000));
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void statementListsTheSettledBetsOpensTheirBetsAndExports() throws Exception {
        logIn();
        AccountStatementActivity statement = open(AccountStatementActivity.class, null);
        View first = row(statement, R.id.rvAccountStatement, 0);
        first.findViewById(R.id.llAccStatVoucherID).performClick();
        TextView narration = first.findViewById(R.id.tvAccStatNarrationValue);
        assertTrue(Screens.waitFor(() -> narration.isShown() && narration.getText().toString().contains(" / "), 5000));
        String event = narration.getText().toString().split(" / ")[0];
        first.findViewById(R.id.llDetailsView).performClick();
        assertTrue(Screens.started(statement, BetsAccountActivity.class));
        Intent next = shadowOf(statement).getNextStartedActivity();
        BetsAccountActivity bets = open(BetsAccountActivity.class, next);
        row(bets, R.id.rvStatement, 0);
        assertTrue(Screens.text(bets), Screens.text(bets).contains(event));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        statement.findViewById(R.id.ivExport).performClick();
        assertTrue(Screens.waitFor(() -> {
            File[] files = downloads.listFiles((d, n) -> n.startsWith("AccountStatement-") && n.endsWith(".xlsx"));
            return files != null && files.length == 1 && files[0].length() > 0;
        }, 10000));
    }
}
