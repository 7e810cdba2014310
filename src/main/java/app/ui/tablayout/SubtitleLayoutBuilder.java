/*
 * Turns a subtitle template JSON file into a tree of Android views, either through
 * WordartCreate2Helper when the JSON has layers or through one text view per entry in its items
 * list. buildView reads and parses the file, then copies the caller's text and the
 * screen-dependent wrap width into the parsed model. It records shared state (density values,
 * version flag, group id, counters) on fields that createItemView and its helpers read and
 * overwrite item by item. Each item view reports back through onItemDrawn, and the
 * LayoutDoneListener fires once every item of the current group has drawn.
 */
package app.ui.tablayout;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cloud.config.CacheCleaner;
import app.cloud.config.DensityUtil;
import app.cloud.config.JsonUtils;
import app.cloud.config.ResourceUtils;
import app.editor.helper.TypefaceFragmentHelper;
import app.editor.helper.WordartCreate2Helper;

import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.material.bean.SubtitleBean;
import com.media.editor.material.bean.SubtitleEditTypeEnum;
import com.media.editor.material.bean.SubtitleTvMultiBean;
import com.media.editor.material.view.BaseSubtitleRelativeView;
import com.media.editor.material.view.BaseSubtitleTextView;
import com.media.editor.material.view.TensileTileBgEditText;
import com.media.editor.util.FileUtil;
import com.media.editor.video.VideoSettingController;

import common.log.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 根据 json 数据 创建 布局
 */
public class SubtitleLayoutBuilder {
    public final String tag = "CreateLayoutByJson";
    public Context context;
    public String jsonPath;
    public String imagePath;
    public SubtitleBean subtitleBean;

    /**
     * Read once from the application context when the builder is created, so it ignores any
     * density on the Context passed to the constructor; dp values such as margins, paddings and
     * shadows are multiplied by it.
     */
    public float density = MediaApplication.getAppContext().getResources().getDisplayMetrics().density;
    /**
     * Only set inside buildView, so it stays 0 until that runs; it scales the JSON background
     * height and the minimum width.
     */
    public float scaledDensity;//sp转化的比例
    public SubtitleTvMultiBean multiBean;// 字幕信息
    public String fontPath;
    /**
     * Recomputed for each item as density times the item font size, and used as the text part of
     * layoutHeight.
     */
    public int fontSizePx;//文字字体大小
    /**
     * createItemView resets this to 1 for every item, so getScale returns 1 after any item has
     * been built.
     */
    public float scale = 1;
    /**
     * These values are shared between createItemView and its helpers and are overwritten for each
     * item. After a multi-item build they hold the last item's values. Padding fields change only
     * when parsePadding succeeds; the min width and height change only through setSizeFromJson.
     */
    public int layoutWidth, layoutHeight, layoutMinWidth, layoutMinHeight, marginLeft, marginTop, paddingTop, paddingLeft, paddingBottom, extraOffset, extraSpacing, paddingRight;
    /**
     * Kept in dp, as set by setShadow, and multiplied by density when added to the layout size;
     * reset to 0 when an item has no shadow.
     */
    public float shadowOffsetX, shadowOffsetY;// 用于 在计算临界点时  给layoutWidth 增加一个偏移量
    public String baseDir;// json 所在的目录
    public BaseSubtitleRelativeView rootView;
    /**
     * Set from the template's overall background height in buildView, then replaced by each item's
     * own background height in pixels inside createItemView.
     */
    public int backgroundHeightPx;//背景高度
    public boolean isVersionThree;//当前是否是V3版本
    public boolean hasMultipleItems;// 当前是否有多条字幕

    /**
     * totalCount and doneCount track how many item views must report drawing and how many have,
     * for the group named by groupId; buildView resets them before building.
     */
    public int totalCount;// 一共
    public int doneCount; //同步: 已经绘制完成的 个数
    /**
     * A millisecond timestamp string made fresh on every item build and handed to each editable
     * item, so draw callbacks carrying an older group's id are not counted.
     */
    public String groupId; // 用于识别是不是这一组的 字幕


    public SubtitleLayoutBuilder(Context context, String jsonPath, String imagePath, SubtitleBean subtitleBean) {
        this.context = context;
        this.jsonPath = jsonPath;
        this.imagePath = imagePath;
        this.subtitleBean = subtitleBean;
    }

    /**
     * Must be set before buildView when the template has items that are not editable under V3,
     * because those report as drawn synchronously during buildView and a notification with no
     * listener is not repeated.
     */
    public LayoutDoneListener listener;

    public float getScale() {
        return scale;
    }

