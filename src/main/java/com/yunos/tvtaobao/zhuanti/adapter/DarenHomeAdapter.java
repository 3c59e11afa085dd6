/*
 * Feeds a RecyclerView with a profile header at row 0, one video card per entry of a growing feed
 * list at rows 1 to n, and, when the caller switches it on, a closing "no more" text row after the
 * last card. Callers supply data through setDarenHeaderData, setDarenIsCanFollow, setDarenFeedData
 * and setShowNoMoreData; getItemCount and getItemViewType derive the row layout from those, and
 * onBindViewHolder maps row p to feed index p - 1. The header row toggles a follow state through
 * BusinessRequest and keeps it in the shared following field, which both its focus listener and
 * the card click handler read. A card click copies that state into the header and hands the
 * header, page, clicked index and whole feed list to the next screen through RtEnv before starting
 * it.
 */
package com.yunos.tvtaobao.zhuanti.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewCompat;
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
import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.common.GlideManager;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.AddFollowResult;
import com.yunos.tvtaobao.zhuanti.R;
import com.yunos.tvtaobao.zhuanti.activity.DarenActivity;
import com.yunos.tvtaobao.zhuanti.bean.darenhome.DarenFeed;
import com.yunos.tvtaobao.zhuanti.bean.darenhome.DarenFeeds;
import com.yunos.tvtaobao.zhuanti.bean.darenhome.DarenHeader;
import com.yunos.tvtaobao.zhuanti.bean.darenhome.DarenResultData;
import com.yunos.tvtaobao.zhuanti.utils.TimeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DarenHomeAdapter extends RecyclerView.Adapter {

    private static final String TAG = DarenHomeAdapter.class.getSimpleName();

    /**
     * Used for inflation and resources, and cast to Activity in the dialog dismiss and to
     * DarenActivity in both click handlers, so it must be a DarenActivity.
     */
    private Context mContext;

    /**
     * Null until setDarenHeaderData receives a result with a header; after that it is only
     * replaced by another non-null header.
     */
    private DarenHeader darenHeader;

    /**
     * Only grows, through setDarenFeedData; this same list object is handed to the next screen on
     * a card click.
     */
    private List<DarenFeeds> feedsList;

    /**
     * An empty id turns the header click into a no-op; the id also goes into the URI opened by a
     * card click.
     */
    private String userId;

    /**
     * Page number from the latest setDarenFeedData call, passed on when a card is clicked.
     */
    private int currentPage;

    /**
     * Overwritten from the header on each header bind, so it holds whatever string the header
     * reports until a follow or unfollow succeeds.
     */
    private String following = "false";

    private Dialog dialog;

    /**
     * Stays true until the first card with a non-null feed is bound; it drives the one-time
     * initial focus.
     */
    private boolean isFirstInto = true;

    /**
     * Defaults to false, so the header row cannot take focus until setDarenIsCanFollow(true) is
     * called before binding.
     */
    private boolean isCanFollow = false;

    /**
     * Adds the footer row, but only when at least one feed exists.
     */
    private boolean showNoMoreData = false;

    /**
     * Highest feed index bound so far, not an adapter position.
     */
    private int lastExposePosition;

    /**
     * The dialog is built once here and reused after every successful follow; its show listener
     * posts a dismiss 2000 ms after each show.
     */
    public DarenHomeAdapter(final Context context, String userId){
        this.mContext = context;
        this.userId = userId;
        feedsList = new ArrayList<>();

        if(dialog == null){
            dialog = new Dialog(mContext, R.style.ui3wares_dialogB);
            dialog.setContentView(R.layout.layout_follow_success);
            dialog.setOnShowListener(new DialogInterface.OnShowListener(){
                @Override
                public void onShow(DialogInterface dialog){
                    // 显示后自动关闭
                    new Handler().postDelayed(new Runnable(){
                        @Override
                        public void run(){
                            // The delayed dismiss is skipped when the activity is already
                            // finishing.
                            if(mContext != null && !((Activity) mContext).isFinishing()){
                                dialog.dismiss();
                            }

                        }
                    }, 2000);
                }
            });
        }

    }

    /**
     * A result without a header leaves the earlier header in place, so a later header-less result
     * never blanks the header row; the result itself must not be null.
     */
    public void setDarenHeaderData(DarenResultData darenResultData){
        if(darenResultData.getHeader() != null){
            darenHeader = darenResultData.getHeader();
        }
    }

    public void setDarenIsCanFollow(boolean isCanFollow){
        this.isCanFollow = isCanFollow;
    }

    /**
     * Appends rather than replaces, so each call adds a page after the earlier ones; a null or
     * empty page adds nothing but still records currentPage and refreshes every row. Example:
     * pages of 10 and 6 feeds give cards at rows 1 to 16.
     */
    public void setDarenFeedData(DarenFeed darenFeed, int currentPage){
        this.currentPage = currentPage;
        if(darenFeed != null && darenFeed.getFeeds() != null && darenFeed.getFeeds().size() > 0){
            feedsList.addAll(darenFeed.getFeeds());
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        RecyclerView.ViewHolder holder = null;
        // View types are the ItemType ordinals returned by getItemViewType; any type other than
        // header or footer gets a video card.
        if(viewType == ItemType.TYPE_HEADER.ordinal()){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_daren_top, parent, false);
            view.setFocusable(true);
            holder = new DarenHomeHeaderHolder(view);
        }else if(viewType == ItemType.TYPE_FOOTER.ordinal()){
            // The footer needs no layout file; DarenHomeFooterHolder styles this bare TextView
            // itself.
            holder = new DarenHomeFooterHolder(new TextView(mContext));
        }else{
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_daren_video, parent, false);
            view.setFocusable(true);
            holder = new DarenHomeItemHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position){

        if(holder instanceof DarenHomeHeaderHolder){
            // The header is inflated focusable, but is reset here on every bind so focus
            // navigation skips it when following is not allowed.
            holder.itemView.setFocusable(isCanFollow);
            final DarenHomeHeaderHolder darenHomeHeaderHolder = (DarenHomeHeaderHolder) holder;
            // When feeds arrive before the header, row 0 is still a header row, but it keeps its
            // inflated contents and gets no listeners.
            if(darenHeader != null){
                // 达人头像
                String url = darenHeader.getPicUrl();
                if(!TextUtils.isEmpty(url)){
                    GlideManager.get().displayImage(mContext, url, darenHomeHeaderHolder.ivDarenPic);
                }
                // 达人V
                String isDarenV = darenHeader.getV();
                // Only the exact string "true" shows the badge; null or any other value hides it.
                if(isDarenV != null){
                    if("true".equals(isDarenV)){
                        darenHomeHeaderHolder.ivDarenV.setVisibility(View.VISIBLE);
                    }else{
                        darenHomeHeaderHolder.ivDarenV.setVisibility(View.GONE);
                    }
                }else{
                    darenHomeHeaderHolder.ivDarenV.setVisibility(View.GONE);
                }

                // 达人名称
                if(!TextUtils.isEmpty(darenHeader.getName())){
                    darenHomeHeaderHolder.tvDarenName.setText(darenHeader.getName());
                }else{
                    darenHomeHeaderHolder.tvDarenName.setText("");
                }
                // 达人粉丝数量
                if(!TextUtils.isEmpty(darenHeader.getFans())){
                    darenHomeHeaderHolder.tvFansNum.setText(mContext.getResources().getString(R.string.daren_home_fans, darenHeader.getFans()));
                }else{
                    darenHomeHeaderHolder.tvFansNum.setText("");
                }
                // 达人种类
                if(!TextUtils.isEmpty(darenHeader.getTypeName())){
                    darenHomeHeaderHolder.tvDarenType.setText(darenHeader.getTypeName());
                }else{
                    darenHomeHeaderHolder.tvDarenType.setText("");
                }
                // 达人描述
                if(!TextUtils.isEmpty(darenHeader.getDesc())){
                    // Line breaks are stripped so the description is shown as one unbroken run of
                    // text.
                    darenHomeHeaderHolder.tvDarenDesc.setText(darenHeader.getDesc().replaceAll("\n", ""));
                }else{
                    darenHomeHeaderHolder.tvDarenDesc.setText("");
                }

                // 是否关注
                following = darenHeader.getFollowing();
                // 关注
                if("true".equals(following)){
                    darenHomeHeaderHolder.ivDarenFollow.setImageResource(R.drawable.daren_home_follow_unfocus);
                }
                // 未关注
                else{
                    darenHomeHeaderHolder.ivDarenFollow.setImageResource(R.drawable.daren_home_unfollow_unfocus);
                }

                // The listener reads the field when focus changes, not a value captured at bind
                // time, so the icon matches a follow state changed after binding.
                darenHomeHeaderHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener(){
                    @Override
                    public void onFocusChange(View v, boolean hasFocus){
                        if(hasFocus){
                            if("true".equals(following)){
                                darenHomeHeaderHolder.ivDarenFollow.setImageResource(R.drawable.daren_home_follow_focused);
                            }else{
                                darenHomeHeaderHolder.ivDarenFollow.setImageResource(R.drawable.daren_home_unfollow_focused);
                            }
                        }else{
                            if("true".equals(following)){
                                darenHomeHeaderHolder.ivDarenFollow.setImageResource(R.drawable.daren_home_follow_unfocus);
                            }else{
                                darenHomeHeaderHolder.ivDarenFollow.setImageResource(R.drawable.daren_home_unfollow_unfocus);
                            }
                        }
                    }
                });


                darenHomeHeaderHolder.itemView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        // The tracking hit and the request both need the user id; with an empty id
                        // the click does nothing.
                        if(!TextUtils.isEmpty(userId)){
                            String spm = "a2o0j.13821761.button.follow";
                            Utils.updateNextPageProperties(spm);
                            Utils.utControlHit(((DarenActivity) mContext).getFullPageName(), "Button_video_follow", Utils.getProperties(new String[]{
                                    "daren_id", userId,
                                    "spm", spm}));
                            // Only the exact string "false" sends a follow request; any other
                            // value, null included, sends an unfollow request. On error neither
                            // the icon nor following changes.
                            if("false".equals(following)){
                                BusinessRequest.getBusinessRequest().addFollowRequest(userId, new BizRequestListener<AddFollowResult>(new WeakReference<>((DarenActivity) mContext)){
                                    @Override
                                    public boolean onError(int errorCode, String errorMsg){
                                        return false;
                                    }

                                    @Override
                                    public void onSuccess(AddFollowResult addFollowResult){
                                        // The focused icon variant is set directly; the focus
                                        // listener swaps in the unfocused one when focus leaves.
                                        darenHomeHeaderHolder.ivDarenFollow.setImageResource(R.drawable.daren_home_follow_focused);
                                        following = "true";
                                        // Kept in the header too, so a rebind does not bring back the old state.
                                        darenHeader.setFollowing(following);
                                        dialog.show();
                                    }

                                    public boolean ifFinishWhenCloseErrorDialog(){
                                        return false;
                                    }
                                });
                            }else{
                                // Unfollow mirrors the follow path, but shows no dialog.
                                BusinessRequest.getBusinessRequest().removeFollowRequest(userId, new BizRequestListener<String>(new WeakReference<>((DarenActivity)mContext)) {
                                    @Override
                                    public boolean onError(int errorCode, String errorMsg){
                                        return false;
                                    }

                                    @Override
                                    public void onSuccess(String s){
                                        darenHomeHeaderHolder.ivDarenFollow.setImageResource(R.drawable.daren_home_unfollow_focused);
                                        following = "false";
                                        darenHeader.setFollowing(following);
                                    }

                                    public boolean ifFinishWhenCloseErrorDialog(){
                                        return false;
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }


        if(holder instanceof DarenHomeItemHolder){
            final DarenHomeItemHolder darenHomeItemHolder = (DarenHomeItemHolder) holder;
            // Row p shows feed index p - 1 because row 0 is the header; getItemViewType only gives
            // this type to rows 1 to feedsList.size(), which keeps the index in range.
            final DarenFeeds feeds = feedsList.get(position - 1);
            // Scrolling back up never lowers the value. Example: binding rows 1 to 7 in any order
            // leaves it at 6.
            if(lastExposePosition < position - 1){
                lastExposePosition = position - 1;
            }

            if(feeds != null){
                // 视频封面
                // A missing cover loads too: Glide then drops a recycled holder's image for the fallback.
                RequestOptions options = new RequestOptions().placeholder(R.drawable.icon_daren_detault_logo)
                        .error(R.drawable.icon_daren_detault_logo)
                        .fallback(R.drawable.icon_daren_detault_logo);

                GlideManager.get().displayImage(mContext, feeds.getCover(), darenHomeItemHolder.ivCover, options);

                // 视频名称
                if(feeds.getTitle() != null){
                    darenHomeItemHolder.tvVideoName.setText(feeds.getTitle());
                }else{
                    darenHomeItemHolder.tvVideoName.setText("");
                }

                // 视频时长
                if(feeds.getDuration() != null){
                    // A duration that is not a whole number makes parseLong throw; the catch then
                    // clears the time text and hides its icon, the same as a missing duration.
                    try{
                        long time = Long.parseLong(feeds.getDuration());
                        darenHomeItemHolder.tvVideoTime.setText(TimeUtil.secondToString(time));
                        darenHomeItemHolder.ivVideoTime.setVisibility(View.VISIBLE);
                    }catch(Exception e){
                        darenHomeItemHolder.tvVideoTime.setText("");
                        darenHomeItemHolder.ivVideoTime.setVisibility(View.GONE);
                    }
                }else{
                    darenHomeItemHolder.tvVideoTime.setText("");
                    darenHomeItemHolder.ivVideoTime.setVisibility(View.GONE);
                }

                // Focus restyles the card: 1.08 scale, selection frame, play icon, a two-line
                // title with the dp_48 height and dp_9 top margin, darker text and the info
                // background; losing focus restores scale 1.0, one line with dp_24 and dp_12, and
                // the translucent white colours.
                holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener(){
                    @Override
                    public void onFocusChange(View view, boolean isFocused){
                        if(isFocused){
                            ViewCompat.animate(view).scaleX(1.08f).scaleY(1.08f).start();
                            darenHomeItemHolder.ivSelect.setVisibility(View.VISIBLE);
                            darenHomeItemHolder.clDarenInfo.setBackgroundResource(R.drawable.bg_item_daren_info);
                            darenHomeItemHolder.tvVideoName.setMaxLines(2);
                            // Fresh params are built on each change; 0 is the parent id, so both
                            // states pin the title to the parent's left and top edges and differ
                            // only in height and margin.
                            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, mContext.getResources().getDimensionPixelOffset(R.dimen.dp_48));
                            lp.leftToLeft = 0;
                            lp.topToTop = 0;
                            lp.setMargins(0, mContext.getResources().getDimensionPixelOffset(R.dimen.dp_9), 0, 0);
                            darenHomeItemHolder.tvVideoName.setLayoutParams(lp);
                            darenHomeItemHolder.tvVideoName.setTextColor(mContext.getResources().getColor(R.color.color_202020));
                            darenHomeItemHolder.tvVideoTime.setTextColor(mContext.getResources().getColor(R.color.color_8c94a3));
                            darenHomeItemHolder.ivVideoTime.setImageResource(R.drawable.icon_video_time_focused);
                            darenHomeItemHolder.imgVideoPlay.setVisibility(View.VISIBLE);

                        }else{
                            ViewCompat.animate(view).scaleX(1.0f).scaleY(1.0f).start();
                            darenHomeItemHolder.ivSelect.setVisibility(View.GONE);
                            darenHomeItemHolder.clDarenInfo.setBackgroundResource(0);
                            darenHomeItemHolder.tvVideoName.setMaxLines(1);
                            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, mContext.getResources().getDimensionPixelOffset(R.dimen.dp_24));
                            lp.leftToLeft = 0;
                            lp.topToTop = 0;
                            lp.setMargins(0, mContext.getResources().getDimensionPixelOffset(R.dimen.dp_12), 0, 0);
                            darenHomeItemHolder.tvVideoName.setLayoutParams(lp);
                            darenHomeItemHolder.tvVideoName.setTextColor(mContext.getResources().getColor(R.color.color_ccffffff));
                            darenHomeItemHolder.tvVideoTime.setTextColor(mContext.getResources().getColor(R.color.color_80ffffff));
                            darenHomeItemHolder.ivVideoTime.setImageResource(R.drawable.icon_video_time_unfocus);
                            darenHomeItemHolder.imgVideoPlay.setVisibility(View.GONE);
                        }
                    }
                });

                holder.itemView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        // The spm uses the position captured at bind time, while currentPosition
                        // below reads getAdapterPosition at click time, so the two can differ once
                        // rows shift.
                        String spm = "a2o0j.13821761.videolist.d" + (position - 1);
                        Utils.updateNextPageProperties(spm);
                        Utils.utControlHit(((DarenActivity) mContext).getFullPageName(), "Button_index_daren_videolist", Utils.getProperties(new String[]{
                                "video_id", feeds.getVideoId(),
                                "spm", spm}));

                        // The locally toggled follow state is copied back into the header before
                        // the header is handed to the next screen; feeds can come without a header.
                        if(darenHeader != null){
                            darenHeader.setFollowing(following);
                        }
                        Uri url = Uri.parse("zalriria://home?module=darentv&userId=" + userId);
                        Intent intent = new Intent(Intent.ACTION_VIEW, url);
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("darenHeader", darenHeader);
                        params.put("currentPage", currentPage);
                        params.put("currentPosition", holder.getAdapterPosition() - 1);
                        params.put("videos", feedsList);
                        RtEnv.set("daren_home_params", params);
                        mContext.startActivity(intent);
                    }
                });

                // Only the first card bind can request focus and pre-scale to 1.08, so the page
                // opens with a video selected; since any content bind clears isFirstInto, nothing
                // gets this initial focus if the first card bound is not feed 0.
                if(position - 1 == 0){
                    if(isFirstInto){
                        holder.itemView.requestFocus();
                        holder.itemView.setScaleX(1.08f);
                        holder.itemView.setScaleY(1.08f);
                    }
                }
                isFirstInto = false;
            }
        }
    }

    /**
     * No notify is made here; the footer appears or disappears at the next refresh, for example
     * the next setDarenFeedData call.
     */
    public void setShowNoMoreData(boolean isShow){
        showNoMoreData = isShow;
    }

    @Override
    public int getItemViewType(int position){
        // Row 0 always gets the header type; the last row is the footer only when feeds exist and
        // showNoMoreData is set, otherwise it is a card. Example: 3 feeds with showNoMoreData give
        // header at 0, cards at 1 to 3, footer at 4.
        return position == 0 ? ItemType.TYPE_HEADER.ordinal() : (position == getItemCount() - 1) ? ( (feedsList != null && feedsList.size() > 0) && showNoMoreData ? ItemType.TYPE_FOOTER.ordinal() : ItemType.TYPE_CONTENT.ordinal() ): ItemType.TYPE_CONTENT.ordinal();
    }

    @Override
    public long getItemId(int position){
        // Ids equal positions, so an id names a row, not a feed.
        return position;
    }

    public List<DarenFeeds> getFeedsList(){
        return feedsList;
    }

    /**
     * Feed index as kept by onBindViewHolder; add 1 to get the adapter position.
     */
    public int getLastExposePosition(){
        return lastExposePosition;
    }

    @Override
    public int getItemCount(){
        // No header and no feeds gives 0 rows and a header alone gives 1; otherwise there is one
        // header row plus one row per feed, plus a footer when showNoMoreData is set. Row 0 is
        // counted even when feeds come before the header. Example: 4 feeds without footer give 5
        // rows.
        return darenHeader == null && (feedsList == null || feedsList.size() == 0) ? 0 : darenHeader != null && (feedsList == null || feedsList.size() == 0) ? 1 : showNoMoreData ? feedsList.size() + 2 : feedsList.size() + 1;
    }

    public boolean isHead(int position){
        return position == 0;
    }

    /**
     * Matches the footer row only when showNoMoreData is set; otherwise this position lies one
     * past the last row.
     */
    public boolean isFoot(int position){
        return position == feedsList.size() + 1;
    }

    /**
     * Ordinals of these constants are the view type values shared by getItemViewType and
     * onCreateViewHolder.
     */
    public enum ItemType{
        TYPE_HEADER,TYPE_CONTENT,TYPE_FOOTER
    }

    /**
     * Finds the header views once per inflated item_daren_top layout, so each bind only sets their
     * contents.
     */
    public class DarenHomeHeaderHolder extends RecyclerView.ViewHolder {

        private RoundImageView ivDarenPic;
        private RoundImageView ivDarenV;
        private TextView tvDarenName;
        private ImageView ivDarenFollow;
        private TextView tvFansNum;
        private TextView tvDarenType;
        private TextView tvDarenDesc;

        public DarenHomeHeaderHolder(View itemView){
            super(itemView);
            ivDarenPic = itemView.findViewById(R.id.iv_daren_pic);
            ivDarenPic.setDrawWay(RoundImageView.DrawWay.normal);
            ivDarenV = itemView.findViewById(R.id.iv_daren_v);

            tvDarenName = itemView.findViewById(R.id.tv_daren_name);
            ivDarenFollow = itemView.findViewById(R.id.iv_daren_follow);
            tvFansNum = itemView.findViewById(R.id.tv_fans_num);

            tvDarenType = itemView.findViewById(R.id.tv_daren_type);
            tvDarenDesc = itemView.findViewById(R.id.tv_daren_desc);
        }
    }


    /**
     * Finds the card views once per inflated item_daren_video layout; the focus listener in
     * onBindViewHolder restyles these same views.
     */
    public class DarenHomeItemHolder extends RecyclerView.ViewHolder {

        private RoundImageView ivCover;
        private ImageView imgVideoPlay;
        private TextView tvVideoTime;
        private ImageView ivVideoTime;
        private TextView tvVideoName;
        private ImageView ivSelect;
        private ConstraintLayout clDarenInfo;


        public DarenHomeItemHolder(View itemView){
            super(itemView);
            ivSelect = itemView.findViewById(R.id.iv_select);
            ivCover = itemView.findViewById(R.id.iv_cover);
            ivCover.setDrawWay(RoundImageView.DrawWay.normal);
            imgVideoPlay = itemView.findViewById(R.id.img_video_play);
            ivVideoTime = itemView.findViewById(R.id.iv_video_time);
            tvVideoTime = itemView.findViewById(R.id.tv_video_time);
            tvVideoName = itemView.findViewById(R.id.tv_video_name);
            clDarenInfo = itemView.findViewById(R.id.cl_daren_info);

        }
    }

    /**
     * Turns the plain TextView from onCreateViewHolder into a bottom-centred, non-focusable
     * message row, so focus cannot land on it.
     */
    public class DarenHomeFooterHolder extends RecyclerView.ViewHolder {
        TextView footerText;

        public DarenHomeFooterHolder(View itemView){
            super(itemView);
            Context ctx = itemView.getContext();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins come from the dp_40 and dp_158 dimensions, which set the gap below and above
            // the message.
            lp.bottomMargin = (int) ctx.getResources().getDimension(R.dimen.dp_40);
            lp.topMargin = (int)ctx.getResources().getDimension(R.dimen.dp_158);
            footerText = (TextView) itemView;
            footerText.setFocusable(false);
            footerText.setText("暂时没有更多啦");
            footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimensionPixelSize(R.dimen.sp_20));
            footerText.setTextColor(Color.parseColor("#80ffffff"));
            footerText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            footerText.setLayoutParams(lp);
        }

    }
}
