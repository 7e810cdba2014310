/*
 * Turns a layered wordart template (SubtitleTvMultiBean) and user overrides from a SubtitleBean
 * into a BaseSubtitleRelativeView of stacked text views, then edits and remeasures that view
 * later. bindSubtitle copies the overrides into fields. The private buildView then reads those
 * fields as it adds one background view and one BaseSubtitleTextView per template layer: layer 0
 * is the fill, layer 1 the outline and layer 2 the shadow. Style values chosen while building are
 * written back into the SubtitleBean, so it matches what is drawn. The update methods restyle an
 * existing view only when the given StructureBean lists as many layers as the view has children,
 * and the postSizeEvent methods remeasure the view and post a FrameEvent with its size; fields
 * such as text, fontPath and the -1 sentinels carry over between calls on one instance.
 */
package app.editor.helper;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.drawable.RoundRectDrawable;
import app.ui.tablayout.FontUtils;
import app.ui.tablayout.TextLayoutMeasurer;
import app.cloud.config.DensityUtil;
import app.cloud.config.ResourceUtils;

import base.event.EventDispatcher;
import common.log.Logger2;

import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.material.bean.SubtitleBean;
import com.media.editor.material.bean.SubtitleEditTypeEnum;
import com.media.editor.material.bean.SubtitleTvMultiBean;
import com.media.editor.material.bean.WordartBean;
import com.media.editor.material.view.BaseSubtitleRelativeView;
import com.media.editor.material.view.BaseSubtitleTextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class WordartCreate2Helper{

    public final String TAG = "WordartCreate2Helper";

    /**
     * Final view size in px. calculateSize copies it from contentWidth and contentHeight,
     * measureWordartLayout recomputes it, and the posted FrameEvent carries these values.
     */
    public int width;//宽
    public int height;//高
    /**
     * Each createLayerView call overwrites these with the padded size of the layer it just built,
     * so after buildView they hold the size of the last layer built, which is layer 0.
     */
    public float contentWidth;//单行的宽
    public float contentHeight;//单行的高
    /**
     * Largest clamped shadow radius seen across shadow layers; it is never reset between builds on
     * the same instance.
     */
    public float maxShadowRadius;//最大阴影模糊

    public static final float DEFAULT_SCALE = 0.9f;

    /**
     * Display density, read once in the constructor. Template offsets, stroke widths and shadow
     * radii are multiplied by it to get px, e.g. a stroke of 2 at density 3 becomes 6 px.
     */
    public float density;
    /**
     * A 10 dp gap converted to px and doubled, added once to each measured text width and height.
     * It is computed when the class loads, so the application context must already exist at that
     * point.
     */
    public static final int PADDING_PX = DensityUtil.dp2px(MediaApplication.getAppContext(), 10.0F) * 2;
    public SubtitleTvMultiBean multiBean;
    public ArrayList<SubtitleTvMultiBean.LayersBean> layers;
    public int textSize;//字体高
    public String fontPath;//字体地址
    public String fontColor;//字体颜色
    /**
     * -1 means no override; bindSubtitle copies this value into fillAlpha only when it lies within
     * 0..1.
     */
    public float fontAlpha = -1;//字体透明度
    public float outlineWidth = -1;//描边宽度
    public String outlineColor;//描边颜色
    public float outlineOffsetX;//描边x
    public float outlineOffsetY;//描边y
    public float shadowRadius;//阴影模糊
    public String shadowColor;//阴影颜色
    public float shadowOffsetX;//阴影offsetX
    public float shadowOffsetY;//阴影offsetY
    public float shadowAlpha;//阴影Alpha
    public SubtitleBean subtitleBean;
    /**
     * -1 marks an unresolved outline width. bindSubtitle sets it from the SubtitleBean when that
     * value is within 0..30; otherwise buildView fills it from template layer 1. The shadow layer
     * reuses it as its own stroke width.
     */
    public float strokeWidth1 = -1;
    /**
     * -1 marks an unresolved fill opacity, resolved the same way from template layer 0. The
     * outline and shadow layers use it as their view alpha.
     */
    public float fillAlpha = -1;
    public String backgroundColor;
    public float backgroundAlpha;
    public int backgroundRadius;

    public int lines;
    public String text;

    /**
     * Colors used when layer 0 has no fill color, and when updateColors maps the names
     * primaryColor, highlightColor and shadowColor; updateColors may replace defaultFillColor.
     */
    public String defaultFillColor = "#FFFFFF";
    public String defaultShadowColor = "#000000";
    public String defaultHighlightColor = "#FFFFFF";

    public WordartCreate2Helper(){
        density = MediaApplication.getAppContext().getResources().getDisplayMetrics().density;
    }


    /**
     * Copies every style override from subtitleBean into fields, then builds the view. A null
     * multiBean keeps the template from an earlier call, and a null subtitleBean builds from the
     * template plus whatever fields earlier calls left. The result is null when no template with
     * layers is available.
     */
    public BaseSubtitleRelativeView bindSubtitle(SubtitleTvMultiBean multiBean, final SubtitleBean subtitleBean) {
        if(multiBean != null){
            this.multiBean = multiBean;
        }
        this.subtitleBean = subtitleBean;
        if(subtitleBean!=null){
            this.fontPath = subtitleBean.getFontTypefacePath();
            this.fontColor = subtitleBean.getFontColor();
            this.fontAlpha = subtitleBean.getFontAlpha();
            this.outlineWidth = subtitleBean.getFontOutlineSize();
            this.outlineColor = subtitleBean.getFontOutlineColor();
            this.outlineOffsetX = subtitleBean.getFontOutlineX();
            this.outlineOffsetY = subtitleBean.getFontOutlineY();
            this.shadowAlpha = subtitleBean.getFontProjectionAlpha();
            this.shadowRadius = subtitleBean.getFontProjectionWidth();
            this.shadowColor = subtitleBean.getFontProjectionColor();
            this.shadowOffsetX = subtitleBean.getFontProjectionX();
            this.shadowOffsetY = subtitleBean.getFontProjectionY();
            this.backgroundColor = subtitleBean.backgroundColor;
            this.backgroundAlpha = subtitleBean.backgroundAlpha;
            this.backgroundRadius = subtitleBean.backgroundRadius;
            this.text = subtitleBean.getText();
            this.lines = subtitleBean.lines;

            String position = subtitleBean.position;

            // Only in-range values become overrides: a fontAlpha of 0.5 sets fillAlpha to 0.5,
            // while -1 or 1.5 leave fillAlpha as it was, for buildView to resolve from the
            // template.
            if(fontAlpha != -1 && fontAlpha >=0 && fontAlpha <= 1){
                fillAlpha = fontAlpha;
            }
            if(outlineWidth != -1 && outlineWidth >=0 && outlineWidth <= 30){
                strokeWidth1 = outlineWidth;
            }

            // A restored subtitle has its position cleared after any stored position was applied,
            // so the restore case wins.
            if(!TextUtils.isEmpty(position)){
                this.multiBean.setPoisition(position);
            }
            if(subtitleBean.isRecover()){//恢复的时候不赋位置
                this.multiBean.setPoisition("");
            }
        }
        BaseSubtitleRelativeView baseSubtitleRelativeView = buildView();
        if (subtitleBean != null) {
            // The sticker id is kept as a string. A non-numeric id makes Integer.valueOf throw,
            // which is caught here, and the view is left without a sticker id.
            try {
                if (!TextUtils.isEmpty(subtitleBean.getStickerId())) {
                    baseSubtitleRelativeView.setStickerId(Integer.valueOf(subtitleBean.getStickerId()));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return baseSubtitleRelativeView;
    }

    /**
     * 修改艺术字文字文本
     * @param artView 不能是空
     * @param artBean  艺术字信息bean
     * @param text
     */
    public void updateText(RelativeLayout artView, WordartBean.StructureBean artBean, String text){
        // An empty text keeps the previous text, which is still written to every child. The text
        // field is saved even when the layer check below fails.
        if(!TextUtils.isEmpty(text)){
            this.text = text;

        }
        if (!hasMatchingLayers(artView, artBean)) return;
        int childCount = artView.getChildCount();
        // Each child gets the current typeface and is rewrapped by TextLayoutMeasurer.formatText,
        // using its own line-feed width and line count. A child that is not a BaseSubtitleTextView
        // fails the cast; it is logged and skipped, and the loop goes on.
        for (int i = 0; i < childCount; i++) {
            try{
                BaseSubtitleTextView childAt = (BaseSubtitleTextView) artView.getChildAt(i);
                applyTypeface(childAt, fontPath);
                childAt.setContent(this.text);
                childAt.setText(TextLayoutMeasurer.formatText(childAt, (int) (float) childAt.getLineFeedWidth(), childAt.getLines(), this.text));
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error(TAG, "艺术字修改，提供的RelativeLayout子类型非TextView");
            }

        }
    }

    /**
     * 修改艺术字字库路径
     * @param fontPath  字库路径
     * @param artBean  艺术字信息bean
     */
    public void updateFontPath(RelativeLayout artView, WordartBean.StructureBean artBean, String fontPath){
        // An empty path keeps the stored one. applyTypeface falls back to the default typeface
        // when the stored path does not exist on disk.
        if(!TextUtils.isEmpty(fontPath)){
            this.fontPath = fontPath;
        }
        if (!hasMatchingLayers(artView, artBean)) return;
        int childCount = artView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            try{
                BaseSubtitleTextView childAt = (BaseSubtitleTextView) artView.getChildAt(i);
                applyTypeface(childAt, this.fontPath);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Builds the container from multiBean's layers, or returns null when there is no template or
     * it has no layers. It relies on bindSubtitle having set the override fields first.
     */
    private  BaseSubtitleRelativeView buildView(){
        if(this.multiBean == null){
            return null;
        }
        layers = (ArrayList<SubtitleTvMultiBean.LayersBean>) this.multiBean.getLayers();
        if(layers == null || layers.size() <=0)return null;

        BaseSubtitleRelativeView relativeLayout = new BaseSubtitleRelativeView(MediaApplication.getAppContext());
        // This first pass runs before any view exists. It resolves strokeWidth1 from layer 1 and
        // fillAlpha from layer 0 when they are still -1. It must run first because the second loop
        // builds layers from the highest index down, so shadow layer 2, which needs strokeWidth1,
        // is built before layers 1 and 0. Example: a template stroke width of "3" with no override
        // gives strokeWidth1 = 3, and an empty one gives 0. A value that fails to parse is caught
        // and leaves the sentinel at -1.
        for (int i = layers.size() - 1; i >= 0; i--) {
            SubtitleTvMultiBean.LayersBean layersBean = layers.get(i);
            if( layersBean == null){
                continue;
            }
            try {
                if(i == 1  ){
                    if(strokeWidth1 == -1){
                        if(TextUtils.isEmpty(layersBean.getStrokeWidth())){
                            strokeWidth1 = 0;
                        }else {
                            strokeWidth1 = Float.valueOf(layersBean.getStrokeWidth());
                        }
                    }
                }else if(i == 0){
                    if(fillAlpha == -1 ){
                        if(TextUtils.isEmpty(layersBean.getFillAlpha())){
                            fillAlpha = 1;
                            //text的medadata的透明度
                        }else {
                            fillAlpha = Float.valueOf(layersBean.getFillAlpha());
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // The background view is added first, so it sits at child index 0 and draws beneath every
        // layer. It gets the layer number layers.size(), one past the last template layer.
        createBackgroundView(relativeLayout, layers.get(layers.size()-1),layers.size());
        // Layers are added from the last index down to 0, so fill layer 0 becomes the last child
        // and draws on top of the outline and shadow.
        for (int i = layers.size() - 1; i >= 0; i--) {
            SubtitleTvMultiBean.LayersBean layersBean = layers.get(i);
            if( layersBean == null){
                continue;
            }
            createLayerView(relativeLayout,layersBean, i);
        }
        // The size comes from the content size left by the last createLayerView call, which is
        // layer 0's.
        calculateSize();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width,height);
        relativeLayout.setLayoutParams(layoutParams);

        relativeLayout.setGravity(Gravity.CENTER);

        relativeLayout.setTag(SubtitleEditTypeEnum.WORDART.getName());
        //素材类型
        relativeLayout.setType(BaseSubtitleRelativeView.EditTypeEnum.WORDART.getType());
        //json中配置的宽高
        relativeLayout.setJsonWidth(width);
        relativeLayout.setJsonHeight(height);
        relativeLayout.setPosition(multiBean.getPoisition());
        return relativeLayout;
    }

    /**
     * 视图尺寸重新计算
     */
    private void calculateSize(){
        // Truncates the float content size to whole px.
        width = (int) contentWidth;
        height = (int) contentHeight;

        Logger2.debug(TAG, " calculateSize width: " + width +"  height: " + height);
    }



    /**
     * Creates one layer's text view and adds it to the container, then resolves its style.
     * Non-empty or in-range values from the override fields replace the template strings, and the
     * view is styled by its layer number and sized to its text. As a side effect it sets
     * contentWidth and contentHeight.
     */
    private TextView createLayerView(RelativeLayout relativeLayout, SubtitleTvMultiBean.LayersBean layersBean,int layerNum) {

        if (layersBean == null) {
            return null;
        }
        BaseSubtitleTextView textView = new BaseSubtitleTextView(MediaApplication.getAppContext());
        textView.setLayerNum(layerNum);
        // The view is added before styling so that getLayoutParams later returns the
        // RelativeLayout.LayoutParams that addView generates.
        relativeLayout.addView(textView);
        applyLayerStyle(textView,layersBean);

        String fillColor = layersBean.getFillColor();
        String fillAlpha = layersBean.getFillAlpha();
        String strokeWidth = layersBean.getStrokeWidth();
        String strokeColor = layersBean.getStrokeColor();
        String strokeOffsetX = layersBean.getStrokeOffsetX();
        String strokeOffsetY = layersBean.getStrokeOffsetY();
        String offsetX = layersBean.getOffsetX();
        String offsetY = layersBean.getOffsetY();
        String shadowColor = layersBean.getShadowColor();
        String shadowRadius = layersBean.getShadowRadius();
        String shadowAlpha = layersBean.getShadowAlpha();
        String isIndependent = layersBean.getIsIndependent();//控制 strokeOffsetX，strokeOffsetY位置是否是单独
        // Each template value below is replaced when the matching field holds a usable value: a
        // non-empty fontColor, a fontAlpha within 0..1, or an outlineWidth of 0 or more; the
        // default of -1 never overrides.
        if(!TextUtils.isEmpty(fontColor)){//优先取外部设置的颜色
            fillColor =  fontColor;
        }
        if(fontAlpha >=0 && fontAlpha <=1){//字体透明度
            fillAlpha =  ""+fontAlpha;
        }
        if(outlineWidth >=0){
            strokeWidth =  ""+outlineWidth;
        }
        if(!TextUtils.isEmpty(outlineColor)){
            strokeColor =  outlineColor;
        }
        if(this.shadowAlpha >=0 && this.shadowAlpha <=1){
            shadowAlpha =  ""+this.shadowAlpha;
        }
        if(this.shadowRadius >=0){
            shadowRadius =  ""+this.shadowRadius;
        }
        if(!TextUtils.isEmpty(this.shadowColor)){
            shadowColor =  this.shadowColor;
        }
        //---------------------------层数0填充色
        if(layerNum == 0){
            if(TextUtils.isEmpty(fillColor)){
                textView.setTextColor(Color.parseColor(defaultFillColor));
                textView.setFillColor(defaultFillColor);
                if(this.subtitleBean!=null)
                    this.subtitleBean.setFontColor(defaultFillColor);
            }else {
                try {
                    textView.setTextColor(Color.parseColor(fillColor));
                }catch (Exception e){
                    Log.d("mtest","fillColor: "+ fillColor);
                    e.printStackTrace();
                }
                textView.setFillColor(fillColor);
                if(this.subtitleBean!=null)
                    this.subtitleBean.setFontColor(fillColor);
            }

            // An empty fill opacity defaults to fully opaque, so the check below always passes. An
            // unparseable value leaves the view alpha unchanged.
            if(TextUtils.isEmpty(fillAlpha)){//字体透明度
                fillAlpha = "1";
            }
            if(!TextUtils.isEmpty(fillAlpha)){
                try {
                    float alpha = Float.valueOf(fillAlpha);
                    textView.setAlpha(alpha);
                    textView.setFillAlpha(alpha);
                    if(this.subtitleBean!=null)
                        this.subtitleBean.setFontAlpha(alpha);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        TextPaint paint = textView.getPaint();
        paint.setAntiAlias(true);
        //---------------------------层数1描边
        if(layerNum == 1 ){
            // In independent mode the outline is not stroked. The layer draws plain text in the
            // outline color, uses the resolved fill opacity, and is shifted by its own offset
            // padding.
            if(!TextUtils.isEmpty(isIndependent) && isIndependent.equals("true")){//是否单独的开关
                applyColorAlpha(textView,strokeColor,this.fillAlpha);
                applyOffsetPadding(textView,strokeOffsetX,strokeOffsetY);
            }else {
                // Otherwise the glyphs are filled and stroked at width times density; e.g. a width
                // of 1.5 at density 2 gives a 3 px stroke. A width of 0 hides the layer with GONE,
                // and any nonzero width shows it again.
                if(!TextUtils.isEmpty(strokeWidth)){
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    try {
                        float width = Float.valueOf(strokeWidth);
                        paint.setStrokeWidth(density*width);
                        textView.setStrokeWidth(width);
                        if(width == 0){
                            textView.setVisibility(View.GONE);
                        }else if(textView.getVisibility() == View.GONE){
                            textView.setVisibility(View.VISIBLE);
                        }
                        if(this.subtitleBean!=null)//同步subtitleBean宽度
                            this.subtitleBean.setFontOutlineSize(width);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(!TextUtils.isEmpty(strokeColor)){
                        try {
                            textView.setTextColor(Color.parseColor(strokeColor));
                            textView.setStrokeColor(strokeColor);
                            textView.setAlpha(this.fillAlpha);
                            if(this.subtitleBean!=null)
                                this.subtitleBean.setFontOutlineColor(strokeColor);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else {//描边透明
                    // With no stroke width the outline layer stays in place but draws in a fully
                    // transparent color.
                    textView.setTextColor(Color.parseColor("#00FFFFFF"));
                }
            }
        }
        //---------------------------层数2阴影
        if(layerNum == 2)  {
            // Independent shadow: plain text in the shadow color, shifted by padding instead of
            // margins.
            if(!TextUtils.isEmpty(isIndependent) && isIndependent.equals("true")){//是否单独的开关
                applyColorAlpha(textView,shadowColor,this.fillAlpha);
                applyOffsetPadding(textView,offsetX,offsetY);
            }else {
                // The non-independent shadow is shifted by margins in px; e.g. offsets 2 and 3 at
                // density 2 give leftMargin 4 and topMargin 6. When both are zero the margins are
                // left alone and nothing is written back. A non-numeric offset throws
                // NumberFormatException out of this method.
                float fOffsetX = 0f;
                float fOffsetY = 0f;
                if(!TextUtils.isEmpty(offsetX)){
                    fOffsetX = Float.valueOf(offsetX);
                }
                if(!TextUtils.isEmpty(offsetY)){
                    fOffsetY = Float.valueOf(offsetY);
                }
                //开始设置偏移位置
                if(!(fOffsetX == 0 && fOffsetY == 0)){
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                    params.topMargin = (int) (fOffsetY * density);
                    params.leftMargin = (int) (fOffsetX * density);
                    textView.setLayoutParams(params);
                    if(this.subtitleBean!=null){//同步subtitleBean偏移值
                        this.subtitleBean.setFontProjectionX(fOffsetX);
                        this.subtitleBean.setFontProjectionY(fOffsetY);
                    }
                }

                // An out-of-range shadow opacity such as 1.4 is treated as 1 before it is stored
                // on the view and written back.
                if(!TextUtils.isEmpty(shadowAlpha)){
                    try {
                        float alpha = Float.valueOf(shadowAlpha);
                        if(alpha<0 || alpha > 1){
                            alpha = 1.0f;
                        }
                        textView.setShadowAlpha(alpha);

                        if(this.subtitleBean!=null){//同步subtitleBean阴影透明度
                            this.subtitleBean.setFontProjectionAlpha(alpha);
                        }

                        String hexString = Integer.toHexString((int) (this.fillAlpha * (alpha) * 255f));
                        "FF".equalsIgnoreCase(hexString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The shadow color is black unless one is given. For a given color, the first
                // character is replaced by '#' before parsing; the empty check above keeps
                // substring(1) in range.
                String mShadowColor ="#000000";
                if(!TextUtils.isEmpty(shadowColor)){
                    mShadowColor = "#"+shadowColor.substring(1);
                    textView.setShadowColorRGB(shadowColor);

                    if(this.subtitleBean!=null){//同步subtitleBean阴影颜色
                        this.subtitleBean.setFontProjectionColor(shadowColor);
                    }
                }
                // The radius defaults to 0, an unparseable value also gives 0, and anything above
                // 10 is clamped to 10 before it is recorded.
                if(TextUtils.isEmpty(shadowRadius)){
                    shadowRadius = "0";
                }
                float radius=0;
                try {
                    radius = Float.valueOf(shadowRadius);
                } catch (Exception ignored) {

                }

                if (radius > 10) {
                    radius = 10;
                }
                // The shadow layer is stroked at the resolved outline width, so its glyphs are as
                // thick as the outline layer's.
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(strokeWidth1 * density);
                //记录最大阴影
                if(maxShadowRadius < radius){
                    maxShadowRadius = radius;
                }
                //----------------------------------同步subtitleBean阴影模糊度
                if(this.subtitleBean!=null){
                    this.subtitleBean.setFontProjectionWidth(radius);
                }
                try {
                    // The text color is first set transparent. A radius of 0 then draws solid text
                    // in the shadow color. A positive radius keeps the glyphs transparent and
                    // draws only a shadow layer of density times radius px. Any failure here is
                    // ignored, and the layer keeps what was already set.
                    textView.setTextColor(Color.parseColor("#00FFFFFF"));
                    if ( radius == 0) {
                        textView.setTextColor(Color.parseColor(mShadowColor));
                        textView.setShadowLayer(0, 0, 0, Color.parseColor(mShadowColor));
                    } else {
                        // The offset is already applied through the margins set above, so the
                        // shadow layer itself is not shifted again.
                        textView.setShadowLayer(density * radius, 0, 0, Color.parseColor(mShadowColor));
                    }
                    textView.setShadowWidth(radius);
                } catch (Exception ignored) {
                }
            }
        }

        // Round joins on the stroked outline and shadow layers round off their corners.
        if(layerNum != 0){
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        // Layer size is the single-line desired width, truncated to int, plus PADDING_PX, and the
        // wrapped height plus PADDING_PX. Example: a width of 180.7 px with PADDING_PX 60 gives
        // 240. If the wrapped width from measureWidth is larger, it replaces that width, also
        // padded.
        contentWidth = Layout.getDesiredWidth(textView.getText(), textView.getPaint());
        contentWidth = (int) contentWidth;
        contentWidth = contentWidth+ PADDING_PX;
        int inputWidth = (int) (float) textView.getLineFeedWidth();
        int ecaxLinesLineFeedHeight = TextLayoutMeasurer.measureWidth(textView, inputWidth, textView.getMinEms(), textView.getText().toString());
        int realLinesLineFeedHeight = TextLayoutMeasurer.measureHeight(textView, inputWidth, textView.getLines(), 0, 0);

        contentHeight = realLinesLineFeedHeight;
        contentHeight = contentHeight+ PADDING_PX;

        if(ecaxLinesLineFeedHeight > contentWidth){
            contentWidth = ecaxLinesLineFeedHeight+ PADDING_PX;
        }
        if(realLinesLineFeedHeight > contentHeight){
            contentHeight = realLinesLineFeedHeight+ PADDING_PX;
        }

        // Independent layers fill the container and center their text; the other layers take the
        // measured size.
        if(!TextUtils.isEmpty(isIndependent) && isIndependent.equals("true")){//是否单独的开关
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            params.width =  RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
        }else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.width = (int) contentWidth;
            layoutParams.height = (int) contentHeight;
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER);

        }
        return textView;
    }

    /**
     * Returns true only when both arguments are non-null, artBean lists at least one layer, and
     * the layer count equals the view's child count. For a view from buildView, the child count
     * includes the background view.
     */
    private boolean hasMatchingLayers(RelativeLayout artView, WordartBean.StructureBean artBean) {
        if( artView ==null || artBean == null){
            return false;
        }
        List<WordartBean.StructureBean.LayersBean> layers = artBean.getLayers();
        if(layers == null || layers.size() <=0)return false;
        int childCount = artView.getChildCount();
        if( childCount <=0)return false;
        if(layers.size() != childCount){
            return  false; //程序错误：描述和画得不一致
        }
        return true;
    }

    /**
     * 修改艺术字文字颜色
     * @param artView 不能是空
     * @param artBean  艺术字信息bean
     * @param color
     */
    public void updateColors(RelativeLayout artView, WordartBean.StructureBean artBean, String color){
        // Only a color starting with '#' replaces defaultFillColor, and the new value is kept even
        // when the layer check fails.
        if(!TextUtils.isEmpty(color) && color.startsWith("#")){
            this.defaultFillColor = color;
        }
        if (!hasMatchingLayers(artView, artBean)) return;

        List<WordartBean.StructureBean.LayersBean> layers = artBean.getLayers();
        int childCount = artView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            try{
                // Each child's tag is read as the index of its layer in artBean, and that layer's
                // fill color name picks one of the three default colors; any other name leaves the
                // child's color unchanged. A missing or non-Integer tag, an index out of range or
                // a bad color throws; the error is logged and only that child is skipped.
                TextView childAt = (TextView) artView.getChildAt(i);
                Integer tag = (Integer) childAt.getTag();
                WordartBean.StructureBean.LayersBean layersBean = layers.get(tag);
                String fillColor = layersBean.getFillColor();
                if("primaryColor".equals(fillColor)){
                    childAt.setTextColor(Color.parseColor(this.defaultFillColor));
                }else if("highlightColor".equals(fillColor)){
                    childAt.setTextColor(Color.parseColor(this.defaultHighlightColor));
                }else if("shadowColor".equals(fillColor)){
                    childAt.setTextColor(Color.parseColor(this.defaultShadowColor));
                }
                childAt.requestLayout();
                childAt.invalidate();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error(TAG, "艺术字修改，提供的RelativeLayout子类型非TextView");
            }

        }
    }

    /**
     * 修改艺术字文字大小
     * @param artView 不能是空
     * @param artBean  艺术字信息bean
     */
    public void updateTextSize(RelativeLayout artView, WordartBean.StructureBean artBean, int textSize){
        // Only a positive size is stored in the field. The loop applies the argument itself to
        // every child, in scaled-pixel units through TextView.setTextSize(float).
        if(textSize>0){
            this.textSize = textSize;
        }
        if (!hasMatchingLayers(artView, artBean)) return;
        int childCount = artView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            try{
                TextView childAt = (TextView) artView.getChildAt(i);
                childAt.setTextSize(textSize);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error(TAG, "艺术字修改，提供的RelativeLayout子类型非TextView");
            }

        }
    }

    public int getWidth() {
        return width;
    }

    /**
     * Adds a full-size view with transparent text that only carries the rounded background. No
     * background is set when backgroundColor is empty or "none". Opacity 0..1 maps to 0..255, e.g.
     * 0.5 gives 127. A color that fails to parse is caught, and the view is left without a
     * background.
     */
    private TextView createBackgroundView(RelativeLayout relativeLayout, SubtitleTvMultiBean.LayersBean layersBean,int layerNum) {
        BaseSubtitleTextView textView = new BaseSubtitleTextView(MediaApplication.getAppContext());
        textView.setLayerNum(layerNum);
        relativeLayout.addView(textView);
        textView.setTextColor(Color.parseColor("#00000000"));
        try{
            if(!TextUtils.isEmpty(backgroundColor)  && !"none".equals(backgroundColor)){
                int mAlpha = (int) (255f * backgroundAlpha);
                RoundRectDrawable roundRectDrawable = new RoundRectDrawable(Color.parseColor(backgroundColor),mAlpha,backgroundRadius, true);
                textView.setBackground(roundRectDrawable);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        textView.setLayoutParams(layoutParams);
        return textView;
    }


    /**
     * Converts the offsets to left and top padding in px and records the raw values on the view;
     * e.g. 1 and 2 at density 3 give padding 3 and 6. When both are zero, neither the padding nor
     * the recorded offsets change. A non-numeric value throws NumberFormatException out of this
     * method.
     */
    private void applyOffsetPadding(BaseSubtitleTextView textView, String strokeOffsetX, String strokeOffsetY) {
        float fstrokeOffsetX = 0f;
        float fstrokeOffsetY = 0f;
        if(!TextUtils.isEmpty(strokeOffsetX)){
            fstrokeOffsetX = Float.valueOf(strokeOffsetX);//描边的内偏移
        }
        if(!TextUtils.isEmpty(strokeOffsetY)){
            fstrokeOffsetY = Float.valueOf(strokeOffsetY);
        }
        if(!(fstrokeOffsetX == 0 && fstrokeOffsetY == 0)){
            textView.setPadding((int) (density*(fstrokeOffsetX)),(int) (density*(fstrokeOffsetY)),0,0);
            textView.setOffsetX(fstrokeOffsetX);
            textView.setOffsetY(fstrokeOffsetY);
        }
    }


    /**
     * Sets the text color, then the view alpha. An empty color changes nothing, and an unparseable
     * one is caught before the alpha is set.
     */
    private void applyColorAlpha(TextView textView, String strokeColor,  float fillAlpha) {
        if(!TextUtils.isEmpty(strokeColor)){
            try {
                textView.setTextColor(Color.parseColor(strokeColor));
                textView.setAlpha(fillAlpha);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies size, typeface, line count, wrap width and text to one layer view. It reads
     * this.multiBean, so buildView's null check must come first.
     */
    private void applyLayerStyle(BaseSubtitleTextView textView,SubtitleTvMultiBean.LayersBean layersBean) {
        if(textView == null){
            return;
        }
        SubtitleTvMultiBean multiBean = this.multiBean;
        // The template's subtitle height is used as the text size in dp; when it is 0 or less, 28
        // dp is used.
        if(multiBean.getSubtitleHeight() > 0){
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,multiBean.getSubtitleHeight());
        }else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28f);//默认值
        }

        applyTypeface(textView, fontPath);
        // A positive line count from the SubtitleBean overrides the template's.
        if(lines >0){
            textView.setLines(lines);
        }else {
            textView.setLines(layersBean.getLines());
        }
        textView.setLineFeedWidth(layersBean.getLineFeedWidth());
        //文字赋值
        if(TextUtils.isEmpty(text) && subtitleBean!=null && !subtitleBean.isRecover()){
            String artText = TextUtils.isEmpty(layersBean.getArtText()) ? ResourceUtils.getString(R.string.click_input) : layersBean.getArtText();
            text = artText;
            if(this.subtitleBean!=null)
                this.subtitleBean.setText(artText);
        }
        // jsonArtText is overwritten for each layer, so after a build it holds layer 0's art text.
        if(this.subtitleBean!=null)
            this.subtitleBean.jsonArtText = layersBean.getArtText();
        textView.setContent(text);
        textView.setText(TextLayoutMeasurer.formatText(textView, (int) (float) textView.getLineFeedWidth(), textView.getLines(), text));
    }


    /**
     * The font is loaded only when the path exists on disk, and the path is recorded only when
     * loading returns a typeface. A null result leaves the current typeface; an empty or missing
     * path resets it to Typeface.DEFAULT.
     */
    private void applyTypeface(BaseSubtitleTextView textView, String fontPath) {
        if(!TextUtils.isEmpty(fontPath) && new File(fontPath).exists()){
            Typeface createFromFile = FontUtils.loadTypeface(fontPath); //自定义字库
            if(createFromFile != null){
                textView.setTypeface(createFromFile);
                textView.setTypefacePath(fontPath);
            }
        }else {
            textView.setTypeface(Typeface.DEFAULT); //默认字体
        }
    }

    /**
     * 给指定对象的属性赋值
     *
     * @param obj       指定对象
     * @param fieldName 字段名称
     * @param value     字段值
     */
    private void setFieldValue(Object obj, String fieldName, Object value) {
        // The field is looked up among those Typeface itself declares, so obj must be a Typeface,
        // or null for a static field. A missing field or access failure is printed and ignored;
        // other errors, such as IllegalArgumentException, are not caught.
        try {
            Field field = Typeface.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(obj, value);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
    /**
     * 重新测量艺术字尺寸并发送尺寸事件
     */
    public void postSizeEvent(RelativeLayout frontContener,int index) {
        // Nothing is posted unless the container is a wordart BaseSubtitleRelativeView that was
        // remeasured.
        if(!measureWordartLayout(frontContener)){
            return;
        }
        EventbusEvents.FrameEvent frameEvent = new EventbusEvents.FrameEvent();
        frameEvent.width = width;
        frameEvent.height = height;
        frameEvent.index = index;
        EventDispatcher.post(frameEvent);
    }

    /**
     * Same measurement as postSizeEvent; the index is sent only when isRemove is true, otherwise
     * -1.
     */
    public void postSizeEventWithLayer(RelativeLayout frontContener,boolean isRemove,int index) {
        if(!measureWordartLayout(frontContener)){
            return;
        }
        EventbusEvents.FrameEvent frameEvent = new EventbusEvents.FrameEvent();
        frameEvent.width = width;
        frameEvent.height = height;
        if(isRemove){
            frameEvent.index = index;
        }else {
            frameEvent.index = -1;
        }
        EventDispatcher.post(frameEvent);
    }

    /**
     * Returns false and changes nothing unless the container is a BaseSubtitleRelativeView of
     * wordart type. Otherwise it resizes each text child to its own text plus PADDING_PX. Width
     * and height are reassigned for each child, so the container takes the size of the last child
     * (layer 0 for a view from buildView). With only the background child, both stay 0.
     */
    private boolean measureWordartLayout(RelativeLayout frontContener){
        if(frontContener == null){
            return false;
        }
        if(!(frontContener instanceof BaseSubtitleRelativeView)){
            return  false;
        }
        if(!(BaseSubtitleRelativeView.EditTypeEnum.WORDART.getType().equals(((BaseSubtitleRelativeView) frontContener).getType()))){
            return  false;
        }
        int width = 0;
        int height = 0;
        int left = 0;
        int top = 0;
        int stopCount = 1;
        // Starting at 1 skips the background view at child index 0.
        for (int i = stopCount; i < frontContener.getChildCount(); i++) {//第0层是背景，不参与计算
            View childAt = frontContener.getChildAt(i);
            if(childAt instanceof BaseSubtitleTextView){//文本控件算上 偏移
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) childAt.getLayoutParams();
                if(left<params.leftMargin){
                    left = params.leftMargin;
                }
                if(top<params.topMargin){
                    top = params.topMargin;
                }
            }
            // Every child from index 1 is cast to BaseSubtitleTextView, so any other view type
            // throws ClassCastException here.
            BaseSubtitleTextView contentTextView = (BaseSubtitleTextView) childAt;
            // Example: a text width of 200 and a height of 50 with PADDING_PX 60 give a 260 by 110
            // child.
            int textWidth = TextLayoutMeasurer.getTextWidth(contentTextView);
            int textHeight = TextLayoutMeasurer.measureHeight(contentTextView, contentTextView.getLineFeedWidth(), contentTextView.getLines(), 0, 0);
            width = textWidth+PADDING_PX;
            height = textHeight+PADDING_PX;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) childAt.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            childAt.setLayoutParams(layoutParams);
        }
        this.width = width;
        this.height = height;
        Logger2.debug(TAG, " calculateSize width: " + this.width +"  height: " + this.height );
        // The container's layout params are cast to RelativeLayout.LayoutParams, so its parent
        // must have given it that type.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frontContener.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        frontContener.setLayoutParams(layoutParams);
        return  true;
    }
}
