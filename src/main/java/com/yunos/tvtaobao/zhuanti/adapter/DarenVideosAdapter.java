/*
 * Binds a creator's video feeds into rows showing cover, title and duration, with an optional "no
 * more" text row at the end. Three int fields carry row state across binds. playingPosition marks
 * the row that shows the looping playing animation. selectPosition makes one row take focus once,
 * on its next bind. lastExposePosition records the furthest row bound. A click moves the playing
 * mark from lastSelectItemViewHolder to the clicked holder, logs the click and reports the row to
 * OnItemSelectedListener. setFeedsList, setPlayingPosition and setSelectPosition do not notify, so
 * callers must refresh the adapter before these show.
 */
package com.yunos.tvtaobao.zhuanti.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.yunos.tv.core.common.GlideManager;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.zhuanti.R;
import com.yunos.tvtaobao.zhuanti.activity.DaRenTVActivity;
import com.yunos.tvtaobao.zhuanti.bean.darenhome.DarenFeeds;
import com.yunos.tvtaobao.zhuanti.utils.TimeUtil;

import java.util.List;

/*
 * 达人的视频列表适配器
 */
public class DarenVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;

    private Context mContext;
    private List<DarenFeeds> feedsList;
    /**
     * -1 means no row is playing. Each bind compares it with the bound position, and a click sets
     * it from the clicked holder's adapter position.
     */
    private int playingPosition = -1;
    /**
     * One-shot value: the bind at this position applies focused styling, requests focus and resets
     * it to -1.
     */
    private int selectPosition = -1;

    private final String userId;
    /**
     * Highest position bound so far, starting at 0; it only grows, and clear does not reset it.
     */
    private int lastExposePosition;
    private OnItemSelectedListener onItemSelectedListener;
    private float[] focusRadius;
    private float unFocusRadius;
    private int videoNameTextColor;
    private int videoTimeTextColor;
    private int videoNameSelectedTextColor;
    private int videoTimeSelectedTextColor;
    /**
     * Holder whose playing animation was last started; a click stops that animation before
     * starting its own.
     */
    private ItemViewHolder lastSelectItemViewHolder;
    /**
     * When true, the item count gains one footer row after the feeds.
     */
    private boolean showNoMoreData = false;

    public DarenVideosAdapter(Context context, String userId) {
        mContext = context;
        this.userId = userId;
        float radius = mContext.getResources().getDimension(R.dimen.dp_16);
        // Focused covers round only the first and last corner pairs with dp_16, leaving the middle
        // two pairs at 0; unfocused covers use a uniform dp_8 radius instead.
        focusRadius = new float[]{
                radius, radius, 0, 0,
                0, 0, radius, radius};
        unFocusRadius = mContext.getResources().getDimension(R.dimen.dp_8);
        // Unfocused texts are translucent white (alpha cc and 80), while focused texts are opaque
        // greys that stand out against the selected background.
        videoNameTextColor = Color.parseColor("#ccffffff");
        videoTimeTextColor = Color.parseColor("#80ffffff");
        videoNameSelectedTextColor = Color.parseColor("#202020");
        videoTimeSelectedTextColor = Color.parseColor("#8c94a3");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Footer rows get a bare TextView that FooterViewHolder styles; every other type inflates
        // the video row layout.
        if (viewType == TYPE_FOOTER) {
            holder = new FooterViewHolder(new TextView(parent.getContext()));
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.daren_left_video_item, parent, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position, and only with showNoMoreData set, is the footer; e.g. 5 feeds
        // give a count of 6, so position 5 is TYPE_FOOTER and 0-4 are normal.
        return position == getItemCount() - 1 && showNoMoreData ? TYPE_FOOTER : TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Footer holders carry fixed text, so only item rows bind; position can index feedsList
        // directly because the footer always sits after the last feed.
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            final DarenFeeds itemData = feedsList.get(position);
            showItemView(itemHolder, itemData, position);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView footerText;

        /**
         * The passed view must be a TextView. It is styled as a bottom-aligned, centered hint with
         * dp_96 above and dp_40 below, and made unfocusable so D-pad movement skips it.
         */
        public FooterViewHolder(View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = (int) (context.getResources().getDimension(R.dimen.dp_40));
            lp.topMargin = (int) (context.getResources().getDimension(R.dimen.dp_96));
            footerText = (TextView) itemView;
            footerText.setFocusable(false);
            footerText.setText("暂时没有更多啦");
            footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp_20));
            footerText.setTextColor(Color.parseColor("#80ffffff"));
            footerText.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
            footerText.setLayoutParams(lp);
        }
    }

    private void showItemView(final ItemViewHolder holder, final DarenFeeds feeds, final int position) {
        // Keeps the maximum position ever bound, so scrolling back up never lowers it.
        if(lastExposePosition < position){
            lastExposePosition = position;
        }
        String cover = feeds.getCover();
        // A missing cover loads too: Glide then drops a recycled holder's image for the fallback.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.icon_daren_detault_logo)
                .error(R.drawable.icon_daren_detault_logo)
                .fallback(R.drawable.icon_daren_detault_logo);
        GlideManager.get().displayImage(mContext, cover, holder.ivCover, requestOptions);
        // Empty titles and durations are written as empty text on purpose, because a recycled
        // holder still shows its previous row's values.
        if (!TextUtils.isEmpty(feeds.getTitle())) {
            holder.tvVideoName.setText(feeds.getTitle());
        } else {
            holder.tvVideoName.setText("");
        }
        if (!TextUtils.isEmpty(feeds.getDuration())) {
            // The duration is a string of seconds. A non-numeric value lands in the catch and
            // hides the clock icon, just as a missing one does.
            try {
                long duration = Long.parseLong(feeds.getDuration());
                holder.tvVideoTime.setText(TimeUtil.secondToString(duration));
                holder.ivVideoTime.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                holder.tvVideoTime.setText("");
                holder.ivVideoTime.setVisibility(View.GONE);
            }
        } else {
            holder.tvVideoTime.setText("");
            holder.ivVideoTime.setVisibility(View.GONE);
        }
        // The background is set again on each bind, and the cast below relies on
        // video_playing_anim being an animation drawable.
        holder.imgVideoPlaying.setBackgroundResource(R.drawable.video_playing_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) holder.imgVideoPlaying.getBackground();
        // Only the playing row runs the animation and hides the play icon, and it becomes
        // lastSelectItemViewHolder so the next click can stop it. Other rows stop any animation
        // that a recycled holder was still running.
        if (playingPosition == position) {
            lastSelectItemViewHolder = holder;
            holder.imgVideoPlay.setVisibility(View.GONE);
            holder.imgVideoPlaying.setVisibility(View.VISIBLE);
            animationDrawable.start();
        } else {
            holder.imgVideoPlaying.setVisibility(View.GONE);
            animationDrawable.stop();
        }

        // Resetting to -1 makes the focus request happen once, so later rebinds of this row don't
        // pull focus back. The play icon appears only when the row isn't playing.
        if (selectPosition == position) {
            //上次选中的Item首次获得焦点时
            selectPosition = -1;
            holder.tvVideoName.setTextColor(videoNameSelectedTextColor);
            holder.tvVideoTime.setTextColor(videoTimeSelectedTextColor);
            holder.ivVideoTime.setImageResource(R.drawable.icon_video_time_focused);

            holder.itemView.setSelected(true);
            holder.ivCover.setCorners(focusRadius);
            holder.itemView.setScaleX(1.05f);
            holder.itemView.setScaleY(1.05f);
            holder.itemView.requestFocus();
            if (holder.imgVideoPlaying.getVisibility() == View.GONE) {
                holder.imgVideoPlay.setVisibility(View.VISIBLE);
            } else {
                holder.imgVideoPlay.setVisibility(View.GONE);
            }
        }

        // The listener captures this bind's position, so its playing check uses the row this
        // holder was bound to.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    holder.tvVideoName.setTextColor(videoNameSelectedTextColor);
                    holder.tvVideoTime.setTextColor(videoTimeSelectedTextColor);
                    holder.ivVideoTime.setImageResource(R.drawable.icon_video_time_focused);
                    holder.itemView.setSelected(true);
                    if (playingPosition == position) {
                        holder.imgVideoPlay.setVisibility(View.GONE);
                    } else {
                        holder.imgVideoPlay.setVisibility(View.VISIBLE);
                    }
                    holder.ivCover.setCorners(focusRadius);
                    holder.itemView.setScaleX(1.05f);
                    holder.itemView.setScaleY(1.05f);
                } else {
                    holder.tvVideoName.setTextColor(videoNameTextColor);
                    holder.tvVideoTime.setTextColor(videoTimeTextColor);
                    holder.ivVideoTime.setImageResource(R.drawable.icon_video_time_unfocus);
                    holder.itemView.setSelected(false);
                    holder.imgVideoPlay.setVisibility(View.GONE);
                    holder.ivCover.setRadius(unFocusRadius);
                    holder.itemView.setScaleX(1.0f);
                    holder.itemView.setScaleY(1.0f);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spm value ends with d plus the bound position, e.g. row 3 logs videolist.d3.
                // The cast requires the adapter's context to be a DaRenTVActivity.
                Utils.updateNextPageProperties("a2o0j.13821763.videolist.d"+position);
                Utils.utControlHit(((DaRenTVActivity)mContext).getFullPageName(), "Click_videolist_daren", Utils.getProperties(new String[]{"video_id", feeds.getVideoId(), "spm", "a2o0j.13821763.videolist.d"+position}));
                if (lastSelectItemViewHolder != null) {
                    //上次选中的Item停止播放视频
                    AnimationDrawable lastSelectAnimationDrawable = (AnimationDrawable) lastSelectItemViewHolder.imgVideoPlaying.getBackground();
                    lastSelectAnimationDrawable.stop();
                    lastSelectItemViewHolder.imgVideoPlaying.setVisibility(View.GONE);
                }
                // playingPosition takes the holder's current adapter position, while the listener
                // below receives the position captured at bind time.
                playingPosition = holder.getAdapterPosition();
                AnimationDrawable animationDrawable = (AnimationDrawable) holder.imgVideoPlaying.getBackground();
                animationDrawable.start();
                holder.imgVideoPlaying.setVisibility(View.VISIBLE);
                holder.imgVideoPlay.setVisibility(View.GONE);

                lastSelectItemViewHolder = holder;

                if (onItemSelectedListener != null) {
                    onItemSelectedListener.itemSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows even when showNoMoreData is set, so the footer never shows
        // alone; e.g. 10 feeds with the flag give 11.
        return feedsList == null ? 0 : showNoMoreData ? feedsList.size()+1 : feedsList.size();
    }

    public List<DarenFeeds> getFeedsList() {
        return feedsList;
    }

    public int getLastExposePosition(){
        return lastExposePosition;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id names a slot, not a particular feed.
        return position;
    }

    public void clear() {
        // Dropping the list makes getItemCount return 0; the playing and selection positions are
        // kept.
        feedsList = null;
        notifyDataSetChanged();
    }

    public void setFeedsList(List<DarenFeeds> feedsList) {
        // Does not notify, so the caller must refresh the adapter after setting the list.
        this.feedsList = feedsList;
    }

    public void setPlayingPosition(int position) {
        // Takes effect on the next bind of that position; nothing is notified here.
        playingPosition = position;
    }

    public void setSelectPosition(int position) {
        // Read and cleared by the next bind at that position; no notify is made here.
        selectPosition = position;
    }

    public void setShowNoMoreData(boolean showNoMoreData) {
        // Notifies because the footer row appears or disappears, which changes the item count.
        this.showNoMoreData = showNoMoreData;
        notifyDataSetChanged();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        RoundImageView ivCover;
        ImageView imgVideoPlaying;
        ImageView imgVideoPlay;
        TextView tvVideoName;
        ImageView ivVideoTime;
        TextView tvVideoTime;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ivCover = (RoundImageView) itemView.findViewById(R.id.iv_cover);
            ivCover.setDrawWay(RoundImageView.DrawWay.normal);
            imgVideoPlaying = (ImageView) itemView.findViewById(R.id.img_video_playing);
            imgVideoPlay = (ImageView) itemView.findViewById(R.id.img_video_play);
            tvVideoName = (TextView) itemView.findViewById(R.id.tv_video_name);
            ivVideoTime = (ImageView) itemView.findViewById(R.id.iv_video_time);
            tvVideoTime = (TextView) itemView.findViewById(R.id.tv_video_time);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public interface OnItemSelectedListener {
        /**
         * Receives the position captured when the clicked row was bound.
         */
        void itemSelected(int position);
    }

}
