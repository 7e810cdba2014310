/*
 * Shows the media chosen for a template in a four-column grid, where the user can add, replace,
 * remove and drag-reorder items and edit a cover title. On "next", the title and the ordered media
 * list are written into the TemplateFileConverter. setData must run before the view is created,
 * because onViewCreated reads the converter and the count and title limits. mediaBeanList is the
 * state shared by the adapter, the drag callback, the click listeners and the selection callback.
 * dealAddRes opens Fragment_Select with this fragment as listener, and OnAddResList merges the
 * result either at waitReplacePosition or at the end.
 */
package com.media.editor.video.template;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.media.scan.SelectListHelper;
import app.cloud.config.ResourceUtils;
import app.cloud.config.DensityUtil;
import app.cloud.config.ToastUtils;
import app.fragment.OnAddResListener;
import app.fragment.KeyEventHandler;
import app.fragment.SelectGridHelper;
import app.fragment.FragmentBridge;
import app.config3.ProgressDialogHelper;
import app.config3.AnalyticsHelper;
import app.recommend.OnBackPressedListener;
import app.cloud.config.ImageUtils;
import common.log.Logger2;

import com.media.editor.Course.Tools;
import com.media.editor.MainActivity;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.fragment.Fragment_SelectRes;
import com.media.editor.material.bean.CommonData;
import com.media.editor.scan.MediaBean;
import com.media.editor.selectResoure.fragment.Fragment_Select;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.util.FileUtil;
import com.media.editor.video.EditorController;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.template.dragrecyclerview.SwipeRecyclerView;
import com.media.editor.video.template.packaging.Fragment_Packaging_Template;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 模板用户素材预览页
 */

public class TemplateResShowFragmentRecycler extends Fragment implements OnBackPressedListener, KeyEventHandler, OnAddResListener {
    public static final String TAG = "TemplateResShowFragmentRecycler";
    public Context mContext = null;
    /**
     * Main-thread handler; dealNext uses it to run dealNextImpl 500 ms after an external callback.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    public TemplateData mTemplateData;

    /**
     * minVideoNum and maxVideoNum bound how many media items may be chosen. maxTitleNum is a width
     * budget for the title, where a half-width character costs 1 and a Chinese character costs 2.
     */
    public int minVideoNum, maxVideoNum,maxTitleNum;
    /**
     * Ordered chosen media; grid position i shows element i, and the add cell, when present, sits
     * at index size().
     */
    public List<MediaBean> mediaBeanList = new ArrayList<>();
    /**
     * -1 means the next selection result is appended; a value of 0 or more is the grid index to
     * overwrite with the first returned item.
     */
    public int waitReplacePosition = -1;
    public TemplateFileConverter templateFileConverter;
    /**
     * Chooses between updateSelResListFromCache and setSelResList when the list is committed on
     * next.
     */
    public boolean isFromCache = false;

    public TextView backText, nextText,videoMaxNumText;
    public EditText titleText;  //封面标题
    public SwipeRecyclerView mRecyclerView;
    public boolean first = false;

    /**
     * Grows together with mediaBeanList in append mode and is trimmed to maxVideoNum; removing or
     * replacing an item does not touch it.
     */
    public ArrayList<SelectGridHelper.SelectResultItem> allItems = new ArrayList<>();  //缓存已挑选的素材信息
    /**
     * Set by every constructor call, so exit() acts on the most recently constructed instance.
     */
    public static TemplateResShowFragmentRecycler selfInstance_here;
    /**
     * Title as it came from the converter; dealNextImpl compares it with the edited text to decide
     * whether to log a title-change event.
     */
    public String titleStr;   //进编缉前，存留一个封面标题副本
    public ItemTouchHelper mItemTouchHelper;

    public TemplateResShowFragmentRecycler() {
        selfInstance_here = this;
    }

