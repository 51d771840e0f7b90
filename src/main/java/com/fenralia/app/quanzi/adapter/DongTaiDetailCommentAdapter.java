/*
 * Renders one mixed list as three row kinds, chosen by the runtime class of each element:
 * NewsCommentItem, ReplyCommentItem, and anything else, which is bound as MoreReplyItem.
 * getItemViewType picks the type, onCreateViewHolder inflates the matching layout and
 * onBindViewHolder looks views up by id in it, so all three must agree on the class test. No
 * method here adds items or notifies observers. Callers change the list returned by getDataList
 * and then notify the adapter themselves.
 */
package com.fenralia.app.quanzi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.comment.CommentReplyListener;
import com.fenralia.app.newsmodule.adaptor.comment.x.MoreReplyItem;
import com.fenralia.app.newsmodule.fragment.comment.ShareViewHolder;
import com.fenralia.app.newsmodule.model.NewsCommentItem;
import com.fenralia.app.newsmodule.model.ReplyCommentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of a post, flattened: each comment, its replies, then the reply count. A tap on a
 * comment or a reply answers it through the CommentReplyListener.
 */
public class DongTaiDetailCommentAdapter extends RecyclerView.Adapter<DongTaiDetailCommentAdapter.Holder> {
    /**
     * View type codes; onCreateViewHolder maps the same codes to layouts.
     */
    private static final int COMMENT = 0, REPLY = 1, MORE = 2;

    private final Context context;
    /**
     * Handed out by getDataList and never replaced, being final, so a reference a caller holds
     * stays the one displayed.
     */
    private final List<Object> dataList = new ArrayList<>();
    private CommentReplyListener commentReplyListener;
    private boolean spider;
    private int type;
    /**
     * Stays -1 until setComponentWidget is called.
     */
    private int componentWidget = -1;
    private boolean shareVisible;
    private String mShareUrl;
    private String newsTitle;
    private ShareViewHolder mShareViewHolder;

    public DongTaiDetailCommentAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the live list, not a copy. Edits appear only after the caller notifies the adapter.
     */
    public List<Object> getDataList() { return dataList; }
    public void setSpider(boolean spider) { this.spider = spider; }
    public void setType(int type) { this.type = type; }
    public void setComponentWidget(int componentWidget) { this.componentWidget = componentWidget; }
    public void setShareVisible(boolean shareVisible) { this.shareVisible = shareVisible; }
    public boolean isShareVisible() { return shareVisible; }
    public void setCommentReplyListener(CommentReplyListener listener) { this.commentReplyListener = listener; }
    public void setMShareUrl(String mShareUrl) { this.mShareUrl = mShareUrl; }
    public void setNewsTitle(String newsTitle) { this.newsTitle = newsTitle; }
    public void setMShareViewHolder(ShareViewHolder holder) { this.mShareViewHolder = holder; }

    @Override
    public int getItemViewType(int position) {
        Object item = dataList.get(position);
        // Any element that is neither a comment nor a reply becomes MORE. onBindViewHolder then
        // casts it to MoreReplyItem, so any other type in the list throws ClassCastException at
        // bind time.
        return item instanceof NewsCommentItem ? COMMENT : item instanceof ReplyCommentItem ? REPLY : MORE;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each layout must contain the ids read at bind time: iv_avatar, tv_nickname, tv_content
        // and tv_time for comments, and tv_content for replies and count rows.
        int layout = viewType == COMMENT ? R.layout.item_dongtai_comment : viewType == REPLY ? R.layout.item_dongtai_comment_reply : R.layout.item_dongtai_comment_more;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Object item = dataList.get(position);
        if (item instanceof NewsCommentItem) {
            NewsCommentItem comment = (NewsCommentItem) item;
            FunKt.load((ImageView) holder.itemView.findViewById(R.id.iv_avatar), comment.getAvatar(), ContextCompat.getDrawable(context, R.drawable.default_head));
            ((TextView) holder.itemView.findViewById(R.id.tv_nickname)).setText(comment.getNickname());
            ((TextView) holder.itemView.findViewById(R.id.tv_content)).setText(comment.getContent());
            ((TextView) holder.itemView.findViewById(R.id.tv_time)).setText(comment.getAddtime());
            // The listener field is read at tap time, so a listener set after binding still works.
            // With no listener the tap does nothing.
            holder.itemView.setOnClickListener(v -> {
                if (commentReplyListener != null) commentReplyListener.onCommentReply(comment);
            });
        } else if (item instanceof ReplyCommentItem) {
            ReplyCommentItem reply = (ReplyCommentItem) item;
            // Example: A replying to B with "hi" shows "A 回复 B：hi". With a null or empty target it
            // shows "A：hi". A null nickname or content prints as "null" through string
            // concatenation.
            String to = reply.getReplyNickName() == null || reply.getReplyNickName().isEmpty() ? "" : " 回复 " + reply.getReplyNickName();
            ((TextView) holder.itemView.findViewById(R.id.tv_content)).setText(reply.getNickName() + to + "：" + reply.getContent());
            holder.itemView.setOnClickListener(v -> {
                // A reply row answers the reply itself, not the comment above it.
                if (commentReplyListener != null) commentReplyListener.onCommentReply(reply);
            });
        } else {
            ((TextView) holder.itemView.findViewById(R.id.tv_content)).setText(context.getString(R.string.comment_reply_count, ((MoreReplyItem) item).replyCount));
            // Count rows have no tap action.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * A bare holder with no cached views; each bind calls findViewById again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
