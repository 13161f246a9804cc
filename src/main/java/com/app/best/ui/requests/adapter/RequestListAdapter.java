/*
 * Shows fund request items in a RecyclerView and opens either a details dialog or an image preview
 * from each row. bindItem turns coded fields into labels. isAccepted becomes Open, Accepted or
 * Rejected with a colour, isRequestType "0" becomes Normal and any other value Fast, and a null,
 * blank or "0" UTR number shows as a dash. Tapping the action layout passes the item's fields to
 * showDetailsPopup, which fills request_details_popup and shows sections by request type id.
 * Tapping the image layout passes the image name to AppUtils.showImagePreviewDialog with the
 * stored activity. The items list is held by reference and must not be null.
 */
package com.app.best.ui.requests.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.requests.transactions.FundRequestItem;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.wuwexchange.R;

import java.util.List;

public class RequestListAdapter extends RecyclerView.Adapter
{
    private List<FundRequestItem> items;
    private Context context;
    /**
     * activity is passed to the image preview; context builds the details dialog and inflates its
     * layout.
     */
    private Activity activity;

    public RequestListAdapter(Context context, Activity activity, List<FundRequestItem> items)
    {
        this.items      = items;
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
        // This cast holds because onCreateViewHolder only ever returns this class's ViewHolder.
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    public void bindItem(ViewHolder holder, int position)
    {
        FundRequestItem item = items.get(position);

        // The row date comes from updatedOn, while the popup shows createdOn through the same
        // formatter.
        holder.requestDateText.setText(BookUtils.formatDateTimeUs(item.getUpdatedOn()));
        holder.descriptionText.setText(item.getDescription());
        holder.requestTypeText.setText(item.getRequestType());
        // A null amount shows as empty text, not as the word "null" that String.valueOf would
        // produce.
        holder.amountText.setText(item.getAmount() == null ? "" : String.valueOf(item.getAmount()));

        // isUtr 1 hides the image action with INVISIBLE, not GONE, so its space stays and rows
        // keep the same alignment.
        if (item.getIsUtr() == 1)
        {
            holder.actionViewImageLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.actionViewImageLayout.setVisibility(View.VISIBLE);
        }

        // Example: "0" gives Normal, and "1" or "2" both give Fast; only null gives a dash.
        if (item.getIsRequestType() == null)
        {
            holder.requestMethodText.setText("-");
        } else {
            if (item.getIsRequestType().equalsIgnoreCase("0"))
            {
                holder.requestMethodText.setText("Normal");
            } else {
                holder.requestMethodText.setText("Fast");
            }
        }

        holder.remarkText.setText(item.getRemark() == null ? "-" : item.getRemark());
        // trim() is used only for the test, and a value that passes is shown untrimmed. For
        // example, " 0 " shows "-" and " 12 " shows " 12 ".
        holder.utrNoText.setText(
                item.getUtrNumber() == null
                        || item.getUtrNumber().trim().isEmpty()
                        || item.getUtrNumber().trim().equalsIgnoreCase("0")
                        ? "-"
                        : item.getUtrNumber());

        // Values other than null, 0, 1 or 2 change neither the text nor the background set here.
        if (item.getIsAccepted() == null || item.getIsAccepted() == 0)
        {
            holder.requestStatusText.setText("Open");
            holder.requestStatusText.setBackgroundResource(R.color.blink_color);
        } else
        {
            if (item.getIsAccepted() == 1)
            {
                holder.requestStatusText.setText("Accepted");
                holder.requestStatusText.setBackgroundResource(R.color.green);
            } else if (item.getIsAccepted() == 2)
            {
                holder.requestStatusText.setText("Rejected");
                holder.requestStatusText.setBackgroundResource(R.color.book_unselected);
            }
        }

        // Request type ids 3 and 4 hide the details action but keep its space; every other id
        // shows it.
        if (item.getRequestTypeId() == 3 || item.getRequestTypeId() == 4)
        {
            holder.actionViewLayout.setVisibility(View.INVISIBLE);
        } else
        {
            holder.actionViewLayout.setVisibility(View.VISIBLE);
        }

        // Listeners are set again on every bind, so each lambda captures the item at this
        // position, not one bound before the row was recycled.
        holder.actionViewLayout.setOnClickListener(v -> showDetails(item, v));
        holder.actionViewImageLayout.setOnClickListener(v -> shareItem(item, v));
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_requests, parent, false);
        return new ViewHolder(v);
    }

