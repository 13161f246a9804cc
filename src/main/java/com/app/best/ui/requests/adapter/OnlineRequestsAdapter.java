/*
 * Shows payout items in a RecyclerView, one row per item. Each row inflates item_online_requests,
 * and its ViewHolder caches the text views. Binding writes each item field into its view, with " -
 * " in place of null, and picks a status background from the order status. The list given to the
 * constructor is held by reference, so the row count and bound values follow that list's current
 * contents, and it must not be null.
 */
package com.app.best.ui.requests.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.requests.transactions.PayoutItem;
import com.app.best.wuwexchange.R;

import java.util.List;

/**
 * Because this extends the raw RecyclerView.Adapter, onBindViewHolder casts to this class's
 * ViewHolder, which is the type onCreateViewHolder always returns.
 */
public class OnlineRequestsAdapter extends RecyclerView.Adapter
{
    private List<PayoutItem> items;
    private Context context;
    private Activity activity;

    public OnlineRequestsAdapter(Context context, Activity activity, List<PayoutItem> items)
    {
        this.items = items;
        this.context    = context;
        this.activity   = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    /**
     * Only null is replaced, and the dash is padded with spaces; an empty string is shown as it
     * is.
     */
    private void setTextOrDash(TextView view, String value) {
        view.setText(value == null ? " - " : value);
    }

    public void bindItem(ViewHolder holder, int position)
    {
        PayoutItem item = items.get(position);

        setTextOrDash(holder.refIdText,         item.getRefId());
        // The status is HTML-unescaped with commons-text before display, so an entity such as
        // &amp; appears as its character.
        setTextOrDash(holder.statusText,        org.apache.commons.text.StringEscapeUtils.unescapeHtml4(item.getOrderStatus()));
        setTextOrDash(holder.amountText,        item.getAmount());
        setTextOrDash(holder.modeText,          item.getMode());
        setTextOrDash(holder.typeText,          item.getType());
        setTextOrDash(holder.accountNoText,     item.getAccountNumber());
        setTextOrDash(holder.bankNameText,      item.getBankName());
        setTextOrDash(holder.ifscText,          item.getIfsc());
        setTextOrDash(holder.requestTimeText,   item.getCreatedOn());
        setTextOrDash(holder.updateTimeText,    item.getUpdatedOn());

        // The background is picked from the raw order status without regard to case, for pending,
        // approved or failed. Any other status sets no background here, and getOrderStatus must
        // not be null for these comparisons.
        if (item.getOrderStatus().equalsIgnoreCase("pending"))
        {
            holder.statusText.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.online_pending));
        } else if (item.getOrderStatus().equalsIgnoreCase("approved"))
        {
            holder.statusText.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.online_approve));
        } else if (item.getOrderStatus().equalsIgnoreCase("failed"))
        {
            holder.statusText.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.online_fail));
        }
    }

    /**
     * The row is inflated with attachToRoot false because RecyclerView attaches rows itself;
     * parent is still passed so the layout params are resolved.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_online_requests, parent, false);
        final ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    /**
     * Looks up the ten text views once per inflated row, so rebinding a recycled row needs no
     * further findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView refIdText
                ,statusText
                ,amountText
                ,modeText
                ,typeText
                ,accountNoText
                ,bankNameText
                ,ifscText
                ,requestTimeText
                ,updateTimeText;

        public ViewHolder(View itemView)
        {
            super(itemView);
            refIdText           = itemView.findViewById(R.id.tvRefId);
            statusText          = itemView.findViewById(R.id.tvStatus);
            amountText          = itemView.findViewById(R.id.tvAmount);
            modeText            = itemView.findViewById(R.id.tvMode);
            typeText            = itemView.findViewById(R.id.tvType);
            accountNoText       = itemView.findViewById(R.id.tvAccNo);
            bankNameText        = itemView.findViewById(R.id.tvBankName);
            ifscText            = itemView.findViewById(R.id.tvIfsc);
            requestTimeText     = itemView.findViewById(R.id.tvReqtime);
            updateTimeText      = itemView.findViewById(R.id.tvUpdatetime);
        }
    }
}
