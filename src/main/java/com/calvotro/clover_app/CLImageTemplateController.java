/*
 * Builds an Android view tree from a CLTemplateModel, a tree of element entities, and can draw
 * that tree into a Bitmap. A generate call resolves the model through the subclass's resource
 * controller, and generateCustomView hands buildView to CSThreadpoolHelper's executor. buildView
 * walks the elements recursively through dealWithElement, creating text, image, note, custom or
 * container views, then measures and lays out the root. For images, the finished view goes to the
 * main-thread executor: addViewForRendering attaches it hidden to a caller-supplied container, and
 * renderViewToBitmap scales, draws, detaches it and calls the listener. Subclasses bind data
 * through the abstract hooks, design sizes become pixels through value2px, and the nested
 * BitmapUtils and CustomRoundedDrawable make shadowed, tinted and rounded images.
 */
package com.calvotro.clover_app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import com.calvotro.clover_app.helpers.CSBooleanSerializer;
import com.calvotro.clover_app.helpers.CSCenterCropDrawable;
import com.calvotro.clover_app.helpers.CSImageHelper;
import com.calvotro.clover_app.helpers.CSThreadpoolHelper;
import com.calvotro.clover_app.helpers.NinePatchBitmapFactory;
import com.calvotro.clover_app.models.CLTemplateModel;
import com.calvotro.clover_app.views.CSRotatableTextView;
import com.calvotro.clover_app.views.CSViewDrawable;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

/**
 * E is the subclass's data object passed to every hook, and T is the resource controller that
 * supplies template models and image bitmaps for content ids.
 */
public abstract class CLImageTemplateController<E extends CLImageTemplateController.ShareTemplateData, T extends CLImageTemplateController.TemplateResController> {

    /**
     * Exact pixel width used to measure non-wallpaper roots, and also the exact width used when
     * measuring a parent to size a scale_mode 2 crop.
     */
    public static final int VIEW_WIDTH = 1125;
    /**
     * AT_MOST cap for non-wallpaper roots, so a long template measures to its content height but
     * never above 18000 px.
     */
    public static final int MAX_VIEW_HEIGHT = 18000;
    
    /*
        绑定数据取值ID与数据
     */
    protected abstract boolean dealWithDependIds(Context context, List<String> depend_ids, E data);

    /**
     * Supplies the text for "text" elements; a null or empty result leaves the TextView in the
     * tree but sets it to GONE.
     */
    protected abstract String getTextByContentId(Context context,String contentId,E data);

    /**
     * Called only for a non-empty type id that is not note, image or text; returning null makes
     * the element fall through and get built as a container from its axis.
     */
    protected abstract View generateLocalElementEntity(Context context,CLTemplateModel.ElementEntity elementEntity, E data,String typeId);

    /**
     * Returning null drops the note element and its background handling entirely; a non-null view
     * is given MATCH_PARENT width and WRAP_CONTENT height margin params before margins and size
     * are applied.
     */
    protected abstract View dealWithNoteElement(Context context,CLTemplateModel.ElementEntity elementEntity, E data);

    /**
     * Called only when the font entity has a non-empty name, before dealWithFont applies the pixel
     * size and auto-size range.
     */
    protected abstract void setTextFontByFontName(Context context,TextView textView,String fontName);


    /******************************************生成通用方法**********************************************/

    public static Gson getGson() {
        // The Gson instance is built on the first call and the same instance is returned
        // afterwards; CSBooleanSerializer is registered for both Boolean and primitive boolean, so
        // fields of either kind go through it.
        if (mGson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            CSBooleanSerializer serializer = new CSBooleanSerializer();
            gsonBuilder.registerTypeAdapter(Boolean.class, serializer);
            gsonBuilder.registerTypeAdapter(boolean.class, serializer);
            mGson = gsonBuilder.create();
        }
        return mGson;
    }
    /**
     * Lazily filled cache for getGson; stays null until the first call.
     */
    private static Gson mGson = null;

    /**
     * Runs on the main thread after the view is attached hidden. Width and height come from the
     * view's last measure pass. The canvas is scaled, so the view draws at its layout size into a
     * smaller bitmap. Example: width 1125 and the default target 720 give ratio 0.64, so a 3000 px
     * tall view yields a 720 x 1920 bitmap. The view is removed from the hidden container before
     * the listener runs, so the caller receives only the bitmap.
     */
    private void renderViewToBitmap(View sourceview,ViewGroup hiddenContainer,OnBitmapGenerateListener listener){
        setViewBeforeDraw(sourceview);
        int width = sourceview.getMeasuredWidth();
        int height = sourceview.getMeasuredHeight();
        int targetWidth = getOutputBitmapWidth(width);
        float scaleRatio = ((float)targetWidth)/((float) width);
        Bitmap bitmap = Bitmap.createBitmap(targetWidth, (int) (height*scaleRatio), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scaleRatio,scaleRatio);
        sourceview.draw(canvas);
        hiddenContainer.removeView(sourceview);
        listener.OnBitmapGenerate(bitmap);
    }

    /**
     * Returns nothing; the result goes to the listener on whichever thread ran this method. The
     * root is a vertical LinearLayout that gets at most one child, from the root element. Calling
     * measure and layout here gives every view real sizes without attaching it to a window. The
     * crop sizing, the posted punch and radius work, and renderViewToBitmap all read those sizes.
     * Callbacks posted on these unattached views wait until the tree is attached in
     * addViewForRendering.
     */
    private void buildView(CLTemplateModel templateModel, Context context, E data, OnViewGenerateListener listener){
        CLTemplateModel.ElementEntity rootElement = templateModel.getElement();
        boolean isWallpaper = templateModel.getIs_wallpaper();
        LinearLayout contentView =  new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        dealWithElement(context, contentView,rootElement, data);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int wallPaperWidth = metrics.widthPixels;
        int widthMeasureSpec , heightMeasureSpec ;
        if(isWallpaper){
            // Wallpaper mode measures to the screen size, with 150 extra pixels of height, exactly
            // rather than using VIEW_WIDTH.
            int wallPaperHeight = metrics.heightPixels + 150;

            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(wallPaperWidth, View.MeasureSpec.EXACTLY);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(wallPaperHeight,View.MeasureSpec.EXACTLY);

            //单一子元素时撑满高度并设置上下Padding
            if(contentView.getChildCount() == 1){
                // Applies only when the root element produced exactly one child, which is then
                // stretched to the full wallpaper height. The cast holds because
                // LinearLayout.addView converts params of any other class, such as a note's
                // MarginLayoutParams, into LinearLayout.LayoutParams.
                View childView = contentView.getChildAt(0);
                childView.setPadding(0, 675,0,375);
                LinearLayout.LayoutParams  layoutParams = (LinearLayout.LayoutParams) childView.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.gravity = 4;

                childView.setLayoutParams(layoutParams);
            }

        }else {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(VIEW_WIDTH, View.MeasureSpec.EXACTLY);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(MAX_VIEW_HEIGHT, View.MeasureSpec.AT_MOST);

        }

        // The measured size is then used as the layout rectangle at origin 0,0, so getWidth and
        // getHeight match the measured values for drawing.
        contentView.measure(widthMeasureSpec,heightMeasureSpec);
        contentView.layout(0,0,contentView.getMeasuredWidth(),contentView.getMeasuredHeight());

        if(listener != null) {
            listener.OnViewGenerate(contentView);
        }
    }
    
