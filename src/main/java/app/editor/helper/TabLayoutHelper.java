/*
 * Builds one custom view per tab of a TabLayout from a list of titles, then styles the selected
 * tab's text through TabStyleUtils and shows an indicator view only on that tab. initTabs uses one
 * fixed layout, initStyledTabs builds views through createTabView with a given or computed width,
 * and initStyledTabsWithMargins builds them through createTabViewWithMargins with per-position
 * spacer widths. Every init method does nothing unless the title count equals the tab count, so
 * tabs must be added to the layout before calling it. setIndicatorVisibility finds the indicator
 * inside a tab's custom view and is shared by all three paths.
 */
package app.editor.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.editor.ui.TabStyleUtils;
import app.cloud.config.DensityUtil;
import app.cloud.config.ImageUtils;

import com.google.android.material.tabs.TabLayout;
import com.media.editor.MediaApplication;
import com.media.editor.R;

import java.util.List;

public class TabLayoutHelper {


    public ViewPager viewPager;

    /**
     * Ignores null, so a pager set earlier is kept; the styled init methods read this field and
     * only use a pager when one is set.
     */
    public void setViewPager(ViewPager viewPager) {
        if (viewPager == null) return;
        this.viewPager = viewPager;
    }

    /**
     * Static variant that needs no instance: each tab gets a layout_my_tab_item view with its
     * title, black text with true passed for the selected tab and gray with false for the rest.
     */
    public static void initTabs(TabLayout tabLayout, List<String> tabTitles) {
        if (tabLayout == null) return;
        // A null list or a size mismatch leaves every tab unchanged; an empty list passes only
        // when the layout has no tabs.
        if (null == tabTitles || tabTitles.size() != tabLayout.getTabCount()) {
            return;
        }
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Passing tabLayout as parent with attachToRoot false gives the item layout params
                // of the parent's type without adding it; setCustomView places it in the tab.
                View customView = LayoutInflater.from(MediaApplication.getAppContext()).inflate(R.layout.layout_my_tab_item,
                        tabLayout, false);
                TextView title = customView.findViewById(R.id.tvTitle);
                title.setText(tabTitles.get(i));
                tab.setCustomView(customView);
                // The tag is the tab position, so code holding only this view can find its index.
                customView.setTag(i);
                // Only the selected tab's indicator is VISIBLE; the others use INVISIBLE, which
                // keeps their layout space.
                if (tab.isSelected()) {
                    TabStyleUtils.setTabTextStyle(tab, "#000000", true);
                    setIndicatorVisibility(tab, View.VISIBLE);
                } else {
                    TabStyleUtils.setTabTextStyle(tab, "#777777", false);
                    setIndicatorVisibility(tab, View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Like initTabs, but each tab view comes from createTabView with caller-given text size,
     * indicator offset and colour, width and optional icon, and empty text colours fall back to
     * defaults.
     */
    public void initStyledTabs(TabLayout tabLayout, List<String> tabTitles, String textSelectedColor, String textNotSelectedColor, float textSize, float topMargin, String indicatorColor, float itemWidth, List<String> iconUrl) {
        if (null == tabLayout) return;
        if (null == tabTitles || tabTitles.size() != tabLayout.getTabCount()) {
            return;
        }
        // An itemWidth of 0 means auto: the layout width, or the screen width when the layout is
        // not measured yet, is split with at most six tabs per width, and the emptiness check
        // avoids dividing by zero. The division is on ints before the float assignment: 1080 px
        // over 4 tabs gives 270, over 9 tabs 1080 / 6 = 180, so tabs past the sixth lie beyond
        // that width. The result is converted to dp because createTabView expects dp.
        if (itemWidth == 0 && !tabTitles.isEmpty()) {
            int width = tabLayout.getWidth();
            if (width == 0) {
                width = DensityUtil.getScreenWidth(MediaApplication.getAppContext());
            }
            float realWidth = tabTitles.size() < 7 ? width / tabTitles.size() : width / 6;
            itemWidth = DensityUtil.px2dp(MediaApplication.getAppContext(), realWidth);
        }
        // Defaults are opaque black for selected text and black with alpha 0x99 for the rest.
        if (TextUtils.isEmpty(textSelectedColor)) {
            textSelectedColor = "#000000";
        }

        if (TextUtils.isEmpty(textNotSelectedColor)) {
            textNotSelectedColor = "#99000000";
        }
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                String iconUrlTemp = "";
                // When iconUrl is given it needs an entry for every tab index, or get(i) throws;
                // an empty entry hides that tab's icon.
                if (iconUrl != null) {
                    iconUrlTemp = iconUrl.get(i);
                }
                tab.setCustomView(createTabView(MediaApplication.getAppContext(), tabTitles.get(i), textSize, topMargin, indicatorColor, itemWidth, iconUrlTemp));
                if (tab.getCustomView() != null) {
                    // Here the index tag goes on the custom view's parent, not on the custom view
                    // as in initTabs, so readers of the tag must look one level up.
                    View parent = (View) tab.getCustomView().getParent();
                    parent.setTag(i);
                }
                if (tab.isSelected()) {
                    TabStyleUtils.setTabTextStyle(tab, textSelectedColor, true);
                    setIndicatorVisibility(tab, View.VISIBLE);
                } else {
                    TabStyleUtils.setTabTextStyle(tab, textNotSelectedColor, false);
                    setIndicatorVisibility(tab, View.INVISIBLE);
                }
            }
        }
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

    }


    /**
     * Same flow as initStyledTabs, but each tab's width comes from left and right spacer views
     * instead of one item width, and there is no auto-width step.
     */
    public void initStyledTabsWithMargins(TabLayout tabLayout, List<String> tabTitles,
                                          String textSelectedColor, String textNotSelectedColor,
                                          float textSize, float topMargin,
                                          String indicatorColor, float marginLeft,
                                          float marginRight, List<String> iconUrl) {
        if (null == tabLayout) return;
        if (null == tabTitles || tabTitles.size() != tabLayout.getTabCount()) {
            return;
        }


        if (TextUtils.isEmpty(textSelectedColor)) {
            textSelectedColor = "#000000";
        }
        if (TextUtils.isEmpty(textNotSelectedColor)) {
            textNotSelectedColor = "#99000000";
        }
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                String iconUrlTemp = "";
                if (iconUrl != null) {
                    iconUrlTemp = iconUrl.get(i);
                }

                float tabMarginLeft = 0f;
                float tabMarginRight = 0f;
                // The first tab gets marginLeft on its left and marginRight on its right, the last
                // gets marginLeft on its right only, and middle tabs get marginRight on the right.
                // With 16 and 8 over four tabs: [16|8], [0|8], [0|8], [0|16]; a single tab takes
                // the first branch and gets [16|8].
                if (i == 0) {
                    tabMarginLeft = marginLeft;
                    tabMarginRight = marginRight;
                } else if (i == tabLayout.getTabCount() - 1) {
                    tabMarginRight = marginLeft;
                } else {
                    tabMarginRight = marginRight;
                }

                tab.setCustomView(createTabViewWithMargins(MediaApplication.getAppContext(),
                        tabTitles.get(i), textSize, topMargin, indicatorColor, tabMarginLeft, tabMarginRight, iconUrlTemp));
                if (tab.getCustomView() != null) {
                    View parent = (View) tab.getCustomView().getParent();
                    parent.setTag(i);
                }
                if (tab.isSelected()) {
                    TabStyleUtils.setTabTextStyle(tab, textSelectedColor, true);
                    setIndicatorVisibility(tab, View.VISIBLE);
                } else {
                    TabStyleUtils.setTabTextStyle(tab, textNotSelectedColor, false);
                    setIndicatorVisibility(tab, View.INVISIBLE);
                }
            }
        }
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    /**
     * Inflates draft_tab_item without a parent and fills in title, optional icon, a width spacer
     * and the indicator's offset and colour; each setting applies only when its argument is
     * positive or non-empty.
     */
    public View createTabView(Context context, String text, float textSize, float topMargin,
                              String indicatorColor, float itemWidth, String iconUrl) {
        // 使用 LayoutInflater 加载自定义布局
        View customView = LayoutInflater.from(context).inflate(R.layout.draft_tab_item, null);
        TextView tvTitle = customView.findViewById(R.id.tvTitle);
        tvTitle.setText(text);
        // A non-positive textSize keeps the layout's size; positive values are read as dp through
        // COMPLEX_UNIT_DIP, not sp.
        if (textSize > 0) {
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }

        ImageView imageView = customView.findViewById(R.id.iv);
        // A null or empty URL removes the icon with GONE so it takes no space.
        if (TextUtils.isEmpty(iconUrl)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            ImageUtils.loadImage(context, iconUrl, imageView);
        }

        // viewWidth gets itemWidth converted from dp to px; the else branch forces 0 rather than
        // keeping the layout's width. Both branches cast to RelativeLayout.LayoutParams, so
        // viewWidth must sit in a RelativeLayout.
        if (itemWidth > 0) {
            // 设置自定义宽度
            int width = DensityUtil.dp2px(MediaApplication.getAppContext(), itemWidth);
            View customViewWidth = customView.findViewById(R.id.viewWidth);
            RelativeLayout.LayoutParams layoutParamsCV =
                    (RelativeLayout.LayoutParams) customViewWidth.getLayoutParams();
            layoutParamsCV.width = width;
            customViewWidth.setLayoutParams(layoutParamsCV);
        } else {
            View customViewWidth = customView.findViewById(R.id.viewWidth);
            RelativeLayout.LayoutParams layoutParamsCV =
                    (RelativeLayout.LayoutParams) customViewWidth.getLayoutParams();
            layoutParamsCV.width = 0;
            customViewWidth.setLayoutParams(layoutParamsCV);
        }

        View tabItemIndicator = customView.findViewById(R.id.tabItemIndicator);
        // 设置外边距
        if (topMargin > 0) {
            int dpValue = DensityUtil.dp2px(MediaApplication.getAppContext(), topMargin);
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) tabItemIndicator.getLayoutParams();
            params.topMargin = dpValue;
            tabItemIndicator.setLayoutParams(params);
        }

