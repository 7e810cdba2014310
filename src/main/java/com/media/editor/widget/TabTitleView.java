/*
 * A horizontal bar of equally wide tabs, each a container holding an inflated item view, with tab
 * state kept in a TabItem list whose index is the tab position. Touches on a container are handled
 * here: a press records which tab was pressed, and a release inside that same tab notifies the
 * select listeners and then marks it checked. An optional intercept listener can veto a tab before
 * anything changes. setSelected changes the checked tab without notifying anyone.
 */
package com.media.editor.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.drawable.ExpandCircleDrawable;

import core.ext.app.tab.TabItem;

import com.media.editor.R;

import java.util.ArrayList;
import java.util.List;

public class TabTitleView extends LinearLayout implements View.OnClickListener , View.OnTouchListener{
    public static final String TAG = "TabTitleView";
    public Context context;

    public interface TabSelectListener {
        void onTabSelected(int position);
    }

    public interface TabInterceptListener {
        boolean shouldIntercept(int position);
    }

    public List<TabItem> tabs;
    public List<TabSelectListener> tabListeners;
    public int selectedIndex;
    public LayoutInflater inflater;
    /**
     * -1 means no tab has been pressed yet; it is not cleared after a release.
     */
    public int pressedIndex = -1;

    public TabInterceptListener tabInterceptListener;

    public boolean dynamicStyle;

    public TabTitleView(Context context) {
        this(context, null);
    }

    public TabTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        tabs = new ArrayList<TabItem>();
        tabListeners = new ArrayList<TabSelectListener>();
        inflater = LayoutInflater.from(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setPadding(0,0,0,0);
    }

    public void setDynamicStyle(boolean dynamicStyle) {
        this.dynamicStyle = dynamicStyle;
    }

    /**
     * Before API 16 only the older setBackgroundDrawable exists, so the call is chosen by platform
     * level.
     */
    public static void setBackgroundCompat(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    /**
     * The one-argument form is used below API 22 and the theme-taking form from there on, here
     * with no theme.
     */
    public static Drawable getDrawableCompat(Resources resources, int drawableId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return resources.getDrawable(drawableId);
        } else {
            return resources.getDrawable(drawableId, null);
        }
    }

    /**
     * Builds one tab and appends it at the next position. The returned view is the inflated item
     * inside the container, while the TabItem keeps the container as its view, which is what touch
     * handling compares against. A zero unSelectColor leaves the item's own text color, and a zero
     * icon id stores no icon.
     */
    public View addTab(int tag, String title, int resIdUnSelected, int resIdSelected, Drawable btnUnSelectedRes
            , Drawable btnSelectedRes,int unSelectColor, int selectColor
            , boolean showTabRedDot) {

        LinearLayout vg = new LinearLayout(context);
        vg.setGravity(Gravity.BOTTOM);
        if (btnUnSelectedRes != null) {
            setBackgroundCompat(vg, btnUnSelectedRes);
        }
        // Zero width with weight 1 splits the bar evenly: four tabs on a 400 px bar get 100 px
        // each.
        LayoutParams vgLP = new LayoutParams(0, LayoutParams.MATCH_PARENT,1.f);
        this.addView(vg,vgLP);
        View view = inflater.inflate(R.layout.bottom_tab_item,vg, false);
        vg.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        vg.setClickable(true);
        // The touch listener, not a click listener, drives selection, so this view sees every
        // event on the container.
        vg.setOnTouchListener(this);
        if(unSelectColor != 0) {
            TextView txt = view.findViewById(R.id.tab_item_txt);
            // Such backgrounds come with a color resource id instead of a color value
            if(btnUnSelectedRes != null && btnUnSelectedRes instanceof ExpandCircleDrawable) {
                Context context1 = txt.getContext();
                txt.setTextColor(context1.getResources().getColor(unSelectColor));
            } else {
                txt.setTextColor(unSelectColor);
            }
        }
        Drawable drawableUnselected;
        Drawable drawableSelected;
        if(resIdUnSelected==0){
            drawableUnselected = null;
        }
        else {
            drawableUnselected = getDrawableCompat(this.context.getResources(), resIdUnSelected);
        }
        if(resIdSelected==0){
            drawableSelected = null;
        }
        else {
            drawableSelected = getDrawableCompat(this.context.getResources(), resIdSelected);
        }

        TabItem item = new TabItem(tag,title,drawableUnselected, drawableSelected, vg,btnUnSelectedRes,btnSelectedRes,unSelectColor, selectColor, showTabRedDot);

        tabs.add(item);
        return view;
    }