    /*
        绘制前对View进行处理
     */
    protected void setViewBeforeDraw(View view){

    }

    /**
     * Resolves the model by id through the resource controller. A null model or context returns
     * silently and the listener is never called.
     */
    public void generateCustomImage(Context context,ViewGroup hiddenContainer, String templateId, E data, OnBitmapGenerateListener listener){
        CLTemplateModel templateModel = getTemplateResController().getTemplateModel(context,templateId);
        generateCustomImage(context, hiddenContainer, templateModel,data,listener);
    }

    /**
     * Same id lookup as generateCustomImage, but delivers the laid-out view instead of a bitmap; a
     * null model means no callback.
     */
    public void generateCustomView(Context context , String templateId, E data, OnViewGenerateListener listener){
        CLTemplateModel templateModel = getTemplateResController().getTemplateModel(context,templateId);
        generateCustomView(context, templateModel, data, listener);
    }

    /**
     * Returns without calling the listener when context or model is null. Otherwise buildView is
     * queued on CSThreadpoolHelper's executor, and the lambda captures context, data and listener
     * until it runs.
     */
    private void generateCustomView(Context context , CLTemplateModel templateModel, E data,OnViewGenerateListener listener){
        if(context == null || templateModel == null){
            return;
        }

        CSThreadpoolHelper.getInstance().execute(() -> {
            buildView(templateModel,context,data,listener);
        });

    }
    /**
     * Chains view generation to rendering. viewGroup must be a container that can host the
     * generated view long enough for it to be drawn, and it must outlive the asynchronous work.
     */
    public void generateCustomImage(Context context,ViewGroup viewGroup, CLTemplateModel templateModel, E data, OnBitmapGenerateListener listener){
        if(context == null || templateModel == null){
            return;
        }

        generateCustomView(context, templateModel, data, (View v)-> {
            postRenderOnMainThread(listener,viewGroup, v);
        });

    }

    /**
     * A null view or listener drops the request. Attaching the view to viewGroup is handed to the
     * executor from getMainThreadInstance, because views in a window's hierarchy may only be
     * changed on the UI thread.
     */
    private void postRenderOnMainThread(OnBitmapGenerateListener listener,ViewGroup viewGroup,View view){
        if( view==null || listener==null){
            return;
        }
        CSThreadpoolHelper.MainThreadExecutor mainThreadHelper = CSThreadpoolHelper.getMainThreadInstance();
        mainThreadHelper.execute(() ->{
            addViewForRendering(view,viewGroup, listener);
        });
    }

