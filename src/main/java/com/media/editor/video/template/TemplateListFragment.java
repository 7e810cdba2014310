/*
 * Shows a paged list of templates fetched over the network, with row 0 drawn large and every other
 * row compact; tapping a row opens a TemplateVpFragment pager over the non-ad entries, starting at
 * the tapped one. getTempListList runs when the view is created and whenever scrolling stops on
 * the last row. It checks connectivity (showing a retry overlay when offline), abandons the
 * previous callback, shows the footer spinner and requests page mPageIndex of mPageSize. Responses
 * are handled on the main thread through mHandler and appended to templateDataList, which the
 * adapter shares by reference; allDataMark stops further requests once an empty or short page
 * arrives. A static reference to the live instance lets exit() close it through dealBack, which
 * needs setData to have supplied the activity first.
 */
package com.media.editor.video.template;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import common.log.Logger2;
import app.cloud.config.DensityUtil;
import app.cloud.config.JsonUtils;
import app.cloud.config.ResourceUtils;
import app.cloud.config.ToastUtils;
import app.config3.AnalyticsHelper;
import app.fragment.FragmentBridge;
import app.fragment.KeyEventHandler;
import app.network2.ApiRequests;
import app.network2.TemplateCallback;
import app.recommend.OnBackPressedListener;

import com.squareup.picasso.Transformation;
import app.player.core.manager.PlayerManager;

import com.media.editor.Course.MWImage;
import com.media.editor.Course.Tools;
import com.media.editor.MainActivity;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.homepage.VideoListRecommend;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Key-up and back both close through dealBack, and the pager this list opens is received through
 * setTemplateVpFragment so later list updates can be forwarded to it.
 */
public class TemplateListFragment extends Fragment implements OnBackPressedListener, KeyEventHandler, TemplateVpFragment.ISetTemplateVpFragment {
    public static final String TAG = "TemplateListFragment";

    /**
     * Set by the constructor and cleared in dealBack, so it holds the most recently constructed
     * instance until that one closes; exit() reaches the list only through it.
     */
    public static TemplateListFragment TemplateListFragment_here;

    public Context mContext;
    public MainActivity mMainActivity;
    /**
     * Bound to the main looper so network callbacks can post their view and list changes onto the
     * UI thread.
     */
    public Handler mHandler = new android.os.Handler(Looper.getMainLooper());

    /**
     * Passed by reference to the adapter's constructor, so appending here and then calling
     * adapter.update() is what makes new rows appear.
     */
    public List<TemplateData> templateDataList = new ArrayList<>();
    public TemplateListAdapter adapter;

    public View netBreakView;
    /**
     * Action run by the retry button on the offline overlay; showNetError replaces it with the
     * runnable it is given.
     */
    public Runnable netBreakRunnable;

    /**
     * 1-based page number sent with the next request; it advances only after a full page has
     * arrived.
     */
    public int mPageIndex = 1;
    /**
     * A response with fewer rows than this is taken as the last page.
     */
    public final int mPageSize = 30;
    /**
     * Once true, getTempListList still runs its connectivity check but sends no further request.
     */
    public boolean allDataMark = false;


    public ListView mListView;
    public RelativeLayout rootView;

    /**
     * Footer holding the loading spinner and the end marker; inflated on first show and then kept.
     */
    public View mRefreshFoot;
    /**
     * When true, the footer shows the end marker and hides the spinner.
     */
    public boolean mbShowEndFoot = false;


    public TemplateListFragment() {
        super();
        TemplateListFragment_here = this;
    }


