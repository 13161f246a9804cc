/*
 * Lists one sport's rules in a RecyclerView; each row shows a title and a detail text, both parsed
 * as HTML. The row's icon toggles the detail with an expand or collapse animation and swaps
 * between the plus and minus images. The list is held by reference, so the owning fragment can
 * refill it and call notifyDataSetChanged.
 */
package com.app.best.ui.rules_all;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.rules_all.response.RuleItem;
import com.app.best.util.ViewAnimator;
import com.app.best.wuwexchange.R;

import java.util.List;

public class RulesListAdapter extends RecyclerView.Adapter<RulesListAdapter.RulesViewHolder> {

    /**
     * The same list object the fragment fills; the constructor stores it without copying.
     */
    private List<RuleItem> rules;
    private Context context;

    public RulesListAdapter(Context context, List<RuleItem> rules) {

        this.context = context;
        this.rules = rules;

    }

    @Override
    public RulesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RulesViewHolder holder, int position) {
        bindRule(holder, position);
    }

    @Override
    public int getItemCount() {
        return rules.size();
    }



    public void bindRule(final RulesViewHolder holder, int pos) {

        RuleItem rule = rules.get(pos);

        // From API 24 on, FROM_HTML_MODE_COMPACT is passed; older versions use the one-argument
        // fromHtml.
        if (Build.VERSION.SDK_INT >= 24) {
            holder.title.setText(Html.fromHtml(rule.getTitle(), Html.FROM_HTML_MODE_COMPACT));

            // The "- " prefix is added before parsing, so it shows as a leading dash. For example,
            // "<b>Void</b>" shows as "- Void" with only "Void" in bold.
            holder.detail.setText(Html.fromHtml("- "+rule.getDetail(), Html.FROM_HTML_MODE_COMPACT));
        }

        else {
            holder.title.setText(Html.fromHtml(rule.getTitle()));

            holder.detail.setText(Html.fromHtml("- "+rule.getDetail()));

        }

        // Expand or collapse is chosen from the detail view's visibility at click time, and the
        // icon is switched in the same branch.
        holder.expandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (holder.detail.getVisibility() == View.VISIBLE) {

                    ViewAnimator.collapse(holder.detail);

                    holder.expandIcon.setBackgroundResource(R.drawable.ic_rules_plus);

                } else {

                    ViewAnimator.expand(holder.detail);

                    holder.expandIcon.setBackgroundResource(R.drawable.ic_rulse_minus);
                }
            }
        });

    }

    /**
     * The attach flag is false because RecyclerView adds the row to itself.
     */
    public RulesViewHolder newViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(
                parent.getContext()).inflate(R.layout.item_rules_list_items, parent, false);

        return new RulesViewHolder(itemView);

    }




    public class RulesViewHolder extends RecyclerView.ViewHolder {


        TextView title, detail;
        ImageView expandIcon;

        public RulesViewHolder(View view) {
            super(view);


            title = (TextView) view.findViewById(R.id.tvTitle);
            detail = (TextView) view.findViewById(R.id.tvDetail);
            expandIcon = (ImageView) view.findViewById(R.id.ivExpandCollapseIcon);


        }


    }

}