    /*
        绘制到Bitmap
     */
    private void addViewForRendering(View view,ViewGroup viewGroup,OnBitmapGenerateListener listener){
        // GONE lets the view join the hierarchy without being shown. The layout width is the width
        // measured in buildView. postDelayed with 0 queues the drawing as a later message on the
        // view's handler instead of drawing inside the addView call.
        view.setVisibility(View.GONE);
        viewGroup.addView(view, new ViewGroup.LayoutParams(view.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        view.postDelayed(() -> {
            renderViewToBitmap(view,viewGroup,listener);
        },0L);
    }

    /**
     * Multiplies a design value by 3 and truncates toward zero. Examples: 12.5 gives 37, and -2
     * gives -6.
     */
    public static int value2px(float value){
        /*
        尺寸规则：设计稿尺寸按“*3”换算为像素
        */
        return (int)(value*3);
    }

    /**
     * Called once per id-based generate call and once for every image element, on the thread
     * running buildView.
     */
    public abstract T getTemplateResController();


    /**
     * The default ignores the measured width and always returns 720. Overriding it changes the
     * output width, and the height scales by the same ratio.
     */
    protected int getOutputBitmapWidth(int width){
        return 720;
    }


    /**
     * Entry for normal children: the element's view is added with addView rather than stacked as a
     * background layer.
     */
    private void dealWithElement(Context context, ViewGroup parentView, CLTemplateModel.ElementEntity elementEntity, E data){
        dealWithElement(context,parentView,elementEntity,data,false);
    }
    /**
     * Processes one element and, recursively, its sub and background elements. The steps run in
     * this order: check data, build the content view by type_id, apply shadow, pick layout params,
     * turn positive insets into padding and negative insets into negative margins, apply the
     * explicit size, then attach the view. When isBackground is true the result becomes a layer in
     * parentView's background instead of a child.
     */
    private void dealWithElement(Context context, ViewGroup parentView, CLTemplateModel.ElementEntity elementEntity, E data,boolean isBackground) {

        if (context == null || elementEntity == null){
            return;
        }

        //当无data可以赋值，直接跳过结束！！！！
        if (!dealWithDependIds(context, elementEntity.getDepend_ids(), data)) {
            // The subclass found no data for this element's depend ids, so neither it nor any of
            // its sub or background elements is built.
            return;
        }

        // Background elements become stacked background layers of the container, while sub
        // elements become its children; both lists are read only in the container branch.
        List<CLTemplateModel.ElementEntity> bg_elms = elementEntity.getBg_elms();
        List<CLTemplateModel.ElementEntity> sub_elms = elementEntity.getSub_elms();

        String type_id = elementEntity.getType_id();
        String content_id = elementEntity.getContent_id();

        // Insets are converted to pixels here and reused later. Positive sides become padding, and
        // negative sides are clamped to zero padding and reapplied as negative margins.
        int left = 0, top = 0, right = 0, bottom = 0;
        CLTemplateModel.InsetsEntity md_insets = elementEntity.getInsets();
        CLTemplateModel.SizeEntity md_size = elementEntity.getSize();

        if (md_insets != null) {
            left = value2px((float) md_insets.getLeft());
            top = value2px((float) md_insets.getTop());
            right = value2px((float) md_insets.getRight());
            bottom = value2px((float) md_insets.getBottom());

        }


        // A null type is treated as empty, which skips generateLocalElementEntity and builds a
        // container from the axis.
        if (type_id == null) {
            type_id = "";
        }


        View contentView;// 方便加上背景等，不应过于特殊
        switch (type_id) {
            // Note views are created entirely by the subclass; the shared steps below still add
            // shadow, insets and size.
            case "note":
                contentView = dealWithNoteElement(context, elementEntity, data);
                if (contentView == null) {
                    return;
                }
                contentView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            // The ImageView is the content view even when no bitmap is found, so an empty
            // ImageView is still added and sized.
            case "image":

                AppCompatImageView imageView = new AppCompatImageView(context);
                contentView = imageView;
                Bitmap bitmap = getTemplateResController().getBitmapByContentId(context, content_id, data);

                if (bitmap != null) {

                    Drawable drawableTransform = null;
                    boolean needCenterCrop = false;
                    // Cap insets take priority: the bitmap becomes a nine-patch, and scale_mode,
                    // resizing_mode, align and pattern are not consulted.
                    CLTemplateModel.InsetsEntity insetsEntity = elementEntity.getCap_insets();
                    if (insetsEntity != null) {
                        drawableTransform = NinePatchBitmapFactory.createNinePathWithCapRelativeInsets(context.getResources(), bitmap, insetsEntity, null);
                    } else {

                        // The crop size is chosen in order: the parent's size tags, then the
                        // parent's measured height at VIEW_WIDTH, and an explicit size on this
                        // element overrides both. The size values are used as given here, without
                        // value2px. The bitmap is cropped to that proportion and then stretched
                        // with FILL.
                        if (elementEntity.getScale_mode() == 2) {
                            //剪切,等比缩放并剪切，保证填满空间需要对图片剪切处理
                            //1.父view父View的大小
                            //2.父view自定义配置的大小，size 字段，优先级比parent高
                            parentView.measure(
                                    View.MeasureSpec.makeMeasureSpec(VIEW_WIDTH, View.MeasureSpec.EXACTLY),
                                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                            );
                            Bitmap target = bitmap;
                            int w = 0, h = 0;
                            // These tags are set by the container branch from its own size before
                            // its background elements are processed. For a background image they
                            // carry the container's pixel size.
                            if (parentView.getTag(R.id.tag_width) != null) {
                                w = (Integer) parentView.getTag(R.id.tag_width);
                            }
                            if (parentView.getTag(R.id.tag_height) != null) {
                                h = (Integer) parentView.getTag(R.id.tag_height);
                            }
                            // If either tag is missing or zero, both sides fall back to the
                            // measured size, so a half-specified tag pair is ignored.
                            if (w == 0 || h == 0) {
                                w = parentView.getMeasuredWidth();
                                h = parentView.getMeasuredHeight();
                            }

                            if (md_size != null) {
                                w = (int) md_size.getWidth();
                                h = (int) md_size.getHeight();
                            }
                            // The bitmap stays uncropped unless both sides are larger than 1.
                            if (w > 1 && h > 1) {
                                target = CSImageHelper.clipBitmapWithProportion(bitmap, w, h);
                            }

                            // Reporting a zero minimum size stops the bitmap's pixel size from
                            // forcing the view or background to grow. needCenterCrop later wraps
                            // this drawable in CSCenterCropDrawable when it is used as a
                            // background.
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), target) {
                                @Override
                                public int getMinimumWidth() {
                                    return 0;
                                }

                                @Override
                                public int getMinimumHeight() {
                                    return 0;
                                }
                            };
                            drawableTransform = bitmapDrawable;
                            bitmapDrawable.setGravity(Gravity.FILL);
                            needCenterCrop = true;
                        } else {

                            // Without cap insets or cropping, the bitmap is placed by
                            // resizing_mode, align and is_pattern.
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap) {
                                @Override
                                public int getMinimumWidth() {
                                    return 0;
                                }

                                @Override
                                public int getMinimumHeight() {
                                    return 0;
                                }
                            };
                            drawableTransform = bitmapDrawable;
                            // resizing_mode 1 stretches to fill; any other value falls back to
                            // alignment.
                            if (elementEntity.getResizing_mode() == 1) {
                                //拉伸,图片填满空间,正常等比拉伸即可！
                                bitmapDrawable.setGravity(Gravity.FILL);
                            } else {

                                //默认Center居中
                                switch (elementEntity.getAlign()) {
                                    case 0:
                                        bitmapDrawable.setGravity(Gravity.LEFT);
                                        break;
                                    case 1:
                                        bitmapDrawable.setGravity(Gravity.RIGHT);
                                        break;
                                    case 2:
                                        bitmapDrawable.setGravity(Gravity.TOP);
                                        break;
                                    case 3:
                                        bitmapDrawable.setGravity(Gravity.BOTTOM);
                                        break;
                                    default:
                                        bitmapDrawable.setGravity(Gravity.CENTER);
                                }
                            }

                            // Tiling repeats the bitmap over the whole bounds; a BitmapDrawable
                            // with a tile mode ignores the gravity set above.
                            if (elementEntity.isIs_pattern()) {
                                bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                            }

                        }

                    }

                    // A background image becomes a layer on parentView and the method returns at
                    // once. The ImageView is discarded, and shadow, padding, margins and size are
                    // never applied to it here.
                    if (isBackground) {
                        //作为背景时不需要设置到ImageView
                        addBackground(parentView, drawableTransform, elementEntity, needCenterCrop);
                        return;
                    } else {

                        //Tint color
                        if (elementEntity.getTint_color() != null) {
                            // Tint colors are hex strings without '#'. With a tint, the view shows
                            // a tinted copy of the source bitmap in place of drawableTransform.
                            int color = Color.parseColor("#" + elementEntity.getTint_color());
                            Bitmap dynamicBitmap = BitmapUtils.generateImageWithTint(bitmap, color);
                            imageView.setImageBitmap(dynamicBitmap);
                        } else {

                            imageView.setImageDrawable(drawableTransform);
                        }

                    }
                }

                break;
            case "text":
                AppCompatTextView textView = new AppCompatTextView(context);
                String text = getTextByContentId(context, content_id, data);

                // A non-zero rotation swaps in CSRotatableTextView and requires target_size to be
                // non-null. Each side is truncated to int before scaling, so a width of 33.7
                // becomes 33 and then 99 px.
                if (elementEntity.getRotation() != 0.0f) {
                    //自定义，旋转TextView

                    CSRotatableTextView rotatableTextView = new CSRotatableTextView(context, null);
                    textView = rotatableTextView;
                    rotatableTextView.setCustomRotation(elementEntity.getRotation());
                    int targetWidth = value2px((int) elementEntity.getTarget_size().getWidth());
                    int targetHeight = value2px((int) elementEntity.getTarget_size().getHeight());
                    rotatableTextView.setTargetHeight(targetHeight);
                    rotatableTextView.setTargetWidth(targetWidth);
                }

                textView.setText(text);

                // Empty text hides the view with GONE but keeps it in the tree, so it takes no
                // space yet still receives styling.
                if (TextUtils.isEmpty(text)) {
                    textView.setVisibility(View.GONE);
                }
                // Single-line text is centered and limited to 1 line; all other text is limited to
                // 9 lines.
                if (elementEntity.isSingle_line()) {
                    textView.setMaxLines(1);
                    textView.setGravity(Gravity.CENTER);
                } else {

                    textView.setMaxLines(9);
                }
                dealWithFont(context, elementEntity.getFont(), textView);
                // Text colors are hex strings without '#', and a missing color defaults to black.
                if (elementEntity.getText_color() != null) {
                    textView.setTextColor(Color.parseColor("#" + elementEntity.getText_color()));
                } else {
                    textView.setTextColor(Color.BLACK);
                }
                contentView = textView;
                break;
            default:
                // Non-empty unknown types ask the subclass first; only a null result falls through
                // to the container code below.
                if (type_id.length() > 0) {

                    View customView = generateLocalElementEntity(context, elementEntity, data, type_id);
                    if ((customView != null)) {
                        contentView = customView;
                        break;
                    }
                }
                // Axis values other than 0, 1 or 2 produce no container, and the whole element,
                // including its children, is dropped.
                ViewGroup subParentView = dealWithAxis(context, elementEntity.getAxis());
                if (subParentView == null) {
                    return;
                }
                // Disabling clipping lets children with negative margins or shadows draw outside
                // the container's bounds.
                subParentView.setClipChildren(false);
                subParentView.setClipToPadding(false);
                // Alignment applies only to LinearLayout containers; FrameLayout children are
                // aligned one by one through forceAlign.
                dealWithContainerAlign(elementEntity.getAlign(), subParentView);
                //配置当前view内的子内容,根据Axis，与Align
                if (sub_elms != null && sub_elms.size() > 0) {
                    //处理anchor
                    if (elementEntity.getAnchor() == 1) {
                        // anchor 1 lays children out right to left, which reverses the order of a
                        // horizontal row; every other value forces left to right.
                        subParentView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    } else {
                        subParentView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

                    }

                    for (CLTemplateModel.ElementEntity entity : sub_elms) {
                        //FrameLayout中子元素沿用父元素的对齐方式
                        if (elementEntity.getAxis() == 2) {
                            entity.setForceAlign(elementEntity.getAlign());
                        }
                        dealWithElement(context, subParentView, entity, data);
                    }
                }

                // The color layer is added before any background elements, so it sits underneath
                // them in the LayerDrawable. A null entity means no radius, shadow or insets on
                // this layer.
                if (elementEntity.getBg_color() != null) {
                    addBackground(subParentView, new ColorDrawable(BitmapUtils.parseColorString(elementEntity.getBg_color())), null, false);
                }

                if (bg_elms != null && bg_elms.size() > 0) {

                    // Stores the container's pixel size in tags so that scale_mode 2 background
                    // images can crop to it; a zero side is not stored.
                    if (md_size != null) {
                        if (md_size.getHeight() != 0) {
                            subParentView.setTag(R.id.tag_height, value2px((float) md_size.getHeight()));
                        }
                        if (md_size.getWidth() != 0) {
                            subParentView.setTag(R.id.tag_width, value2px((float) md_size.getWidth()));
                        }
                    }

                    // Background elements are processed with isBackground true, so each one adds a
                    // background layer instead of a child.
                    for (CLTemplateModel.ElementEntity entity : bg_elms) {
                        dealWithElement(context, subParentView, entity, data, true);
                    }

                }
                // Rounding runs after every background layer is stacked, so it covers the combined
                // background.
                dealWithRadius(elementEntity, subParentView);
                // Punching is posted last; it must see the final background and children.
                if (elementEntity.isPunch()) {
                    dealWithPunchView(context, subParentView);
                }

                contentView = subParentView;
                break;
        }