    /**
     * The null is cast to Uri to fix which showImagePreviewDialog signature is called; only the
     * image name carries item data.
     */
    private void shareItem(FundRequestItem item, View v) {
        AppUtils.showImagePreviewDialog(activity, item.getImageName(), (Uri) null);
    }

    /**
     * Takes the (dialog, view) pair so the close icon's click lambda can forward its view
     * argument.
     */
    private static void dismissDialog(androidx.appcompat.app.AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
    }

    /**
     * Caches the row's views. actionViewLayout and actionViewImageLayout are the two tap targets
     * that bindItem wires.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView requestDateText
                ,descriptionText
                ,requestTypeText
                ,amountText
                ,requestStatusText
                ,actionText
                ,utrNoText
                ,remarkText
                ,
        requestMethodText;

        LinearLayout actionViewLayout , actionViewImageLayout;

        public ViewHolder(View itemView)
        {
            super(itemView);
            requestDateText     = itemView.findViewById(R.id.tvRequestDate);
            descriptionText     = itemView.findViewById(R.id.tvDescription);
            requestTypeText     = itemView.findViewById(R.id.tvRequestType);
            amountText          = itemView.findViewById(R.id.tvAmount);
            requestStatusText   = itemView.findViewById(R.id.tvRequestStatus);
            actionViewLayout    = itemView.findViewById(R.id.llActionView);
            actionText          = itemView.findViewById(R.id.tvAction);
            utrNoText           = itemView.findViewById(R.id.tvUtrno);
            remarkText          = itemView.findViewById(R.id.tvRemark);
            actionViewImageLayout = itemView.findViewById(R.id.llActionViewImage);
            requestMethodText   = itemView.findViewById(R.id.tvRequestMethod);
        }
    }

    /**
     * Unpacks the item into showDetailsPopup's positional parameters. Most are Strings, so the
     * argument order must match the parameter list exactly, since a swap would still compile.
     */
    private void showDetails(FundRequestItem requestItem, View v)
    {
        showDetailsPopup(
                requestItem.getRequestTypeId(),
                requestItem.getDescription(),
                requestItem.getCreatedOn(),
                requestItem.getAccountNumber(),
                requestItem.getIfscCode(),
                requestItem.getAccountName(),
                requestItem.getUtrNumber(),
                requestItem.getSenderName(),
                requestItem.getReceiverName(),
                requestItem.getToUserAccount(),
                requestItem.getIsAccepted(),
                String.valueOf(requestItem.getAmount()),
                requestItem.getBankName(),
                requestItem.getBranchName(),
                requestItem.getIsRequestType()
        );
    }

    /**
     * Builds and shows a new dialog each time it is called. The optional sections keep the
     * visibility set in the layout and are only switched to VISIBLE here: bank and branch when
     * non-null, five sections for requestTypeId 1, and status alone for type 2. The IFSC section
     * is hidden when iFSCCode is null. The method and UTR text follow the same rules as bindItem.
     */
    public void showDetailsPopup(int requestTypeId, String description, String requestTime, String accountNumber, String iFSCCode, String accountName,
                                 String utrNo, String senderName, String ReceiverName, String selectedAccount, Integer status, String amount, String bankName,
                                 String branchName, String requestMethod)
    {
        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.D1NoTitleDim);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, because the AlertDialog supplies its own container through
        // setView below.
        View view = inflater.inflate(R.layout.request_details_popup, null);

        ImageView closeView               = view.findViewById(R.id.ivCloseView);
        TextView requestDescription       = view.findViewById(R.id.tvRequestDescription);
        TextView requestedTime            = view.findViewById(R.id.tvRequestedTime);
        TextView textAccountNumber        = view.findViewById(R.id.tvAccountNumber);
        TextView textIFSCCode             = view.findViewById(R.id.tvIFSCCode);
        TextView accountNumberName        = view.findViewById(R.id.tvAccountName);

