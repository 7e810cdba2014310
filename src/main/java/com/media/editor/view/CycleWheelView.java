/*
 * Shows a list of string labels as a vertical picker wheel with an odd number of visible rows, the
 * middle row being the selection. The inner WheelAdapter supplies the rows: it pads the list with
 * blank rows at each end, or repeats the labels over Integer.MAX_VALUE rows when cycling is on.
 * Scrolling updates selectedIndex, restyles the rows by their distance from the middle and
 * notifies the listener. When scrolling stops, the list is nudged toward a row boundary.
 * updateLayout sizes the view to wheelSize rows and installs a background that paints the
 * selection band.
 */
package com.media.editor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.media.editor.R;

import java.util.ArrayList;
import java.util.List;

public class CycleWheelView extends ListView {
    private final static int DEFAULT_LINE_WIDTH = 2; // 默认分割线宽度
    private final static int DEFAULT_WHEEL_SIZE = 3; // 默认滚轮尺寸；显示的行数；
    private final static String TAG = CycleWheelView.class.getSimpleName(); // log tag
    private final static int GRAY_LINE_COLOR = Color.parseColor("#747474"); // 上下两条分割灰色线的颜色
    private final static int DARK_OUTER_COLOR = Color.parseColor("#3e4043"); // 最外层深色的颜色
    private final static int DARK_BAND_COLOR = Color.parseColor("#323335"); // 中间选中位置色带的颜色
    private int itemLayoutId; //条目的layout
    private int labelViewId; // 条目的TextView Id
    private boolean cycleEnable; // 是否循环滚动
    /**
     * Adapter position of the middle row, so a label index comes from subtracting wheelSize/2 and
     * wrapping by the label count.
     */
    private int selectedIndex; // 当前选中条目（包括上面顶部不可见条目）
    private int itemHeight; // 每条目高度（像素）
    private float density; // 像素密度
    private int selectColor = Color.WHITE; // 选中的颜色
    private int labelColor = Color.GRAY; // 非选中状态颜色
    private float alphaFactor = 0.7f; // 渐变因子，值越大渐变越明显
    private List<String> labels;
    private OnWheelItemSelectedListener listener;
    private WheelAdapter adapter;
    private Handler handler;

    // UI属性
    private int lineColor = GRAY_LINE_COLOR; // 上下两条分割线的颜色
    private int lineWidth = DEFAULT_LINE_WIDTH; // 线的宽度
    private int selectBandColor = DARK_BAND_COLOR; // 中间选中波段的颜色
    private int outerColor = DARK_OUTER_COLOR; // 最外侧部分的颜色
    private int wheelSize = DEFAULT_WHEEL_SIZE; // 滚轮尺寸


    public CycleWheelView(Context context) {
        super(context);
    }

    public CycleWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CycleWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public List<String> getLabels() {
        return labels;
    }

