/*
 * Binds a list of account statement entries into RecyclerView rows, each with a voucher header and
 * a details section that expands or collapses on tap. onCreateViewHolder inflates the row layout
 * and StatementViewHolder looks up its views once; onBindViewHolder then fills them from the entry
 * at that position. The entry's type decides which amount column gets the amount and which gets
 * 0.00, and its status picks the header colour and the strike-through. getItemCount reads the list
 * size directly, so the list passed in must not be null.
 */
package com.app.best.ui.transactional_report;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.account_statement.model.AccountStatementEntry;
import com.app.best.util.BookUtils;
import com.app.best.util.ViewAnimator;
import com.app.best.wuwexchange.R;

import java.util.List;

public class AccountStatementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept as passed in, not copied, so the rows reflect the caller's list as it stands at each
     * bind.
     */
    private List<AccountStatementEntry> entries;
    /**
     * Used only to read colour resources while binding.
     */
    private Context context;

    public AccountStatementAdapter(Context context, List<AccountStatementEntry> entries) {
        this.entries = entries;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_account_statement, parent, false);
        return new StatementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only StatementViewHolder, whatever the
        // view type.
        bindItem((StatementViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * Every view whose look depends on the entry is set on each bind, because a recycled holder
     * keeps whatever its previous entry left behind: colours, paint flags and expanded state.
     */
    private void bindItem(final StatementViewHolder holder, int position) {
        AccountStatementEntry entry = entries.get(position);
        holder.voucherIdText.setText(entry.getVoucherId());
        holder.narrationText.setText(entry.getNarration()+" >> ");
        // Setting the underline with OR on each bind is harmless, since the flag only ever ends up
        // set once.
        holder.narrationText.setPaintFlags(holder.narrationText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        holder.balanceText.setText(entry.getRunningBalance());

        // Entries whose status is not 1 are shown in the cancel colour and struck through
        if (entry.getType().equalsIgnoreCase("DEBIT")) {
            if (entry.getStatus() == 1) {
                holder.voucherLayout.setBackgroundColor(context.getResources().getColor(R.color.acc_debit_bg_line));
                holder.narrationText.setTextColor(context.getResources().getColor(R.color.white));
                // Strike-through must be cleared explicitly, since a recycled row may still carry
                // it from a cancelled entry.
                holder.narrationText.setPaintFlags(holder.narrationText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            } else {
                holder.voucherLayout.setBackgroundColor(context.getResources().getColor(R.color.acc_cancel_brd_right));
                holder.narrationText.setTextColor(context.getResources().getColor(R.color.acc_cancel_brd_right));
                holder.narrationText.setPaintFlags(holder.narrationText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            holder.debitText.setText(entry.getAmount());
            // For example, a debit entry with amount 150.00 shows 150.00 under debit and 0.00
            // under credit; the credit branch mirrors this.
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
            holder.creditText.setText(entry.getAmount());
            holder.debitText.setText("0.00");
        }

        holder.settledDateText.setText(BookUtils.formatDateTimeUs(entry.getSettledDate()));

        // A recycled row starts collapsed, whatever state its previous entry left it in.
        holder.detailsLayout.setVisibility(View.GONE);
        // Clearing the image resource leaves only the background drawable, so the arrow is shown
        // through the background alone.
        holder.expandIcon.setImageResource(0);
        holder.expandIcon.setBackgroundResource(R.drawable.ic_down_white);

        // The listener captures this holder, and each bind replaces the previous listener, so taps
        // always act on the row's current views.
        holder.voucherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanded state is read from the details view's visibility; bind resets it to
                // collapsed.
                if (holder.detailsLayout.getVisibility() == View.VISIBLE) {
                    ViewAnimator.collapse(holder.detailsLayout);
                    holder.expandIcon.setImageResource(0);
                    holder.expandIcon.setBackgroundResource(R.drawable.ic_down_white);
                } else {
                    // The arrow is switched to point up alongside the expansion, so that icon and
                    // visibility stay in step for the next tap.
                    ViewAnimator.expand(holder.detailsLayout);
                    holder.expandIcon.setImageResource(0);
                    holder.expandIcon.setBackgroundResource(R.drawable.ic_up_white);
                }
            }
        });
    }

    /**
     * Row views are looked up once when the holder is created, so each bind reuses these
     * references instead of searching the layout again.
     */
    public class StatementViewHolder extends RecyclerView.ViewHolder {
        TextView voucherIdText, settledDateText, narrationText, debitText, creditText, balanceText;
        LinearLayout voucherLayout, detailsLayout;
        ImageView expandIcon;

        public StatementViewHolder(View view) {
            super(view);
            voucherLayout = view.findViewById(R.id.llAccStatVoucherID);
            voucherIdText = view.findViewById(R.id.tvVoucherIdValue);
            expandIcon = view.findViewById(R.id.ivIconExpandCollapse);
            detailsLayout = view.findViewById(R.id.llDetailsView);
            settledDateText = view.findViewById(R.id.tvSettledDateValue);
            narrationText = view.findViewById(R.id.tvAccStatNarrationValue);
            debitText = view.findViewById(R.id.tvAccStatDebitValue);
            creditText = view.findViewById(R.id.tvAccStatCreditValue);
            balanceText = view.findViewById(R.id.tvAccStatBalanceValue);
        }
    }
}