        LinearLayout layoutIfscCode       = view.findViewById(R.id.llIFSCCode);
        LinearLayout layoutUTRNo          = view.findViewById(R.id.llUtrNo);
        LinearLayout layoutSenderName     = view.findViewById(R.id.llSenderName);
        LinearLayout layoutSelectedAc     = view.findViewById(R.id.llSelectedAccount);
        LinearLayout layoutReceiverName   = view.findViewById(R.id.llReceiverName);
        LinearLayout layoutStatus         = view.findViewById(R.id.llStatus);
        LinearLayout layoutAmount         = view.findViewById(R.id.llAmount);
        LinearLayout layoutReqMethod      = view.findViewById(R.id.llReqMethod);

        TextView textUTRNo                = view.findViewById(R.id.tvUtrNo);
        TextView textSenderName           = view.findViewById(R.id.tvSenderName);
        TextView textSelectedAc           = view.findViewById(R.id.tvSelectedAccount);
        TextView textReceiverName         = view.findViewById(R.id.tvReceiverName);
        TextView textStatus               = view.findViewById(R.id.tvStatus);
        TextView textAmount               = view.findViewById(R.id.tvAmount);

        LinearLayout layoutBankName       = view.findViewById(R.id.llBankName);
        TextView textBankName             = view.findViewById(R.id.tvBankName);
        LinearLayout layoutBranchName     = view.findViewById(R.id.llBranchName);

        TextView textBranchName           = view.findViewById(R.id.tvBranchName);
        TextView textRequestMethod        = view.findViewById(R.id.tvReqMethod);

        if (requestMethod == null)
        {
            textRequestMethod.setText("-");
        } else {
            if (requestMethod.equalsIgnoreCase("0"))
            {
                textRequestMethod.setText("Normal");
            } else {
                textRequestMethod.setText("Fast");
            }
        }

        if (bankName != null)
        {
            layoutBankName.setVisibility(View.VISIBLE);
            textBankName.setText(bankName);
        }

        if (branchName != null)
        {
            layoutBranchName.setVisibility(View.VISIBLE);
            textBranchName.setText(branchName);
        }

        // Example: requestTypeId 2 shows only the status section of these five, and ids other than
        // 1 and 2 show none of them here.
        if (requestTypeId == 1) {
            layoutSenderName.setVisibility(View.VISIBLE);
            layoutSelectedAc.setVisibility(View.VISIBLE);
            layoutReceiverName.setVisibility(View.VISIBLE);
            layoutStatus.setVisibility(View.VISIBLE);
            layoutAmount.setVisibility(View.VISIBLE);
        } else if (requestTypeId == 2) {
            layoutStatus.setVisibility(View.VISIBLE);
        }

        requestDescription.setText(description);
        requestedTime.setText(BookUtils.formatDateTimeUs(requestTime));
        textAccountNumber.setText(accountNumber);
        if (iFSCCode != null) {
            textIFSCCode.setText(iFSCCode);
        } else {
            textIFSCCode.setText("N/A");
            layoutIfscCode.setVisibility(View.GONE);
        }
        accountNumberName.setText(accountName);
        if (utrNo == null || utrNo.trim().isEmpty() || utrNo.trim().equalsIgnoreCase("0")) {
            textUTRNo.setText("-");
        } else {
            textUTRNo.setText(utrNo);
        }
        textSenderName.setText(senderName);
        textReceiverName.setText(ReceiverName);
        textSelectedAc.setText(selectedAccount);
        // amount arrives already turned into a String by showDetails.
        textAmount.setText(amount);
        // Same mapping as the row: null or 0 gives Open.
        if (status == null || status == 0) {
            textStatus.setText("Open");
        } else if (status == 1) {
            textStatus.setText("Accepted");
        } else if (status == 2) {
            textStatus.setText("Rejected");
        }

        dialog.setView(view);
        dialog.setCancelable(true);
        final androidx.appcompat.app.AlertDialog alertDialog = dialog.create();
        // Back can cancel the dialog but a tap outside cannot, so the close icon is the other
        // on-screen way out.
        alertDialog.setCanceledOnTouchOutside(false);
        // The dialog is created before this listener is set so the lambda can capture it and
        // dismiss it.
        closeView.setOnClickListener(v -> dismissDialog(alertDialog, v));

        alertDialog.show();
    }
}