    /**
     * Must be called before the list closes, because dealBack uses the activity without a null
     * check.
     */
    public void setData(final MainActivity mainActivity) {
        mMainActivity = mainActivity;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // The layout root must be a RelativeLayout, since the offline overlay is added to and
        // removed from it.
        rootView = (RelativeLayout) root;
        // An empty click listener makes the root clickable, so taps on empty space are consumed
        // here instead of reaching views beneath this fragment.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mContext = root.getContext();
        mListView = root.findViewById(R.id.list_view);
        adapter = new TemplateListAdapter(mContext, templateDataList);
        mListView.setAdapter(adapter);


        View close = root.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealBack(true);
            }
        });


        // Loads the next page when scrolling comes to rest with the last position visible; once
        // the footer is added, that position and getCount() include it.
        final AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && mListView != null
                        && mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
                    getTempListList();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        };

        mListView.setOnScrollListener(onScrollListener);


        // First page request; adapter.update then refreshes with whatever the list already holds,
        // while rows from the response are added later.
        getTempListList();
        adapter.update();
        // Default retry action; showNetError installs its own runnable whenever it shows the
        // overlay.
        netBreakRunnable = new Runnable() {
            @Override
            public void run() {
                getTempListList();
            }
        };
    }


    /**
     * Showing creates the footer on first use, then picks the end marker or the spinner from
     * mbShowEndFoot; hiding has an effect only once the footer exists.
     */
    private void showFootRefresh(boolean bShow) {
        if (bShow) {
            if (mRefreshFoot == null) {
                initFootRefresh();
            }
            mRefreshFoot.setVisibility(View.VISIBLE);
            if (mbShowEndFoot) {
                showView(mRefreshFoot.findViewById(R.id.EndFooter), true);
                showView(mRefreshFoot.findViewById(R.id.RefreshProgress), false);
            } else {
                showView(mRefreshFoot.findViewById(R.id.RefreshProgress), !mbShowEndFoot);
            }
        } else {
            if (mRefreshFoot != null) {
                mRefreshFoot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflated without a parent and attached as a ListView footer, so from then on the list's
     * count and last visible position include it.
     */
    private void initFootRefresh() {
        if (mRefreshFoot != null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        mRefreshFoot = inflater.inflate(R.layout.template_list_foot_refresh, null);
        mListView.addFooterView(mRefreshFoot);
    }


    @Override
    public boolean OnKeyUp(int keyCode, KeyEvent event) {
        // Any key release closes the list, whatever the keyCode.
        dealBack(true);
        return false;
    }

    @Override
    public boolean OnKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        Logger2.d("wjw02", "VerticalVpCommentFragment-onBackPressed-01->");
        dealBack(true);
        // Returning true reports the back press as handled here.
        return true;
    }

    /**
     * Requests landscape from the activity, passes this fragment to FragmentBridge.addFragment
     * while it is still attached, and clears the static instance so exit() no longer reaches it.
     * The close event is logged only when bClose is true and analytics are enabled; exit() passes
     * false.
     */
    public void dealBack(boolean bClose) {
        mMainActivity.setOrientationFlag(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (getActivity() != null) {
            FragmentBridge.addFragment(this);
        }
        TemplateListFragment_here = null;
        if (bClose && !MediaApplication.isAnalyticsDisabled()) {
            AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_vlog_list_close");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_template_list, container, false);
    }


    public void startViewPager___select(int position) {

    }

    /**
     * Adapter over the list shared with the fragment; position 0 gets the large layout and full
     * image, every other position the compact layout and thumbnail.
     */
    public class TemplateListAdapter extends BaseAdapter {


        public Context mContext;
        public List<TemplateData> dataList = new ArrayList();
        /**
         * Pixel sizes Picasso resizes previews to: 64dp squares for compact rows; for the large
         * row, the screen width minus 16dp per side by 191dp. At 3x density on a 1080px-wide
         * screen, the large size is 1080 - 96 = 984 by 573 px.
         */
        public int width_pre_little;
        public int height_pre_little;

        public int width_pre_big;
        public int height_pre_big;

        /**
         * View type ids returned by getItemViewType; they must stay within 0 to getViewTypeCount()
         * - 1 for the ListView's view recycling.
         */
        public final int item_big = 0;
        public final int item_normal = 1;

        /**
         * Shared by every row; the row's ViewHolder tag supplies its current index, and the pager
         * opens over the fragment's list at that index.
         */
        public View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int position = ((ViewHolder) v.getTag()).position;
                    startViewPager(position, mMainActivity, templateDataList, TemplateListFragment.this);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        };

        public TemplateListAdapter(Context context, List<TemplateData> dataList) {
            this.mContext = context;
            this.dataList = dataList;
            width_pre_little = Tools.dip2px(mContext, 64);
            height_pre_little = Tools.dip2px(mContext, 64);
            width_pre_big = DensityUtil.getScreenWidth(mContext) - 2 * Tools.dip2px(mContext, 16);
            height_pre_big = Tools.dip2px(mContext, 191);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Picasso transformation that centre-crops the image to a square and draws it with rounded
         * corners. The radius is rescaled so the corners measure radius_target once the square is
         * displayed at width_target.
         */
        public class RoundRectTransform implements Transformation {

            public float width_target;
            public float radius_target;

            public RoundRectTransform(float width, float radius) {
                this.width_target = width;
                this.radius_target = radius;
            }


            @Override
            public Bitmap transform(Bitmap source) {
                // Centre crop: a 400x300 source gives size 300, x = 50, y = 0.
                int size = Math.min(source.getWidth(), source.getHeight());

                int x = (source.getWidth() - size) / 2;
                int y = (source.getHeight() - size) / 2;

                Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
                // createBitmap can return the source itself when the crop covers it whole; the
                // source is recycled only when a separate copy was made.
                if (squaredBitmap != source) source.recycle();

                Bitmap bitmap = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());

                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                BitmapShader shader = new BitmapShader(squaredBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
                paint.setShader(shader);
                paint.setAntiAlias(true);
                float width_real_show = size;
                float width_real = this.width_target;
                // A 300px square shown at 150px gives zoom 0.5, so a radius of 12 becomes 24px in
                // the bitmap and appears as 12 after scaling down.
                float zoom = width_real / size;
                float r_real = this.radius_target / zoom;
                Logger2.d("wjw02", "TemplateListFragment-transform-r_real->" + r_real);
                RectF rectF = new RectF(0, 0, width_real_show, width_real_show);
                canvas.drawRoundRect(rectF, r_real, r_real, paint);

                // The square crop has been drawn into the new bitmap and is no longer needed.
                squaredBitmap.recycle();
                return bitmap;
            }

            /**
             * Picasso uses this key to tell transformed results apart in its cache; the string
             * does not vary with width or radius.
             */
            @Override
            public String key() {
                return "circle";
            }
        }


        /**
         * Inflates the layout for the position, stores its child views in the holder, sets the row
         * height, gives the play label a rounded translucent background and attaches the shared
         * click listener. The view is inflated with no parent, so its layout params can be null,
         * in which case new AbsListView params are built.
         */
        private View createView(ViewHolder holder, int position) {
            Logger2.d("wjw02", "TemplateListFragment-createView-01->");
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View convertView = null;
            // Row heights in dp, converted to pixels below: 215 for the large row, 84 for the
            // others.
            int itemHeight = 84;
            if (position == 0) {//item_big
                convertView = inflater.inflate(R.layout.item_template_list_big, null);
                itemHeight = 215;
            } else {//item_normal
                convertView = inflater.inflate(R.layout.item_template_list_a, null);
                itemHeight = 84;
            }

            holder.out_layout = (RelativeLayout) convertView;
            holder.preImage = convertView.findViewById(R.id.preImage);
            holder.prePlayText = convertView.findViewById(R.id.prePlay);
            holder.titleText = convertView.findViewById(R.id.title);
            holder.timeText = convertView.findViewById(R.id.time);


            ViewGroup.LayoutParams layoutParams = holder.out_layout.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Tools.dip2px(mContext, itemHeight));
            } else {
                layoutParams.height = Tools.dip2px(mContext, itemHeight);
            }
            holder.out_layout.setLayoutParams(layoutParams);

            float r = Tools.dip2px(mContext, 24);
            // Eight values, an x and a y radius for each of the four corners, all 24dp.
            float[] outerR = new float[]{r, r, r, r, r, r, r, r};
            RoundRectShape rr = new RoundRectShape(outerR, null, null);
            ShapeDrawable drawable = new ShapeDrawable(rr);
            // Alpha 0x4C (about 30% white) on the large row and 0x26 (about 15% white) on the
            // others.
            if (getItemViewType(position) == item_big) {
                drawable.getPaint().setColor(0x4CFFFFFF);
            } else {
                drawable.getPaint().setColor(0x26FFFFFF);
            }
            holder.prePlayText.setBackground(drawable);


            holder.out_layout.setOnClickListener(mOnClickListener);
            return convertView;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View itemView;
            ViewHolder holder = null;
            Logger2.d("wjw02", "TemplateListFragment-getView-convertView->" + convertView);
            if (convertView == null) {
                holder = new ViewHolder();
                View playerView = createView(holder, position);
                playerView.setTag(holder);
                itemView = playerView;
            } else {
                itemView = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            itemView.setTag(holder);
            holder.position = position;
            final TemplateData hTemplateData = getItem(position);
            Logger2.d("wjw02", "TemplateListFragment-getView-hTemplateData->" + hTemplateData);
            if (hTemplateData == null) {
                return itemView;
            }

            // Flat translucent placeholder shown until Picasso finishes; it stays when the image
            // URL is empty.
            Drawable drawable_temp = Tools.createColorDrawable(0x26FFFFFF, Tools.dip2px(mContext, 0));
            holder.preImage.setImageDrawable(drawable_temp);
            // Row 0 loads the full image at the large size; other rows load the thumbnail as a
            // 64dp square.
            if (position == 0) {
                if (!hTemplateData.getImage().isEmpty()) {
                    Picasso.with(mContext).load(hTemplateData.getImage()).resize(width_pre_big, height_pre_big).into(holder.preImage);
                }
            } else {
                if (!hTemplateData.getThumb().isEmpty()) {
                    Picasso.with(mContext).load(hTemplateData.getThumb()).resize(width_pre_little, height_pre_little).into(holder.preImage);
                }
            }
            Logger2.d("wjw02", "TemplateListFragment-getView-hTemplateData.getTitle()->" + hTemplateData.getTitle());
            holder.prePlayText.setTag(holder);
            holder.titleText.setText(hTemplateData.getTitle());
            holder.timeText.setText(hTemplateData.getListnote());

            return itemView;
        }

        /**
         * Refreshes the rows and forwards the change to the registered pager fragment, if any, so
         * it can take in newly loaded pages; a failure there is caught and only printed.
         */
        public void update() {
            notifyDataSetChanged();
            try {
                if (mTemplateVpFragment_here != null) {
                    mTemplateVpFragment_here.update();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public TemplateData getItem(int position) {
            // Out-of-range positions yield null, which getView treats as nothing to bind.
            if (position < 0 || position >= this.getCount()) {
                return null;
            } else {
                return dataList.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            // The row index serves as the id.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return item_big;
            } else {
                return item_normal;
            }
        }
    }

    /**
     * Per-row cache of child views, stored as the row's tag so they are looked up only once per
     * inflated row.
     */
    public class ViewHolder {
        public int position;

        public RelativeLayout out_layout;
        public ImageView preImage;
        public TextView prePlayText;
        public TextView titleText;
        public TextView timeText;
    }

    /**
     * Builds the pager's list without ad entries and lowers the start index by one for each ad
     * before the tapped row. Example: [A, ad, B, C] tapped at 2 gives [A, B, C] and index 1, still
     * pointing at B. Any current player is released and playback re-enabled before the pager is
     * shown through FragmentBridge.hideFragment.
     */
    public static void startViewPager(int position, MainActivity mainActivity, List<TemplateData> templateDataList, TemplateVpFragment.ISetTemplateVpFragment iSetTemplateVpFragment) {
        List<TemplateData> list__temp = new ArrayList<>();
        int position_temp = position;
        for (int i = 0; i < templateDataList.size(); i++) {
            TemplateData tempData = templateDataList.get(i);
            if (!tempData.isAd()) {//不是广告才添加
                list__temp.add(tempData);
            } else if (i < position) {
                position_temp--;
            }
        }
        if (PlayerManager.getPlayer(mainActivity) != null) {
            PlayerManager.getPlayer(mainActivity).release();
            PlayerManager.setPlaybackEnabled(true);
        }
        TemplateVpFragment templateVpFragment = new TemplateVpFragment();
        templateVpFragment.setData(mainActivity, iSetTemplateVpFragment, list__temp, position_temp, true);
        FragmentBridge.hideFragment(templateVpFragment, 0, 0, 0, 0);
    }


    /**
     * Closes the live instance without logging the close event; does nothing when no instance is
     * registered.
     */
    public static void exit() {
        if (TemplateListFragment_here != null) {
            TemplateListFragment_here.dealBack(false);
        }
    }

    /**
     * Image view that clips its drawing to a rounded rectangle with a 5dp radius, drawing with
     * bitmap filtering and anti-aliasing while clipped.
     */
    public static class RoundView extends MWImage {
        public PaintFlagsDrawFilter mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        public Path path_here;

        public RoundView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void onDraw(Canvas canvas) {
            try {
                // The path is built whenever the width or the height differs from the size it was
                // last built for. Both start at 0, so the first draw with a non-zero size in
                // either direction builds it.
                boolean needInitPath = false;
                if (path_here == null) {
                    if (getWidth() != width_last || getHeight() != height_last) {
                        needInitPath = true;
                    }
                } else {
                    if (getWidth() != width_last || getHeight() != height_last) {
                        needInitPath = true;
                    }
                }
                if (needInitPath) {
                    initPath();
                }
                // Without a path the view draws unclipped.
                if (path_here != null) {
                    canvas.save();
                    canvas.setDrawFilter(mPaintFlagsDrawFilter);
                    canvas.clipPath(path_here);
                    super.onDraw(canvas);
                    canvas.restore();
                } else {
                    super.onDraw(canvas);
                }
            } catch (Exception e) {
                // If any step of the clipped draw throws, the view is still drawn unclipped.
                super.onDraw(canvas);
                e.printStackTrace();
            }
        }

        /**
         * Size the current path was built for; onDraw rebuilds the path when the view's size
         * differs from it.
         */
        public int width_last = 0;
        public int height_last = 0;

        private void initPath() {
            width_last = getWidth();
            height_last = getHeight();
            path_here = new Path();
            int r = Tools.dip2px(getContext(), 5f);
            path_here.addRoundRect(0, 0, width_last, height_last, r, r, Path.Direction.CW);
        }
    }

    /**
     * Replaces only this field; an adapter that already exists keeps the list it was constructed
     * with.
     */
    public void setList_temp(List<TemplateData> list) {
        templateDataList = list;
    }

    /**
     * Callback of the newest request; calling abandon() on it before a new request makes the older
     * response see isAbandon() as true, so only the newest request updates the list and footer.
     */
    public TemplateCallback tempListList_Callback;

    /**
     * Offline: shows the overlay with this method as its retry action, shows a toast and returns.
     * Online: removes the overlay, returns if all data is loaded, and otherwise abandons the
     * previous request, shows the footer spinner and requests page mPageIndex.
     */
    public void getTempListList() {
        if (!Tools.isNetworkConnected(getContext())) {
            showNetError(new Runnable() {
                @Override
                public void run() {
                    getTempListList();
                }
            });
            ToastUtils.showShort(ResourceUtils.getString(R.string.maybe_net_disconnect));
            return;
        } else {
            hideNetError();
        }
        // The connectivity check comes first, so the overlay is still updated after the last page.
        if (allDataMark) {
            return;
        }
        Logger2.d("wjw02", "TemplateListFragment-getTempListList-mPageIndex->" + mPageIndex);
        if (tempListList_Callback != null) {
            tempListList_Callback.abandon();
        }
        showFootRefresh(true);
        TemplateCallback __Callback = new TemplateCallback() {
            @Override
            public void onFailure(final int code, final String errMsg) {
                Logger2.d("wjw02", "TemplateListFragment-getTempListList-onFailure-code->" + code + "-errMsg->" + errMsg);
                // Runs on the main thread; an abandoned callback leaves the footer alone because
                // the newer request now controls it. mPageIndex is unchanged, so the next stop at
                // the bottom asks for the same page again.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.d("wjw02", "TemplateListFragment-getTempListList-onFailure-abandon->" + isAbandon());
                        try {
                            if (isAbandon()) {
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (!isAbandon()) {
                                showFootRefresh(false);
                            }
                        }
                    }
                });
            }

            @Override
            public void onResponse(final String info) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.d("wjw02", "TemplateListFragment-getTempListList-onResponse->" + info + "-abandon->" + isAbandon());
                        // a newer request has replaced this one and owns the footer now
                        if (isAbandon()) {
                            return;
                        }
                        try {
                            List<TemplateData> listBean = null;
                            // A "{}" body means no more data; nothing is appended.
                            if ("{}".equals(info)) {
                                allDataMark = true;
                            } else {
                                try {
                                    listBean = JsonUtils.parseList(info, TemplateData.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // An unparseable or empty page ends paging; the return still
                                // passes through the finally block, which hides the footer.
                                if (listBean == null || listBean.size() == 0) {
                                    allDataMark = true;
                                    return;
                                }
                                // Each item is initialised before it joins the shared list.
                                for (TemplateData templateData : listBean) {
                                    templateData.init();
                                }
                                // A short page, such as 12 rows against a page size of 30, is the
                                // last one; its rows are still appended, but mPageIndex stays
                                // where it is.
                                if (listBean.size() < mPageSize) {
                                    allDataMark = true;
                                }
                                templateDataList.addAll(listBean);
                                adapter.update();
                                Logger2.d("wjw02", "TemplateListFragment-getTempListList-onResponse-update-listBean.size()->" + listBean.size());
                                // The page index advances only after a full page, so the next
                                // request asks for the following page.
                                if (!allDataMark) {
                                    mPageIndex++;
                                }
                            }
                            Logger2.d("wjw02", "TemplateListFragment-getTempListList-onResponse-last-templateDataList.size()->" + templateDataList.size());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            showFootRefresh(false);
                        }
                    }
                });
            }
        };
        tempListList_Callback = __Callback;
        ApiRequests.loadDefaultMaterials(mPageIndex, mPageSize, __Callback);
    }


    /**
     * Does nothing for a null view; hiding uses GONE so the view takes no space.
     */
    private void showView(View view, boolean bShow) {
        if (view != null) {
            view.setVisibility(bShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Inflates the offline overlay once; its retry button runs whatever netBreakRunnable holds
     * when tapped.
     */
    private void initNetError() {
        if (netBreakView == null) {
            netBreakView = View.inflate(getContext(), R.layout.music_net_error_layout, null);
            netBreakView.findViewById(R.id.net_error_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (netBreakRunnable != null) {
                        netBreakRunnable.run();
                    }
                }
            });
        }
    }

    private void hideNetError() {
        // Removes the overlay only while it is a child of rootView.
        if (netBreakView != null && rootView.indexOfChild(netBreakView) != -1) {
            rootView.removeView(netBreakView);
        }
    }

    /**
     * Adds the overlay across the whole root at most once, then installs the retry action.
     */
    private void showNetError(Runnable runnable) {
        initNetError();
        if (rootView.indexOfChild(netBreakView) == -1) {
            rootView.addView(netBreakView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        netBreakRunnable = runnable;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger2.d("wjw02", "Fragment_Recommend-onHiddenChanged-hidden->" + hidden);
    }

    @Override
    public void onResume() {
        Logger2.d("wjw02", "Fragment_Recommend-onResume->");
        super.onResume();
    }

    @Override
    public void onStop() {
        Logger2.d("wjw02", "Fragment_Recommend-onStop->");
        super.onStop();
    }

    @Override
    public void onPause() {
        Logger2.d("wjw02", "Fragment_Recommend-onPause->");
        super.onPause();
    }


    /**
     * Results holder for recommendation lists; this fragment only stores an instance and returns
     * it through setCallback and getCallback.
     */
    public static abstract class Callback {
        public boolean abandon = false;

        public void onSuccess(List<VideoListRecommend> list) {
        }

        public void onFailure(int code, String errMsg) {
        }
    }

    public Callback mCallback;

    public Callback getCallback() {
        return mCallback;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Receives the pager fragment; adapter.update forwards list changes to whichever one was set
     * last.
     */
    @Override
    public void setTemplateVpFragment(TemplateVpFragment templateVpFragment) {
        mTemplateVpFragment_here = templateVpFragment;
    }

    public TemplateVpFragment mTemplateVpFragment_here;

}
