/*
 * Renders BetItem records as RecyclerView rows. onCreateViewHolder inflates item_bet_account and
 * caches its views in BetAccountViewHolder, and onBindViewHolder hands each row to bindBetRow.
 * bindBetRow first fills the id, size, status, P/L and price columns in one of three formats, then
 * sets the description, side, date and background colour that every format shares. The list given
 * to the constructor is kept as the same instance, so a caller that changes it must notify the
 * adapter before the rows update.
 */
package com.app.best.ui.profit_loss;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.profit_loss.model.BetItem;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.wuwexchange.R;

import java.util.List;

/**
 * Lists bets in rows whose layout depends on the global AppConfig.plSportId, not on the bet
 * itself.
 */
public class BetAccountAdapter  extends RecyclerView.Adapter<BetAccountAdapter.BetAccountViewHolder> {

    /**
     * Stored as passed, not copied; getItemCount and bindBetRow both read this instance directly.
     */
    private List<BetItem> bets;
    private Context context;


    public BetAccountAdapter(Context context, List<BetItem> bets) {
        this.bets = bets;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return bets.size();
    }

    @Override
    public BetAccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BetAccountViewHolder holder, int position) {
        bindBetRow(holder, position);
    }


    public void bindBetRow( BetAccountViewHolder holder, int position) {

        BetItem betItem = bets.get(position);

        // The "9999" format shows only the bet id, with the price in the P/L column; size, status
        // and price are hidden.
        if(AppConfig.plSportId.equals("9999")){

            holder.idText.setText(betItem.getBetId());
            holder.sizeText.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.GONE);
            holder.plText.setText(betItem.getPrice());
            holder.priceText.setVisibility(View.GONE);



        }else if(AppConfig.plSportId.equals("9991")){

            // Background 0 is transparent and the text colour is reset to black because a recycled
            // holder may still carry the profit or loss colouring from the default branch.
            holder.statusText.setBackgroundColor(0);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.black));
            holder.statusText.setText("-");
            holder.plText.setText("-");
            holder.idText.setText(betItem.getEvent().getOid());
            // Visibility is restored explicitly because a holder recycled from the "9999" branch
            // still has these views GONE.
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.sizeText.setText(BookUtils.formatDecimal(betItem.getPrice()));
            holder.statusText.setVisibility(View.VISIBLE);

            holder.priceText.setVisibility(View.VISIBLE);
            holder.priceText.setText(betItem.getRate());


        }else{
            // The default format uses the event's oid as the id and the formatted size, and shows
            // the result text as the status.
            holder.idText.setText(betItem.getEvent().getOid());
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.sizeText.setText(BookUtils.formatDecimal(betItem.getSize()));
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText(betItem.getResult());

            // Only WIN or CREDIT, in any letter case, counts as a gain and shows winAmount in the
            // profit colour; every other result shows lossAmount in the loss colour.
            if(betItem.getResult().equalsIgnoreCase("WIN") || betItem.getResult().equalsIgnoreCase("CREDIT")){
                holder.statusText.setTextColor(context.getResources().getColor(R.color.profit_color));
                holder.plText.setText(betItem.getWinAmount());
            }else {
                holder.statusText.setTextColor(context.getResources().getColor(R.color.loss_color));
                holder.plText.setText(betItem.getLossAmount());
            }


            holder.priceText.setVisibility(View.VISIBLE);
            // Price text depends on market type. Fancy, fancy2, khado and ballbyball show the
            // formatted price, followed by a slash and the formatted rate unless the rate reads
            // "100" or "100.00". Bookmaker types show only the rate, and every other type shows
            // only the price.
            if (betItem.getMarketType().equalsIgnoreCase("fancy") ||
                    betItem.getMarketType().equalsIgnoreCase("fancy2") ||
                    betItem.getMarketType().equalsIgnoreCase("khado") ||
                    betItem.getMarketType().equalsIgnoreCase("ballbyball")) {

                if (betItem.getRate().equalsIgnoreCase("100.00") || betItem.getRate().equalsIgnoreCase("100")) {
                    holder.priceText.setText(BookUtils.formatDecimal(betItem.getPrice()));
                } else {
                    holder.priceText.setText(BookUtils.formatDecimal(betItem.getPrice()) + "/" + BookUtils.formatDecimal(betItem.getRate()));
                }

            } else if (betItem.getMarketType().equalsIgnoreCase("bookmaker") || betItem.getMarketType().equalsIgnoreCase("bookmaker_2")) {
                holder.priceText.setText(BookUtils.formatDecimal(betItem.getRate()));

            } else {
                holder.priceText.setText(BookUtils.formatDecimal(betItem.getPrice()));
            }

        }





        // Runs after all three formats; Apache Commons Text turns HTML entities such as &amp; back
        // into plain characters before display.
        holder.descriptionText.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(betItem.getDescription()));
        holder.sideText.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(betItem.getBetType()));
        holder.dateText.setText(BookUtils.formatDateTimeUs(betItem.getCreatedOn()));
        // back, yes and CREDIT take the back colour, and no, lay and DEBIT take the lay colour.
        // Any other bet type leaves the background as it was, so a recycled row keeps its previous
        // colour.
        if(betItem.getBetType().equalsIgnoreCase("back") ||
                betItem.getBetType().equalsIgnoreCase("yes") ||
                betItem.getBetType().equalsIgnoreCase("CREDIT")) {
            holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.back_color));
        } else if(betItem.getBetType().equalsIgnoreCase("no") ||
                betItem.getBetType().equalsIgnoreCase("lay") ||
                betItem.getBetType().equalsIgnoreCase("DEBIT")) {

            holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.lay_color));
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; viewType is not used, so
     * every row shares one layout.
     */
    public BetAccountViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bet_account, parent, false);
        return new BetAccountViewHolder(view);
    }

    /**
     * Looks up each row view once per inflation, so binding does not repeat findViewById.
     */
    public class BetAccountViewHolder extends RecyclerView.ViewHolder {

        TextView idText, descriptionText, sideText, priceText, sizeText, plText, dateText,statusText;
        LinearLayout mainLayout;


        public BetAccountViewHolder(View itemView) {
            super(itemView);

            idText = (TextView) itemView.findViewById(R.id.tvID);
            descriptionText = (TextView) itemView.findViewById(R.id.tvDescription);
            sideText = (TextView) itemView.findViewById(R.id.tvSide);
            priceText = (TextView) itemView.findViewById(R.id.tvPrice);
            sizeText = (TextView) itemView.findViewById(R.id.tvSize);
            dateText = (TextView) itemView.findViewById(R.id.tvDate);
            plText = (TextView) itemView.findViewById(R.id.tvPL);
            statusText = (TextView) itemView.findViewById(R.id.tvStatus);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.llMain);
        }
    }
}
