/*
 * Renders a vertical category menu in which each row is a GetTaobaoTVChanelResponse.ResultItem,
 * shown as its name text or, when both images load, as a focus/unfocus image pair. Row appearance
 * comes from three positions held in the static LeftDialog.extStateController: the now-playing
 * row, the now-focused row and a pending row to refocus. Binding, clicks, focus changes and
 * finished image loads all end in ViewHolder.refreshFocusState, which reapplies every visual
 * property from those positions and the row's own focus. The list must be given through setData
 * before the adapter is attached. Callers learn of focus and selection through
 * OnItemStateListener.
 */
package com.yunos.tvtaobao.zhuanti.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.yunos.tv.core.common.GlideManager;
import com.yunos.tvtaobao.zhuanti.R;
import com.yunos.tvtaobao.zhuanti.bean.GetTaobaoTVChanelResponse;
import com.yunos.tvtaobao.zhuanti.view.LeftDialog;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    private Context context;
    /**
     * Entries are typed as Object; only ResultItem entries are bound, and others are skipped in
     * onBindViewHolder.
     */
    private List<Object> categoryTestList;

    /**
     * Both callbacks receive the raw list entry and the position captured when the row was bound.
     */
    public interface OnItemStateListener {
        void itemFocused(Object item, int pos);
        void itemSelected(Object item, int pos);
    }

    private OnItemStateListener onItemStateListener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout flCategory;
        public TextView tvCategory;
        public ImageView imgPlaying;
        public ImageView ivCategory;

        /**
         * Slot 0 holds the focused-state bitmap and slot 1 the unfocused one; refreshFocusState
         * shows an image only when both are non-null.
         */
        Bitmap[] imgs = new Bitmap[2];
        /**
         * Set in onBindViewHolder before any other holder method runs; the image callbacks also
         * compare against it by identity to spot a rebind.
         */
        GetTaobaoTVChanelResponse.ResultItem itemData;

        public ViewHolder(View itemView) {
            super(itemView);
            flCategory = (FrameLayout) itemView.findViewById(R.id.fl_category);
            tvCategory = (TextView) itemView.findViewById(R.id.tv_category);
            imgPlaying = (ImageView) itemView.findViewById(R.id.img_playing);
            ivCategory = (ImageView) itemView.findViewById(R.id.iv_category);
        }

        /**
         * Both slots are cleared first, and a load still in flight for the previous item is dropped
         * when it ends, so a recycled holder never shows bitmaps from its previous item. The image
         * is only used when both the focus and unfocus URLs are non-empty; otherwise the name text
         * stays visible.
         */
        private void downloadImgIfNeed() {
            imgs[0] = null;
            imgs[1] = null;
            // Captured so each load callback can check whether the holder still shows this same
            // item when the bitmap arrives.
            final GetTaobaoTVChanelResponse.ResultItem item = itemData;
            if (!TextUtils.isEmpty(itemData.getImgFocus()) && !TextUtils.isEmpty(itemData.getImgUnfocus())) {
                final Runnable checkDownload = new Runnable() {
                    @Override
                    public void run() {
                        refreshFocusState();
                    }
                };
                GlideManager.get().loadImage(flCategory.getContext(), itemData.getImgFocus(), new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (itemData != item) {
                            return;
                        }
                        imgs[0] = resource;
                        // Posted to the row's view rather than run inline, so the refresh happens
                        // on the UI thread after the callback returns; the first of the two
                        // bitmaps leaves the text shown.
                        flCategory.post(checkDownload);
                    }

                    //不需要实现内存回收，传入的Bitmap是glide缓存的
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        flCategory.post(checkDownload);
                    }
                });
                GlideManager.get().loadImage(flCategory.getContext(), itemData.getImgUnfocus(), new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (itemData != item) {
                            return;
                        }
                        imgs[1] = resource;
                        flCategory.post(checkDownload);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        flCategory.post(checkDownload);
                    }
                });
            }
        }

        /**
         * Scales the category image around its left edge and vertical middle, so it grows
         * rightward in step with the widened row; nothing happens while the image is not VISIBLE.
         */
        private void easyScale(final float scaleValue) {
            // Scale from the left edge once the view has been laid out
            final Runnable doScale = new Runnable() {
                @Override
                public void run() {
                    if (ivCategory.getHeight() > 0) {
                        ivCategory.setPivotX(0);
                        ivCategory.setPivotY(ivCategory.getHeight() / 2);
                        ivCategory.setScaleX(scaleValue);
                        ivCategory.setScaleY(scaleValue);
                    } else {
                        // Not measured yet, so it retries on the next message loop pass and keeps
                        // retrying until the height is positive.
                        ivCategory.post(this);
                    }
                }
            };
            if (ivCategory.getVisibility() == View.VISIBLE) {
                if (ivCategory.getHeight() > 0) {
                    doScale.run();
                } else {
                    ivCategory.post(doScale);
                }
            }
        }

        /**
         * Recomputes every visual property from scratch, so it can be called again at any time
         * with the same result for the same state and focus.
         */
        public void refreshFocusState() {
            int colorId;
            // The playing row gets the selected color here, but the focused row later overrides it
            // with white, so a row that is both playing and focused shows white text.
            if (getAdapterPosition() == LeftDialog.extStateController.getNowPlayOnPos()) {
                colorId = R.color.category_selected_text_color;
            } else {
                colorId = R.color.category_no_selected_text_color;
            }

            //设置播放动画
            if (getAdapterPosition() == LeftDialog.extStateController.getNowPlayOnPos()) {
                if (flCategory.hasFocus()) {
                    imgPlaying.setBackgroundResource(R.drawable.video_playing_focus_anim);
                } else {
                    imgPlaying.setBackgroundResource(R.drawable.video_playing_anim);
                }
                imgPlaying.setVisibility(View.VISIBLE);
            } else {
                imgPlaying.setVisibility(View.INVISIBLE);
            }

            // The background is an AnimationDrawable only once a playing resource was set; for a
            // row that has never played it is null, which both branches guard against.
            AnimationDrawable drawable = (AnimationDrawable) imgPlaying.getBackground();
            if (imgPlaying.getVisibility() == View.VISIBLE) {
                // Starting only when not running keeps repeated refreshes from restarting the
                // animation.
                if (drawable != null && !drawable.isRunning()) {
                    drawable.start();
                }
            } else {
                if (drawable != null && drawable.isRunning()) {
                    drawable.stop();
                }
            }

            //设置选中态
            RecyclerView.LayoutParams flParams = (RecyclerView.LayoutParams) flCategory.getLayoutParams();
            // The focused row widens from the values_dp_240 dimension to values_dp_257, switches
            // text from sp_28 to sp_32 and scales the image by 1.14.
            if (getAdapterPosition() == LeftDialog.extStateController.getNowFocusOnPos()) {
                //选中态
                colorId = R.color.white;
                flParams.width = flCategory.getResources().getDimensionPixelOffset(R.dimen.values_dp_257);
                // getDimensionPixelOffset already returns pixels, hence the pixel unit here
                // instead of SP.
                tvCategory.setTextSize(TypedValue.COMPLEX_UNIT_PX, flCategory.getResources().getDimensionPixelOffset(R.dimen.sp_32));
                tvCategory.setSelected(true);
                easyScale(1.14f);
            } else {
                flParams.width = flCategory.getResources().getDimensionPixelOffset(R.dimen.values_dp_240);
                tvCategory.setTextSize(TypedValue.COMPLEX_UNIT_PX, flCategory.getResources().getDimensionPixelOffset(R.dimen.sp_28));
                tvCategory.setSelected(false);
                easyScale(1f);
            }
            // Reassigning the params is what makes the view re-layout with the new width.
            flCategory.setLayoutParams(flParams);

            tvCategory.setText(itemData.getName());
            tvCategory.setTextColor(flCategory.getResources().getColor(colorId));

            // The focused bitmap is shown while the container holds focus, the unfocused one
            // otherwise, and the text is hidden underneath.
            if (imgs[0] != null && imgs[1] != null) {
                if (flCategory.hasFocus()) {
                    ivCategory.setImageBitmap(imgs[0]);
                } else {
                    ivCategory.setImageBitmap(imgs[1]);
                }
                ivCategory.setVisibility(View.VISIBLE);
                tvCategory.setVisibility(View.INVISIBLE);
            } else {
                ivCategory.setVisibility(View.INVISIBLE);
                tvCategory.setVisibility(View.VISIBLE);
            }

            // A pending refocus is consumed once: the position is reset to -1 so later refreshes
            // of this row do not pull focus again.
            if (getAdapterPosition() == LeftDialog.extStateController.getLastFocusOnPos()) {
                LeftDialog.extStateController.setLastFocusOnPos(-1);
                if (!flCategory.hasFocus()) {
                    flCategory.requestFocus();
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the parent each time, so it always matches the hosting
        // RecyclerView.
        context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.tvbuy_left_category_item, parent, false);
        return new ViewHolder(v);
    }

    private ViewHolder lastSelecttedHolder;

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The position is fixed at bind time and captured by both listeners below, so callbacks
        // report the position as it was when bound.
        final Object itemData = categoryTestList.get(position);

        // Only ResultItem entries get data, listeners and a refresh.
        if (itemData instanceof GetTaobaoTVChanelResponse.ResultItem) {
            holder.itemData = (GetTaobaoTVChanelResponse.ResultItem) itemData;

            holder.downloadImgIfNeed();

            holder.flCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener runs before the refresh, so any change it makes to the shared
                    // controller positions is already visible to refreshFocusState.
                    if (onItemStateListener != null) {
                        onItemStateListener.itemSelected(itemData, position);
                    }

                    holder.refreshFocusState();
                }
            });
            holder.flCategory.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Only focus gain is reported; focus loss still refreshes so the row shrinks
                    // and swaps back to its unfocused image.
                    if (onItemStateListener != null && hasFocus) {
                        onItemStateListener.itemFocused(itemData, position);
                    }

                    holder.refreshFocusState();
                }
            });
            holder.refreshFocusState();
        }
    }

    @Override
    public int getItemCount() {
        // A null list, i.e. before setData, yields zero rows.
        return categoryTestList == null ? 0 : categoryTestList.size();
    }

    /**
     * Only stores the reference and does not notify, so rows change only after the caller notifies
     * the adapter.
     */
    public void setData(List objects) {
        categoryTestList = objects;
    }

    /**
     * Null is allowed; both call sites check for it before invoking.
     */
    public void setOnItemStateListener(OnItemStateListener onItemStateListener) {
        this.onItemStateListener = onItemStateListener;
    }
}
