/*
 * Renders one row per fancy market: each bind copies live prices from marketItems onto the
 * matching FancyMarket, shows a suspended or ball-running overlay, the book value and back and lay
 * prices, and blinks a price box whose value changed since that holder's last bind. Taps on a
 * price box store the side in AppConfig.toggleU and the market id in AppConfig.countryCode, then
 * open FancyBetSheet with the items list and the presenter. The book button calls
 * presenter.loadEventData. New data arrives through updateItems, which diffs by market id and then
 * replaces all three lists.
 */
package com.app.best.ui.inplay_details.binary.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.inplay_details.binary.BinaryContract;
import com.app.best.ui.inplay_details.binary.BinaryDetailsActivity;
import com.app.best.ui.inplay_details.binary.BinaryDiffCallback;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.response2.FancyOdds;
import com.app.best.ui.inplay_details.response.RunnerBet;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.utility.betting.FancyBetSheet;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class BinaryAdapter extends RecyclerView.Adapter<BinaryAdapter.BinaryViewHolder> {
    /**
     * The adapter's own lists, filled by copying the constructor arguments and refilled by
     * updateItems; the FancyMarket objects inside are shared with the caller and changed while
     * binding.
     */
    private List<FancyMarket> items = new ArrayList<>();
    List<FancyOdds> marketItems = new ArrayList<>();
    List<RunnerBet> bookItems = new ArrayList<>();
    private Context context;
    BinaryContract.Presenter presenter;
    /**
     * The context passed in is also cast to BinaryDetailsActivity in the book-button handler, so
     * it must be that activity.
     */
    BinaryDetailsActivity activity;

    public BinaryAdapter(Context context,BinaryDetailsActivity activity, List<FancyMarket> items, BinaryContract.Presenter presenter,List<FancyOdds> marketItems, List<RunnerBet> bookItems) {
        this.items.addAll(items);
        this.context = context;
        this.presenter = presenter;
        this.marketItems.addAll(marketItems);
        this.activity = activity;
        this.bookItems.addAll(bookItems);

    }

    @Override
    public BinaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fancy_list, parent, false);
        return new BinaryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BinaryViewHolder holder, final int pos) {
        final FancyMarket market = items.get(pos);
        // favIcon is hidden on every bind and never shown here.
        if (holder.favIcon.getVisibility() == View.VISIBLE) {
            holder.favIcon.setVisibility(View.GONE);
        }
        // Linear search for the first odds entry with the same market id; its values are written
        // into the FancyMarket, so they stay on the market even after marketItems stops holding
        // it. With no match the market keeps its earlier prices.
        if (marketItems.size() > 0) {
            for (int i = 0; i < marketItems.size(); i++) {
                if (market.getMarketId().equals(marketItems.get(i).getMarketId())) {
                    market.setNo(marketItems.get(i).getNo());
                    market.setNoRate(marketItems.get(i).getNoRate());
                    market.setYes(marketItems.get(i).getYes().toString());
                    market.setYesRate(marketItems.get(i).getYesRate());
                    market.setSuspended(marketItems.get(i).getSuspended());
                    market.setBallRunning(marketItems.get(i).getBallRunning());
                    break;
                }
            }
        }

        // FancyBetSheet receives the whole list on every bind and again on each tap.
        FancyBetSheet.setFancyEntries(items);
        // Suspended wins over ball running; the overlay is hidden only when neither flag is 1.
        if (market.getSuspended() == 1) {
            holder.suspendedFrame.setVisibility(View.VISIBLE);
            holder.suspendedText.setText("Suspended");
        } else if (market.getBallRunning() == 1) {
            holder.suspendedFrame.setVisibility(View.VISIBLE);
            holder.suspendedText.setText("Ball Running");
        } else {
            holder.suspendedFrame.setVisibility(View.GONE);
        }

        if (market.getInfo() != null && !market.getInfo().toString().trim().isEmpty()) {
            holder.rulesText.setVisibility(View.VISIBLE);
            // Info and title may hold Java escape sequences, which unescapeJava turns into real
            // characters before display.
            holder.rulesText.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(market.getInfo().toString()));
        } else {
            holder.rulesText.setVisibility(View.GONE);
        }

        holder.teamOne.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(market.getTitle()));
        // getIsBook must be non-null; "1" means the market has bet history, shown with an
        // underlined title and the loss colour on the book text.
        if (market.getIsBook().equals("1")) {
            holder.teamOne.setPaintFlags(holder.teamOne.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.bookText.setTextColor(ContextCompat.getColor(context, R.color.loss_color));
        } else {
            holder.bookText.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
        holder.bookText.setText(BookUtils.findLowestLadderValue(bookItems, market.getMarketId()));
        // A blank or missing price is shown as 00.
        String backRate = "00";
        if (market.getNo() != null && !market.getNo().trim().equals(""))
            backRate = market.getNo();
        holder.backRate.setText(backRate);
        String backAmount = "00";
        if (market.getNoRate() != null && !market.getNoRate().trim().equals(""))
            backAmount = market.getNoRate();
        holder.backAmount.setText(backAmount);
        // An empty lastBackValue means there is nothing to compare with, so the value is only
        // recorded; otherwise the box blinks when the no price changed. Stored 45 and new 46 blink
        // and store 46; if the price turns blank the stored value becomes empty, so the next bind
        // records without blinking.
        if (!holder.lastBackValue.equals("")) {
            String newValue = "";
            if (market.getNo() != null && !market.getNo().equals(""))
                newValue = market.getNo();

            if (!holder.lastBackValue.equals(newValue)) {
                AppUtils.blinkBackDark(context, holder.backLayout);
            }
            if (market.getNo() != null && !market.getNo().equals(""))
                newValue = market.getNo();
            holder.lastBackValue = newValue;
        } else {
            String newValue = "";
            if (market.getNo() != null && !market.getNo().equals(""))
                newValue = market.getNo();
            holder.lastBackValue = newValue;
        }

        String layRate = "00";
        if (market.getYes() != null && !market.getYes().equals(""))
            layRate = market.getYes();
        holder.layRate.setText(layRate);
        String layAmount = "00";
        if (market.getYesRate() != null && !market.getYesRate().equals(""))
            layAmount = market.getYesRate();
        holder.layAmount.setText(layAmount);
        // The same rule applies to the yes price and the lay box.
        if (!holder.lastLayValue.equals("")) {
            String newValue = "";
            if (market.getYes() != null && !market.getYes().equals(""))
                newValue = market.getYes();
            if (!holder.lastLayValue.equals(newValue)) {
                AppUtils.blinkBackLay(context, holder.layLayout);
            }
            if (market.getYes() != null && !market.getYes().equals(""))
                newValue = market.getYes();
            holder.lastLayValue = newValue;
        } else {
            String newValue = "";
            if (market.getYes() != null && !market.getYes().equals(""))
                newValue = market.getYes();
            holder.lastLayValue = newValue;
        }

        holder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppUtils.isNetworkConnected(context)) {
                        AppConfig.toggleU = true;
                        // The back box trades on the no price and sets toggleU true, the lay box
                        // on the yes price with false. Prices that are blank, "-" or "0" open
                        // nothing, and any exception inside is caught and logged, leaving the tap
                        // without effect.
                        if (!market.getNo().trim().equals("") && !market.getNo().trim().equals("-") && !market.getNo().trim().equals("0")) {
                            AppConfig.toggleU = true;
                            AppConfig.countryCode = market.getMarketId();
                            FancyBetSheet.setFancyEntries(items);
                            // getAdapterPosition is read at tap time, so the sheet gets the row's
                            // current position rather than the one it was bound at.
                            FancyBetSheet.showFancyBetSheet(context, ((BinaryDetailsActivity) activity), AppConfig.bannersList, holder.getAdapterPosition(), items, market.getMinStack(), market.getMaxStack(), market.getMaxProfitLimit(), presenter);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.layLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppUtils.isNetworkConnected(context)) {
                        AppConfig.toggleU = false;
                        if (!market.getYes().trim().equals("") && !market.getYes().trim().equals("-") && !market.getYes().trim().equals("0")) {
                            AppConfig.toggleU = false;
                            AppConfig.countryCode = market.getMarketId();
                            FancyBetSheet.setFancyEntries(items);
                            FancyBetSheet.showFancyBetSheet(context, ((BinaryDetailsActivity) activity), AppConfig.bannersList, holder.getAdapterPosition(), items, market.getMinStack(), market.getMaxStack(), market.getMaxProfitLimit(), presenter);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.openBookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Markets without bet history only show a toast; otherwise, when online, event id,
                // market id and session type go to presenter.loadEventData with type binary, and
                // the view receives the bet list through showGameList.
                if (!market.getIsBook().equals("1")) {
                    Toasts.showShortFailureToast(((BinaryDetailsActivity) context), "Bet history not found");
                    return;
                }

                if (AppUtils.isNetworkConnected(context)) {
                    JsonObject formFields = new JsonObject();
                    formFields.addProperty("event_id", market.getEventId());
                    formFields.addProperty("market_id", market.getMarketId());
                    formFields.addProperty("session_type", market.getMType());
                    presenter.loadEventData(PrefsManager.getToken(), formFields, "binary");

                } else {
                    Toasts.showShortFailureToast(((BinaryDetailsActivity) context), context.getString(R.string.error_internet));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just the positions.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder for that same
        // position, and lastBackValue and lastLayValue stay tied to one row.
        return position;
    }

    public void updateItems(List<FancyMarket> newItems, List<FancyOdds> marketItems, List<RunnerBet> bookItems) {
        // The diff is computed against the current list before it is cleared; the odds and book
        // lists are swapped in before dispatch, so the rebinds it triggers use the new prices.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new BinaryDiffCallback(this.items, newItems));
        this.items.clear();
        this.items.addAll(newItems);
        this.marketItems.clear();
        this.marketItems.addAll(marketItems);
        this.bookItems.clear();
        this.bookItems.addAll(bookItems);
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Holds the row's views and, per holder, the last no and yes price seen, which drive the blink
     * check in onBindViewHolder.
     */
    public class BinaryViewHolder extends RecyclerView.ViewHolder {
        TextView teamOne;
        TextView backRate;
        TextView backAmount;
        LinearLayout backLayout;
        TextView layRate;
        TextView layAmount;
        LinearLayout layLayout;
        TextView bookText;
        FrameLayout suspendedFrame;
        TextView suspendedText;
        TextView rulesText;
        ImageView favIcon;
        LinearLayout openBookLayout;

        public BinaryViewHolder(View itemView) {
            super(itemView);
            teamOne = itemView.findViewById(R.id.tv_team_one);
            backRate = itemView.findViewById(R.id.tv_back_rate);
            backAmount = itemView.findViewById(R.id.tv_back_amount);
            backLayout = itemView.findViewById(R.id.ll_back);
            layRate = itemView.findViewById(R.id.tv_lay_rate);
            layAmount = itemView.findViewById(R.id.tv_lay_amount);
            layLayout = itemView.findViewById(R.id.ll_lay);
            bookText = itemView.findViewById(R.id.tvBook);
            suspendedFrame = itemView.findViewById(R.id.flSuspended);
            suspendedText = itemView.findViewById(R.id.tvSuspended);
            rulesText = itemView.findViewById(R.id.tvRulesDes);
            favIcon = itemView.findViewById(R.id.ivFavSession);
            openBookLayout = itemView.findViewById(R.id.llOpenBook);
        }

        String lastBackValue = "";
        String lastLayValue = "";
    }
}