    /**
     * @param text 需要 绘制的 字幕
     */
    public BaseSubtitleRelativeView buildView(String text) {
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(jsonPath) || !new File(jsonPath).exists()) {
            return null;
        }
        String json = FileUtil.readFileToString(new File(jsonPath));
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            multiBean = JsonUtils.parseObject(json, SubtitleTvMultiBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if(multiBean==null){
            return null;
        }
        // The caller's text becomes the template name and the art text of every layer before any
        // view is made, so the layer path renders it directly.
        multiBean.setName(text);
        if (multiBean.getLayers() != null) {
            for (SubtitleTvMultiBean.LayersBean layersBean : multiBean.getLayers()) {
                layersBean.setArtText(text);
            }
        }
        // The wrap width is the screen width minus a side margin, divided by dpToPx(1) so that it
        // is stored in dp units. Wider-than-portrait output such as 1920x1080 (ratio 1.78 >
        // 0.5625) uses a 120 dp margin; an exact 9:16 or narrower output uses 180 dp. For example,
        // on a 1080 px screen at density 3, that gives (1080 − 360) / 3 = 240 or (1080 − 540) / 3
        // = 180.
        if ((VideoSettingController.getInstance().getResolutionWidth() / (float) VideoSettingController.getInstance().getResolutionHeight()) > 9f / 16) {
            if (multiBean.getLayers() != null) {
                for (SubtitleTvMultiBean.LayersBean layersBean :
                        multiBean.getLayers()) {
                    layersBean.setLineFeedWidth((DensityUtil.getScreenWidth(MediaApplication.getAppContext()) - DensityUtil.dpToPx(120)) / DensityUtil.dpToPx(1));
                }
            }
        } else {
            if (multiBean.getLayers() != null) {
                for (SubtitleTvMultiBean.LayersBean layersBean :
                        multiBean.getLayers()) {
                    layersBean.setLineFeedWidth((DensityUtil.getScreenWidth(MediaApplication.getAppContext()) - DensityUtil.dpToPx(180)) / DensityUtil.dpToPx(1));
                }
            }
        }
        if (subtitleBean != null)
            subtitleBean.anim = multiBean.animationType;

        if (subtitleBean != null) {
            fontPath = subtitleBean.getFontTypefacePath();
        }

        // Image names inside the JSON are resolved against this directory in createItemView.
        baseDir = new File(jsonPath).getParent();

        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

        // This is the template-level background height, converted with the sp scale. After the
        // item branches it serves as a floor for layoutHeight unless an item has already replaced
        // it.
        backgroundHeightPx = (int) (multiBean.getBackgroundHeight() * scaledDensity);

        // Version 3 templates decide per item whether it is editable; any other version makes
        // every item editable and takes its background from imagePath.
        if(multiBean.getVersionId()==3){
            isVersionThree=true;
        }else{
            isVersionThree=false;
        }

        // A non-empty layer list takes priority: the items list is then ignored and the view comes
        // from WordartCreate2Helper.
        ArrayList<SubtitleTvMultiBean.LayersBean> layers = (ArrayList<SubtitleTvMultiBean.LayersBean>) multiBean.getLayers();
        if (layers != null && layers.size() > 0) {
            final BaseSubtitleRelativeView relativeView = new WordartCreate2Helper().bindSubtitle(multiBean, subtitleBean);
            // The listener removes itself before notifying, so onLayoutDone fires only on the
            // first global layout of the returned view, not on later relayouts.
            relativeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    relativeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (listener != null) {
                        listener.onLayoutDone(relativeView);
                    }
                }
            });
            return relativeView;
        }
        // Only reached when there are no layers; an empty items list falls through to the final
        // branch and returns null.
        final List<SubtitleTvMultiBean.ItemsBean> items = multiBean.getItems();
        if (items == null) {
            return null;
        }
        if (items.size() == 1) {//只有单个 字幕的 json
            totalCount = 1;
            // The group id and counters must be set before createItemView, because a non-editable
            // item calls onItemDrawn right away and compares against this id.
            groupId = System.currentTimeMillis() + "";
            doneCount = 0;
            hasMultipleItems=false;
            BaseSubtitleRelativeView relativeview = new BaseSubtitleRelativeView(context);
            relativeview.setTag(SubtitleEditTypeEnum.SUBTITLE.getName());
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            relativeview.setLayoutParams(params2);

            // rootView must be assigned before the item is created, since onItemDrawn may run
            // during createItemView and reads rootView's children.
            rootView = relativeview;
            String currentText = null;
            if (subtitleBean != null) {
                currentText = subtitleBean.getText();
                // When restoring a saved draft, the template position is cleared so the root gets
                // an empty position. Otherwise, empty caller text is replaced by the item's
                // default text. That default is written back to the bean only when the item
                // accepts input.
                if (subtitleBean.isRecover()) {//如果是底稿恢复
                    multiBean.setPoisition("");//位置 清空 ,不需要 恢复
                } else {
                    // 如果 外部 传来 text 为空 ,并且该 item 可以输入
                    if (TextUtils.isEmpty(currentText)) {
                        if (items.get(0).isInputEnable()) {
                            subtitleBean.setText(items.get(0).getText());
                        }
                        currentText = items.get(0).getText();
                    }
                }
            }
            // The item is added with id 0 and fills layoutWidth and layoutHeight, which the root
            // then records as its JSON size.
            createItemView(relativeview, items.get(0), currentText, 0);
            // For example, with an item height of 90 px and a background height of 120 px, the
            // recorded height becomes 120.
            if (backgroundHeightPx > layoutHeight) {
                layoutHeight = backgroundHeightPx;
            }
            relativeview.setJsonWidth(layoutWidth);
            relativeview.setJsonHeight(layoutHeight);
            relativeview.setPosition(multiBean.getPoisition());
            relativeview.setType(BaseSubtitleRelativeView.EditTypeEnum.NORMAL.getType());
            if (subtitleBean != null) {
                try {
                    // A sticker id that is not an integer is logged and skipped; the view is still
                    // returned without a sticker id.
                    relativeview.setStickerId(Integer.valueOf(subtitleBean.getStickerId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return relativeview;
        } else if (items.size() > 1) {// json 中 有多个 字幕样式
            // Every item must report as drawn before the listener fires, so totalCount is the full
            // item count.
            totalCount = items.size();
            groupId = System.currentTimeMillis() + "";
            doneCount = 0;
            hasMultipleItems=true;
            BaseSubtitleRelativeView relativeLayout = new BaseSubtitleRelativeView(context);
            relativeLayout.setTag(SubtitleEditTypeEnum.SUBTITLE.getName());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            relativeLayout.setLayoutParams(params);
            rootView = relativeLayout;
            // Items are created in list order with ids 0, 1, 2 and so on. The root's JSON size
            // below therefore comes from the fields left by the last item.
            addItemViews(relativeLayout, items);


            if (backgroundHeightPx > layoutHeight) {
                layoutHeight = backgroundHeightPx;
            }
            relativeLayout.setJsonWidth(layoutWidth);
            relativeLayout.setJsonHeight(layoutHeight);
            relativeLayout.setPosition(multiBean.getPoisition());
            relativeLayout.setType(BaseSubtitleRelativeView.EditTypeEnum.NORMAL.getType());
            if (subtitleBean != null) {
                try {
                    relativeLayout.setStickerId(Integer.valueOf(subtitleBean.getStickerId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return relativeLayout;
        } else {
            return null;
        }
    }

    /**
     * Called once per item: synchronously for items that are not editable, and from the edit
     * text's draw callback for editable ones. Counts only callbacks whose id matches the current
     * group.
     */
    private void onItemDrawn(String groupId) {
        if (this.groupId.equals(groupId)) {
            doneCount++;
        }
        // The doneCount > 0 guard stops a zero totalCount from firing the listener. Because
        // equality is required, extra callbacks after the count is reached do not notify again.
        // With a single child, the root's layout params take that child's explicit width and
        // height before notifying.
        Logger2.log("test1", " count " + totalCount + " size: " + doneCount);
        // 所有字幕绘制完成
        if (totalCount == doneCount && doneCount > 0) {
            Logger2.log("CreateLayoutByJson", " 所有字幕绘制完成 ");
            if (listener != null) {
                if(rootView.getChildCount()==1){
                    RelativeLayout.LayoutParams rlparams=(RelativeLayout.LayoutParams) rootView.getLayoutParams();
                    rlparams.width=rootView.getChildAt(0).getLayoutParams().width;
                    rlparams.height=rootView.getChildAt(0).getLayoutParams().height;
                    rootView.setLayoutParams(rlparams);
                }
                listener.onLayoutDone(rootView);
            }
        }
    }

    /**
     * Returns "" for null or empty input. The built-in placeholder phrase is swapped for the
     * localized click_to_edit_text string only when CacheCleaner reports a non-empty cache path;
     * otherwise the text is returned unchanged.
     */
    private  String replaceEditHint(String text){
        if(TextUtils.isEmpty(text)){
            return "";
        }
        if(text.contains("点击可编辑文字")){
            if(!TextUtils.isEmpty(CacheCleaner.getCachePath())){
                return text.replace("点击可编辑文字", ResourceUtils.getString(R.string.click_to_edit_text));
            }
        }
        return text;
    }

    /**
     * Builds one item view, adds it to the given parent and applies the item's font, color, style,
     * wrap, background, shadow, alignment, margin and minimum width. It returns null only for a
     * null item. It also sets layoutWidth and layoutHeight for this item, along with the view's
     * JSON size. layoutId becomes the view id.
     */
    private BaseSubtitleTextView createItemView(RelativeLayout relativeLayout, SubtitleTvMultiBean.ItemsBean itemsBean, String text, int layoutId) {
        if (itemsBean == null) {
            return null;
        }
        BaseSubtitleTextView textView = null;
        boolean isAdd=false;
        // An item is editable when it accepts input, or always when the template is not V3.
        // Editable items are TensileTileBgEditText views that report drawing through the callback;
        // other items are plain views counted as drawn further down in this method.
        if(itemsBean.isInputEnable()||!isVersionThree){//可输入的 ,再去判断  ,不是V3版本 也设置为可输入
            TensileTileBgEditText editText = new TensileTileBgEditText(context);
            textView = editText;
            isAdd = true;
            editText.setDrawDoneInf(new TensileTileBgEditText.OnDrawDoneListener() {
                @Override
                public void onDrawDone(String groupId) {
                  SubtitleLayoutBuilder.this.onItemDrawn(groupId);
                }
            });
        }else{
            textView= new BaseSubtitleTextView(context);
        }
        textView.setId(layoutId);
        int resizingModel = itemsBean.getResizingModel();// 1 拉伸模式  // 2 平铺模式

        // The view is added before any layout rules are set, because applyAlignRules and
        // setMarginFromJson read the RelativeLayout.LayoutParams that addView assigns. With a null
        // parent those steps return early and the margins are treated as 0.
        if (relativeLayout != null) {
            relativeLayout.addView(textView);
        }

        // The background is the first style entry's image under baseDir, used only if that file
        // exists; non-V3 templates always use imagePath instead.
        String bgImage=null;
        List<SubtitleTvMultiBean.ItemsBean.StyleInfoBean> styleInfoBeans = itemsBean.getStyleInfo();
        if (styleInfoBeans != null && styleInfoBeans.size() > 0) {
            String image = styleInfoBeans.get(0).getImage();
            if (!TextUtils.isEmpty(image) && !TextUtils.isEmpty(baseDir)) {
                File imageFile = new File(baseDir, image);
                if (imageFile.exists()) {
                    bgImage = imageFile.getPath();
                }
            }
        }
        if(!isVersionThree){
            bgImage=imagePath;
        }

        //绘制 边框背景图 ,注意 dp 和 px  做个转化
        float[] paddingStr = parsePadding(itemsBean.getPadding());
        // parsePadding also stores density-scaled padding fields that the width and height
        // formulas use at the end of this method.
        float[] clipPadding = parseClipPadding(itemsBean.getClipPadding());
        // 边框的高度
        float backgroundHeight = itemsBean.getBackgroundHeight();
        // When the JSON gives no background height, it is derived as top padding + bottom padding
        // + font size, for example 4 + 4 + 18 = 26 dp.
        if (backgroundHeight <= 0) {
            if (paddingStr != null && paddingStr.length == 4) {
                backgroundHeight = paddingStr[0] + paddingStr[2] + itemsBean.getFontSize();
            }
        }
        backgroundHeightPx = DensityUtil.dpToPx(MediaApplication.getAppContext(), backgroundHeight);
        // This local scale is the bitmap's pixel height per dp of background height, and it is
        // used by applyBackgroundTiles for the vertical paddings. It is not the scale field.
        float scale = getImageHeightRatio(bgImage, backgroundHeight);

        // Fonts of zero or negative size fall back to 9 dp; for example, at density 3 that gives
        // fontSizePx 27.
        float fontSize = itemsBean.getFontSize();
        if (fontSize <= 0f) {
            fontSize = 9f;
        }
        float specialTextRatio = 1;
        this.scale = specialTextRatio;
        fontSizePx = (int) (density * fontSize);//使用 px
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        // Measured with the template's own text and font size rather than the displayed text; the
        // result is null when either is empty or zero.
        int[] out = measureTextMetrics(context, itemsBean.getText(), itemsBean.getFontSize());
        if (!TextUtils.isEmpty(itemsBean.getColor())) {
            textView.setTextColor(Color.parseColor(itemsBean.getColor()));
        }
        setBold(textView, itemsBean.isBold(), null);
        setItalic(textView, itemsBean.isItalic());

        // A ClassCastException from applying the font file is logged, and the view keeps the
        // typeface set by the bold and italic steps.
        try {
            TypefaceFragmentHelper.setTypefaceFromPath(textView, fontPath);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        textView.setLines(itemsBean.getLines());
        textView.setLineFeedWidth(itemsBean.getLineFeedWidth());
        setEnabledState(textView, itemsBean.isInputEnable());
        setMaxLength(textView, itemsBean.getMaxTextLength());

        //换行规则 高版本 自带的 不太一样,所以需要手动换行 ,低版本自带换行, 除非高版本 也取消自动换行
        if (itemsBean.isInputEnable()) {
            // Only input-enabled items get their text set here; for other items the text argument
            // is not applied by this method.
            String wrapText = TextLayoutMeasurer.wrapText(textView.getLines(), text);
            textView.setText(wrapText);
        }

        // Editable items have their normal background removed because applyBackgroundTiles hands
        // the image to the view's own tile or stretch drawing; other items show the image file as
        // a plain drawable.
        if(isAdd){
            textView.setBackground(null);
        }else{
            setBackgroundPath(textView, bgImage);
        }

        textView.setIncludeFontPadding(false);

        // Must run before the size calculation below, since it sets the shadow offsets that are
        // added to the width and height.
        setShadow(textView, itemsBean.getShadowSize(), itemsBean.getShadowX(), itemsBean.getShadowY(), itemsBean.getShadowColor());

        //设置 相对 父容器的 位置
        applyAlignRules(textView, itemsBean.getHorizontalAlignment(), itemsBean.getVerticalAlignment());
        //设置 view 内容在 view 中的 位置
        setGravityByName(textView, itemsBean.getGravity());
        // 设置view 的位置
        setMarginFromJson(textView, itemsBean.getPoisition(), out);
        // 设置 最小宽度
        setMinWidthDp(textView, itemsBean.getSubImageSize());
        // applyBackgroundTiles passes groupId to the edit text, which is the id its draw callback
        // later sends to onItemDrawn.
        if (isAdd) {
            applyBackgroundTiles(
                    textView, paddingStr, clipPadding, scale, out,
                    bgImage, backgroundHeight, resizingModel,itemsBean.getMinTextLength());
        }
        if(!isAdd){
            Logger2.log("CreateLayoutByJson", " 一个不可输入的字幕绘制完成 ");
            onItemDrawn(groupId);
        }

        // For example, at density 3 with paddings of 30 and 30 px, a text width of 200, a left
        // margin of 36 and shadowX 2 dp, the width is 30 + 200 + 30 + 36 + 6 = 302 px.
        int computeWidth = (int) Layout.getDesiredWidth(textView.getText().toString(), textView.getPaint());
        // 内边距、外边距 和 阴影偏移 都算进宽高
        layoutWidth = paddingLeft + computeWidth + paddingRight + marginLeft + (int) Math.abs(shadowOffsetX * density);
        layoutHeight = paddingTop + fontSizePx + paddingBottom + marginTop + (int) Math.abs(shadowOffsetY * density);
        // The minimum sizes act only as floors and are 0 unless setSizeFromJson has set them.
        if (layoutMinWidth > layoutWidth) {
            layoutWidth = layoutMinWidth;
        }
        if (layoutMinHeight > layoutHeight) {
            layoutHeight = layoutMinHeight;
        }
        textView.setJsonWidth(layoutWidth);
        textView.setJsonHeight(layoutHeight);
        return textView;
    }

    /**
     * @param view
     * @param horizontalAlignment  left_top 左边对齐   center居中   right 右边对齐
     * @param verticalAlignment    top 上边对齐   center居中   bottom 下边对齐
     */
    private void applyAlignRules(TextView view, String horizontalAlignment, String verticalAlignment) {
        // Rules are added to the existing params, so calling this again accumulates rules.
        // Matching ignores case, and unknown or empty values add nothing.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (params == null) {
            return;
        }
        if (!TextUtils.isEmpty(horizontalAlignment)) {
            if ("left_top".equals(horizontalAlignment.toLowerCase())) {//left
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            } else if ("center".equals(horizontalAlignment.toLowerCase())) {
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            } else if ("right".equals(horizontalAlignment.toLowerCase())) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            }
        }
        if (!TextUtils.isEmpty(verticalAlignment)) {
            if ("top".equals(verticalAlignment.toLowerCase())) {
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            } else if ("center".equals(verticalAlignment.toLowerCase())) {
                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            } else if ("bottom".equals(verticalAlignment.toLowerCase())) {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            }
        }

    }

    /**
     * 设置 view 中内容 的 对齐方式
     *
     * @param view
     * @param rule left_top 左  top 上  right 右  bottom 下  center_horizontal 水平居中  center_vertical 垂直居中  center 水平和垂直居中
     *             绘制字幕的时候用到
     */
    public TextView setGravityByName(TextView view, String rule) {
        // Each name replaces the whole gravity. For example, "top" sets only TOP, dropping any
        // horizontal gravity; unknown names leave the gravity unchanged.
        if (TextUtils.isEmpty(rule)) {
            return view;
        }
        rule = rule.toLowerCase();
        if (rule.equals("left_top")) {
            view.setGravity(Gravity.LEFT);
        } else if (rule.equals("top")) {
            view.setGravity(Gravity.TOP);
        } else if (rule.equals("right")) {
            view.setGravity(Gravity.RIGHT);
        } else if (rule.equals("bottom")) {
            view.setGravity(Gravity.BOTTOM);
        } else if (rule.equals("center_horizontal")) {
            view.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if (rule.equals("center_vertical")) {
            view.setGravity(Gravity.CENTER_VERTICAL);
        } else if (rule.equals("center")) {
            view.setGravity(Gravity.CENTER);
        }
        return view;
    }

    /**
     * Any count of 1 or less, including 0 and negatives, becomes a single line.
     */
    public TextView setLineCount(TextView view, int count) {
        try {
            if (count <= 1) {
                view.setLines(1);
            } else {
                view.setLines(count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }


    /**
     * Nothing changes when italic is false; when true, the style is applied with a null typeface.
     */
    public TextView setItalic(TextView view, boolean italic) {
        try {
            if (italic) {
                view.setTypeface(null, Typeface.ITALIC);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public TextView setBold(TextView view, boolean bold, Typeface typeface) {
        try {
            if (bold) {
                view.setTypeface(typeface, Typeface.BOLD);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public TextView setEnabledState(TextView view, boolean enable) {
        try {
            view.setEnabled(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;

    }

    /**
     * A positive limit allows twice as many characters; for example, 10 gives a filter of 20. A
     * value of 0 or less leaves the existing filters in place.
     */
    public TextView setMaxLength(TextView view, int maxTextLength) {
        try {
            if (maxTextLength > 0) {
                view.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxTextLength * 2)});
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;

    }

    /**
     * Size and offsets are in dp and are multiplied by density for the shadow layer. The dp
     * offsets are stored for the layout size calculation. A size of 0 or less, or an empty color,
     * zeroes the stored offsets. If the color fails to parse, the exception is logged and the
     * offsets keep their earlier values.
     */
    public TextView setShadow(TextView view, float size, float dx, float dy, String color) {
        try {
            if (size <= 0) {
                shadowOffsetX = 0;
                shadowOffsetY = 0;
                return view;
            }
            if (!TextUtils.isEmpty(color)) {
                view.setShadowLayer(size * density, /*阴影半径*/
                        dx * density,/*X轴偏移*/
                        dy * density,/*Y轴偏移*/
                        Color.parseColor(color)/*字体阴影颜色*/);
                shadowOffsetX = dx;
                shadowOffsetY = dy;
            } else {
                shadowOffsetX = 0;
                shadowOffsetY = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;

    }

    /**
     * 绘制字幕的时候用到
     */
    private void setMarginFromJson(TextView view, String positionStr, int[] textMetrics) {
        // The position string is expected as a bracketed pair such as "{12,30}". Its first and
        // last characters are dropped whatever they are, and the two numbers become dp margins; at
        // density 3 that is 36 and 90 px. textMetrics is not read here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            marginLeft = 0;
            marginTop = 0;
            return;
        }
        if (!TextUtils.isEmpty(positionStr)) {
            // Strings shorter than 5 characters or without a comma zero both margins and leave the
            // view's params untouched.
            if (positionStr.length() < 5 || !positionStr.contains(",")) {
                marginLeft = 0;
                marginTop = 0;
                return;
            }
            positionStr = positionStr.substring(1, positionStr.length() - 1);
            String split[] = positionStr.split(",");
            if (split == null || split.length < 2) {
                marginLeft = 0;
                marginTop = 0;
                return;
            }
            float left = 0, top = 0;
            try {
                // A part that fails to parse stays 0 for the params, but its margin field keeps
                // the value from an earlier item.
                left = Float.valueOf(split[0]);
                marginLeft = (int) (left * density);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                top = Float.valueOf(split[1]);
                marginTop = (int) (top * density);
            } catch (Exception e) {
                e.printStackTrace();
            }

            layoutParams.leftMargin = (int) (left * density);
            layoutParams.topMargin = (int) (top * density);
            Logger2.log(tag, " top: " + top + "  scaledDensity: " + scaledDensity);
            view.setLayoutParams(layoutParams);
        } else {
            marginLeft = 0;
            marginTop = 0;
        }
    }

    /**
     * 最小宽度 , 包括 图片的 宽度和 文字边框的宽度
     *
     * @param view
     * @param minWidthDp 需要 dp 换成 px
     */
    private void setMinWidthDp(TextView view, String minWidthDp) {
        // An empty value means no minimum. A value that is not an integer is logged and also
        // leaves the minimum unchanged.
        try {
            setMinWidthDp(view, TextUtils.isEmpty(minWidthDp) ? 0 : Integer.parseInt(minWidthDp.trim()));
        } catch (NumberFormatException e) {
            Logger2.log("CreateLayoutByJson", " minWidth not a number: " + minWidthDp);
        }
    }

    /**
     * Uses the sp scale rather than density; for example, 100 at scaledDensity 3 gives a 300 px
     * minimum width. Values of 0 or less and a null view are ignored.
     */
    private void setMinWidthDp(TextView view, int minWidthDp) {
        if (minWidthDp <= 0 || view == null) {
            return;
        }

        // 最终的 px 尺寸
        view.setMinWidth((int) (minWidthDp * this.scaledDensity));
        Logger2.log("CreateLayoutByJson", " minWidth * scaledDensity: " + minWidthDp * this.scaledDensity);
    }


    /**
     * Converts the parsed paddings and clip insets into pixels and passes them, together with the
     * image path, background height in pixels, minimum text length and group id, to the edit text.
     * The view must be a TensileTileBgEditText, which holds for every editable item built by
     * createItemView.
     */
    private void applyBackgroundTiles(final TextView view, float[] paddingStr, float[] itemClip, float scale, int[] textMetrics, String path, float backgroundHeight, int resizingModel,int  wordLength) {
        float paddingTop = 0, paddingLeft = 0, paddingRight = 0, paddingBottom = 0;
        if (paddingStr != null && paddingStr.length == 4) {
            paddingTop = paddingStr[0];
            paddingLeft = paddingStr[1];
            paddingBottom = paddingStr[2];
            paddingRight = paddingStr[3];
        }
        // With no image there is no bitmap ratio, so the vertical values are scaled by density
        // like the horizontal ones.
        if (TextUtils.isEmpty(path)) {//位图不存在 , scale 无意义
            scale = density;
        }

        // Top and bottom scale with the image's pixel-per-dp ratio so they line up with the
        // bitmap's own edges; left and right always use density. Only the horizontal values are
        // clamped at 0.
        paddingTop *= scale;
        paddingBottom *= scale;
        paddingLeft *= density;
        paddingRight *= density;

        if (paddingLeft < 0) {
            paddingLeft = 0;
        }
        if (paddingRight < 0) {
            paddingRight = 0;
        }
        // A zero clip value falls back to the left or right padding. For example, clip [0,0] with
        // padding [4,10,4,10] and scale 3 gives 30 and 30.
        float topBottom = itemClip[0] * scale;
        float leftRight = itemClip[1] * scale;
        if (topBottom == 0) {
            topBottom = paddingStr[1] * scale;
        }
        if (leftRight == 0) {
            leftRight = paddingStr[3] * scale;
        }

        // Resizing model 1 stretches the border image; any other value tiles it.
        if (resizingModel == 1) {//先拉伸 边框
            ((TensileTileBgEditText)view).setData(TensileTileBgEditText.Type.TENSILE, backgroundHeightPx, path,
                    (int) topBottom,
                    (int) leftRight,
                    (int) paddingTop,
                    (int) paddingBottom,
                    (int) paddingLeft,
                    (int) paddingRight,

                    wordLength,groupId);
        } else {
            ((TensileTileBgEditText)view).setData(TensileTileBgEditText.Type.TILE, backgroundHeightPx, path,
                    (int) topBottom,
                    (int) leftRight,
                    (int) paddingTop,
                    (int) paddingBottom,
                    (int) paddingLeft,
                    (int) paddingRight,
                    wordLength,groupId);
        }
    }

    /**
     * 网络 解析到的 边框
     *
     * @param path             边框图片
     * @param backgroundHeight 边框图片的高度,非 bitmap ,从 json 中获取的  单位:dp
     */
    private float getImageHeightRatio(String path, float backgroundHeight) {
        // Returns 1 for an empty path, a non-positive height or a missing file. Otherwise it
        // returns the image's decoded pixel height divided by the JSON height in dp; for example,
        // 78 px over 26 dp gives 3.0.
        if (TextUtils.isEmpty(path) || backgroundHeight <= 0 || !new File(path).exists()) {
            return 1;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;       // 不加载到内存
        BitmapFactory.decodeFile(path, opts);
        int height = opts.outHeight;
        float ratio = height * 1.0f / backgroundHeight;
        return ratio;
    }

    /**
     * Missing files and empty paths leave the current background unchanged.
     */
    private void setBackgroundPath(final TextView view, String imageBgPath) {
        if (!TextUtils.isEmpty(imageBgPath)) {
            File file = new File(imageBgPath);
            if (file.exists()) {
                view.setBackground(Drawable.createFromPath(file.getPath()));
            }
        }
    }

    /**
     * Returns, in pixels, the gap between the font's top and ascent and the gap between its
     * descent and bottom at the given dp size. A throwaway TextView is used only to get a paint
     * configured with that size.
     */
    private int[] measureTextMetrics(Context context, String text, int fontSize) {
        if (TextUtils.isEmpty(text) || fontSize == 0) {
            return null;
        }
        TextView textTextView = new TextView(context);
        textTextView.setText(text);
        textTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        TextPaint textPaint = textTextView.getPaint();
        int top = textPaint.getFontMetricsInt().top;
        int ascent = textPaint.getFontMetricsInt().ascent;
        int ascent1 = textPaint.getFontMetricsInt().bottom;
        int descent = textPaint.getFontMetricsInt().descent;
        // For example, a top of −30 and an ascent of −27 give 3 for the first entry.
        return new int[]{ascent - top, ascent1 - descent};

    }

    /**
     * Always returns four values in the order top, left, bottom, right, as dp. For example,
     * "[4,10,4,10]" gives {4,10,4,10}. Strings shorter than 9 characters, without a comma or not
     * splitting into exactly four parts give all zeros.
     */
    private float[] parsePadding(String paddingStr) {
        float padding[] = new float[4];
        // 1.获得padding   //将中括号中的数据  切割开
        if (!TextUtils.isEmpty(paddingStr)) {
            if (paddingStr.length() < 9 || !paddingStr.contains(",")) {

            } else {
                paddingStr = paddingStr.substring(1, paddingStr.length() - 1);
                String split[] = paddingStr.split(",");
                if (split == null || split.length != 4) {

                } else {
                    float top = 0, left = 0, bottom = 0, right = 0;
                    try {
                        top = Float.valueOf(split[0]);
                        // Each successful part also stores a density-scaled padding field. A part
                        // that fails to parse stays 0 in the array, while its field keeps its
                        // earlier value.
                        paddingTop = (int) (top * density);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        left = Float.valueOf(split[1]);
                        paddingLeft = (int) (left * density);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        bottom = Float.valueOf(split[2]);
                        paddingBottom = (int) (bottom * density);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        right = Float.valueOf(split[3]);
                        paddingRight = (int) (right * density);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    padding[0] = top;
                    padding[1] = left;
                    padding[2] = bottom;
                    padding[3] = right;
                }
            }
        }

        return padding;
    }

    /**
     * Returns two values, top/bottom and left/right, in dp. For example, "[2,3]" gives {2,3}.
     * Strings shorter than 5 characters, without a comma or not splitting into exactly two parts
     * give zeros; a single failing part stays 0.
     */
    private float[] parseClipPadding(String clipStr) {
        float clipPadding[] = new float[2];
        float top = 0, left = 0;
        // 1.获得padding   //将中括号中的数据  切割开
        if (!TextUtils.isEmpty(clipStr)) {
            if (clipStr.length() < 5 || !clipStr.contains(",")) {

            } else {
                clipStr = clipStr.substring(1, clipStr.length() - 1);
                String split[] = clipStr.split(",");
                if (split == null || split.length != 2) {

                } else {
                    try {
                        top = Float.valueOf(split[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        left = Float.valueOf(split[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    clipPadding[0] = top;
                    clipPadding[1] = left;
                }
            }
        }
        return clipPadding;
    }

    /**
     * For example, "{120,40}" at density 3 sets the view to 360 by 120 px and makes those the
     * layout floors. Input that does not split into two parts resets both floors to 0; a part that
     * is not a number throws NumberFormatException to the caller.
     */
    private void setSizeFromJson(TextView view, String sizeStr) {
        String split[] = parseBracedCsv(sizeStr);
        if (split == null || split.length != 2) {
            this.layoutMinWidth = 0;
            this.layoutMinHeight = 0;
            return;
        }
        float width = Float.valueOf(split[0]) * density;
        float height = Float.valueOf(split[1]) * density;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = (int) width;
        lp.height = (int) height;
        view.setLayoutParams(lp);
        this.layoutMinWidth = (int) width;
        this.layoutMinHeight = (int) height;
    }

    /**
     * Chooses each item's text by its position: slots 0 to 5 map to text through text6 of the
     * subtitle bean. Items beyond the sixth, or any item when there is no bean, get null text;
     * every item is then created with its index as id.
     */
    private void addItemViews(RelativeLayout parent, List<SubtitleTvMultiBean.ItemsBean> itemsBeans) {
        if (itemsBeans != null && itemsBeans.size() > 0) {
            int pos = 0;
            for (int i = 0; i < itemsBeans.size(); i++) {
                SubtitleTvMultiBean.ItemsBean bean = itemsBeans.get(i);
                String text = null;
                // For editable items the saved text wins. If it is empty and this is not a draft
                // restore, the template default is used and stored back in the bean.
                if (bean.isInputEnable()) {
                    if (subtitleBean != null) {
                        if (pos == 0) {
                            text = subtitleBean.getText();
                            if (!subtitleBean.isRecover()) {
                                if (TextUtils.isEmpty(text)) {
                                    subtitleBean.setText(bean.getText());
                                    text = bean.getText();
                                }
                            }
                        } else if (pos == 1) {
                            text = subtitleBean.getText2();
                            if (!subtitleBean.isRecover()) {
                                if (TextUtils.isEmpty(text)) {
                                    subtitleBean.setText2(bean.getText());
                                    text = bean.getText();
                                }
                            }
                        } else if (pos == 2) {
                            text = subtitleBean.getText3();
                            if (!subtitleBean.isRecover()) {
                                if (TextUtils.isEmpty(text)) {
                                    subtitleBean.setText3(bean.getText());
                                    text = bean.getText();
                                }
                            }
                        } else if (pos == 3) {
                            text = subtitleBean.getText4();
                            if (!subtitleBean.isRecover()) {
                                if (TextUtils.isEmpty(text)) {
                                    subtitleBean.setText4(bean.getText());
                                    text = bean.getText();
                                }
                            }
                        } else if (pos == 4) {
                            text = subtitleBean.getText5();
                            if (!subtitleBean.isRecover()) {
                                if (TextUtils.isEmpty(text)) {
                                    subtitleBean.setText5(bean.getText());
                                    text = bean.getText();
                                }
                            }
                        } else if (pos == 5) {
                            text = subtitleBean.getText6();
                            if (!subtitleBean.isRecover()) {
                                if (TextUtils.isEmpty(text)) {
                                    subtitleBean.setText6(bean.getText());
                                    text = bean.getText();
                                }
                            }
                        }
                        // Draft restores drop the template position, so the root is created with
                        // an empty position.
                        if (subtitleBean.isRecover()) {
                            multiBean.setPoisition("");
                        }
                    }
                } else {//不可输入的  直接 设置
                    // For items that are not editable, the bean's slot is overwritten with the
                    // template text unless restoring. The local text keeps the bean's earlier
                    // value, which createItemView does not apply to these items.
                    if (subtitleBean != null) {
                        if (pos == 0) {
                            text = subtitleBean.getText();
                            if (!subtitleBean.isRecover()) {
                                subtitleBean.setText(bean.getText());
                            }
                        } else if (pos == 1) {
                            text = subtitleBean.getText2();
                            if (!subtitleBean.isRecover()) {
                                subtitleBean.setText2(bean.getText());
                            }
                        } else if (pos == 2) {
                            text = subtitleBean.getText3();
                            if (!subtitleBean.isRecover()) {
                                subtitleBean.setText3(bean.getText());
                            }
                        } else if (pos == 3) {
                            text = subtitleBean.getText4();
                            if (!subtitleBean.isRecover()) {
                                subtitleBean.setText4(bean.getText());
                            }
                        } else if (pos == 4) {
                            text = subtitleBean.getText5();
                            if (!subtitleBean.isRecover()) {
                                subtitleBean.setText5(bean.getText());
                            }
                        } else if (pos == 5) {
                            text = subtitleBean.getText6();
                            if (!subtitleBean.isRecover()) {
                                subtitleBean.setText6(bean.getText());
                            }
                        }
                    }
                }
                pos++;
                createItemView(parent, bean, text, i);
            }
        }
    }


    /**
     * Returns null for empty input, input shorter than 3 characters, or input lacking a comma, "{"
     * or "}". Otherwise the first and last characters are dropped wherever the braces are and the
     * rest is split on commas; for example, "{1,2}" gives ["1","2"].
     */
    public static String[] parseBracedCsv(String input) {
        if (TextUtils.isEmpty(input)) return null;
        if (input.length() < 3 || !input.contains(",")) return null;
        if (!input.contains("{") || !input.contains("}")) return null;
        return input.substring(1, input.length() - 1).split(",");
    }


    // ===== 监听 =====
    public void setListener(LayoutDoneListener listener) {
        // Replaces any earlier listener. Only the listener present when a build completes is
        // notified.
        this.listener = listener;
    }

    // ===== 回调接口 =====
    public interface LayoutDoneListener {
        /**
         * Receives the root view: after its first global layout when the template has layers, or
         * once every item of the current group has reported drawing.
         */
        void onLayoutDone(BaseSubtitleRelativeView relativeLayout);
    }
}
