/*
 * Binds TV shopping items into video rows with a cover, a title and a play tip.
 * lastSelectedPosition marks the selected row across binds, and lastSelectViewHolder holds its
 * view so a click can unselect it. resetUI recolors a row from its focus state alone, while
 * selection shows through the selected flag and the visible play tip. Selecting a row, whether by
 * click or by binding at lastSelectedPosition, calls OnItemSelectedListener. The context used for
 * resources comes from the parent in onCreateViewHolder, so resetUI works only after a holder has
 * been created.
 */
package com.yunos.tvtaobao.zhuanti.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.tv.core.common.ImageLoaderManager;
import com.yunos.tvtaobao.zhuanti.R;
import com.yunos.tvtaobao.zhuanti.bean.TvBuyItems;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder>{

    private ArrayList<TvBuyItems.TvBuyItem> tvBuyItemList;
    private Context context;
    private int lastSelectedPosition = -1;
    private ViewHolder lastSelectViewHolder;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * Built without a looper argument, so it posts to the looper of the thread that constructs the
     * adapter.
     */
    private Handler handler = new Handler();

    @Override
    public VideoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every later resource lookup in resetUI uses this context.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.tvbuy_left_video_item, parent, false);
        return new VideoAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoAdapter.ViewHolder holder, int position) {
        final  TvBuyItems.TvBuyItem itemData = tvBuyItemList.get(position);
        holder.tvVideoTitle.setText(itemData.getName());
        ImageLoaderManager.get().displayImage(itemData.getCover(), holder.imgVideo);
        holder.clVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous selection is cleared on its holder directly, without a rebind, and
                // restyled for whether it still has focus.
                if (lastSelectViewHolder != null) {
                    lastSelectViewHolder.clVideo.setSelected(false);
                    lastSelectViewHolder.llPlayTip.setVisibility(View.GONE);
                    resetUI(lastSelectViewHolder.clVideo.hasFocus(), lastSelectViewHolder);
                }
                // Recorded before selectedItem so that a later rebind of this row keeps it
                // selected.
                lastSelectedPosition = holder.getAdapterPosition();
                selectedItem(holder, itemData);
            }
        });
        holder.clVideo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                resetUI(hasFocus, holder);
            }
        });
        // Binding the selected row runs selectedItem, which calls the listener again. Other rows
        // are restyled for their focus and lose any play tip a recycled holder carried.
        if (lastSelectedPosition == position) {
            selectedItem(holder, itemData);
        } else {
            resetUI(holder.clVideo.hasFocus(), holder);
            holder.llPlayTip.setVisibility(View.GONE);
        }
    }

    private void selectedItem(final VideoAdapter.ViewHolder holder, TvBuyItems.TvBuyItem itemData) {
        holder.clVideo.setSelected(true);
        resetUI(holder.clVideo.hasFocus(), holder);
        holder.llPlayTip.setVisibility(View.VISIBLE);
        lastSelectViewHolder = holder;
        if (onItemSelectedListener != null) {
            // Passes the holder's current adapter position, not lastSelectedPosition.
            onItemSelectedListener.itemSelected(itemData, holder.getAdapterPosition());
        }
    }

    private void resetUI(boolean hasFocus, ViewHolder holder) {
        if (holder != null) {
            // Focused rows get a blue background, a white title, blue tip text and focus
            // drawables. Unfocused rows get a white background, a black title, white tip text and
            // unfocus drawables.
            holder.clVideo.setBackgroundColor(context.getResources().getColor(hasFocus ? R.color.tvbuy_left_item_blue : R.color.white));
            holder.llPlayTip.setBackgroundDrawable(context.getResources().getDrawable(hasFocus ? R.drawable.video_play_item_focus_bg : R.drawable.video_play_item_unfocus_bg));
            holder.tvPlayTip.setTextColor(context.getResources().getColor(hasFocus ? R.color.tvbuy_left_item_blue : R.color.white));
            holder.imgPlayIcon.setBackgroundResource(hasFocus ? R.drawable.icon_play_focus : R.drawable.icon_play_unfocus);
            holder.tvVideoTitle.setTextColor(context.getResources().getColor(hasFocus ? R.color.white : R.color.ytbv_black));
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields 0 rows.
        return tvBuyItemList == null ? 0 : tvBuyItemList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout clVideo;
        public ImageView imgVideo;
        public TextView tvVideoTitle;
        public LinearLayout llPlayTip;
        public ImageView imgPlayIcon;
        public TextView tvPlayTip;

        public ViewHolder(View itemView) {
            super(itemView);
            clVideo = (ConstraintLayout) itemView.findViewById(R.id.cl_video);
            imgVideo = (ImageView) itemView.findViewById(R.id.img_video);
            tvVideoTitle = (TextView) itemView.findViewById(R.id.tv_video_title);
            llPlayTip = (LinearLayout) itemView.findViewById(R.id.ll_play_tip);
            imgPlayIcon = (ImageView) itemView.findViewById(R.id.img_play_icon);
            tvPlayTip = (TextView) itemView.findViewById(R.id.tv_play_tip);
        }
    }

    /**
     * Position and data are both set before a single notify, so the bind sees them together. A
     * change of data is notified at once, so no layout or scroll sees a count it was not told of.
     */
    public void setSelectedPositionAndData(int position, ArrayList<TvBuyItems.TvBuyItem> data) {
        lastSelectedPosition = position;
        tvBuyItemList = data;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        lastSelectedPosition = position;
        // The refresh is posted, so it runs on a later pass of the handler's looper rather than
        // inside this call.
        handlerNotifyDataSetChanged();
    }

    public void clear() {
        // Empties the list object in place, which is the same list that was passed to setData or
        // setSelectedPositionAndData. A null list is left alone and nothing is notified.
        if (tvBuyItemList != null) {
            lastSelectedPosition = -1;
            tvBuyItemList.clear();
            notifyDataSetChanged();
        }
    }

    public void setData(ArrayList<TvBuyItems.TvBuyItem> data) {
        // New data drops any selection.
        lastSelectedPosition = -1;
        tvBuyItemList = data;
        notifyDataSetChanged();
    }

    public ArrayList<TvBuyItems.TvBuyItem> getData() {
        return tvBuyItemList;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public interface OnItemSelectedListener {
        void itemSelected(TvBuyItems.TvBuyItem tvBuyItem, int position);
    }

    private void handlerNotifyDataSetChanged() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

}