        // Shadow settings are applied to every content type, including containers, where they
        // reach the children recursively.
        dealWithShadow(contentView, elementEntity);
        // 根据弹性参数处理Margin
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();

        // Only views that have no params yet get new ones here, WRAP_CONTENT and matching the
        // parent's class, so FrameLayout children can take a gravity.
        if (layoutParams == null) {
            if (parentView instanceof FrameLayout) {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        // width_mode applies only to ViewGroup results; text and image views keep WRAP_CONTENT
        // unless a size is given.
        if (contentView instanceof ViewGroup) {
            dealWithWidthMode(elementEntity.getWidth_mode(), layoutParams);
        }
        // Child gravity is set only when the view sits in a FrameLayout and its params are
        // FrameLayout params; a note's MarginLayoutParams skip this.
        if (parentView instanceof FrameLayout) {
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                dealWithChildAlign(elementEntity.getForceAlign(), (FrameLayout.LayoutParams) layoutParams);
            }
        }

        // Negative insets contribute no padding; they are reapplied below as negative margins.
        if (top < 0) {
            top = 0;
        }

        if (left < 0) {
            left = 0;
        }

        if (bottom < 0) {
            bottom = 0;
        }

        if (right < 0) {
            right = 0;
        }

        // Any existing margin is subtracted from the padding. Fresh params have zero margins, so
        // for example an inset left of 5 gives 15 px of padding.
        top = top - layoutParams.topMargin;
        left = left - layoutParams.leftMargin;
        right = right - layoutParams.rightMargin;
        bottom = bottom - layoutParams.bottomMargin;

        ///AddPadding
        contentView.setPadding(left, top, right, bottom);


        ///ReserveMargin
        int mtop = 0, mleft = 0, mright = 0, mbottom = 0;
        // Negative insets pull the view outward by a matching negative margin. Example: a top
        // inset of -4 gives mtop 12, so topMargin becomes -12 and the top padding stays 0.
        if (md_insets != null) {
            mleft = value2px((float) md_insets.getLeft()) < 0 ? -value2px((float) md_insets.getLeft()) : 0;
            mtop = value2px((float) md_insets.getTop()) < 0 ? -value2px((float) md_insets.getTop()) : 0;
            mright = value2px((float) md_insets.getRight()) < 0 ? -value2px((float) md_insets.getRight()) : 0;
            mbottom = value2px((float) md_insets.getBottom()) < 0 ? -value2px((float) md_insets.getBottom()) : 0;
            layoutParams.leftMargin -= mleft;
            layoutParams.topMargin -= mtop;
            layoutParams.rightMargin -= mright;
            layoutParams.bottomMargin -= mbottom;
        }

        // 如果存在 size 字段，根据size dima 重新基础上设置大小，优先级 最高
        if (md_size != null) {
            // An explicit size beats width_mode and WRAP_CONTENT. A zero side keeps the earlier
            // value; a height of 40 gives 120 px.
            if (md_size.getHeight() != 0) {
                layoutParams.height = value2px((float) md_size.getHeight());
            }
            if (md_size.getWidth() != 0) {
                layoutParams.width = value2px((float) md_size.getWidth());
            }
        }
        if (contentView != null) {
            contentView.setLayoutParams(layoutParams);

            // As a background, the view is drawn through CSViewDrawable as a layer of the parent's
            // background; otherwise it is added as a child.
            if (isBackground) {
                addBackground(parentView, contentView, elementEntity);
            } else {
                parentView.addView(contentView);
            }
        }
    }

