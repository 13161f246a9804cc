/*
 * Binds account statement entries into RecyclerView rows. A null entry becomes a loading row with
 * a spinner, and any other entry becomes a voucher row. A voucher row shows the voucher id,
 * running balance and narration, is coloured by debit or credit and by status, and opens or closes
 * a details panel when its header is tapped. Tapping the details panel writes the entry's market
 * id and account sid to PrefsManager, then starts BetsAccountActivity with the voucher id. The
 * list reference is kept as given, not copied, so changes the caller makes to it appear after a
 * notify call.
 */
package com.app.best.ui.account_statement;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.account_statement.bets_account.BetsAccountActivity;
import com.app.best.ui.account_statement.model.AccountStatementEntry;
import com.app.best.util.BookUtils;
import com.app.best.util.ViewAnimator;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;

import java.util.List;

public class AccountStatementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A null element marks the position of a loading row, and a null list counts as zero rows.
     */
    private List<AccountStatementEntry> entries;
    /**
     * typeItem and typeLoading are the two view type codes: getItemViewType returns one of them,
     * and onCreateViewHolder inflates the loading layout for any code other than typeItem.
     */
    private final int typeItem = 0;
    private final int typeLoading = 1;
    /**
     * Used for colour lookups and for starting the bets screen; openBetsAccount casts it to
     * AccountStatementActivity, so the adapter must be built with that activity.
     */
    private Context context;

    public AccountStatementAdapter(Context context, List<AccountStatementEntry> entries) {
        this.entries = entries;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so RecyclerView never calls getItemViewType against it.
        return entries == null ? 0 : entries.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For a list [e1, e2, null] the view types are 0, 0, 1, so a trailing null shows as a
        // spinner row.
        return entries.get(position) == null ? typeLoading : typeItem;
    }

    /**
     * Caches the views of one voucher row so that binding avoids repeated findViewById calls.
     */
    public class StatementViewHolder extends RecyclerView.ViewHolder {

        TextView voucherIdText,
                settledDateText,
                debitText,
                creditText,
                balanceText,
                narrationText;

        /**
         * Tappable header whose background colour shows debit, credit or the cancelled state.
         */
        LinearLayout voucherLayout;

        /**
         * Starts as inflated by the layout; the header click toggles it and a click on it opens
         * the bets screen.
         */
        LinearLayout detailsLayout;
        ImageView expandIcon;

        public StatementViewHolder(View v) {
            super(v);
            voucherLayout = itemView.findViewById(R.id.llAccStatVoucherID);
            voucherIdText = (TextView) itemView.findViewById(R.id.tvVoucherIdValue);
            expandIcon = itemView.findViewById(R.id.ivIconExpandCollapse);

            detailsLayout = itemView.findViewById(R.id.llDetailsView);
            settledDateText = (TextView) itemView.findViewById(R.id.tvSettledDateValue);
            narrationText = (TextView) itemView.findViewById(R.id.tvAccStatNarrationValue);
            debitText = (TextView) itemView.findViewById(R.id.tvAccStatDebitValue);
            creditText = (TextView) itemView.findViewById(R.id.tvAccStatCreditValue);
            balanceText = (TextView) itemView.findViewById(R.id.tvAccStatBalanceValue);
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        public LoadingViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View v;
        if (viewType == typeItem) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_statement, parent, false);
            viewHolder = new StatementViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_more, parent, false);
            viewHolder = new LoadingViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class rather than the view type; both checks match what
        // onCreateViewHolder built for that type.
        if (holder instanceof StatementViewHolder) {
            bindStatementViewHolder((StatementViewHolder) holder, position);
        } else if (holder instanceof LoadingViewHolder) {
            bindLoadingViewHolder((LoadingViewHolder) holder, position);
        }
    }

    /**
     * Holders are recycled, so every field is set on each bind, including both amount columns and
     * the strike-through flag.
     */
    private void bindStatementViewHolder(StatementViewHolder holder, int position) {
        AccountStatementEntry entry = entries.get(position);

        holder.voucherIdText.setText(entry.getVoucherId());
        holder.narrationText.setText(entry.getNarration() + " >> ");
        // OR-ing the underline flag gives the same result however many times a recycled holder is
        // bound.
        holder.narrationText.setPaintFlags(holder.narrationText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        holder.balanceText.setText(entry.getRunningBalance());

        // Any type other than DEBIT, compared ignoring case, is shown as a credit; a null type
        // throws here.
        if (entry.getType().equalsIgnoreCase("DEBIT")) {
            // Status 1 gives a white narration with strike-through cleared. Any other status uses
            // the cancel colour and adds strike-through, and each branch sets the flag explicitly
            // so a recycled row does not keep the previous entry's styling.
            if (entry.getStatus() == 1) {
                holder.voucherLayout.setBackgroundColor(context.getResources().getColor(R.color.acc_debit_bg_line));
                holder.narrationText.setTextColor(context.getResources().getColor(R.color.white));
                holder.narrationText.setPaintFlags(holder.narrationText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            } else {
                holder.voucherLayout.setBackgroundColor(context.getResources().getColor(R.color.acc_cancel_brd_right));
                holder.narrationText.setTextColor(context.getResources().getColor(R.color.acc_cancel_brd_right));
                holder.narrationText.setPaintFlags(holder.narrationText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // A debit puts the amount in the debit column and the literal 0.00 in the credit
            // column.
            holder.debitText.setText(entry.getAmount());
            holder.creditText.setText("0.00");
        } else {
            if (entry.getStatus() == 1) {
                holder.voucherLayout.setBackgroundColor(context.getResources().getColor(R.color.acc_credit_bg_line));
                holder.narrationText.setTextColor(context.getResources().getColor(R.color.white));
                holder.narrationText.setPaintFlags(holder.narrationText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            } else {
                holder.voucherLayout.setBackgroundColor(context.getResources().getColor(R.color.acc_cancel_brd_right));
                holder.narrationText.setTextColor(context.getResources().getColor(R.color.acc_cancel_brd_right));
                holder.narrationText.setPaintFlags(holder.narrationText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // A credit mirrors the debit case, with the amount in the credit column and 0.00 as
            // the debit.
            holder.creditText.setText(entry.getAmount());
            holder.debitText.setText("0.00");
        }

        holder.settledDateText.setText(BookUtils.formatDateTimeUs(entry.getSettledDate()));

        // The open or closed state is read from the panel's visibility rather than stored per
        // entry. The icon image is cleared and the arrow is set as the background instead.
        holder.voucherLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (holder.detailsLayout.getVisibility() == View.VISIBLE) {
                    ViewAnimator.collapse(holder.detailsLayout);
                    holder.expandIcon.setImageResource(0);
                    holder.expandIcon.setBackgroundResource(R.drawable.ic_down_white);
                } else {
                    ViewAnimator.expand(holder.detailsLayout);
                    holder.expandIcon.setImageResource(0);
                    holder.expandIcon.setBackgroundResource(R.drawable.ic_up_white);
                }
            }
        });

        // Captures this position's entry, so the click opens the bets for the row as it was last
        // bound.
        holder.detailsLayout.setOnClickListener(v -> {
            openBetsAccount(entry, v);
        });

    }

    /**
     * Entries with no market id do nothing. Otherwise the market id and account sid (a null sid is
     * stored as "0") go to PrefsManager, where BetsAccountActivity reads them on setup. The
     * voucher id travels as extra a_id and becomes that screen's title.
     */
    private void openBetsAccount(AccountStatementEntry item, View view) {
        if (item.getMarketId() == null) {
            return;
        }
        PrefsManager.setDetailMarketId(item.getMarketId());
        if (item.getAccountSid() == null) {
            PrefsManager.setAccountSid("0");
        } else {
            PrefsManager.setAccountSid(item.getAccountSid());
        }
        Intent intent = new Intent(context, BetsAccountActivity.class);
        intent.putExtra("a_id", item.getVoucherId());
        context.startActivity(intent);
        AppUtils.applyFadeTransition((AccountStatementActivity) context);
    }

    /**
     * A loading row needs no data; its progress bar shows as inflated.
     */
    private void bindLoadingViewHolder(LoadingViewHolder holder, int position) {
    }
}