    public void addTabListener(TabSelectListener l) {
        tabListeners.add(l);
    }

    @Override
    public void onClick(View v) {
        // Finds the tab by identity of its container; here the selection is updated before
        // listeners run, the reverse of the touch path.
        for (int i=0; i<tabs.size(); i++) {
            if (tabs.get(i).getView() == v) {
                if (tabInterceptListener != null && tabInterceptListener.shouldIntercept(i)) {
                    return;
                }

                updateSelection(i, true);

                notifyTabSelected(i);
                return;
            }
        }
    }

    private void notifyTabSelected(int i) {
        for (TabSelectListener l : tabListeners) {
            l.onTabSelected(i);
        }
    }

    private void selectTab(int i) {
        updateSelection(i, false);
    }

    public void setSelected(int i) {
        if (i < 0 || i >= tabs.size()) return;
        selectTab(i);
    }

    public void setTabInterceptClickListener(TabInterceptListener l) {
        this.tabInterceptListener = l;
    }

    /**
     * Out-of-range indexes are ignored and leave selectedIndex unchanged. Every tab gets
     * setChecked, but only the newly selected one is refreshed; showDots is true for user
     * selections and false for setSelected.
     */
    private void updateSelection(int selectedIndex, boolean showDots) {
        int len = tabs.size();
        if (selectedIndex < 0 || selectedIndex >= len) return;

        for (int i=0; i<len; i++) {
            if(i == selectedIndex){
                tabs.get(i).setChecked(true,showDots);
                tabs.get(i).refresh();
            }
            else
                tabs.get(i).setChecked(false,showDots);
        }
        // Stored after the loop, so a listener called before this method, as the touch path does,
        // still reads the previous index from getSelected.
        this.selectedIndex = selectedIndex;
    }

    public int getSelected() {
        return selectedIndex;
    }

    public int getSize() {
        return tabs.size();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    public void clearTabs() {
        this.removeAllViews();
        // Listeners are cleared along with the tabs, so callers must add them again after
        // rebuilding.
        tabListeners.clear();
        tabs.clear();
    }

    public TabItem getTab(int i) {
        return tabs.get(i);
    }

    public void setTabChecked(int index, boolean isChecked) {
        // Unlike updateSelection, this changes one tab's checked state only and does not touch
        // selectedIndex or the other tabs.
        if(index < 0 || index >= tabs.size() ) return;
        TabItem tabItem = tabs.get(index);
        if(tabItem != null) {
            tabItem.setChecked(isChecked);
        }
    }

    public void setTabIconRes(int index, int iconRes, boolean gray) {
        if(index < 0 || index >= tabs.size() ) return;
        TabItem tabItem = tabs.get(index);
        if(tabItem != null) {
            tabItem.setIconRes(context, iconRes, gray);
        }
    }

    public void setTabStyle(Context context, int index, int style) {
        // A style of zero or below is ignored, as are out-of-range indexes.
        if(index < 0 || index >= tabs.size() || style <= 0) return;
        TabItem tabItem = tabs.get(index);
        if(tabItem != null) {
            tabItem.setStyle(context, style);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return handleTouch(v, event);
    }

    private boolean handleTouch(View v, MotionEvent event){
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                for (int i=0; i<tabs.size(); i++) {
                    if (tabs.get(i).getView() == v) {
                        // Returning true for a down event keeps the rest of the gesture coming to
                        // this listener.
                        pressedIndex = i;
                        return true;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Select only if released inside the same tab that was pressed
                for (int i=0; i<tabs.size(); i++) {
                    if (tabs.get(i).getView() == v) {
                        // The release must be right of x 0 and left of the tab width, and below y
                        // 0; there is no bottom bound. For a 100 px tab pressed then released at x
                        // 120, nothing is selected.
                        if(pressedIndex == i && event.getY() > 0 && event
                                .getX() > 0 && event.getX() < v.getWidth()) {
                            if (tabInterceptListener == null || !tabInterceptListener.shouldIntercept(i)) {
                                notifyTabSelected(i);
                                updateSelection(i, true);
                            }
                            break;
                        }
                    }
                }

                // performClick runs on every release, selected or not, since returning true stops
                // the container's own touch handling.
                v.performClick();
                return  true;

            default:
                break;
        }
        return true;
    }

    public void reset(){
    }
}
