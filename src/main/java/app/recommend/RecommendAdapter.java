/*
 * Binds a list of recommended videos into rows, filling each row with thumbnail, text counts,
 * avatars and click handlers. Most taps go to one click listener supplied by the caller, and each
 * tapped view is tagged so that listener can reach the row's tracker image and its item. The like
 * toggle, share analytics and the make-same template launch are handled here. onLikeClicked
 * changes the item itself and reports the new state to the hosting MainActivity, so the adapter
 * expects its context to be that activity. exposedVids lives across binds and records each vid the
 * first time its row is bound.
 */
package app.recommend;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.recommend.holder.ViewHolder;

import common.widget.text.style.TextStyler;
import app.cloud.config.DensityUtil;
import app.cloud.config.ImageUtils;
import app.cloud.config.JsonUtils;
import app.cloud.config.NetworkUtil;
import app.config3.AnalyticsHelper;
import app.config3.ToastHelper;
import app.network2.ApiRequests;
import app.network2.TemplateCallback;

import c.g0.login.UserLoginManager;

import com.airbnb.lottie.LottieAnimationView;
import com.dratalia.videoplayer.videomanage.controller.VideoRelativeLayout;
import com.dratalia.videoplayer.videomanage.player.RatioImageView;
import com.media.editor.MainActivity;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.homepage.VideoListRecommend;
import com.media.editor.util.utils;
import com.media.editor.video.template.TemplateData;
import com.media.editor.video.template.TemplateListFragment;
import com.squareup.picasso.Picasso;

