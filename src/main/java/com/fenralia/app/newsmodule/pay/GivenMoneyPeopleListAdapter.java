/*
 * Lists the people who tipped an article, one row per GivenMoneyResult.Tipper held by the base
 * adapter. Each row shows the tipper's avatar loaded as a round image and the tipper's nickname.
 */
package com.fenralia.app.newsmodule.pay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter;

/**
 * The tippers of an article: avatar and name each.
 */
public class GivenMoneyPeopleListAdapter extends BaseRecyclerAdapter<GivenMoneyResult.Tipper> {

    public GivenMoneyPeopleListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An empty anonymous ViewHolder is enough because binding looks the child views up on
        // itemView each time.
        return new RecyclerView.ViewHolder(layoutInflater.inflate(R.layout.given_money_people_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        // getItem(position) supplies both the avatar URL and the nickname from the base adapter's
        // data.
        FunKt.loadRound((ImageView) view.findViewById(R.id.tipperAvatar), getItem(position).avatar);
        ((TextView) view.findViewById(R.id.tipperName)).setText(getItem(position).nickname);
    }
}
