/*
 * Adjusts a material TabLayout's tabs by reading its private slidingTabIndicator container through
 * reflection and rewriting each tab view's padding, width and left margin. The three layout
 * methods post their work to the TabLayout, so it runs on the UI thread after the current call
 * returns; they catch only reflection failures. The other helpers style a tab's custom view, which
 * is expected to hold a TextView with id tvTitle. computeTabWidth estimates a per-tab width from
 * the screen width and the title length.
 */
package app.ui.tablayout;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.cloud.config.DensityUtil;

import com.google.android.material.tabs.TabLayout;
import com.media.editor.MediaApplication;
import com.media.editor.R;

import java.lang.reflect.Field;

public class TabLayoutHelper {

    /**
     * barWidth is in dp and becomes the gap before every tab except the first; the strip's padding
     * and each tab's minimum width and padding are cleared so tabs shrink to their content.
     */
    public static void resetTabPadding(final TabLayout tabLayout, final int barWidth) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // 通过反射获取TabLayout内部的tab容器
                    Field field = tabLayout.getClass().getDeclaredField("slidingTabIndicator");
                    field.setAccessible(true);
                    final LinearLayout mTabStrip = (LinearLayout) field.get(tabLayout);
                    ViewCompat.setPaddingRelative(mTabStrip, 0, 0, 0, 0);
                    int barWidthPx = DensityUtil.dip2px(tabLayout.getContext(), barWidth);
                    for (int j = 0; j < mTabStrip.getChildCount(); j++) {
                        View tabView = mTabStrip.getChildAt(j);
                        tabView.setMinimumWidth(0);

                        // The textView field is only looked up, never read; a tab class without it
                        // throws NoSuchFieldException, which ends the loop and leaves earlier tabs
                        // already changed.
                        Field textViewField = tabView.getClass().getDeclaredField("textView");
                        textViewField.setAccessible(true);
                        tabView.setPadding(0, 0, 0, 0);

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // Skipping index 0 puts the gaps only between tabs, so n tabs get n-1
                        // gaps.
                        if (j != 0) {
                            params.leftMargin = barWidthPx;
                        }
                        // Setting the params again makes the view request a new layout with the
                        // changed margin.
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Same spacing as resetTabPadding, but each tab with
     * a custom view is fixed to a width given in dp.
     */
    public static void applyTabMargins(final TabLayout tabLayout, final int width, final int barWidth) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Field field = tabLayout.getClass().getDeclaredField("slidingTabIndicator");
                    field.setAccessible(true);
                    LinearLayout mTabStrip = (LinearLayout) field.get(tabLayout);
                    int widthPx = DensityUtil.dip2px(tabLayout.getContext(), width);
                    int barWidthPx = DensityUtil.dip2px(tabLayout.getContext(), barWidth);
                    for (int j = 0; j < mTabStrip.getChildCount(); j++) {
                        View tabView = mTabStrip.getChildAt(j);

                        Field textViewField = tabView.getClass().getDeclaredField("textView");
                        textViewField.setAccessible(true);
                        // Padding is cleared on every tab, but width and margin change only for
                        // tabs that have a custom view; the others keep their current params.
                        tabView.setPadding(0, 0, 0, 0);

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // Tab j of the TabLayout is matched to child j of the strip, so the two
                        // must line up by index.
                        View tab = tabLayout.getTabAt(j).getCustomView();
                        if (tab != null) {
                            params.width = widthPx;
                            if (j != 0) {
                                params.leftMargin = barWidthPx;
                            }
                            tabView.setLayoutParams(params);
                            tabView.invalidate();
                        }
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Sizes each custom-view tab to an estimate of its title width, adding iconSize when its iv
     * ImageView shows a drawable.
     */
    public static void adjustTabWidths(final TabLayout tabLayout, final int barWidth, final int iconSize) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Field field = tabLayout.getClass().getDeclaredField("slidingTabIndicator");
                    field.setAccessible(true);
                    final LinearLayout mTabStrip = (LinearLayout) field.get(tabLayout);
                    // The default gap is 30dp; a positive barWidth replaces it as given, with no
                    // dp conversion, so here barWidth is in pixels, unlike in the other two
                    // methods.
                    int margins = DensityUtil.dip2px(tabLayout.getContext(), 30);
                    if(barWidth>0) {
                        margins = barWidth;
                    }
                    for (int j = 0; j < mTabStrip.getChildCount(); j++) {
                        View tabView = mTabStrip.getChildAt(j);
                        Field textViewField = tabView.getClass().getDeclaredField("textView");
                        textViewField.setAccessible(true);
                        // The internal textView must exist and be non-null, because it is measured
                        // below.
                        TextView mTextView = (TextView) textViewField.get(tabView);
                        tabView.setPadding(0, 0, 0, 0);

                        int width = 0;
                        if (mTextView.getWidth() == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();

                        }

                        String title = mTextView.getText().toString();
                        float textSize = mTextView.getTextSize();
                        float textSizePx = textSize;
                        textSizePx = DensityUtil.getDensity(MediaApplication.getAppContext());

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        View tab = tabLayout.getTabAt(j).getCustomView();
                        if (tab != null) {
                            // The custom view is expected to contain both tvTitle and iv; they are
                            // used without null checks.
                            TextView tvTitle = tab.findViewById(R.id.tvTitle);
                            String title2 = tvTitle.getText().toString();
                            float textSize2 = tvTitle.getTextSize();
                            textSizePx = DensityUtil.getDensity(MediaApplication.getAppContext());
                            // The width estimate is character count times text size in px: 5
                            // characters at 42px give 210px, and with a drawable and iconSize 60
                            // this becomes 270px.
                            int size = (int) (title2.length() * textSize2);
                            ImageView iv = tab.findViewById(R.id.iv);
                            if (iv.getDrawable() == null) {
                                params.width = size;
                            } else {
                                params.width = size + iconSize;
                            }
                            if (j != 0) {
                                params.leftMargin = margins;
                            }
                            tabView.setLayoutParams(params);
                            tabView.invalidate();
                        }
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An empty or null title is ignored, so this cannot clear a title; a null tab, custom view or
     * tvTitle makes it do nothing.
     */
    public static void setTabTitle(TabLayout.Tab tab, String title) {
        if(TextUtils.isEmpty(title))
            return;
        if (tab != null) {
            View tabCustomView = tab.getCustomView();
            if (tabCustomView != null) {
                TextView mTextView = tabCustomView.findViewById(R.id.tvTitle);
                if(mTextView != null)
                    mTextView.setText(title);
            }
        }
    }

    /**
     * Color.parseColor takes forms such as #RRGGBB or #AARRGGBB; an unparsable string is swallowed
     * and the colour stays unchanged.
     */
    public static void setTabTextColor(TabLayout.Tab tab, String color) {
        if(TextUtils.isEmpty(color))
            return;
        if (tab != null) {
            View tabCustomView = tab.getCustomView();
            if (tabCustomView != null) {
                View tab1 = tab.getCustomView();
                if (tab1 == null){
                    return;
                }
                TextView tvTitle = tab1.findViewById(R.id.tvTitle);
                try {
                    tvTitle.setTextColor(Color.parseColor(color));
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static void setTabTextStyle(TabLayout.Tab tab, String color, boolean bold) {
        if(TextUtils.isEmpty(color))
            return;
        if (tab != null) {
            View tabCustomView = tab.getCustomView();
            if (tabCustomView != null) {
                View tab1 = tab.getCustomView();
                if (tab1 == null){
                    return;
                }
                TextView tvTitle = tab1.findViewById(R.id.tvTitle);
                try {
                    // The colour is set first, so a bad colour string throws before the bold flag
                    // changes, and the boldness stays as it was.
                    tvTitle.setTextColor(Color.parseColor(color));
                    if(bold){
                        // Fake bold thickens the strokes through the paint, without needing a bold
                        // typeface.
                        tvTitle.getPaint().setFakeBoldText(true);
                    }else{
                        tvTitle.getPaint().setFakeBoldText(false);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Subtracts 16dp margins on each side and a title-length estimate from the screen width, then
     * divides what is left among the tabs.
     */
    public static int computeTabWidth(TabLayout mTabLayout, String title, int max) {
        int titleLen = 0;
        // The title is measured with the first tab's tvTitle text size; when that tab has no
        // custom view, the title counts as zero width.
        View tabCustomView = mTabLayout.getTabAt(0).getCustomView();
        if (tabCustomView != null) {
            TextView tvTitle = tabCustomView.findViewById(R.id.tvTitle);
            float textSize2 = tvTitle.getTextSize();
            titleLen = (int) (title.length() * textSize2);
        }
        int screenWidth = DensityUtil.getScreenWidth(MediaApplication.getAppContext());
        int edgeWidth = DensityUtil.dip2px(MediaApplication.getAppContext(), 16*2);
        // This goes negative when the title estimate is larger than the space left, and the
        // returned width is then negative too.
        int contentW = screenWidth - edgeWidth - titleLen;
        int tabWidth;
        // With up to six tabs, the remaining width is split over max-1, and a single tab takes it
        // all. For example, with max 5 on a 1080px screen at density 3 with no custom view:
        // (1080-96)/4 = 246px.
        if(max <= 6){
            tabWidth = contentW/Math.max(max-1, 1);
        }else {
            // More than six tabs still divide by 4, so each tab gets a quarter of the remaining
            // width.
            tabWidth = contentW/4;
        }
        return tabWidth;
    }


}