    /**
     * Posted so that it runs after the container is measured and attached. The background and the
     * children are drawn into separate bitmaps, DST_OUT cuts the children's opaque pixels out of
     * the background, and the result becomes the new background. The children are then made
     * INVISIBLE, so they keep their layout space but no longer draw. A zero measured size would
     * make createBitmap throw.
     */
    private static void dealWithPunchView(Context context,View punchingView){
        //镂空：用子View的内容从背景中挖去，再隐藏子View
        punchingView.post(() -> {

            ViewGroup parentContainer = (ViewGroup) punchingView;
            int num = parentContainer.getChildCount();
            int width = parentContainer.getMeasuredWidth();
            int height = parentContainer.getMeasuredHeight();

            Drawable bgDrawable = parentContainer.getBackground();
            // The background is removed before drawing the container, so topBitmap holds only what
            // the children draw.
            parentContainer.setBackground(null);

            Bitmap bottomBitmap = Bitmap.createBitmap(width ,height, Bitmap.Config.ARGB_8888);
            Bitmap topBitmap = Bitmap.createBitmap(width ,height, Bitmap.Config.ARGB_8888);
            Canvas bottomCanvas = new Canvas(bottomBitmap);
            parentContainer.draw(new Canvas(topBitmap));

            PorterDuffXfermode porterDuffXfermode =new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(porterDuffXfermode);

            if(bgDrawable != null){
                bgDrawable.setBounds(0,0,width,height);
                bgDrawable.draw(bottomCanvas);
            }
            // DST_OUT keeps the background where the children's alpha is low. A fully opaque child
            // pixel leaves a transparent hole, and a pixel at half alpha leaves the background at
            // about half alpha.
            bottomCanvas.drawBitmap(topBitmap,0,0 ,paint);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(),bottomBitmap);
            bitmapDrawable.setGravity(Gravity.FILL);
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            bitmapDrawable.setBounds(0, 0, width, height);
            parentContainer.setBackground(bitmapDrawable);
            for (int i = 0; i < num; i++) {
                View view = parentContainer.getChildAt(i);
                view.setVisibility(View.INVISIBLE);

            }
        });
    }

    /**
     * Axis 0 gives a vertical LinearLayout, 1 a horizontal one and 2 a FrameLayout; any other
     * value, or a null context, returns null.
     */
    private static ViewGroup dealWithAxis(Context context,int axis){
        ViewGroup subParentView = null;
        if(context==null){
            return null;
        }
        switch (axis) {
            case 0:
                subParentView = new LinearLayout(context);
                ((LinearLayout) subParentView).setOrientation(LinearLayout.VERTICAL);
                break;
            case 1:
                subParentView = new LinearLayout(context);
                ((LinearLayout) subParentView).setOrientation(LinearLayout.HORIZONTAL);
                break;
            case 2:
                subParentView = new FrameLayout(context);
                break;
        }
        return subParentView;
    }
    /**
     * width_mode 0 fills the parent's width; every other value wraps the content. Null params are
     * ignored.
     */
    private static void dealWithWidthMode(int width_mode,ViewGroup.MarginLayoutParams layoutParams){
        if(layoutParams == null){
            return;
        }
        switch (width_mode) {
            case 0:
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            case 1:
            default:
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
        }
    }

    /**
     * align 0 to 4 map to left, right, top, bottom and center, and any other value falls back to
     * left. This default differs from the image gravity switch, which centers.
     */
    private static void dealWithChildAlign(int align,FrameLayout.LayoutParams layoutParams) {
        switch (align) {
            case 0:
                layoutParams.gravity = Gravity.LEFT;
                break;
            case 1:
                layoutParams.gravity = Gravity.RIGHT;
                break;
            case 2:
                layoutParams.gravity = Gravity.TOP;
                break;
            case 3:
                layoutParams.gravity = Gravity.BOTTOM;
                break;
            case 4:
                layoutParams.gravity = Gravity.CENTER;
                break;
            default:
                layoutParams.gravity = Gravity.LEFT;
                break;
        }
    }

    /**
     * Applies to LinearLayout containers only. align 4 centers on the cross axis alone: vertically
     * in a row, horizontally in a column.
     */
    private static void dealWithContainerAlign(int align,ViewGroup subParentView){
        if( subParentView instanceof LinearLayout){
            switch (align) {
                case 0:
                    ((LinearLayout) subParentView).setGravity(Gravity.LEFT);
                    break;
                case 1:
                    ((LinearLayout) subParentView).setGravity(Gravity.RIGHT);
                    break;
                case 2:
                    ((LinearLayout) subParentView).setGravity(Gravity.TOP);
                    break;
                case 3:
                    ((LinearLayout) subParentView).setGravity(Gravity.BOTTOM);
                    break;
                case 4:
                    if (((LinearLayout) subParentView).getOrientation() == LinearLayout.HORIZONTAL) {
                        ((LinearLayout) subParentView).setGravity(Gravity.CENTER_VERTICAL);
                    } else {
                        ((LinearLayout) subParentView).setGravity(Gravity.CENTER_HORIZONTAL);
                    }
                    break;
                default:
                    ((LinearLayout) subParentView).setGravity(Gravity.LEFT);
                    break;
            }
        }
    }

    /**
     * A shadow needs both an offset and a color. Offset and radius are scaled by value2px, so an
     * offset of 1,2 with radius 3 becomes 3, 6 and 9 px.
     */
    private static void dealWithShadow(View contentView,CLTemplateModel.ElementEntity elementEntity){
        if(elementEntity == null || elementEntity == null){
            return;
        }
        int radius = value2px(elementEntity.getShadow_radius());
        CLTemplateModel.ShadowOffsetEntity offset = elementEntity.getShadow_offset();
        String color = elementEntity.getShadow_color();
        if (offset != null && color != null) {
                /*
                设置阴影：
                1.TextView 通过 setShadowLayer 设置
                2.ImageView 对位图生成带阴影的新位图
                3.ViewGroup 递归处理子View
                 */
            if (contentView instanceof TextView) {
                ((TextView) contentView).setShadowLayer(
                        radius
                        , value2px(offset.getWidth()), value2px(offset.getHeight()), BitmapUtils.parseColorString(color));

            } else if (contentView instanceof ImageView) {

                // Only images currently shown as a BitmapDrawable get a shadow; the image is
                // replaced by a larger bitmap with the shadow drawn beneath it.
                ImageView imageView = (ImageView) contentView;
                Drawable drawable = imageView.getDrawable();
                if (elementEntity.getShadow_offset() == null) {
                    return;
                }
                if(drawable instanceof BitmapDrawable){
                    Bitmap bitmap = BitmapUtils.generateImageWithShadow(
                            ((BitmapDrawable) drawable).getBitmap()
                            ,value2px(elementEntity.getShadow_offset().getWidth())
                            ,value2px(elementEntity.getShadow_offset().getHeight())
                            ,value2px(elementEntity.getShadow_radius())
                            ,BitmapUtils.parseColorString(elementEntity.getShadow_color())
                    );
                    imageView.setImageBitmap(null);
                    imageView.setImageBitmap(bitmap);
                }

            } else if (contentView instanceof ViewGroup) {
                //recurse
                ViewGroup viewGroup = (ViewGroup) contentView;
                // For containers, this element's own shadow settings are applied to every child,
                // descending through nested groups, rather than each child's settings.
                int childCount = viewGroup.getChildCount();
                for(int i = 0 ; i < childCount;++i){
                    View childView = viewGroup.getChildAt(i);
                    dealWithShadow(childView, elementEntity);
                }
            }
        }
    }
    /**
     * 处理圆角布局
     */
    private static void dealWithRadius(CLTemplateModel.ElementEntity elementEntity, View target) {
        if (elementEntity == null || target == null) {
            return;
        }

        int radius = value2px(elementEntity.getCorner_radius());

        ///不大于0，不设置圆角
        if (radius > 0) {
            Drawable drawable = target.getBackground();
            if (drawable instanceof ColorDrawable) {
                // The design value is passed unscaled because getRoundedDrawable applies value2px
                // itself.
                Drawable drawableTransform = BitmapUtils.getRoundedDrawable(drawable, elementEntity.getCorner_radius());

                target.setBackground(drawableTransform);

            } else {
                //等View测量完成后，将背景绘制为位图再生成圆角
                target.post(() -> {
                    Drawable bgDrawable = target.getBackground();
                    // Without a background nothing is rounded. This relies on a non-zero measured
                    // size by the time it runs.
                    if (bgDrawable == null) {
                        return;
                    }
                    Bitmap bitmap = Bitmap.createBitmap(target.getMeasuredWidth(), target.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);

                    bgDrawable.setBounds(0, 0, target.getMeasuredWidth(), target.getMeasuredHeight());
                    bgDrawable.draw(canvas);
                    // A margin of 0 means the rounded shape fills the view's bounds.
                    Drawable drawableTransform = new CustomRoundedDrawable(bitmap, radius,0);
                    target.setBackground(drawableTransform);
                });
            }

        }
    }


    /**
     * Without a font entity the size is 48 px; otherwise the size is scaled by 3, and a weight of
     * 5 or more makes the text bold. Auto-size shrinks the text from that size in steps of 3 px,
     * down to a minimum of 30 px or one pixel below the size when the size is 30 or less.
     * Examples: size 20 gives 60 px with a 30 px minimum, and size 8 gives 24 px with a 23 px
     * minimum. The platform rejects a minimum of zero or less, so the size must give at least 2
     * px.
     */
    private void dealWithFont(Context context,CLTemplateModel.FontEntity fontEntity,TextView textView){
        String name = null;
        float pixel;
        if (fontEntity == null) {
            //默认字号16
            pixel = 48;
        } else {
            if (fontEntity.getWeight() >= 5) {
                textView.setTypeface(null, Typeface.BOLD);
            }
            pixel = (float) fontEntity.getSize() * 3;
            name = fontEntity.getName();
        }
        if (!TextUtils.isEmpty(name)) {
            setTextFontByFontName(context,textView,name);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixel);

        int minFixSize = 30;
        minFixSize = minFixSize>=pixel?((int)pixel-1):minFixSize;

        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                textView,
                minFixSize,/*min*/
                (int) pixel,/*max*/
                3,/*最小调整单位*/
                TypedValue.COMPLEX_UNIT_PX
        );
    }


    /**
     * Draws a whole view into the parent's background by wrapping it in CSViewDrawable; the
     * entity's radius and insets still apply.
     */
    private static void addBackground(View parentView,View target,CLTemplateModel.ElementEntity elementEntity){
        addBackground(parentView, new CSViewDrawable(target), elementEntity,false);
    }


    /**
     * Builds one background layer and appends it. The order is center-crop wrap, rounding, shadow,
     * then insets. A shadow is added only when the result is a BitmapDrawable, and a rounded
     * CustomRoundedDrawable or GradientDrawable is not one. Insets become an InsetDrawable, so
     * negative values extend the layer outside the view. A null parent ignores the call.
     */
    private static void addBackground(View parentView,Drawable target,CLTemplateModel.ElementEntity elementEntity,boolean needCenterCropDrawable){

        if(parentView == null){
            return;
        }

        if(needCenterCropDrawable){
            target = new CSCenterCropDrawable(target);
        }

        Drawable backgroundDrawable = target;
        if(elementEntity != null){
            //radius & shadow
            if(elementEntity.getCorner_radius() != 0){
                backgroundDrawable = BitmapUtils.getRoundedDrawable(target,elementEntity.getCorner_radius());
            }

            if (elementEntity.getShadow_offset() != null && backgroundDrawable instanceof BitmapDrawable) {
                Bitmap bitmap = BitmapUtils.generateImageWithShadow(
                        ((BitmapDrawable) backgroundDrawable).getBitmap()
                        , value2px(elementEntity.getShadow_offset().getWidth())
                        , value2px(elementEntity.getShadow_offset().getHeight())
                        , value2px(elementEntity.getShadow_radius())
                        ,BitmapUtils.parseColorString(elementEntity.getShadow_color())
                );
                // With null Resources, the new BitmapDrawable uses the bitmap's own density.
                backgroundDrawable = new BitmapDrawable(null, bitmap);

            }
        }

        /*
         * 多个背景以 LayerDrawable 叠加
         */
        Drawable bgDrawable =  parentView.getBackground();
        if(elementEntity != null && elementEntity.getInsets() != null){
            backgroundDrawable = new InsetDrawable(backgroundDrawable,
                    value2px((int)elementEntity.getInsets().getLeft())
                    ,value2px((int)elementEntity.getInsets().getTop())
                    ,value2px((int)elementEntity.getInsets().getRight())
                    ,value2px((int)elementEntity.getInsets().getBottom())
            );
        }

        // A background that is not already a LayerDrawable, including none, is replaced by a new
        // single-layer stack, so each later call adds a layer on top.
        if(!(bgDrawable instanceof LayerDrawable)){
            bgDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable}){
                @Override
                public int getMinimumWidth() {
                    return 0;
                }

                @Override
                public int getMinimumHeight() {
                    return 0;
                }
            };

        }else {
            // addLayer exists from API 23. Older versions copy every layer into a new
            // LayerDrawable with the new layer appended last.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                ((LayerDrawable)bgDrawable).addLayer(backgroundDrawable);
            }else{
                //低版本没有addLayer，重新合并所有图层
                int layerCount = ((LayerDrawable) bgDrawable).getNumberOfLayers();
                Drawable[] drawables = new Drawable[layerCount+1];
                for(int i = 0 ; i< layerCount ;i++){
                    drawables[i] = ((LayerDrawable) bgDrawable).getDrawable(i);
                }
                drawables[layerCount] = backgroundDrawable;
                bgDrawable = new LayerDrawable(drawables);
            }
        }
        parentView.setBackground(bgDrawable);

    }



    /**
     * 以所有背景中绝对值最大的边距为基准，重新设置各背景图层的边距
     */
    private static void resetBgInsets(View subParent,CLTemplateModel.ElementEntity elementEntity){
        // For each side, this picks the background inset with the largest absolute design value,
        // then sets each layer's inset to the absolute difference times 3. It acts only when there
        // are at least 2 layers and exactly one per background element. Example: left insets of -5
        // and 2 choose -5, so the layer with 2 gets 21 px and the other gets 0. On equal
        // magnitudes, the later element wins.
        if (subParent == null || elementEntity == null) {
            return;
        }
        int left = 0, top = 0, right = 0, bottom = 0;
        Drawable backgroundDrawable = subParent.getBackground();
        if (backgroundDrawable instanceof LayerDrawable) {
            List<CLTemplateModel.ElementEntity> bgElements = elementEntity.getBg_elms();
            if(bgElements == null){
                return;
            }

            int num = ((LayerDrawable) backgroundDrawable).getNumberOfLayers();
            if (num > 1 && (num == bgElements.size())) {
                for (int i = 0; i < num; i++) {

                    CLTemplateModel.ElementEntity tempEntity = bgElements.get(i);
                    if (tempEntity != null) {
                        CLTemplateModel.InsetsEntity insets = tempEntity.getInsets();
                        if (insets != null) {


                            //probably the negative value

                            left = Math.abs(left) > Math.abs(insets.getLeft()) ? left : (int) insets.getLeft();
                            top = Math.abs(top) > Math.abs(insets.getTop()) ? top : (int) insets.getTop();
                            right = Math.abs(right) > Math.abs(insets.getRight()) ? right : (int) insets.getRight();
                            bottom = Math.abs(bottom) > Math.abs(insets.getBottom()) ? bottom : (int) insets.getBottom();

                        }
                    }
                }
                for (int i = 0; i < num; i++) {
                    CLTemplateModel.ElementEntity tempElementEntity = bgElements.get(i);

                    if (tempElementEntity != null) {
                        CLTemplateModel.InsetsEntity insets = tempElementEntity.getInsets();
                        if (insets == null) {
                            insets = new CLTemplateModel.InsetsEntity();
                        }
                         ((LayerDrawable) backgroundDrawable).setLayerInset(i,
                                 Math.abs(value2px((float) (left - insets.getLeft()))),
                                 Math.abs(value2px((float) (top - insets.getTop()))),
                                 Math.abs(value2px((float) (right - insets.getRight()))),
                                 Math.abs(value2px((float) (bottom - insets.getBottom()))));
                    }
                }
            }
        }
    }




    /**
     * 需要绑定数据的类！
     * 手动绑定数据！
     */
    public static abstract class ShareTemplateData{

        private String name;

        private Bitmap backgroundBitmap;

        public Bitmap getBackgroundBitmap() {
            return backgroundBitmap;
        }

        public String getName() {
            return name;
        }

        public ShareTemplateData setBackgroundBitmap(Bitmap backgroundBitmap) {
            this.backgroundBitmap = backgroundBitmap;
            return this;
        }

        public ShareTemplateData setName(String name) {
            this.name = name;
            return this;
        }

    }

    public static class BitmapUtils {
        /**
         * The output grows by the offset plus twice the radius on each axis, so a 100 x 50 bitmap
         * with offset 6,9 and radius 9 gives 124 x 77. extractAlpha returns the mask's shift from
         * the source, and drawing the source at minus that shift lines it up with the mask. The
         * shadow then sits offsetX, offsetY from the image. A color of 0 is turned into black.
         */
        public static Bitmap generateImageWithShadow(Bitmap bitmap, int offsetX, int offsetY, int radius, int shadowColor) {
            if (bitmap == null) {
                return null;
            }
            if (shadowColor == 0) {
                shadowColor = Color.BLACK;
            }

            int outWidth = bitmap.getWidth()  +offsetX;
            int outHeight =  bitmap.getHeight() + offsetY;
            outWidth += radius * 2;
            outHeight +=  radius * 2;

            Bitmap mBmpCacheBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);

            Canvas mCache = new Canvas(mBmpCacheBitmap);
            mCache.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            Paint mShadowPaint = new Paint();
            // 创建BlurMaskFilter对象
            if (radius > 0) {
                BlurMaskFilter mBlurMaskFilter = new BlurMaskFilter(
                        radius,
                        BlurMaskFilter.Blur.NORMAL);
                mShadowPaint.setMaskFilter(mBlurMaskFilter);
            }
            // 用于生成投影图片
            int[] offset = new int[2];
            Bitmap mInnerShadowBitmap =
                    bitmap.extractAlpha(mShadowPaint, offset);

            // 绘制投影图片
            Paint mInnerShadowPaint = new Paint();
            mInnerShadowPaint.setColor(shadowColor);

            mCache.drawBitmap(mInnerShadowBitmap,
                    offsetX,
                    offsetY,
                    mInnerShadowPaint);
            // The mask is needed only for this draw, so its memory is freed immediately.
            mInnerShadowBitmap.recycle();

            // 绘制原始图片
            mCache.drawBitmap(bitmap,
                    -offset[0],
                    -offset[1],
                    null);
            return mBmpCacheBitmap;

        }
        /**
         * Every pixel takes the tint color at the source pixel's alpha, and the source's own
         * colors are discarded. A red tint on a pixel at alpha 128 gives red at alpha 128.
         */
        public static Bitmap generateImageWithTint(Bitmap bitmap,int tintColor){
            if(bitmap == null){
                return null;
            }
            Bitmap mBmpCacheBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas mCache = new Canvas(mBmpCacheBitmap);

            Bitmap alphaBitmap = bitmap.extractAlpha();

            Paint alphaPaint = new Paint();
            alphaPaint.setColor(tintColor);
            mCache.drawBitmap(alphaBitmap, 0, 0, alphaPaint);
            alphaBitmap.recycle();

            return mBmpCacheBitmap;

        }
        /**
         * radiusDp is in design units and is scaled by 3 here. Bitmaps, and bitmaps wrapped in
         * CSCenterCropDrawable, become a cover-scaled CustomRoundedDrawable, and colors become a
         * GradientDrawable. Any other drawable, a null source or a zero radius returns the source
         * unchanged.
         */
        private static Drawable getRoundedDrawable(Drawable source, int radiusDp){
            if (radiusDp != 0 && source != null) {
                int radius = CLImageTemplateController.value2px(radiusDp);
                if (source instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable)source).getBitmap();
                    return new CustomRoundedDrawable(bitmap, radius,0);
                }

                if (source instanceof ColorDrawable) {
                    int color = ((ColorDrawable)source).getColor();
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                    // The eight values are x and y radii for the four corners, all equal here.
                    gradientDrawable.setCornerRadii(new float[] { (float)radius, (float)radius, (float)radius, (float)radius, (float)radius, (float)radius, (float)radius, (float)radius });
                    gradientDrawable.setColor(color);
                    return gradientDrawable;
                }

                if (source instanceof CSCenterCropDrawable) {
                    Drawable sourceTarget = ((CSCenterCropDrawable)source).getTarget();

                    if(sourceTarget instanceof BitmapDrawable){
                        Bitmap bitmap = ((BitmapDrawable)sourceTarget).getBitmap();
                        return new CustomRoundedDrawable(bitmap, radius,0);
                    }
                }

            }
            return source;
        }
        public static int parseColorString(String color){
            // Takes hex without '#', such as "FF0000" for opaque red or "80FF0000" with alpha.
            // Null or empty gives 0, which is transparent. Malformed hex makes Color.parseColor
            // throw IllegalArgumentException.
            return TextUtils.isEmpty(color)?0:(Color.parseColor("#"+color));
        }

    }


    /**
     * Draws a bitmap through a shader clipped to a rounded rectangle, scaled to cover its bounds
     * and centered, like a center crop.
     */
    public static class CustomRoundedDrawable extends Drawable {
        protected final float cornerRadius;
        protected final int margin;
        protected final RectF mRect = new RectF();
        protected final RectF mBitmapRect;
        protected final BitmapShader bitmapShader;
        protected final Paint paint;

        /**
         * The margin both trims the bitmap's source rectangle and shrinks the drawn rectangle
         * inside the bounds; cornerRadius is already in pixels.
         */
        public CustomRoundedDrawable(Bitmap bitmap, int cornerRadius, int margin) {
            this.cornerRadius = (float)cornerRadius;
            this.margin = margin;
            this.bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            this.mBitmapRect = new RectF((float)margin, (float)margin, (float)(bitmap.getWidth() - margin), (float)(bitmap.getHeight() - margin));
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
            this.paint.setShader(this.bitmapShader);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // Nothing is drawn until the bounds are set, because mRect and the shader matrix are
            // filled in onBoundsChange.
            canvas.drawRoundRect(this.mRect, cornerRadius, cornerRadius, this.paint);
        }

        @Override
        protected void onBoundsChange(@NonNull Rect bounds) {
            super.onBoundsChange(bounds);
            this.mRect.set((float)(bounds.left + this.margin), (float)(bounds.top + this.margin), (float)(bounds.right - this.margin), (float)(bounds.bottom - this.margin));
            Matrix matrix = new Matrix();
            // Uses the larger ratio so the bitmap covers the rectangle on both axes, then shifts
            // it to center the overflow. Example: a 100 x 100 bitmap in 300 x 100 bounds gives
            // scale 3, so the bitmap is 300 x 300, and it is moved up by 100 with no horizontal
            // shift.
            float scale = Math.max(this.mRect.width() / this.mBitmapRect.width(), this.mRect.height() / this.mBitmapRect.height());
            matrix.preScale(scale, scale);
            float dx = scale * this.mBitmapRect.width();
            float dy = scale * this.mBitmapRect.height();
            matrix.postTranslate(-(dx - this.mRect.width()) / 2.0F, -(dy - this.mRect.height()) / 2.0F);
            this.bitmapShader.setLocalMatrix(matrix);
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and color filter act on the shared paint, so they affect every later draw.
            this.paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            this.paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent, since the rounded corners leave transparent pixels.
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * getBitmapByContentId is called for each image element on the thread running buildView, and
     * getTemplateModel is called by the id-based generate methods; a null model stops generation
     * silently.
     */
    public interface TemplateResController<E extends ShareTemplateData>{

        Bitmap getBitmapByContentId(Context context,String contentId,E data);

        CLTemplateModel getTemplateModel(Context context,String templateId);

        String checkId(String templateId);
    }


    public interface OnBitmapGenerateListener{
        /**
         * Receives the finished bitmap on the main thread, after the view has been removed from
         * the hidden container.
         */
        void OnBitmapGenerate(Bitmap bitmap);
    }

    public interface OnViewGenerateListener{
        /**
         * Receives the measured, laid-out root view, which is not yet attached, on whichever
         * thread ran buildView.
         */
        void OnViewGenerate(View view);
    }

}
