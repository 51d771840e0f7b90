/*
 * Shows a like icon with a count badge and keeps the liked flag in step with the icon. setResLike
 * and setResDiss each set the flag and the drawable together, and setSelected and the server
 * callbacks go through them. The ILikesNumUpdate callbacks write the count text and, on a
 * successful answer, flip the state and then notify the OnLikeStatusListener. The two drawables
 * can be swapped with setDISS and setLIKE; a swap takes effect on the next state change, not on
 * the icon already shown.
 */
package com.fenralia.app.assembly.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.datacollect.IButtonClickLike;
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke;
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate;
import com.fenralia.app.newsmodule.utils.ToastUtil;

/**
 * The like button: a thumb icon with the like count, which follows the like invoker's answers.
 */
public class LikeBadgeView extends BadgeView implements ILikesNumUpdate {
    public boolean needNewIcon;
    public boolean needNewVideoIco;
    public boolean isDongtaiLike;
    private boolean tint;
    private boolean liked;
    private ArticleItem articleItem;
    private IButtonClickLike buttonClickLike;
    /**
     * Defaults come from the news module's drawables until setDISS or setLIKE replaces them.
     */
    private int dissRes = com.fenralia.app.newsmodule.R.drawable.common_like_un;
    private int likeRes = com.fenralia.app.newsmodule.R.drawable.common_like_on;
    private OnLikeStatusListener onLikeStatusListener;

    public LikeBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTintIcon(boolean tint) {
        this.tint = tint;
    }

    /** Shows the not-liked icon. */
    public void setResDiss() {
        liked = false;
        badgeImageView.setImageResource(dissRes);
    }

    /** Shows the liked icon. */
    public void setResLike() {
        liked = true;
        badgeImageView.setImageResource(likeRes);
    }

    public boolean isLiked() {
        return liked;
    }

    public void setmButtonClickLike(IButtonClickLike activity) {
        buttonClickLike = activity;
    }

    /** The not-liked and liked icons of this button. */
    public void setDISS(int res) {
        // Only stores the id; the shown image keeps its old drawable until setResDiss or
        // setResLike runs again.
        dissRes = res;
    }

    public void setLIKE(int res) {
        likeRes = res;
    }

    /** Shows the not-liked icon of this button's own set. */
    public void setResDissOld() {
        setResDiss();
    }

    /** The selected state is the liked state (LikeRefreshUtils sets it). */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) setResLike(); else setResDiss();
    }

    public void setArticleItem(ArticleItem articleItem) {
        this.articleItem = articleItem;
    }

    /** Shows the item's like count as the badge. */
    public void setLikeNum(ArticleItem item) {
        // A null item counts as zero. The text "0" is still set but the badge is hidden, because
        // only a count above zero shows it.
        long count = item == null ? 0 : item.getSupportCount();
        setBadgeText("" + count);
        showBadgeText(count > 0);
    }

    public TextView getBadgeTextView() {
        return badgeTextView;
    }

    public void setOnLikeStatusListener(OnLikeStatusListener listener) {
        onLikeStatusListener = listener;
    }

    @Override
    public void updateLikesNum(int value) {
        // Same rule as setLikeNum: a value of 5 shows "5", while 0 or a negative value sets the
        // text but hides the badge.
        setBadgeText("" + value);
        showBadgeText(value > 0);
    }

    @Override
    public void updateLikesSuccess(AddLikeDataInvoke.AddLikeDataReciver data) {
        // A failed answer leaves both the icon and the flag unchanged and only shows the server's
        // message.
        if (!data.state) {
            ToastUtil.show(getContext(), data.message);
            return;
        }
        // The toggle relies on liked still holding the state from before the request. For example,
        // liked true plus a success gives the not-liked icon and onUnLike. The count is not
        // touched here; updateLikesNum handles it.
        if (liked) {
            setResDiss();
            if (onLikeStatusListener != null) onLikeStatusListener.onUnLike();
        } else {
            setResLike();
            if (onLikeStatusListener != null) onLikeStatusListener.onLike();
        }
    }

    @Override
    public void updateLikesFault(Object data) {
        // String.valueOf turns a null payload into the text "null" rather than throwing.
        ToastUtil.show(getContext(), String.valueOf(data));
    }

    public interface OnLikeStatusListener {
        void onLike();

        void onUnLike();
    }
}