import common.log.Logger2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendAdapter extends BaseAdapter {

    public static final int LIMIT = 50;
    public static final String TAG = RecommendAdapter.class.getSimpleName();
    /**
     * Keys for View.setTag(int, Object): getView stores the row's position and its ViewHolder
     * under these, so code holding only the row view can recover both.
     */
    public static int TAG_POSITION_KEY = 1314131421;
    public static int TAG_HOLDER_KEY = 1314131422;
    public static int TAG_ID_KEY = 1314131421;
    public Context context;

    public List<VideoListRecommend> items;
    public Activity activity;

    /**
     * Vids seen by getView, each mapped to "dot_" plus the vid; an entry is added once per vid and
     * this class never removes one.
     */
    public Map<String,String> exposedVids = new HashMap<String,String>();
    public View.OnClickListener clickListener;

    /**
     * The one scroll listener attached to the view tree of the row at position 1, kept so it can
     * be removed before a new one replaces it.
     */
    private ViewTreeObserver.OnScrollChangedListener rowScrollListener;

    public float density;

    public RecommendAdapter(Context context, List<VideoListRecommend> items, View.OnClickListener clickListener){
        this.items = items;
        this.clickListener = clickListener;
        this.context = context;
        this.density = DensityUtil.getDensity(context);
        // activity stays null when the context is not an Activity, and getView then skips the
        // Picasso thumbnail load.
        if(context != null && context instanceof Activity){
            activity = (Activity) context;
        }
    }

    public static Context getContext(RecommendAdapter adapter) {
        return adapter.context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // No range check here: position must be below getCount().
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder = ViewHolder.get(context,convertView,parent,R.layout.item_list_view);
        // A null list, an out-of-range position or a null item returns the row without binding and
        // without the position and holder tags.
        if(items == null || position >= items.size() || items.get(position) == null){
            return holder.getConvertView();
        }

        holder.getConvertView().setTag(TAG_POSITION_KEY,position);//设置position
        holder.getConvertView().setTag(TAG_HOLDER_KEY,holder);

        final VideoListRecommend recommend = items.get(position);
        // Ad rows keep the position and holder tags but skip every content binding and listener
        // below.
        if(recommend.isAd){
            return holder.getConvertView();
        }

        // layout_root is shown and layout hidden on every bind of a normal row.
        holder.getView(R.id.layout_root).setVisibility(View.VISIBLE);
        holder.getView(R.id.layout).setVisibility(View.GONE);

        // Stores the row's current position on the item itself.
        recommend.position = position;
        // Dedupe by vid: only the first bind of a vid adds it, and later binds just log.
        if(exposedVids.containsKey(recommend.getVid())){
            Logger2.log(TAG, "vid:"+recommend.getVid()+"  already dot,so skip");
        }else{
            exposedVids.put(recommend.getVid(), "dot_"+recommend.getVid());
        }

        final RatioImageView trackerView = (RatioImageView) holder.getView(R.id.view_tracker);
        // Sizes the thumbnail view by the item's aspect before Picasso delivers the image.
        applyRatio(recommend, trackerView);
        holder.getConvertView().setTag(trackerView);
        // 图片路径
        if (activity != null && !TextUtils.isEmpty(recommend.thumb))
            Picasso.with(activity).load(recommend.thumb).into(trackerView);

        // The tracker view carries the item under two keys plus the layout_bg view, so handlers
        // given trackerView can reach both the data and the background.
        trackerView.setTag(R.id.tag_tracker_view, recommend);
        trackerView.setTag(R.id.layout_bg, holder.getConvertView().findViewById(R.id.layout_bg));
        trackerView.setTag(recommend);

        holder.setText(R.id.play_area_title, recommend.name);
        holder.setText(R.id.author_name,recommend.nickname);
        // Counts ending in 万 are shown with W instead, e.g. "1.2万" becomes "1.2W"; the same rule
        // is used for comments and views below.
        if (recommend.like_count.endsWith("万")) {
            holder.setText(R.id.like_count,recommend.like_count.replace("万", "W"));
        } else {
            holder.setText(R.id.like_count,recommend.like_count);
        }

        if (recommend.comment.endsWith("万")) {
            holder.setText(R.id.comment_num, recommend.comment.replace("万", "W"));
        } else {
            holder.setText(R.id.comment_num,recommend.comment);
        }

        holder.setText(R.id.comment_date,recommend.addtime);
        // Duration gets a leading minus sign, e.g. "03:20" shows as "-03:20".
        holder.setText(R.id.play_duration,"-" + recommend.duration);

        if (recommend.pnumformat.endsWith("万")) {
            holder.setText(R.id.look_count,recommend.pnumformat.replace("万", "W"));
        } else {
            holder.setText(R.id.look_count,recommend.pnumformat);
        }

        TextStyler.applyStyle((TextView)holder.getView(R.id.look_count));
        TextStyler.applyStyle((TextView)holder.getView(R.id.play_duration));
        TextStyler.applyStyle((TextView) holder.getView(R.id.like_count));
        TextStyler.applyStyle((TextView) holder.getView(R.id.comment_num));

        ImageView author_img = (ImageView) holder.getView(R.id.author_img);
        ImageUtils.loadImageNoCachePlaceholder(context, recommend.avatar, author_img, R.drawable.avatar_small);

        LottieAnimationView lottieV  = (LottieAnimationView) holder.getView(R.id.lottieV);

        // The icon follows the item's liked flag, zan_y when liked and zan_n otherwise;
        // onLikeClicked swaps it by the same rule.
        holder.setImageDrawable(R.id.like_img,recommend.liked ? ContextCompat.getDrawable(context,R.drawable.zan_y) : ContextCompat.getDrawable(context,R.drawable.zan_n));

        holder.likeAnimView = (ImageView) holder.getView(R.id.like_img_anima);
        //播放按钮
        trackerView.setOnClickListener(clickListener);
        // onLikeClicked reads the item back from this tag rather than from a captured variable, so
        // it acts on whatever item was last bound to this row view.
        holder.getView(R.id.like_img).setTag(recommend);
        holder.getView(R.id.like_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLikeClicked(holder);
            }
        });

        holder.getView(R.id.view_tracker_root).setOnClickListener(clickListener);

        //播放按钮
        holder.getView(R.id.play_area_play).setTag(trackerView);
        // Like play_area_play, the comment, author, date and title views carry trackerView as
        // their tag and share clickListener, so one listener can resolve any of them to the row's
        // tracker view and its item.
        holder.getView(R.id.play_area_play).setOnClickListener(clickListener);

        //评论文字
        holder.getView(R.id.comment_count).setTag(trackerView);
        holder.getView(R.id.comment_count).setOnClickListener(clickListener);

        //作者信息
        holder.getView(R.id.layout_author_info).setTag(trackerView);
        holder.getView(R.id.layout_author_info).setOnClickListener(clickListener);

        VideoRelativeLayout viewTrackerRoot = (VideoRelativeLayout) holder.getView(R.id.view_tracker_root);
        viewTrackerRoot.setTag(trackerView);
        // The runnable performs a tap on view_tracker_root, which sends it through the same
        // clickListener as a real tap.
        viewTrackerRoot.setRunnable(new Runnable() {
            @Override
            public void run() {
                holder.getView(R.id.view_tracker_root).performClick();
            }
        });
        //评论日期
        holder.getView(R.id.comment_date).setTag(trackerView);
        holder.getView(R.id.comment_date).setOnClickListener(clickListener);
        //写评论
        holder.getView(R.id.comment_begin).setTag(trackerView);
        holder.getView(R.id.comment_begin).setOnClickListener(clickListener);

        //显示我的头像
        ImageView author_me = (ImageView) holder.getView(R.id.author_me);
        // The write-comment box and the user's own avatar appear only when logged in; an empty
        // avatar skips the load but the view is still shown.
        if(UserLoginManager.getInstance(context).isLoggedIn()){
            String avatar = UserLoginManager.getInstance(context).getAvatarPhone();
            if (!TextUtils.isEmpty(avatar)) {
                ImageUtils.loadImageNoCachePlaceholder(context, avatar, author_me, R.drawable.avatar_small);
            }
            author_me.setVisibility(View.VISIBLE);
            holder.getView(R.id.comment_begin).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.comment_begin).setVisibility(View.GONE);
            author_me.setVisibility(View.GONE);
        }

        // 播放区域的标题设置
        holder.getView(R.id.play_area_title).setTag(trackerView);
        holder.getView(R.id.play_area_title).setOnClickListener(clickListener);
        //分享
        holder.getView(R.id.item_recommend_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the share event with the item id when MediaApplication.isOverseas() is
                // false; any exception there is printed and ignored, so the tap does not crash.
                try {
                    if (!MediaApplication.isOverseas()) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("qhme_home_share_h_id", "" + recommend.id);
                        AnalyticsHelper.logEventWithParams(context, "qhme_home_share_h", params);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                };
                VideoListRecommend recommend = (VideoListRecommend) holder.getView(R.id.like_img).getTag();
            }
        });
      // Only the row at position 1 gets a scroll listener. The previous one is first removed from
      // this row's observer, and only while that observer is alive, so rebinding does not stack
      // listeners on it.
      if (position ==1){
          ViewTreeObserver observer = holder.getConvertView().getViewTreeObserver();
          if (rowScrollListener != null && observer.isAlive()) {
              observer.removeOnScrollChangedListener(rowScrollListener);
          }
          rowScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
              @Override
              public void onScrollChanged() {
                  Rect rect = new Rect();
                  holder.getConvertView().getGlobalVisibleRect(rect);
              }
          };
          observer.addOnScrollChangedListener(rowScrollListener);
      }

        final LinearLayout makeSameLayout = (LinearLayout)holder.getView(R.id.make_same_layout);
        // The make-same button shows only when the item has a non-null, non-empty template id.
        if (recommend.clickparam!=null&&recommend.clickparam.getTemplateId()!=null&&!recommend.clickparam.getTemplateId().isEmpty()){
            makeSameLayout.setVisibility(View.VISIBLE);
        }else {
            makeSameLayout.setVisibility(View.GONE);
        }
        makeSameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same test as the visibility check; without a template id the click does nothing.
                if (recommend.clickparam!=null&&recommend.clickparam.getTemplateId()!=null&&!recommend.clickparam.getTemplateId().isEmpty()) {
                    ApiRequests.loadMaterialsByIds(recommend.clickparam.getTemplateId(), new TemplateCallback() {
                        @Override
                        public void onFailure(int errorCode, String msg) {
                            Log.d("ssssss",msg);
                        }

                        @Override
                        public void onResponse(String response) {
                            List<TemplateData> list = JsonUtils.parseList(response, TemplateData.class);
                            // A null or empty parsed list ends the flow without opening anything.
                            if (list == null || list.isEmpty()){
                                return;
                            }else {
                              // Posting to the main looper makes the fragment start run on the UI
                              // thread, whatever thread delivers the response. The cast requires
                              // context to be a MainActivity.
                              Handler  handler = new Handler(Looper.getMainLooper());
                              handler.post(new Runnable() {
                                  @Override
                                  public void run() {
                                      TemplateListFragment.startViewPager(0,(MainActivity)context, list, null);
                                  }
                              });
                            }
                        }
                    });
                }
            }
        });
        return holder.getConvertView();
    }

    private void applyRatio(VideoListRecommend item, RatioImageView imageView) {
        // The float cast avoids integer division. 1280x720 gives about 1.78 and sets 16:9,
        // 720x1280 gives 0.5625 and sets 3:4, and equal sides set 1:1. Height 0 with positive
        // width gives Infinity and so 16:9. 0x0 gives NaN, which fails every test and leaves the
        // view's ratio unchanged.
        float ratio = (float) item.width / item.height;
        if (ratio == 1.0F) {
            imageView.setRatio(1.0F, 1.0F);
        } else if (ratio > 1.0F) {
            imageView.setRatio(16.0F, 9.0F);
        } else if (ratio < 1.0F) {
            imageView.setRatio(3.0F, 4.0F);
        }
    }

    // 切换点赞状态，更新计数并上报
    public void onLikeClicked(final ViewHolder holder) {
        // Without network a toast shows and the like state, icon and count stay as they were.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastHelper.showNetError();
            return;
        }
        VideoListRecommend recommend = (VideoListRecommend) holder.getView(R.id.like_img).getTag();
        // Flips the flag first, then redraws the icon and moves the count one step the same way,
        // e.g. an unliked item with like 99 becomes liked with 100.
        recommend.liked = !recommend.liked;
        holder.setImageDrawable(R.id.like_img,recommend.liked ? ContextCompat.getDrawable(context, R.drawable.zan_y) : ContextCompat.getDrawable(context, R.drawable.zan_n));
        // Any exception in counting or logging is swallowed, so the MainActivity sync after this
        // block still runs. That sync casts activity, so the context must be a MainActivity.
        try {
            // Each direction logs its own analytics event with the item id, only when isOverseas()
            // is false.
            if (!recommend.liked) {
                recommend.like = recommend.like - 1;
                try {
                    if (!MediaApplication.isOverseas()) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("qhme_home_unlike_h_id", "" + recommend.id);
                        AnalyticsHelper.logEventWithParams(context, "qhme_home_unlike_h", params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                recommend.like = recommend.like + 1;
                try {
                    if (!MediaApplication.isOverseas()) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("qhme_home_like_h_id", "" + recommend.id);
                        AnalyticsHelper.logEventWithParams(context, "qhme_home_like_h", params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // formatLikeCount is called on the item, while the row's label is built separately
            // from utils.formatCount of the new number, with 万 swapped for W.
            recommend.formatLikeCount();
            String countFormat = utils.formatCount(recommend.like);
            if (countFormat.endsWith("万")) {
                holder.setText(R.id.like_count,countFormat.replace("万", "W"));
            } else {
                holder.setText(R.id.like_count,countFormat);
            }
        } catch (Exception e) {
        }
        ((MainActivity) activity).syncLikeState(String.valueOf(recommend.id), recommend.liked, true);
        if (recommend.liked) {
            bindAvatarPair(context, holder.likeAnimView, ((ImageView) holder.getView(R.id.like_img)));
        }
    }

    public static void bindAvatar(Context context, ImageView imageView) {
    }

    public static void bindAvatarPair(Context context, ImageView animView, ImageView likeView) {
    }
}