    /**
     * A negative selection is read as 0, and any exception from the lookup, such as an index past
     * the list end, yields an empty string.
     */
    public String getSelectLabel() {
        int sel = getSelection();
        if (sel < 0) {
            sel = 0;
        }
        try {
            return labels.get(sel);
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Removes the wheelSize/2 blank rows before the first label and wraps by the label count. A
     * zero selectedIndex is first replaced by wheelSize/2, so before any scroll the result is 0.
     * Example: wheelSize 5, selectedIndex 7 and four labels give (7 - 2) % 4 = 1.
     */
    public int getSelection() {
        if (selectedIndex == 0) {
            selectedIndex = wheelSize / 2;
        }
        return (selectedIndex - wheelSize / 2) % labels.size();
    }

    public void setAlphaGradual(float alphaGradual) { // 设置渐变
        this.alphaFactor = alphaGradual;
        updateItemStyles(getFirstVisiblePosition(), selectedIndex, wheelSize / 2);
    }

    /**
     * 是否循环滚动
     */
    public void setCycleEnable(boolean cycleEnable) {
        // Cycling changes the row count and the mapping from position to label, so the data is
        // refreshed and the current label index is selected again to keep the same label centred.
        if (this.cycleEnable != cycleEnable) {
            this.cycleEnable = cycleEnable;
            adapter.notifyDataSetChanged();
            setSelection(getSelection());
        }
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
        updateItemStyles(getFirstVisiblePosition(), selectedIndex, wheelSize / 2);
    }

    public void setLabelSelectColor(int labelSelectColor) {
        selectColor = labelSelectColor;
        updateItemStyles(getFirstVisiblePosition(), selectedIndex, wheelSize / 2);
    }


    public void setLabels(List<String> labels) {
        this.labels = labels;
        adapter.setItems(labels);
        adapter.notifyDataSetChanged();
        updateLayout();
    }

    /**
     * No relayout is needed, because the background drawable reads these fields each time it
     * draws.
     */
    public void setLineStyle(int lineColor, int lineWidth) {
        this.lineColor = lineColor;
        this.lineWidth = lineWidth;
    }

    public void setWheelColors(int outerColor, int selectBandColor) {
        this.outerColor = outerColor;
        this.selectBandColor = selectBandColor;
        updateLayout();
    }

    public void setItemViewIds(int itemLayoutId, int labelViewId) {
        this.itemLayoutId = itemLayoutId;
        this.labelViewId = labelViewId;
        adapter = new WheelAdapter();
        adapter.setItems(labels);
        setAdapter(adapter);
        updateLayout();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The jump runs later as a message on the handler's thread, after the current call returns.
     * The position is a label index, and toCyclicPosition shifts it when cycling is on.
     */
    @Override
    public void setSelection(final int position) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                CycleWheelView.super.setSelection(toCyclicPosition(position));
            }
        });
    }

    /**
     * Only odd sizes of 3 or more leave one middle row with equal rows above and below.
     */
    public void setWheelSize(int size) throws CycleWheelViewException {
        if (size < DEFAULT_WHEEL_SIZE || size % 2 != 1) {
            throw new CycleWheelViewException("Wheel Size Error , Must Be 3,5,7,9...");
        } else {
            this.wheelSize = size;
            updateLayout();
        }
    }

    private void init() {
        handler = new Handler();
        itemLayoutId = R.layout.item_cyclewheel;
        labelViewId = R.id.tv_label_item_wheel;
        adapter = new WheelAdapter();
        setVerticalScrollBarEnabled(false);
        setScrollingCacheEnabled(false);
        setCacheColorHint(0);
        setFadingEdgeLength(0);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setDividerHeight(0);
        setAdapter(adapter);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 滚动时刷新选中条目
                updateSelectedIndex();
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // A first child with nonzero y is partly scrolled off. If less than half a row is
                // hidden, the list scrolls back by y; otherwise it scrolls forward by the visible
                // part, y + itemHeight. Example: itemHeight 60 and y = -40 give 20, which
                // pixelToItemCount turns into 3 pixels.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    View view = getChildAt(0);
                    if (view != null) {
                        float y = view.getY();
                        if (y == 0) {//正好到达,不需要修正
                            return;
                        } else if (Math.abs(y) < itemHeight / 2) {
                            smoothScrollBy(CycleWheelView.this.pixelToItemCount(y), 50);
                        } else {
                            smoothScrollBy(CycleWheelView.this.pixelToItemCount(y + itemHeight), 50);
                        }
                    }

                }
            }
        });

        density = getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Offsets up to 2 pixels pass through, offsets under 12 become 2 with the same sign, and
     * larger ones are divided by 6 with truncation, so -30 gives -5.
     */
    private int pixelToItemCount(float pixel){
        if (Math.abs(pixel)<=2){
            return (int) pixel;
        }
        if (Math.abs(pixel)<12){
            return pixel>0?2:-2;
        }
        return (int) (pixel/6);
    }

    /**
     * The middle row is firstPos + half while the first child is hidden by at most half a row, and
     * one row further once more is hidden. Example: wheelSize 5, firstPos 10 and y -40 with
     * itemHeight 60 give 13. An unchanged row returns early, so the listener fires once per
     * change.
     */
    private void updateSelectedIndex() {
        int half = wheelSize / 2;
        int firstPos = getFirstVisiblePosition();
        if (getChildAt(0) == null) {
            return;
        }
        int currSel;
        if (Math.abs(getChildAt(0).getY())<=itemHeight/2){
            currSel = firstPos + half ;
        }else{
            currSel = firstPos + half+ 1;
        }
        if (currSel == selectedIndex) {
            return;
        }
        selectedIndex = currSel;
        if (listener != null) {
            listener.onItemSelected(getSelection(), getSelectLabel());
        }
        updateItemStyles(firstPos, selectedIndex, half);

    }

    /**
     * Visits positions index - half - 1 through index + half, one row more above than below, and
     * subtracts firstPos to get child indexes. Off-screen rows give null and are skipped. Each
     * other row gets alphaFactor raised to its distance, so with 0.7 a row two away gets 0.49.
     */
    private void updateItemStyles(int firstPos, int index, int half) {
        for (int i = index - half - 1; i < index + half + 1; i++) {
            View item = getChildAt(i - firstPos);
            if (item != null) {
                TextView labelTv = item.findViewById(labelViewId);
                if (index == i) {
                    labelTv.setTextColor(selectColor);
                    item.setAlpha(1f);
                } else {
                    labelTv.setTextColor(labelColor);
                    int distance = Math.abs(i - index);
                    float alpha = (float) Math.pow(alphaFactor, distance);
                    item.setAlpha(alpha);
                }
            }
        }
    }

    /**
     * The view height is set to wheelSize measured rows through getLayoutParams, so the view must
     * already have layout params, as it does when inflated from XML.
     */
    private void updateLayout() {
        itemHeight = measureItemHeight();
        getLayoutParams().height = itemHeight * wheelSize;
        adapter.setItems(labels);
        adapter.notifyDataSetChanged();
        setBackgroundDrawable(new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                int w = getWidth();
                Paint grayPaint = new Paint();
                grayPaint.setColor(lineColor);
                grayPaint.setStrokeWidth(lineWidth);
                Paint bandPaint = new Paint();
                bandPaint.setColor(selectBandColor);
                Paint outerPaint = new Paint();
                outerPaint.setColor(outerColor);
                canvas.drawRect(0,0,w,itemHeight*(wheelSize/2),outerPaint);
                canvas.drawRect(0,itemHeight*(wheelSize/2+1),w,itemHeight*wheelSize,outerPaint);
                canvas.drawRect(0, itemHeight * (wheelSize / 2), w, itemHeight * (wheelSize / 2 + 1), bandPaint);
                canvas.drawLine(16 * density, itemHeight * (wheelSize / 2), w - 30 * density, itemHeight * (wheelSize / 2), grayPaint);
                canvas.drawLine(16 * density, itemHeight * (wheelSize / 2 + 1), w - 30 * density, itemHeight * (wheelSize / 2 + 1), grayPaint);
            }

            @Override
            public void setAlpha(int alpha) {

            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {

            }

            @Override
            public int getOpacity() {
                return 0;
            }
        });
    }

    /**
     * Adds the largest multiple of the label count not above Integer.MAX_VALUE / 2. This lands
     * mid-list so the wheel can scroll both ways, and the modulo in getView still gives the same
     * label. Example: with 10 labels, 1073741820 is added and position 3 still shows label 3.
     */
    private int toCyclicPosition(int position) {
        if (labels == null || labels.size() == 0) {
            return 0;//没有数据
        }
        if (cycleEnable) {
            return position + Integer.MAX_VALUE / 2 / labels.size() * labels.size();
        } else {
            return position;
        }
    }

    private int measureItemHeight() {
        View view = LayoutInflater.from(getContext()).inflate(itemLayoutId, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(
                0, MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * onItemClick comes from a tap on a row; onItemSelected comes from scrolling when the centred
     * row changes.
     */
    public interface OnWheelItemSelectedListener {
        void onItemClick(int position, String label);

        void onItemSelected(int position, String label);
    }

    public class WheelAdapter extends BaseAdapter {
        private List<String> items;

        public WheelAdapter() {
            items = new ArrayList<String>();
        }

        @Override
        public int getCount() {
            if (cycleEnable) {
                return Integer.MAX_VALUE;
            } else {
                // Example: 10 labels and wheelSize 5 give 14 rows, with rows 0-1 and 12-13 blank.
                return items.size() + wheelSize - 1;//增加数据中第一个和最后一个能滚动到中间
            }
        }

        @Override
        public Object getItem(int position) {
            return "";
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setItems(List<String> list) {
            items.clear();
            items.addAll(list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(itemLayoutId, null);
            }
            TextView labelTV = convertView.findViewById(labelViewId);
            // Example without cycling: wheelSize 3 and four labels give rows 1-4 showing labels
            // 0-3, and rows 0 and 5 blank and invisible.
            if(position>=wheelSize/2&&(cycleEnable||position<items.size()+wheelSize/2)) {
                labelTV.setText(items.get((position - wheelSize / 2) % items.size())); // 第一项位于wheelsize/2的位置
                convertView.setVisibility(VISIBLE);
            }else{
                labelTV.setText("");
                convertView.setVisibility(INVISIBLE);
            }

            // Clicks are caught on the row view because isEnabled returns false for every row. A
            // tap on blank row 0 with wheelSize 3 computes index -1; the lookup throws and is
            // caught, so the listener is not called.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                    if (listener != null) {
                        listener.onItemClick((position - wheelSize / 2) % items.size(),
                                items.get((position - wheelSize / 2) % items.size()));
                    }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }
    }


    /**
     * Thrown when the wheel size is not an odd number of at least 3
     */
    public class CycleWheelViewException extends Exception {
		private static final long serialVersionUID = 1L;

        public CycleWheelViewException(String detailMessage) {
            super(detailMessage);
        }
    }

}
