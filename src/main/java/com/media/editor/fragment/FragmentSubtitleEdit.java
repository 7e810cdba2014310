/*
 * Full-screen dialog that edits the text views of a subtitle or wordart layout and writes the
 * result back into those views and the bound SubtitleSticker. bind must run before the dialog
 * creates its view, because onCreateView builds the bean list from containerView and sticker
 * through collectViews. Each SubtitleEditBean pairs a text view with its content and maximum
 * length, and the RecyclerView adapter edits those beans. On confirm, the bean contents go back
 * into the views. Wordart confirm also resizes the views and posts a frame event. An undo step is
 * recorded only when sticker text changed.
 */
package com.media.editor.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.helper.WordartCreate2Helper;
import app.ui.tablayout.TextLayoutMeasurer;
import core.common.app.util.ClickTracker;

import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.material.RecyclerViewNoBugLinearLayoutManager;
import com.media.editor.material.bean.SubtitleEditBean;
import com.media.editor.material.bean.SubtitleEditTypeEnum;
import com.media.editor.material.view.BaseSubtitleTextView;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.data.SubtitleSticker;
import com.media.editor.view.SubtileEditItemAdapter;

import base.event.EventSender;

import java.util.ArrayList;

/**
 * 字幕编辑弹框
 */
public class FragmentSubtitleEdit extends androidx.fragment.app.DialogFragment {

    public RecyclerView recyclerView;
    public SubtileEditItemAdapter adapter;
    /**
     * Built in initBeans and passed to the adapter in setupRecyclerView. The confirm handler reads
     * the edited contents back from this list.
     */
    public ArrayList<SubtitleEditBean> subtitleBeans;
    public View containerView;
    public String editTag;
    /**
     * Stays null when collectViews finds no known tag. Confirm then does nothing but dismiss.
     */
    public SubtitleEditTypeEnum editType;
    public RelativeLayout editLayout;
    /**
     * May be null. In that case collectViews takes the initial contents from the views themselves,
     * and confirm updates only the views.
     */
    public SubtitleSticker sticker;
    public final String logTag = "FragmentSubtitleEdit";

    /**
     * Runs at the end of onViewCreated, after recyclerView is found. The beans were already
     * collected in onCreateView, so the adapter starts with the full list.
     */
    private void setupRecyclerView() {
        final Context context = MediaApplication.getAppContext();
        RecyclerViewNoBugLinearLayoutManager manager = new RecyclerViewNoBugLinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new SubtileEditItemAdapter(subtitleBeans);
        recyclerView.setAdapter(adapter);
    }

    private void initBeans() {
        // A fresh list on each call, so a recreated view rebuilds the beans instead of appending
        // to the old ones.
        subtitleBeans = new ArrayList<>();
        collectViews();
    }

