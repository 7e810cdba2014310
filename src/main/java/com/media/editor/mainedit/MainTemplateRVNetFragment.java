/*
 * Shows a two-column grid whose adapter holds a single full-width row built from a refresh footer
 * layout, layered with an error layout whose image runs a retry callback when tapped.
 * setTemplateData supplies that callback, and setTemplateVpFragment supplies the pager fragment
 * that each adapter update is forwarded to. setVisible may be called before the view exists: it
 * only stores the flag, and onViewCreated applies it once the views are found. flingGrid passes
 * velocities straight to the grid, so it needs onViewCreated to have run first.
 */
package com.media.editor.mainedit;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.log.Logger2;

import com.media.editor.FragmentNewTemplate;
import com.media.editor.R;
import com.media.editor.video.template.TemplateVpFragment;

public class MainTemplateRVNetFragment extends BaseTemplateFragment implements TemplateVpFragment.ISetTemplateVpFragment {
    /**
     * Taken from the inflated view in onViewCreated, and it must be set before the adapter is
     * constructed because the adapter's inflater reads it.
     */
    public Context context;        //fragment 对应的activity

    public TMRecycleView recyclerView;   //模板列表的recycleview
    public GridLayoutManager layoutManager; //模板列表的recycleview的布局管理器
    public View errorLayout; //网络异常的界面
    /**
     * Created in onViewCreated after context is assigned, since its inflater field is initialised
     * from context at construction.
     */
    public RecyclerAdapter adapter;//模板列表recycleview的数据处理器

    public ViewGroup rootView;         //自身的界面实体

    public FragmentNewTemplate fragmentNewTemplate;
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Last value passed to setVisible, kept so onViewCreated can apply it after the views exist.
     */
    public boolean visible = false;
    /**
     * Run by a tap on the error image; it stays null until setTemplateData supplies it, in which
     * case the tap does nothing.
     */
    public Runnable retryRunnable;
    public TemplateVpFragment templateVpFragment;

    public void flingGrid(int velocityX, int velocityY) {
        recyclerView.fling(velocityX, velocityY);
    }

    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MViewHolder> {
        public static final int TYPE_FOOTER = 1;  //说明是带有Footer的
        /**
         * Built once from the fragment's context when the adapter is created, so a null context at
         * that point would fail here.
         */
        public LayoutInflater inflater = LayoutInflater.from(context);
        @Override
        public int getItemCount() {
            // The list always has exactly one row, the refresh footer, whatever data the fragment
            // holds.
            return 1;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = ((GridLayoutManager) manager);
                // Replaces the grid's span lookup so that footer rows fill the whole row while any
                // other type takes one cell.
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // With the grid created with 2 spans, the single footer row gets span 2
                        // and fills the width; a type other than TYPE_FOOTER would get 1.
                        return
                                getItemViewType(position) == TYPE_FOOTER ? gridManager.getSpanCount() : 1;
                    }
                });
            }
        }

        /**
         * Refreshes this grid, then the pager fragment if one has been attached through
         * setTemplateVpFragment.
         */
        public void update() {
            notifyDataSetChanged();
            if(templateVpFragment!=null){
                templateVpFragment.update();
            }
        }

        @Override
        public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.common_list_foot_refresh, parent, false);
            return new MViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(MViewHolder holder, int position) {
            // Records the bound adapter position on the holder; nothing else in the row depends on
            // the position.
            holder.position = position;
        }

        @Override
        public int getItemViewType(int position) {
            return TYPE_FOOTER;
        }

        public class MViewHolder extends RecyclerView.ViewHolder {
            public int position;

            public MViewHolder(View itemView, int viewType) {
                super(itemView);
            }
        }
    }

    private void initNetError(){
        // Only the image inside the error layout listens for clicks, so the retry runs on taps on
        // that image and not on the rest of the error area.
        ImageView tv_error = errorLayout.findViewById(R.id.iv_error);
        tv_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.d("wjw02","MainTemplateRVNetFragment-initNetError-setOnClickListener-01->");
                if (retryRunnable != null) {
                    retryRunnable.run();
                }
            }
        });
    }

    /**
     * 设置是否显示错误界面
     *
     * @param visible 为true时显示错误界面并隐藏列表
     */
    public void setVisible(boolean visible) {
        Logger2.d("wjw02","MainTemplateRVNetFragment-setVisible-mark-01->"+visible);
        this.visible = visible;
        if (errorLayout == null) {//界面尚未创建
            return;
        }
        if (visible) {
            errorLayout.setVisibility(View.VISIBLE);
            // The list is made transparent rather than removed, so it stays laid out and keeps its
            // position while the error layout covers it.
            recyclerView.setAlpha(0.f);
        } else {
            errorLayout.setVisibility(View.GONE);
            recyclerView.setAlpha(1.f);
            // Visibility is also forced back to VISIBLE, because the list may have been hidden
            // elsewhere while the error was showing.
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_rv, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = (ViewGroup) view;
        // Tagging the root with the fragment lets code that only holds the view get back to this
        // fragment through getTag.
        rootView.setTag(this);

        context = view.getContext();
        recyclerView = view.findViewById(R.id.grid_view);
        errorLayout = view.findViewById(R.id.error_layout);
        // The error layout starts visible, and the setVisible call at the end then shows or hides
        // it according to the stored flag.
        errorLayout.setVisibility(View.VISIBLE);
        layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecyclerAdapter();
        recyclerView.setAdapter(adapter);
        initNetError();
        // Applies any state that was requested before the view existed.
        setVisible(visible);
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

    }

    /**
     * Either argument may be replaced later; the click listener reads retryRunnable at tap time,
     * so the newest callback is the one that runs.
     */
    public void setTemplateData(FragmentNewTemplate fragmentNewTemplate, Runnable retryRun) {
        this.fragmentNewTemplate = fragmentNewTemplate;
        retryRunnable = retryRun;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setTemplateVpFragment(TemplateVpFragment templateVpFragment) {
        this.templateVpFragment = templateVpFragment;
    }
}