    public MainActivity mMainActivity;
    /**
     * Must be called before the view is created. A maxTitleN of 0 or less is raised to 1, so the
     * title always allows at least one half-width character. A non-null okRunnable marks an
     * external flow: dealNext runs it first, and onDestroy then leaves the player alone.
     */
    public void setData(MainActivity activity, final TemplateData template, TemplateFileConverter temp, int minNum, int maxNum,int maxTitleN, boolean fromCache, final Runnable okRunnable) {
        this.mMainActivity = activity;
        this.mContext = activity;
        this.mTemplateData = template;
        this.templateFileConverter = temp;
        this.minVideoNum = minNum;
        this.maxVideoNum = maxNum;
        this.maxTitleNum = maxTitleN;
        if (maxTitleN <= 0) {
            this.maxTitleNum = 1;
        }
        this.isFromCache = fromCache;
        this.mRunnableOK = okRunnable;
    }

    public Fragment_Packaging_Template mFrom;
    /**
     * Keeps the parent so dealNext can clear its needClear flag before committing.
     */
    public void setFromParent(Fragment_Packaging_Template temp) {
        this.mFrom = temp;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_template_res_show_recycler, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRunnableOK == null) { //如果外部传了回调，说明是外部的调用流程，播放器交给外部处理
            PlayerLayoutControler.getInstance().resetPlayer();
            editor_context.getInstance().clearAll();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = view.getContext();

        view.setOnClickListener(new View.OnClickListener() {   //拦截点击，防止透下去点到预览区显示的控制上
            @Override
            public void onClick(View v) {

            }
        });

        backText = view.findViewById(R.id.back);
        nextText = view.findViewById(R.id.next);
        titleText = view.findViewById(R.id.title);
        videoMaxNumText = view.findViewById(R.id.num_max);
        mRecyclerView = view.findViewById(R.id.grid_view);
        if(mTemplateData!=null){
            videoMaxNumText.setText(mTemplateData.getDetailnote());
        }
        // The title field and its baseline copy both start from the converter's first subtitle.
        titleText.setText(templateFileConverter.getFirstSubtitle());
        titleStr = templateFileConverter.getFirstSubtitle();
        // Dark rounded background with a 4 dp corner radius.
        titleText.setBackground(getCornerDrawable(0xFF262629, Tools.dip2px(getContext(),4.0F)));
        backText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(8){
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // dest:输入框中原来的内容
                // 计算保留的剩余长度
                int keep = getMax() - (dest.length() - (dend - dstart));
                CharSequence source1;
                int source1Length = source.length();
                if (keep <= 0) {
                    source1 = "";
                } else if (keep >= end - start) {
                    source1 = null; // 保留原始输入
                } else {
                    keep += start;
                    source1 = null;
                    // If the cut would end just after a high surrogate, one char is dropped so a
                    // surrogate pair is never split; if nothing is left, the insert becomes empty.
                    if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                        --keep;
                        if (keep == start) {
                            source1 = "";
                        }
                    }

                    if(source1 == null){
                        source1 = source.subSequence(start, keep);
                    }
                }
                if(source1 != null)
                {
                    // The toast compares the whole source length, not end - start, with what was
                    // kept, so any shortening triggers it.
                    if (  source1Length> source1.length()) {
                        ToastUtils.showShort(ResourceUtils.getString(R.string.title_maxnum_8_char));
                    }
                }

                return source1;
            }
        }});

        // setFilters replaces the whole filter array, so this length filter, identical to the one
        // above, is the one left on backText.
        backText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(8){
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // dest:输入框中原来的内容
                // 计算保留的剩余长度
                int keep = getMax() - (dest.length() - (dend - dstart));
                CharSequence source1;
                int source1Length = source.length();
                if (keep <= 0) {
                    source1 = "";
                } else if (keep >= end - start) {
                    source1 = null; // 保留原始输入
                } else {
                    keep += start;
                    source1 = null;
                    if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                        --keep;
                        if (keep == start) {
                            source1 = "";
                        }
                    }

                    if(source1 == null){
                        source1 = source.subSequence(start, keep);
                    }
                }
                if(source1 != null)
                {
                    if (  source1Length> source1.length()) {
                        ToastUtils.showShort(ResourceUtils.getString(R.string.title_maxnum_8_char));
                    }
                }

                return source1;
            }
        }});

        // Keeps only alphanumeric, Chinese and space characters; the width check happens in the
        // watcher below.
        titleText.setFilters(new InputFilter[]{ new MyInputFilter()});
        titleText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Sums the width of the text: half-width characters add 1, Chinese characters add
                // 2, and anything else adds nothing. When the running total first passes
                // maxTitleNum, the character before the cursor is deleted. For example, with
                // maxTitleNum 8, "中文中文" totals 8 and is kept; typing "a" makes 9 and removes the
                // character before the cursor. Editing s inside afterTextChanged calls this
                // watcher again, which rescans the shortened text.
                String isschinese = "";
                String content = s.toString();
                int len = content.length();
                int endNum = 0;
                for (int i = 0; i < len; i++) {
                    int start = titleText.getSelectionStart();
                    int end = titleText.getSelectionEnd();
                    isschinese = content.charAt(i) + "";
                    if (Tools.isHalfWidthChar(isschinese)) {
                        endNum++;
                    } else if (Tools.isChinese(content.charAt(i))) {
                        endNum = endNum + 2;
                    }
                    if (endNum > maxTitleNum) {
                        start = start -1;
                        if(start < 0){
                            start = 0;
                        }
                        s.delete(start, end);
                        // The limit is shown in Chinese characters using integer division, so a
                        // maxTitleNum of 9 displays 4.
                        ToastUtils.showShort(ResourceUtils.getString(R.string.max_input) + (maxTitleNum/2) + ResourceUtils.getString(R.string.max_input_end));
                        break;
                    }
                }

            }
        });

        // Red background with 2 dp rounded corners for the next button.
        nextText.setBackground(getCornerDrawable(0xFFFF4140,Tools.dip2px(getContext(),2.0F)));
        // Replaces the detail note set earlier with the maximum-count message.
        videoMaxNumText.setText(ResourceUtils.getString(R.string.film_max_support)+maxVideoNum+ResourceUtils.getString(R.string.film_max_support_end));

        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealBack(true);
            }
        });

        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealNext();
            }
        });
        initRecyclerView();
    }

    public Runnable mRunnableOK;
    /**
     * Shows the progress dialog, records whether a filter is active for watermarking, and clears
     * the parent's needClear flag. With an external callback, the callback runs first and the
     * commit is delayed 500 ms; without one, the commit runs at once.
     */
    private void dealNext() {
        ProgressDialogHelper.getInstance().showDialogInChildThread(getActivity());

        CommonData.templateHaveWaterMark =  editor_context.getInstance().isFilterActive();
        if (mFrom != null){
            mFrom.needClear = false;
        }

        if (mRunnableOK != null) {
            mRunnableOK.run();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dealNextImpl();
                }
            }, 500);
        } else {
            dealNextImpl();
        }
    }

    /**
     * Refuses to commit below minVideoNum. Otherwise it logs analytics, records the picture and
     * video counts and the template id in CommonData, writes the title and then the media list
     * into the converter, and closes through dealBack(true).
     */
    private void dealNextImpl(){
        Tools.hideSoftInput(titleText);
        if (mediaBeanList.size() < minVideoNum) {
            ToastUtils.showShort(ResourceUtils.getString(R.string.for_better_effect_please_select) + minVideoNum + ResourceUtils.getString(R.string.for_better_effect_please_select_end));
            return;
        }

        if(!MediaApplication.isOverseas()) {  //不是海外版的时候
            AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_vlog_edit_next");  //下一步埋点
        }

        try{   //下一步按钮点击埋点
            // An empty baseline title means no change event is logged; any exception is swallowed
            // so analytics cannot stop the commit.
            if(!TextUtils.isEmpty(titleStr) && titleStr.equals(titleText.getText().toString()) == false)//封面标题有修改
            {
                if(!MediaApplication.isOverseas()) {  //不是海外版的时候
                    AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_vlog_preview_change_title");
                }

            }
        }catch (Exception e){}


        //  以下是素材类型统计
        if(mediaBeanList!=null){
            // The counters are reset first so repeated presses do not add up; types other than
            // "pic" and "video" are counted in neither.
            CommonData.templatePicNum = 0;
            CommonData.templateVideoNum = 0;
            for (int i = 0;i<mediaBeanList.size();i++){
                String type = FileUtil.getMediaType(mediaBeanList.get(i).path);
                if("pic".equals(type)){
                    CommonData.templatePicNum ++;
                }else if("video".equals(type)){
                    CommonData.templateVideoNum ++;
                }
            }
        }

        if(mTemplateData!=null){
            CommonData.templateId = mTemplateData.getId()+"";  // 模板id
        }

        // This local shadows the field, so the field keeps the original title.
        String titleStr = titleText.getText().toString();
        Logger2.d("wjw02", "TemplateResShowFragment__b-dealNext-titleStr->" + titleStr);
        templateFileConverter.setFirstSubtitle(titleStr);
        if (isFromCache) {
            templateFileConverter.updateSelResListFromCache(mediaBeanList, getActivity());
        } else {
            templateFileConverter.setSelResList(mediaBeanList, getActivity());
        }

        dealBack(true);
    }

    /**
     * Closes the last constructed instance without logging the draft-save event.
     */
    public static void exit() {
        if (selfInstance_here != null) {
            selfInstance_here.dealBack(false);
        }
    }

    /**
     * RoundRectShape takes eight radii, an x and a y for each of the four corners; the null inset
     * gives a filled shape with no inner hole.
     */
    private Drawable getCornerDrawable(int color, int radius){
        float[] outerR =new float[]{radius,radius,radius,radius,radius,radius,radius,radius};
        RoundRectShape roundRectShape =new RoundRectShape(outerR, null,null);
        ShapeDrawable bgDrawable =new ShapeDrawable(roundRectShape);
        bgDrawable.getPaint().setColor(color);
        return bgDrawable;
    }

    /**
     * Sets up a four-column grid with an ItemTouchHelper that only drags. Long-press dragging is
     * turned off, so a drag starts only through mOnLongClickListener calling startDrag.
     */
    private void initRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
        mRecyclerView.setLayoutManager(layoutManager);
        resShowAdapter = new RecyclerAdapter();
        mRecyclerView.setAdapter(resShowAdapter);
        ItemTouchHelper.Callback callback =new ItemTouchHelper.Callback() {

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Only the cell being dragged or swiped gets the gray highlight; the idle state is
                // left alone and is restored in clearView.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE){
                    viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                }
                super.onSelectedChanged(viewHolder, actionState);

            }
            //恢复
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
                // When the drag ends, the background is restored, drag mode is left and everything
                // is rebound. The full rebind is what renumbers the cells and brings the add cell
                // back.
                super.clearView(recyclerView, holder);
                holder.itemView.setBackgroundColor(0);
                resShowAdapter.setDrag_mark(false);
                resShowAdapter.notifyDataSetChanged();
            }
            //设置拖动方向
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // The grid allows all four drag directions; the swipe flags are 0, so swiping
                // never happens.
                RecyclerView.LayoutManager layoutManager =recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager){
                    final int dragFlage = ItemTouchHelper.UP| ItemTouchHelper.DOWN|
                            ItemTouchHelper.LEFT| ItemTouchHelper.RIGHT;
                    return makeMovementFlags(dragFlage,0);
                } else {
                    final int dragFlage = ItemTouchHelper.UP| ItemTouchHelper.DOWN;
                    return makeMovementFlags(dragFlage,0);
                }
            }
            //进行拖动
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // A target at index size() is the add cell, so moves onto it are refused. The item
                // is moved by swapping neighbors one step at a time: from 1 to 3 swaps (1,2) then
                // (2,3), and the others shift back one. Position labels stay stale until clearView
                // rebinds.
                int fromPosition =source.getAdapterPosition();
                int toPosition =target.getAdapterPosition();

                // 超出
                if (toPosition >= mediaBeanList.size()){
                    return false;
                }
                if (fromPosition < toPosition) {
                    for (int i =fromPosition; i < toPosition; i++) {
                        Collections.swap(mediaBeanList, i, i + 1);
                    }
                } else {
                    for (int i =fromPosition; i > toPosition; i--) {
                        Collections.swap(mediaBeanList, i, i-1);
                    }
                }
                resShowAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            //禁用长按拖拽，由长按监听手动调用 startDrag
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }
        };

        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }


    public RecyclerAdapter resShowAdapter;

    /**
     * Binds mediaBeanList to grid cells and adds a trailing add cell while fewer than maxVideoNum
     * items are chosen.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MViewHolder>{
        public LayoutInflater mLiLayoutInflater;
        public boolean drag_mark = false;
        public View addView;
        public RecyclerAdapter(){
            mLiLayoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getItemCount() {
            // Empty list gives just the add cell; below the maximum the count is size + 1, so with
            // max 5 and 3 items it is 4; at or above the maximum there is no add cell.
            int size = mediaBeanList.size();
            if(size <= 0){
                return 1;
            }else if(size < maxVideoNum){
                return (mediaBeanList.size() + 1);
            }else{
                return mediaBeanList.size();
            }

        }

        /**
         * Leaving drag mode makes the add cell visible again after the long-click handler hid it.
         */
        public void setDrag_mark(boolean flag)
        {
            Logger2.d("wjw02","TemplateResShowFragmentRecycler-setDrag_mark-drag_mark_->"+flag);
            drag_mark = flag;
            if(!flag && addView!=null){
                addView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MViewHolder(mLiLayoutInflater.inflate(R.layout.fragment_template_res_show_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MViewHolder holder, int position) {
            // A position at or past size() is the add cell. The holder is stored as a tag on the
            // clickable views so listeners can recover it. holder.position is the bind-time index
            // that close and replace act on.
            int size = mediaBeanList.size();
            MediaBean info = null;
            holder.position = position;
            if (position < size) {
                info = mediaBeanList.get(position);
            }
            holder.add_layout.setTag(holder);
            holder.closeImage.setTag(holder);
            holder.show_layout.setTag(holder);
            ((ViewGroup) holder.preImage.getParent()).setTag(holder);
            if (!drag_mark){
                holder.out_layout.setVisibility(View.VISIBLE);
            }
            // The add cell is remembered in addView so a drag can hide it; its label reads
            // count/maximum.
            if (info == null) {  //是添加区
                addView = holder.out_layout;
                holder.out_layout.setVisibility(View.VISIBLE);
                holder.addNumText.setText(size + "/" + maxVideoNum);
                holder.add_layout.setVisibility(View.VISIBLE);
                holder.show_layout.setVisibility(View.GONE);
            } else {
                holder.add_layout.setVisibility(View.GONE);
                holder.show_layout.setVisibility(View.VISIBLE);

                ImageUtils.loadImageSafely( mContext, info.path, holder.preImage);
                // Labels are one-based.
                holder.numText.setText((position + 1) + "");
                // The video_pic marker is hidden when the type is 1 and shown for every other
                // type.
                if (info.type == 1) {
                    holder.videoPicImage.setVisibility(View.INVISIBLE);
                } else {
                    holder.videoPicImage.setVisibility(View.VISIBLE);
                }

                holder.closeImage.setOnClickListener(closeOnClickListener);
                holder.add_layout.setOnClickListener(addOnClickListener);
            }
        }

        public class MViewHolder extends RecyclerView.ViewHolder{

            public RelativeLayout out_layout,add_layout,show_layout;
            public ImageView addImage,preImage,closeImage,videoPicImage;
            public TextView addNumText,numText;
            public int position;

            public MViewHolder(View v) {
                super(v);
                // Cell width is the screen width minus two 14 dp margins and three 4 dp gaps,
                // divided by 4. The height is the width plus 4 dp of bottom padding. For example,
                // a 1080 px screen at density 3 gives (1080 - 84 - 36) / 4 = 240 px wide and 252
                // px tall.
                int with = (DensityUtil.getScreenWidth(mContext) - Tools.dip2px(mContext, 14.0F) * 2
                        - Tools.dip2px(mContext, 4.0F) * 3)/4;
                int with_2 = Tools.dip2px(mContext, 4.0F);
                out_layout = (RelativeLayout) v;
                ViewGroup.LayoutParams layoutParams = out_layout.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new AbsListView.LayoutParams(with, with+with_2);
                } else {
                    layoutParams.width = with;
                    layoutParams.height = with + with_2;
                }
                out_layout.setLayoutParams(layoutParams);
                out_layout.setPadding(0,0,0,with_2);

                add_layout = v.findViewById(R.id.add_layout);
                addImage = v.findViewById(R.id.add);
                addNumText = v.findViewById(R.id.add_num);

                show_layout = v.findViewById(R.id.show_layout);

                show_layout = v.findViewById(R.id.show_layout);
                preImage = v.findViewById(R.id.preImage);
                closeImage = v.findViewById(R.id.close);
                numText = v.findViewById(R.id.num);
                videoPicImage = v.findViewById(R.id.video_pic);

                // Transparent-to-black gradient drawn under the cell content on bg_shadow.
                GradientDrawable bg_shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ Color.TRANSPARENT,0xFF000000});
                bg_shadow.setShape(GradientDrawable.RECTANGLE);
                bg_shadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                v.findViewById(R.id.bg_shadow).setBackground(bg_shadow);
                add_layout.setOnClickListener(addOnClickListener);
                closeImage.setOnClickListener(closeOnClickListener);
                preImage.setOnClickListener(sigleOnClickListener);
                preImage.setOnLongClickListener(mOnLongClickListener);
            }
        }

        public View.OnClickListener closeOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Removes the item at its bound index; the full refresh renumbers the cells
                    // and may bring the add cell back. Failures are only printed.
                    MViewHolder holder = (MViewHolder) view.getTag();
                    mediaBeanList.remove(holder.position);
                    notifyDataSetChanged();
                } catch (Exception e)  {
                    e.printStackTrace();
                }
            }
        };
        public View.OnClickListener sigleOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // The holder tag sits on preImage's parent. Tapping a preview switches to
                    // replace mode for that index and opens the selector.
                    MViewHolder holder = (MViewHolder) ((ViewGroup)view.getParent()).getTag();
                    waitReplacePosition = holder.position;
                    dealAddRes();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };

        public View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Enters drag mode and hides the add cell while the list is below the maximum,
                // then refreshes index size(), starts the drag by hand and vibrates for 70 ms.
                MViewHolder holder = (MViewHolder) ((ViewGroup)v.getParent()).getTag();
                resShowAdapter.setDrag_mark(true);  //自己被拖动的时候，不显示
                if (mediaBeanList.size() < maxVideoNum){
                    if (addView != null){
                        addView.setVisibility(View.INVISIBLE);
                    }
                }
                resShowAdapter.notifyItemChanged(mediaBeanList.size());
                mItemTouchHelper.startDrag(holder);
                Vibrator vibrator =(Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(70);
                return true;
            }
        };

        public  View.OnClickListener addOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Resets to append mode, since a replace may have been pending.
                    waitReplacePosition = -1;
                    dealAddRes();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

    }

    /**
     * Appends the editor's clips that are not presets, or that are editable presets, and keeps
     * each clip's MediaData on its bean. The list is not cleared first.
     */
    public void fillMediaFromCache() {

        List<MediaData> mediaDataList ;
            mediaDataList = EditorController.getInstance().getClipList();
        for (int i = 0; i < mediaDataList.size(); ++i) {
            MediaData info = mediaDataList.get(i);
            if (false == info.bPresetRes || true == info.bPresetEditable) {
                // 不是锁定素材，或者是场景可修改 才加 ,无法修改的素材(场景)，不加
                MediaBean bean = new MediaBean(info.type, info.path, info.thumbPath, info.duratioin, 0L, "");
                bean.mediaData = info;
                mediaBeanList.add(bean);
            }
        }
    }
    @Override
    public boolean onBackPressed() {
        Logger2.d("wjw02", "VerticalVpCommentFragment-onBackPressed-01->");
        dealBack(true);
        return true;
    }

    @Override
    public boolean OnKeyDown(int keyCode, KeyEvent event) {
        return false;
    }


    @Override
    public boolean OnKeyUp(int keyCode, KeyEvent event) {
        Logger2.d("wjw02", "VerticalVpCommentFragment-OnKeyUp-01->");
        dealBack(true);
        return false;
    }

    @Override
    public void OnAddResList(List<MediaBean> mediaBeans, ArrayList<SelectGridHelper.SelectResultItem> items){
        if(mediaBeans!=null){

            HashMap<String,String> map = new HashMap<String,String>();
            map.put("num",""+mediaBeans.size());

        }

        first = false;
        Logger2.d("wjw02", "TemplateResShowFragment__b-OnAddResList-01->");
        if (waitReplacePosition >= 0 && waitReplacePosition < mediaBeanList.size()) {
            mediaBeanList.set(waitReplacePosition, mediaBeans.get(0));
        } else {
            mediaBeanList.addAll(mediaBeans);
            allItems.addAll(items);
            while (mediaBeanList.size() > maxVideoNum) {
                mediaBeanList.remove(mediaBeanList.size() - 1);
            }
            while (allItems.size() > maxVideoNum){
                allItems.remove(allItems.size() - 1);
            }
        }
        if (resShowAdapter != null) {
            resShowAdapter.notifyDataSetChanged();
        }
        waitReplacePosition = -1;
    }


    public void dealAddRes() {
        dealAddRes(null,null);
    }

    /**
     * Opens the selector for the remaining free slots, or for exactly 1 in replace mode, and
     * returns if no slot is left. The selection minimum is minVideoNum minus the current count,
     * raised to at least 1. For example, with min 3, max 5 and 1 chosen, the selector asks for 2
     * to 4 items. The static selection state is cleared first so earlier choices do not carry
     * over.
     */
    public void dealAddRes(final Runnable run1, final Runnable run2) {
        Tools.hideSoftInput(titleText);
        int number = maxVideoNum - mediaBeanList.size();
        if(waitReplacePosition >= 0 ){
            number=1;
        }
        if (number < 1) {
            return;
        }

        Fragment_SelectRes.resMap.clear();
        Fragment_SelectRes.setSelectedRes(null);
        SelectListHelper.clearSelection();
        int min = minVideoNum-mediaBeanList.size();
        if(min<1 || waitReplacePosition >= 0){
            min=1;
        }
        Fragment_Select fragment_select = Fragment_Select.newInstance( true, 1, min, number, false);
        // A missing template gives source type 0.
        fragment_select.setSourceType( mTemplateData == null ? 0 : mTemplateData.templatetype);
        fragment_select.setAddResListener(this);
        FragmentBridge.hideFragment(fragment_select, 0,0,0,0);
    }


    /**
     * The draft-save event is logged only when showDialog is true and the app is not overseas; the
     * fragment is then handed to FragmentBridge.addFragment and the keyboard is hidden.
     */
    public void dealBack(boolean showDialog) {
        if (showDialog && !MediaApplication.isOverseas()) {
            AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_vlog_edit_save_draft");
        }

        FragmentBridge.addFragment(this);
        Tools.hideSoftInput(titleText);
    }

    //添加输入过滤器
    public class MyInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Logger2.d("wjw02", "TemplateResShowFragmentRecycler-MyInputFilter-source-01->" + source);
            String ss = source.toString();
            try{
                if(ss!=null && !ss.equals("")){
                    StringBuilder builder = new StringBuilder();
                    for(int i =0;i<ss.length();i++){
                        String curStr = ss.charAt(i) + "";
                        Logger2.d("wjw02", "TemplateResShowFragmentRecycler-MyInputFilter-curStr->" + curStr);
                        if(Tools.isAlphanumeric(curStr)){     //字母数字
                            Logger2.d("wjw02", "TemplateResShowFragmentRecycler-MyInputFilter-AZaz09->");
                            builder.append(curStr);
                        }else if(Tools.isChinese(ss.charAt(i))){   //中文
                            Logger2.d("wjw02", "TemplateResShowFragmentRecycler-MyInputFilter-chinese->");
                            builder.append(curStr);
                        }else if(curStr.equals(" ")){           //空格
                            Logger2.d("wjw02", "TemplateResShowFragmentRecycler-MyInputFilter-blank->");
                            builder.append(curStr);
                        }else{
                            Logger2.d("wjw02", "TemplateResShowFragmentRecycler-MyInputFilter-no->");
                            continue;
                        }
                    }
                    source = builder.toString();
                }
            }catch (Exception e){

                e.printStackTrace();
            }
            return source;
        }
    }


}