        // Color.parseColor throws IllegalArgumentException on an unparseable string, and the cast
        // needs the indicator background to be a GradientDrawable.
        if (!TextUtils.isEmpty(indicatorColor)) {
            GradientDrawable background1 = (GradientDrawable) tabItemIndicator.getBackground();
            background1.setColor(Color.parseColor(indicatorColor)); // 背景颜色

        }


        return customView;
    }


    /**
     * Variant of createTabView for draft_tab_item_margin_right: text, icon, indicator margin and
     * colour work the same, but two spacers, viewMarginL and viewMarginR, set the side gaps
     * instead of one width view.
     */
    public View createTabViewWithMargins(Context context, String text, float textSize,
                                         float topMargin,
                                         String indicatorColor, float marginLeft,
                                         float marginRight, String iconUrl) {
        // 使用 LayoutInflater 加载自定义布局
        View customView = LayoutInflater.from(context).inflate(R.layout.draft_tab_item_margin_right
                , null);
        TextView tvTitle = customView.findViewById(R.id.tvTitle);
        tvTitle.setText(text);
        if (textSize > 0) {
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }

        ImageView imageView = customView.findViewById(R.id.iv);
        if (TextUtils.isEmpty(iconUrl)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            ImageUtils.loadImage(context, iconUrl, imageView);
        }

        // Each spacer gets its dp value in px, or exactly 0 when the value is zero or negative;
        // initStyledTabsWithMargins passes 0 for sides that take no gap.
        if (marginLeft > 0) {
            // 设置左宽度
            int width = DensityUtil.dp2px(MediaApplication.getAppContext(), marginLeft);
            View viewMarginL = customView.findViewById(R.id.viewMarginL);
            RelativeLayout.LayoutParams layoutParamsL =
                    (RelativeLayout.LayoutParams) viewMarginL.getLayoutParams();
            layoutParamsL.width = width;
            viewMarginL.setLayoutParams(layoutParamsL);
        } else {
            View viewMarginL = customView.findViewById(R.id.viewMarginL);
            RelativeLayout.LayoutParams layoutParamsL =
                    (RelativeLayout.LayoutParams) viewMarginL.getLayoutParams();
            layoutParamsL.width = 0;
            viewMarginL.setLayoutParams(layoutParamsL);
        }
        if (marginRight > 0) {
            // 设置右宽度
            int width = DensityUtil.dp2px(MediaApplication.getAppContext(), marginRight);
            View viewMarginR = customView.findViewById(R.id.viewMarginR);
            RelativeLayout.LayoutParams layoutParamsR =
                    (RelativeLayout.LayoutParams) viewMarginR.getLayoutParams();
            layoutParamsR.width = width;
            viewMarginR.setLayoutParams(layoutParamsR);
        } else {
            View viewMarginR = customView.findViewById(R.id.viewMarginR);
            RelativeLayout.LayoutParams layoutParamsR =
                    (RelativeLayout.LayoutParams) viewMarginR.getLayoutParams();
            layoutParamsR.width = 0;
            viewMarginR.setLayoutParams(layoutParamsR);
        }

        View tabItemIndicator = customView.findViewById(R.id.tabItemIndicator);
        // 设置外边距
        if (topMargin > 0) {
            int dpValue = DensityUtil.dp2px(MediaApplication.getAppContext(), topMargin);
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) tabItemIndicator.getLayoutParams();
            params.topMargin = dpValue;
            tabItemIndicator.setLayoutParams(params);
        }

        if (!TextUtils.isEmpty(indicatorColor)) {
            GradientDrawable background1 = (GradientDrawable) tabItemIndicator.getBackground();
            background1.setColor(Color.parseColor(indicatorColor)); // 背景颜色

        }
        return customView;
    }


    /**
     * Each tab layout used here must hold an R.id.tabItemIndicator view; a tab with no custom view
     * is skipped.
     */
    public static void setIndicatorVisibility(TabLayout.Tab tab, int visibility) {
        View customView = tab.getCustomView();
        if (customView == null) return;
        View indicator = customView.findViewById(R.id.tabItemIndicator);
        indicator.setVisibility(visibility);
    }
}