    /**
     * The arguments bundle is empty. containerView, editTag and sticker come only from bind.
     */
    public static FragmentSubtitleEdit newInstance() {
        Bundle bundle = new Bundle();
        FragmentSubtitleEdit fragment = new FragmentSubtitleEdit();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 从容器的第二个子布局中收集可编辑的文字控件
     */
    private void collectViews() {
        // The expected shape is a RelativeLayout with exactly two children, whose second child is
        // a RelativeLayout tagged with a type name and holding the text views. Any other shape
        // leaves the list empty and editType null.
        if (containerView == null || !(containerView instanceof RelativeLayout)) {
            return;
        }
        RelativeLayout container = (RelativeLayout) containerView;
        if (container.getChildCount() != 2) {
            return;
        }
        View editContainer = container.getChildAt(1);
        if (!(editContainer instanceof RelativeLayout)) {
            return;
        }
        RelativeLayout layout = (RelativeLayout) editContainer;
        int subCount = layout.getChildCount();
        if (subCount <= 0) {
            return;
        }

        String tag = (String) layout.getTag();
        if (TextUtils.isEmpty(tag)) {//获取标签对象
            return;
        }
        // In a SUBTITLE layout, every enabled BaseSubtitleTextView child becomes one bean, in
        // child order.
        if (SubtitleEditTypeEnum.SUBTITLE.getName().equals(tag)) {
            editType = SubtitleEditTypeEnum.SUBTITLE;
            editLayout = layout;
            // index counts only accepted views, so skipped children do not use up a sticker slot.
            // For example, children [text, image, disabled text, text] give index 0 and 1, mapped
            // to getText and getText2.
            int index = 0;
            for (int i = 0; i < subCount; i++) {
                View child = layout.getChildAt(i);
                //文字
                if (!(child instanceof BaseSubtitleTextView)) {
                    continue;
                }
                BaseSubtitleTextView view = (BaseSubtitleTextView) child;
                if (!view.isEnabled()){
                    continue;
                }
                InputFilter[] filters = view.getFilters();
                // -1 means no limit. A limit is read only when the view's single filter is a
                // LengthFilter. For example, {LengthFilter(20)} gives 20, while two filters give
                // -1.
                int maxNum = -1;
                if (filters != null && filters.length == 1 && filters[0] instanceof InputFilter.LengthFilter) {
                    InputFilter.LengthFilter lengthFilter = (InputFilter.LengthFilter) filters[0];
                    maxNum = lengthFilter.getMax();
                }
                String text = view.getText().toString();
                SubtitleEditBean bean = new SubtitleEditBean();
                // With a sticker, each bean's content comes from the sticker text slot at the same
                // index. A seventh or later view gets no content set here.
                if (sticker != null) {
                    if (index == 0) {
                        bean.setContent(sticker.getText());
                    } else if (index == 1) {
                        bean.setContent(sticker.getText2());
                    } else if (index == 2) {
                        bean.setContent(sticker.getText3());
                    } else if (index == 3) {
                        bean.setContent(sticker.getText4());
                    } else if (index == 4) {
                        bean.setContent(sticker.getText5());
                    } else if (index == 5) {
                        bean.setContent(sticker.getText6());
                    }
                } else {
                    bean.setContent(text);
                }

                //当前正在编辑的文字
                if (index == 0) {
                    bean.setEditing(true);
                } else {
                    bean.setEditing(false);
                }
                index++;
                bean.setMaxNum(maxNum);
                bean.setTextView(view);
                subtitleBeans.add(bean);
            }
        } else if (SubtitleEditTypeEnum.WORDART.getName().equals(tag)) {
            // A WORDART layout yields a single bean, built from its first child.
            View child = layout.getChildAt(0);
            if (child == null || !(child instanceof BaseSubtitleTextView)) {
                return;
            }
            BaseSubtitleTextView view = (BaseSubtitleTextView) child;
            // The stored content is preferred over the displayed text. Confirm stores the
            // unwrapped text with setContent and shows the wrapped result with setText.
            String content = view.getContent();
            if (TextUtils.isEmpty(content)) {//获取模板文本内容
                content = view.getText().toString();
            }
            editType = SubtitleEditTypeEnum.WORDART;
            editLayout = layout;
            SubtitleEditBean bean = new SubtitleEditBean();
            bean.setContent(content);
            // The limit is the sticker's faceTitleMaxSize when positive, otherwise -1.
            if (sticker != null && sticker.faceTitleMaxSize > 0)
                bean.setMaxNum(sticker.faceTitleMaxSize);
            else
                bean.setMaxNum(-1);
            bean.setTextView(view);
            bean.setEditing(true);
            subtitleBeans.add(bean);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set in onCreate, before the dialog is created, so the full-screen theme
        // applies to it.
        super.onCreate(savedInstanceState);
        //设置Fragment的样式
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so back never closes the dialog. Only
                // cancel and confirm dismiss it.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        if (getDialog().getWindow() != null) {
            // A transparent window background leaves only the inflated layout visible.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Beans are collected before inflation. This reads the fields set by bind, so bind must
        // already have run.
        initBeans();
        //Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_subtitle_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv);
        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                // Cancel dismisses without writing anything back. Views and sticker keep their old
                // text even if beans were edited.
                dismiss();
            }
        });
        view.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                boolean isChangedText = false;
                if (editType == SubtitleEditTypeEnum.WORDART && editLayout != null) {
                    try {
                        // Only the first bean's content is used. When faceTitleMaxSize is
                        // positive, the text is cut to that length. For example, a limit of 8 and
                        // a 12-character text keep the first 8 characters.
                        String text = subtitleBeans.get(0).getContent();
                        if (text != null && sticker != null && sticker.faceTitleMaxSize > 0 && text.length() > sticker.faceTitleMaxSize) {
                            text = text.substring(0, sticker.faceTitleMaxSize);
                        }
                        int newWidth = 0, newHeoght = 0;
                        // Every child of editLayout is cast to BaseSubtitleTextView and receives
                        // the same text. newWidth and newHeoght end up with the size of the last
                        // child.
                        for (int i = 0; i < editLayout.getChildCount(); i++) {
                            BaseSubtitleTextView child = (BaseSubtitleTextView) editLayout.getChildAt(i);
                            // wrapText produces the displayed text with line breaks for the
                            // child's line-feed width and line count. setContent keeps the raw
                            // text.
                            String newContent = TextLayoutMeasurer.wrapText(child, child.getLineFeedWidth(), child.getLines(), text);
                            child.setText(newContent);
                            child.setContent(text);
                            //同步更新贴纸文字
                            if (sticker != null && i == 0) {
                                // Only the first child's text is compared with sticker.getText. A
                                // null old text counts as no change, so the text is not written
                                // and no undo step is recorded.
                                String oldContent = sticker.getText();
                                if (oldContent != null && !oldContent.equals(text)) {//文字改变
                                    sticker.setText(text);//修改为最新值
                                    isChangedText = true;
                                }
                            }
                            //重新设置自定义TextView尺寸
                            int textWidth = TextLayoutMeasurer.measureTextWidth(child, child.getLineFeedWidth(), child.getMinEms(), newContent);
                            int textHeight = TextLayoutMeasurer.measureTextHeight(child, child.getLineFeedWidth(), child.getLines(), 0, 0);
                            // The view size is the measured text plus PADDING_PX on each axis. For
                            // example, a 200 px measured width becomes 200 + PADDING_PX.
                            newWidth = textWidth + WordartCreate2Helper.PADDING_PX;
                            newHeoght = textHeight + WordartCreate2Helper.PADDING_PX;
                            RelativeLayout.LayoutParams txtLayoutParam = (RelativeLayout.LayoutParams) child.getLayoutParams();
                            txtLayoutParam.width = newWidth;
                            txtLayoutParam.height = newHeoght;
                            child.setLayoutParams(txtLayoutParam);
                        }

                        //重新设置编辑控制尺寸
                        ViewGroup.LayoutParams editParams = editLayout.getLayoutParams();
                        // The edit layout takes the last child's size, or 0 by 0 when the layout
                        // has no children.
                        editParams.width = newWidth;
                        editParams.height = newHeoght;
                        editLayout.setLayoutParams(editParams);

                        //重新设置贴纸尺寸
                        EventbusEvents.FrameEvent frameEvent = new EventbusEvents.FrameEvent();
                        frameEvent.width = newWidth;
                        frameEvent.height = newHeoght;
                        // -1 is sent as the index when there is no sticker.
                        frameEvent.index = sticker == null ? -1 : sticker.getIndex();
                        EventSender.post(frameEvent);

                        //通知显示贴纸控制
                        EventSender.post(new EventbusEvents.ShowControlEvent());
                    } catch (Exception e) {
                        // After a failure the dialog is still dismissed, and recordUndoStep still runs
                        // if the sticker text had already changed.
                        e.printStackTrace();
                    }
                } else if (editType == SubtitleEditTypeEnum.SUBTITLE && editLayout != null) {
                    //修改文本
                    for (int i = 0; i < subtitleBeans.size(); i++) {
                        // Beans are in the order collectViews built them, so bean i belongs to
                        // sticker slot i (getText through getText6). Contents are not cut to
                        // maxNum here, and no sizes are recalculated.
                        SubtitleEditBean bean = subtitleBeans.get(i);
                        if (bean == null) {
                            continue;
                        }
                        BaseSubtitleTextView child = (BaseSubtitleTextView) bean.getTextView();
                        if (child == null) {
                            continue;
                        }
                        String content = subtitleBeans.get(i).getContent();
                        //设置自适应显示
                        String newContent = TextLayoutMeasurer.wrapText(child, child.getLineFeedWidth(), child.getLines(), content);
                        child.setText(newContent);
                        //同步更新贴纸文字
                        if (sticker != null) {
                            if (i == 0) {
                                String oldContent = sticker.getText();
                                if (oldContent != null && !oldContent.equals(content)) {//文字改变
                                    sticker.setText(content);//修改为最新值
                                    isChangedText = true;
                                }
                            } else if (i == 1) {
                                String oldContent = sticker.getText2();
                                if (oldContent != null && !oldContent.equals(content)) {//文字改变
                                    sticker.setText2(content);//修改为最新值
                                    isChangedText = true;
                                }
                            } else if (i == 2) {
                                String oldContent = sticker.getText3();
                                if (oldContent != null && !oldContent.equals(content)) {//文字改变
                                    sticker.setText3(content);//修改为最新值
                                    isChangedText = true;
                                }
                            } else if (i == 3) {
                                String oldContent = sticker.getText4();
                                if (oldContent != null && !oldContent.equals(content)) {//文字改变
                                    sticker.setText4(content);//修改为最新值
                                    isChangedText = true;
                                }
                            } else if (i == 4) {
                                String oldContent = sticker.getText5();
                                if (oldContent != null && !oldContent.equals(content)) {//文字改变
                                    sticker.setText5(content);//修改为最新值
                                    isChangedText = true;
                                }
                            } else if (i == 5) {
                                String oldContent = sticker.getText6();
                                if (oldContent != null && !oldContent.equals(content)) {//文字改变
                                    sticker.setText6(content);//修改为最新值
                                    isChangedText = true;
                                }
                            }
                        }
                    }
                    //通知显示贴纸控制
                    EventSender.post(new EventbusEvents.ShowControlEvent());
                }
                //文字改变时通知刷新
                if (isChangedText) {
                    // The undo step is recorded only when some sticker text actually changed; confirming
                    // without edits skips it.
                    editor_context.getInstance().recordUndoStep();
                }
                // Dismiss runs on every confirm path, including after a caught exception and when
                // editType is null.
                dismiss();
            }
        });
        // Called after the button listeners are set, so the adapter binds the list that initBeans
        // already filled.
        setupRecyclerView();
    }

    /**
     * Must be called before the dialog's view is created. containerView and sticker are read in
     * onCreateView and again on confirm.
     */
    public void bind(View containerView, String editTag, SubtitleSticker sticker) {
        this.containerView = containerView;
        this.editTag = editTag;
        this.sticker = sticker;
    }

}
