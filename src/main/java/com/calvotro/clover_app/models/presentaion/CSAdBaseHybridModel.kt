/*
 * Builds Android view trees from a hybrid ad model that Gson deserializes, and runs their dismiss
 * animation and their sensor, rotation and image-scroll effects. generateHybridView is the public
 * entry point. It inflates the presentation shell, sets up the close control and the card, then
 * turns each child model into a view through generateContentView. That method branches on the
 * model's concrete subclass and recurses for containers, stacks and title/subtitle layouts. After
 * building, generateHybridView measures the shell against maxWidth and maxHeight and scales the
 * content down when it overflows. Effects run from posted runnables, and the animators and sensor
 * listeners are passed to CSPresentationManager.
 */
package com.calvotro.clover_app.models.presentaion

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.Uri
import android.os.Build
import android.util.Log
import android.util.StateSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.LinearInterpolator
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Space
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import androidx.transition.TransitionManager
import com.calvotro.clover_app.CSVideoView
import com.calvotro.clover_app.R
import com.calvotro.clover_app.helpers.CSAppImageLoader
import com.calvotro.clover_app.helpers.LogHelper
import com.calvotro.clover_app.helpers.asBoolean
import com.calvotro.clover_app.helpers.asColor
import com.calvotro.clover_app.helpers.click
import com.calvotro.clover_app.helpers.getDp
import com.calvotro.clover_app.helpers.presentation.CSPresentationManager
import com.google.android.material.imageview.ShapeableImageView
import com.google.gson.annotations.JsonAdapter
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.min

/**
 * Base type for every node in the hybrid tree. The fields here describe the root presentation
 * (width, transitions, close control, position) and options each node shares (views, layout,
 * effect, radius). Subclasses add fields for their own kind. style is stored but never read in
 * this file.
 */
open class CSAdBaseHybridModel(val style: String? = null) {
    /**
     * Integer codes for transition_style and dismiss_transition_style. REVERSE (99) only matters
     * as a dismiss style: showInViewDismissAnim then mirrors the presentation transition_style.
     */
    object CSTransitionStyle {
        const val FADE = 0
        const val TOP_TO_BOTTOM = 1
        const val BOTTOM_TO_TOP = 2
        const val LEFT_TO_RIGHT = 3
        const val RIGHT_TO_LEFT = 4
        const val NONE = 5
        const val REVERSE = 99
    }

    /**
     * Values for position. With IN_VIEW, each close callback first runs showInViewDismissAnim.
     * With POPUP, only the caller's extras callback runs.
     */
    object CSPosition {
        const val POPUP = 0
        const val IN_VIEW = 1
    }

    /**
     * Values for content_vertical_align, which nothing in this file reads.
     */
    object ContentVerticalAlign {
        const val CENTER = 0
        const val TOP = 1
        const val BOTTOM = 2
    }

    /**
     * generateContentView picks the view kind with is-checks on each entry. An entry that is none
     * of the handled subclasses produces no view and is skipped by every caller.
     */
    @JsonAdapter(CSHybridListSerializer::class)
    var views: List<CSAdBaseHybridModel>? = null
    /**
     * Margins, size and the inside flag, applied in generateContentView. Null leaves a
     * FrameLayout-parented view centered at its own size.
     */
    var layout: CSHybridLayout? = null
    /**
     * Applied after the view is posted, so measured sizes are available. The name "translation" is
     * handled separately in the image branch.
     */
    var effect: CSHybridEffect? = null
    /**
     * Corner radius in dp. For child nodes it only affects CardView targets (containers). On the
     * root it styles container_dialog.
     */
    var radius: Int? = null

    /**
     * Root width in dp. It sets the shell width, the fixed width of view_content and
     * currentBaseWidth.
     */
    var base_width: Double = 414.0
    /**
     * Only read when dismiss_transition_style is REVERSE, to choose the mirrored exit transition.
     */
    var transition_style: Int = 0
    /**
     * Gates TransitionManager.beginDelayedTransition on dismiss. When false, the view is only set
     * to GONE and stays attached to its parent.
     */
    var animated: Boolean = false
    /**
     * Compared with CSPosition.IN_VIEW to decide whether close and card taps also run the in-view
     * dismiss animation.
     */
    var position: Int = 0
    /**
     * This flag, the two after it, and the parent_, base_scale and body_ options below are carried
     * on the model but not read anywhere in this file.
     */
    var scroll_to_present: Boolean = false
    var scroll_to_dismiss: Boolean = false
    var disappear_to_dismiss: Boolean = false
    /**
     * Defaults to a new CSHybridClose, so the root close control is configured unless the data
     * sets it to null. A null close leaves the XML defaults in place, but the click is still
     * wired.
     */
    var close: CSHybridClose? = CSHybridClose()
    /**
     * The default REVERSE makes the exit mirror the entrance unless an explicit style is given.
     */
    var dismiss_transition_style: Int = CSTransitionStyle.REVERSE
    var content_vertical_align: Int = ContentVerticalAlign.CENTER
    var parent_skip_long_content: Boolean = false
    var parent_include_bottom_inset: Boolean = false
    var base_scale: Double = 3.0
    var body_include_safe_area: Boolean = true

    companion object {
        /**
         * Fetched lazily from CSPresentationManager.context. The first "interpolating" effect
         * triggers the lookup.
         */
        private val sensorManager: SensorManager by lazy {
            CSPresentationManager.context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        }
        /**
         * Starts at 414 dp converted to pixels. generateHybridView overwrites it with each root
         * model's base_width.
         */
        var currentBaseWidth: Int = 414.getDp()

        /**
         * Builds the view for one model node and recurses for container and stack children. It
         * returns null for an image without url, for video on API 24 (N) and below, and for
         * unhandled model types. parentModel is non-null only for children of a container or a
         * title/subtitle section, which lets an image marked inside skip bitmap sizing. extras is
         * the close callback that close views invoke.
         */
        private fun generateContentView(
            model: CSAdBaseHybridModel,
            parentModel: CSAdBaseHybridModel?,
            inflater: LayoutInflater,
            extras: (() -> Unit)?
        ): View? {
            var targetView: View? = null
            if (model is CSContainerHybridView) {
                // Inflating with a null root drops the XML root's layout_ attributes, so every
                // branch must set layoutParams itself. The fallback after the branches covers any
                // that don't.
                val containerView = inflater.inflate(R.layout.cs_hybrid_container, null) as CardView
                targetView = containerView
                containerView.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

                model.views?.let {
                    for (subItem in it) {
                        val subView =
                            generateContentView(subItem, model, inflater, { extras?.invoke() })

                        if (subView != null) {
                            // A child with a fixed positive width in pixels switches the card from
                            // MATCH_PARENT to WRAP_CONTENT, so the card shrinks to the child.
                            // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are not above 0 and leave it
                            // full width.
                            if (subView.layoutParams.width > 0) {
                                containerView.layoutParams.width = WRAP_CONTENT
                            }
                            containerView.addView(subView)
                        }
                    }
                }
            } else if (model is CSTitleSubTitleHybridView) {
                targetView = generateTitleSubTitleView(model, inflater)

            } else if (model is CSImageHybridView) {
                val imageView = inflater.inflate(R.layout.cs_hybrid_image, null) as ShapeableImageView
                targetView = imageView

                // The already-inflated view is discarded, so an image node without url takes no
                // space.
                if (model.url == null) {
                    return null
                }

                // Width precedence is model.width, then layout.width, then WRAP_CONTENT, with
                // values in dp. layout.width is applied again later and wins in any case.
                val mWidth = if (model.width > 0) {
                    model.width.getDp()
                } else if ((model.layout?.width ?: 0) > 0) {
                    model.layout?.width?.let {
                        it.getDp()
                    } ?: WRAP_CONTENT
                } else {
                    WRAP_CONTENT
                }

                // A height of 0 is a placeholder. It is replaced by the bitmap-derived size, by
                // layout.height, or by the parent container's height for images inside a parent.
                imageView.layoutParams = FrameLayout.LayoutParams(mWidth, 0)

                val imageLoader = CSAppImageLoader.getInstance()
                // If the loader instance or the bitmap is null, the image keeps height 0 unless
                // layout.height or the inside-container update gives it one.
                val bitmap = imageLoader?.getImageFromCacheOrDownload(model.url!!)
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap)

                    // Bitmap-derived sizing is skipped only for an image that has a layout marked
                    // inside and sits under a parent model. The title/subtitle builders stretch
                    // such images to the main container's height instead.
                    if (model.layout == null || parentModel == null || !model.layout!!.inside) {
                        // The bitmap is treated as a 3x asset. A 900x600 bitmap with WRAP_CONTENT
                        // width becomes 300x200 dp. With a fixed width of 600 px, the ratio 1.5
                        // gives a height of 400 px.
                        val scale = 3

                        val bmpRatio = bitmap.width.toFloat() / bitmap.height
                        val imageWidth = (bitmap.width / scale).getDp()
                        val imageHeight = (bitmap.height / scale).getDp()
                        var tempWidth = mWidth
                        var tempHeight = 0
                        if (tempWidth == WRAP_CONTENT) {
                            tempHeight = imageHeight
                            tempWidth = imageWidth
                        } else {
                            tempHeight = (tempWidth / bmpRatio).toInt()
                        }

                        imageView.layoutParams.width = tempWidth
                        imageView.layoutParams.height = tempHeight
                    }

                    // Posted so that measuredWidth and measuredHeight are set when
                    // dealWithTranslationEffect reads them.
                    if (model.effect?.name == "translation") {
                        imageView.post {
                            dealWithTranslationEffect(model.effect!!, bitmap, imageView)
                        }
                    }
                }

            } else if (model is CSConfirmButtonHybridView) {
                val confirmButton = inflater.inflate(R.layout.cs_hybrid_text_confirm, null) as TextView
                targetView = confirmButton

                confirmButton.text = model.title
                confirmButton.setTextColor(model.title_color.asColor())
                // outlineSpotShadowColor exists only from API 28. elevation exists from API 21 and
                // is given in raw pixels, not dp.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    confirmButton.outlineSpotShadowColor = model.shadow_color.asColor()
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    confirmButton.elevation = model.shadow_height.toFloat()
                }

                // mutate() gives this button its own drawable state, so recoloring the layers does
                // not change other users of the same resource. The pressed fill is btn_color
                // blended 10% toward black.
                val pressedBack =
                    ContextCompat.getDrawable(inflater.context, R.drawable.cs_btn_confirm_pressed)!!.mutate() as LayerDrawable
                (pressedBack.findDrawableByLayerId(R.id.solid) as GradientDrawable).setColor(
                    ColorUtils.blendARGB(model.btn_color.asColor(), Color.BLACK, 0.1f)
                )
                (pressedBack.findDrawableByLayerId(R.id.shadow) as GradientDrawable).setColor(
                    model.shadow_color.asColor()
                )

                val normalBack =
                    ContextCompat.getDrawable(inflater.context, R.drawable.cs_btn_confirm_normal)!!.mutate() as LayerDrawable
                (normalBack.findDrawableByLayerId(R.id.solid) as GradientDrawable).setColor(
                    model.btn_color.asColor()
                )
                (normalBack.findDrawableByLayerId(R.id.shadow) as GradientDrawable).setColor(
                    model.shadow_color.asColor()
                )

                // A StateListDrawable uses the first state that matches. The pressed entry must
                // come before WILD_CARD, which matches every state.
                val background = StateListDrawable().apply {
                    addState(intArrayOf(android.R.attr.state_pressed), pressedBack)
                    addState(StateSet.WILD_CARD, normalBack)
                }

                confirmButton.background = background
            } else if (model is CSBackgroundHybridView) {
                // The background fills its parent so it sits behind sibling views in the
                // container.
                val backgroundView = inflater.inflate(R.layout.cs_hybrid_background, null) as ShapeableImageView
                targetView = backgroundView
                backgroundView.setBackgroundColor(model.bg_color.asColor())
                backgroundView.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            } else if (model is CSVideoPlayerHybridView) {
                // Video is omitted entirely at API 24 and below, and the parent gets no view for
                // this node.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                    return null
                }

                val videoView = inflater.inflate(R.layout.cs_hybrid_video, null) as CSVideoView
                targetView = videoView
                videoView.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                model.url?.let { url ->
                    val uri = Uri.parse(url)

                    // Playback options come from the url's query parameters, with defaults
                    // autorepeat=1, mute=1, gravity=0 and control=0. The full url, query included,
                    // is passed to showVideo.
                    val autoRepeat = uri.getQueryParameter("autorepeat") ?: "1"
                    val mute = uri.getQueryParameter("mute") ?: "1"
                    val scaleType = uri.getQueryParameter("gravity") ?: "0"
                    val controlValue = uri.getQueryParameter("control") ?: "0"

                    videoView.setForceHideControlView(!controlValue.asBoolean())
                    videoView.setForceMuteVideo(mute.asBoolean())
                    videoView.setAutoRepeat(autoRepeat.asBoolean())
                    // gravity "1" maps to CENTER_CLIP, "2" maps to FIT_XY, and any other value
                    // maps to CENTER_INSIDE.
                    videoView.setScaleType(
                        when {
                            scaleType == "1" -> CSVideoView.CSScaleType.CENTER_CLIP
                            scaleType == "2" -> CSVideoView.CSScaleType.FIT_XY
                            else -> CSVideoView.CSScaleType.CENTER_INSIDE
                        }
                    )

                    videoView.showVideo(CSVideoView.CSLayoutType.PART, url, false)
                }
            } else if (model is CSWebHybridView) {
                val webView = inflater.inflate(R.layout.cs_hybrid_web, null) as WebView
                targetView = webView
                webView.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                model.url?.let {
                    webView.loadUrl(it)
                }
            } else if (model is CSTitleSubTitleBannerHybridView) {
                targetView = generateTitleSubTitleBannerView(model, inflater, { extras?.invoke() })
            } else if (model is CSCloseHybridView) {
                // button_style 1 gives the round icon button. Every other value gives the text
                // close with a countdown. In both cases hidden only sets GONE, and the click
                // listener is still attached.
                if (model.button_style == 1) {
                    val closeRound = inflater.inflate(R.layout.cs_hybrid_close_round, null) as ImageView
                    targetView = closeRound

                    if (model.hidden) {
                        closeRound.visibility = View.GONE
                    }

                    closeRound.click { extras?.invoke() }
                    closeRound.layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                } else {
                    val closeView = inflater.inflate(R.layout.cs_hybrid_close, null) as ViewGroup
                    targetView = closeView

                    if (model.hidden) {
                        closeView.visibility = View.GONE
                    }

                    closeView.click { extras?.invoke() }
                    val titleTextView = closeView.findViewById<TextView>(R.id.text_close)
                    val countdownView = closeView.findViewById<TextView>(R.id.text_countdown)
                    titleTextView.text = model.title
                    // The countdown is shown as a fixed number. Nothing here decrements it.
                    if (model.countdown > 0) {
                        countdownView.text = model.countdown.toString()
                    } else {
                        countdownView.visibility = View.GONE
                    }
                }
            } else if (model is CSHybridTextView) {
                val textView = inflater.inflate(R.layout.cs_hybrid_text, null) as TextView
                targetView = textView
                val mLayoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)

                val gravity = when (model.align) {
                    0 -> Gravity.START
                    2 -> Gravity.END
                    else -> Gravity.CENTER
                }
                mLayoutParams.gravity = gravity
                textView.text = model.text
                textView.textSize = model.font_size.toFloat()
                textView.setLines(model.lines)
                textView.setTextColor(model.text_color.asColor())
                textView.layoutParams = mLayoutParams
            } else if (model is CSHybridVStackView) {
                // Spacing between children comes from a transparent divider that is spacing dp
                // tall and drawn only between children. For example, three children with spacing 8
                // get two 8 dp gaps.
                val vStackView = inflater.inflate(R.layout.cs_hybrid_v_stack, null) as LinearLayout
                targetView = vStackView
                val mLayoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)

                val divider = ShapeDrawable()
                divider.intrinsicHeight = model.spacing.toInt().getDp()
                divider.alpha = 0
                vStackView.dividerDrawable = divider
                vStackView.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE

                model.views?.let {
                    for (subItem in it) {
                        // Stack children are built with no parent model and an empty callback.
                        // Images inside therefore use bitmap sizing, and a close child's tap does
                        // not reach the outer extras.
                        val subView =
                            generateContentView(subItem, null, inflater, {})

                        if (subView != null) {
                            vStackView.addView(subView)
                        }
                    }
                }

                // align 1 centers children horizontally, 2 aligns them to the end, and any other
                // value aligns them to the start.
                val gravity = when (model.align) {
                    1 -> Gravity.CENTER_HORIZONTAL
                    2 -> Gravity.END
                    else -> Gravity.START
                }
                vStackView.gravity = gravity
                vStackView.layoutParams = mLayoutParams
            } else if (model is CSHybridHStackView) {
                val hStackView = inflater.inflate(R.layout.cs_hybrid_h_stack, null) as LinearLayout
                targetView = hStackView
                // The horizontal stack fills the parent's width. Gaps come from a transparent
                // divider spacing dp wide, drawn only between children.
                val mLayoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

                val divider = ShapeDrawable()
                divider.intrinsicWidth = model.spacing.toInt().getDp()
                divider.alpha = 0
                hStackView.dividerDrawable = divider
                hStackView.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE

                model.views?.let {
                    for (subItem in it) {
                        val subView =
                            generateContentView(subItem, null, inflater, {})

                        if (subView != null) {
                            hStackView.addView(subView)
                        }
                    }
                }

                // align 1 centers children vertically, 2 aligns them to the bottom, and any other
                // value aligns them to the top.
                val gravity = when (model.align) {
                    1 -> Gravity.CENTER_VERTICAL
                    2 -> Gravity.BOTTOM
                    else -> Gravity.TOP
                }
                hStackView.gravity = gravity
                hStackView.layoutParams = mLayoutParams
            } else if (model is CSHybridSpacerView) {
                val spacerView = inflater.inflate(R.layout.cs_hybrid_spacer, null) as Space
                targetView = spacerView
                // These are LinearLayout params with weight 1, so the spacer takes the leftover
                // space in a stack. Because they are not FrameLayout params, the margin and
                // gravity block below skips spacers.
                spacerView.layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, 1f)
            }

            // Branches that produced no view, or set no params, fall back to WRAP_CONTENT
            // FrameLayout params.
            var layoutParams: ViewGroup.LayoutParams? = targetView?.layoutParams
            if (layoutParams == null) {
                layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            }

            // Only FrameLayout params take gravity, margins and the layout size. LinearLayout
            // params, as on a spacer, are left as built.
            if (layoutParams is FrameLayout.LayoutParams) {
                // Every FrameLayout-param view starts centered in its parent. The layout margins
                // below may change that.
                layoutParams.gravity = Gravity.CENTER

                // A side that is set pins the view to that side. For example, left=16, top=8 and
                // right and bottom null give START|TOP with a 16 dp left margin and an 8 dp top
                // margin. Setting both left and right gives CENTER_HORIZONTAL instead.
                model.layout?.let { modelLayout ->
                    layoutParams.leftMargin = modelLayout.left?.getDp() ?: 0
                    layoutParams.topMargin = modelLayout.top?.getDp() ?: 0
                    layoutParams.rightMargin = modelLayout.right?.getDp() ?: 0
                    layoutParams.bottomMargin = modelLayout.bottom?.getDp() ?: 0

                    if (modelLayout.left != null && modelLayout.right == null) {
                        layoutParams.gravity = Gravity.START
                    }
                    if (modelLayout.right != null && modelLayout.left == null) {
                        layoutParams.gravity = Gravity.END
                    }
                    if (modelLayout.right != null && modelLayout.left != null) {
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
                    }
                    if (modelLayout.top != null && modelLayout.bottom == null) {
                        layoutParams.gravity = layoutParams.gravity or Gravity.TOP
                    }
                    if (modelLayout.bottom != null && modelLayout.top == null) {
                        layoutParams.gravity = layoutParams.gravity or Gravity.BOTTOM
                    }
                    if (modelLayout.bottom != null && modelLayout.top != null) {
                        layoutParams.gravity = layoutParams.gravity or Gravity.CENTER_VERTICAL
                    }
                    if (layoutParams.gravity == 0) {
                        layoutParams.gravity = Gravity.CENTER
                    }

                    // layout width and height override any earlier size, including the size
                    // derived from the bitmap.
                    modelLayout.width?.let {
                        layoutParams.width = it.getDp()
                    }

                    modelLayout.height?.let {
                        layoutParams.height = it.getDp()
                    }
                }
                // Reassigned so that a view that had no params receives the fallback object and
                // the view picks up the changes.
                targetView?.layoutParams = layoutParams
            }


            // Only CardView targets, which are container cards, take a corner radius. For other
            // views the radius is ignored.
            model.radius?.let {
                (targetView as? CardView)?.radius = it.getDp().toFloat()
            }


            // Captured in a val so the posted lambda holds a non-null reference. Posting defers
            // the effect until after the view is attached and measured.
            val resultView = targetView
            resultView?.post {
                model.effect?.let {
                    dealWithEffect(it, resultView)
                }
            }

            return targetView
        }


        /**
         * Builds the banner form of a title/subtitle section: an optional pretitle, a title and a
         * subtitle, then main and bottom containers filled with generateContentView. Unlike
         * generateTitleSubTitleView, it passes the caller's close callback through to its
         * children.
         */
        private fun generateTitleSubTitleBannerView(
            model: CSTitleSubTitleBannerHybridView,
            inflater: LayoutInflater,
            extras: (() -> Unit)?
        ): View {
            val container = inflater.inflate(R.layout.cs_hybrid_title_subtitle_banner, null) as ViewGroup
            val textPreTitle = container.findViewById<TextView>(R.id.text_pre_title)
            // Only the pretitle is hidden when null. The title and subtitle are always assigned,
            // even when empty.
            if (model.pretitle == null) {
                textPreTitle.visibility = View.GONE
            } else {
                textPreTitle.text = model.pretitle
                textPreTitle.setTextColor(model.pretitle_color.asColor())
                textPreTitle.textSize = model.pretitle_size.toFloat()
            }

            val textTitle = container.findViewById<TextView>(R.id.text_title)
            textTitle.text = model.title
            textTitle.setTextColor(model.title_color.asColor())
            textTitle.textSize = model.title_size.toFloat()

            val textSubtitle = container.findViewById<TextView>(R.id.text_sub_title)
            textSubtitle.text = model.subtitle
            textSubtitle.setTextColor(model.subtitle_color.asColor())
            textSubtitle.textSize = model.subtitle_size.toFloat()

            // The order of insets is top, left, bottom, right, and missing entries count as 0. For
            // example, [12, 16] gives a top of 12 dp and a left of 16 dp, with bottom and right at
            // 0.
            model.insets?.let { insets ->
                val top = (insets.getOrNull(0) ?: 0).getDp()
                val left = (insets.getOrNull(1) ?: 0).getDp()
                val bottom = (insets.getOrNull(2) ?: 0).getDp()
                val right = (insets.getOrNull(3) ?: 0).getDp()

                container.setPadding(left, top, right, bottom)
            }

            val layoutMainContainer = container.findViewById<ViewGroup>(R.id.layout_main_container)
            // Negative left and right margins cancel the side padding, so the main container
            // reaches the section's edges. For example, a left inset of 16 gives a left margin of
            // -16 dp.
            model.main_container?.let { mainContainer ->
                val layoutParams = layoutMainContainer.layoutParams as ViewGroup.MarginLayoutParams
                model.insets?.let { insets ->
                    layoutParams.leftMargin = -((insets.getOrNull(1) ?: 0).getDp())
                    layoutParams.rightMargin = -((insets.getOrNull(3) ?: 0).getDp())
                }

                mainContainer.views?.let {
                    for (subItem in it) {
                        val subView =
                            generateContentView(subItem, mainContainer, inflater, { extras?.invoke() })

                        subView?.let {
                            // An inside image is stretched to the main container's measured
                            // height. This happens at once if the section is already laid out,
                            // otherwise after its next layout pass.
                            if (subItem is CSImageHybridView) {
                                subItem.layout?.let { subItemLayout ->
                                    if (subItemLayout.inside) {
                                        if (ViewCompat.isLaidOut(container) && !container.isLayoutRequested) {
                                            subView.layoutParams.height = layoutMainContainer.measuredHeight
                                            layoutMainContainer.requestLayout()
                                        } else {
                                            // Match the image height to the container once it has been laid out
                                            container.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                                                override fun onLayoutChange(
                                                    v: View,
                                                    left: Int,
                                                    top: Int,
                                                    right: Int,
                                                    bottom: Int,
                                                    oldLeft: Int,
                                                    oldTop: Int,
                                                    oldRight: Int,
                                                    oldBottom: Int
                                                ) {
                                                    // Removing the listener first makes it run once. The
                                                    // requestLayout below triggers another layout, which
                                                    // would call it again otherwise.
                                                    v.removeOnLayoutChangeListener(this)
                                                    subView.layoutParams.height = layoutMainContainer.measuredHeight
                                                    layoutMainContainer.requestLayout()
                                                }
                                            })
                                        }
                                    }
                                }
                            }

                            layoutMainContainer.addView(it)
                        }
                    }
                }
            }

            val layoutBottomContainer = container.findViewById<ViewGroup>(R.id.layout_bottom_container)
            // Bottom container children get the bottom container model as parent and the forwarded
            // close callback.
            model.bottom_container?.let { model ->
                model.views?.let {
                    for (subItem in it) {
                        val subView =
                            generateContentView(subItem, model, inflater, { extras?.invoke() })

                        if (subView != null) {
                            layoutBottomContainer.addView(subView)
                        }
                    }
                }
            }

            return container
        }

        /**
         * Builds a title/subtitle section with a header image loaded by URL. An empty title or
         * subtitle is hidden. The main container's radius is applied to its card. Children here
         * receive an empty close callback, so close views inside do nothing when tapped.
         */
        private fun generateTitleSubTitleView(model: CSTitleSubTitleHybridView, inflater: LayoutInflater): View {
            val container = inflater.inflate(R.layout.cs_hybrid_title_subtitle, null) as ViewGroup
            val textTitle = container.findViewById<TextView>(R.id.text_title)
            if (model.title.isNullOrEmpty()) {
                textTitle.visibility = View.GONE
            } else {
                textTitle.text = model.title
                textTitle.setTextColor(model.title_color.asColor())
                textTitle.textSize = model.title_size.toFloat()
            }

            val textSubTitle = container.findViewById<TextView>(R.id.text_sub_title)
            if (model.subtitle.isNullOrEmpty()) {
                textSubTitle.visibility = View.GONE
            } else {
                textSubTitle.text = model.subtitle
                textSubTitle.setTextColor(model.subtitle_color.asColor())
                textSubTitle.textSize = model.subtitle_size.toFloat()
            }

            val imageHeader = container.findViewById<ImageView>(R.id.image_header)
            // If the loader instance is null, the header keeps its XML content.
            CSAppImageLoader.getInstance()?.displayImage(imageHeader, model.header)

            model.insets?.let { insets ->
                val top = (insets.getOrNull(0) ?: 0).getDp()
                val left = (insets.getOrNull(1) ?: 0).getDp()
                val bottom = (insets.getOrNull(2) ?: 0).getDp()
                val right = (insets.getOrNull(3) ?: 0).getDp()

                container.setPadding(left, top, right, bottom)
            }

            val layoutMainContainer = container.findViewById<CardView>(R.id.layout_main_container)
            model.main_container?.let { mainContainer ->
                val layoutParams = layoutMainContainer.layoutParams as ViewGroup.MarginLayoutParams
                model.insets?.let { insets ->
                    layoutParams.leftMargin = -((insets.getOrNull(1) ?: 0).getDp())
                    layoutParams.rightMargin = -((insets.getOrNull(3) ?: 0).getDp())
                }
                // The main container's radius goes onto the section's own card, not onto a child
                // card.
                mainContainer.radius?.let {
                    layoutMainContainer.radius = it.getDp().toFloat()
                }
                mainContainer.views?.let {
                    for (subItem in it) {
                        val subView =
                            generateContentView(subItem, mainContainer, inflater, {})

                        if (subView != null) {
                            if (subItem is CSImageHybridView) {
                                subItem.layout?.let { subItemLayout ->
                                    if (subItemLayout.inside) {
                                        if (ViewCompat.isLaidOut(container) && !container.isLayoutRequested) {
                                            subView.layoutParams.height = layoutMainContainer.measuredHeight
                                            layoutMainContainer.requestLayout()
                                        } else {
                                            // Match the image height to the container once it has been laid out
                                            container.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                                                override fun onLayoutChange(
                                                    v: View,
                                                    left: Int,
                                                    top: Int,
                                                    right: Int,
                                                    bottom: Int,
                                                    oldLeft: Int,
                                                    oldTop: Int,
                                                    oldRight: Int,
                                                    oldBottom: Int
                                                ) {
                                                    v.removeOnLayoutChangeListener(this)
                                                    subView.layoutParams.height = layoutMainContainer.measuredHeight
                                                    layoutMainContainer.requestLayout()
                                                }
                                            })
                                        }
                                    }
                                }
                            }

                            layoutMainContainer.addView(subView)
                        }
                    }
                }
            }

            val layoutBottomContainer = container.findViewById<ViewGroup>(R.id.layout_bottom_container)
            model.bottom_container?.let { model ->
                model.views?.let {
                    for (subItem in it) {
                        val subView =
                            generateContentView(subItem, model, inflater, {})

                        if (subView != null) {
                            layoutBottomContainer.addView(subView)
                        }
                    }
                }
            }

            return container
        }

        /**
         * Public entry point that builds the whole presentation for a root model. Children are
         * measured at an exact width of maxWidth with unbounded height, and scaled down if they
         * exceed maxWidth or maxHeight. link is opened on card taps. isCloseDialog decides whether
         * a card tap also dismisses. extras is the caller's dismiss callback.
         */
        fun generateHybridView(
            hybridModel: CSAdBaseHybridModel,
            maxWidth: Int,
            maxHeight: Int,
            link: String? = null,
            isCloseDialog: Boolean = false,
            extras: (() -> Unit)?
        ): View {
            // Shared companion state, set before any child is built, so anything that reads
            // currentBaseWidth during construction sees this root's width.
            currentBaseWidth = hybridModel.base_width.toInt().getDp()
            val baseView =
                LayoutInflater.from(CSPresentationManager.context)
                    .inflate(R.layout.cs_ad_presentation_layout, null)
            baseView.layoutParams =
                ViewGroup.MarginLayoutParams(
                    hybridModel.base_width.toInt().getDp(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

            val inflater = LayoutInflater.from(baseView.context)

            val viewClose = baseView.findViewById<ViewGroup>(R.id.view_close)
            // The click is wired before the hidden check, so a hidden close still has a listener
            // but cannot be tapped while GONE.
            viewClose.click { extras?.invoke() }
            hybridModel.close?.let { close ->
                if (close.hidden) {
                    viewClose.visibility = View.GONE
                }
                // Only the top, right and bottom margins come from the model. The left margin
                // keeps its XML value.
                val closeLayoutParams = viewClose.layoutParams as ViewGroup.MarginLayoutParams
                closeLayoutParams.topMargin = close.top.getDp()
                closeLayoutParams.rightMargin = close.right.getDp()
                closeLayoutParams.bottomMargin = close.bottom.getDp()

                val titleTextView = baseView.findViewById<TextView>(R.id.text_close)
                val countdownView = baseView.findViewById<TextView>(R.id.text_countdown)
                titleTextView.text = close.title
                if (close.countdown > 0) {
                    countdownView.text = close.countdown.toString()
                } else {
                    countdownView.visibility = View.GONE
                }
            }

            val containerDialog = baseView.findViewById<CardView>(R.id.container_dialog)
            // A radius also adds 2 dp of elevation and a white background. Without one, the card
            // keeps its XML styling.
            hybridModel.radius?.let {
                containerDialog.radius = it.getDp().toFloat()
                containerDialog.cardElevation = 2.getDp().toFloat()
                containerDialog.setCardBackgroundColor(Color.WHITE)
            }

            hybridModel.views?.let {
                for (subItem in it) {
                    val subView =
                        generateContentView(subItem, null, inflater, {
                            if (hybridModel.position == CSPosition.IN_VIEW) {
                                showInViewDismissAnim(hybridModel, baseView)
                            }
                            extras?.invoke()
                        })

                    if (subView != null) {
                        containerDialog.addView(subView)
                    }
                }
            }

            // Tapping the card hands the link, if there is one, to the app's openUrlInApp, and
            // dismisses only when isCloseDialog is set.
            containerDialog.click {
                if (!link.isNullOrEmpty()) CSPresentationManager.openUrlInApp(link)
                if (isCloseDialog) {
                    if (hybridModel.position == CSPosition.IN_VIEW) {
                        showInViewDismissAnim(hybridModel, baseView)
                    }
                    extras?.invoke()
                }
            }

            // EXACTLY fixes the shell at maxWidth, and UNSPECIFIED lets its height grow to the
            // natural content height, which the overflow check below depends on.
            val widthSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val viewContent = baseView.findViewById<View>(R.id.view_content)
            // The content is fixed at base_width dp, so on a narrow screen it can measure wider
            // than maxWidth and trigger scaling.
            viewContent.layoutParams.width = hybridModel.base_width.toInt().getDp()
            baseView.measure(widthSpec, heightSpec)
            baseView.layout(0, 0, baseView.measuredWidth, baseView.measuredHeight)

            Log.d("CSAdBaseHybridModel", "baseView.measuredHeight:${baseView.measuredHeight} - maxHeight:$maxHeight ${LogHelper.stackTrace(this)}")

            // On overflow, the shell height is clamped to maxHeight and the content is scaled
            // uniformly by the smaller ratio. Example: content 1242x2000, shell 1080 wide,
            // maxHeight 1600. Then heightScale is 0.8 and widthScale is about 0.87, so the scale
            // is 0.8. scaleX and scaleY change drawing only, not the measured size.
            if (viewContent.measuredHeight > maxHeight || viewContent.measuredWidth > maxWidth) {
                baseView.layoutParams =
                    ViewGroup.MarginLayoutParams(baseView.measuredWidth, min(baseView.measuredHeight, maxHeight))

                val heightScale = maxHeight.toFloat() / viewContent.measuredHeight
                val widthScale = baseView.measuredWidth.toFloat() / viewContent.measuredWidth
                val scale = min(heightScale, widthScale)
                viewContent.scaleX = scale
                viewContent.scaleY = scale

                if (viewContent.measuredHeight > baseView.measuredHeight) {
                    if (baseView is ScrollView) {

                    }
                }
            }

            return baseView
        }

        /**
         * Chooses the exit transition, hides the view and, when a transition runs, removes the
         * view from its parent at the end. With REVERSE, an entrance of TOP_TO_BOTTOM exits
         * through Slide(TOP), back the way it came. An explicit TOP_TO_BOTTOM exits through
         * Slide(BOTTOM). NONE or an unknown code gives a null transition, and no removal listener
         * is attached.
         */
        private fun showInViewDismissAnim(model: CSAdBaseHybridModel, view: View?) {
            val transition: Transition? = when (model.dismiss_transition_style) {
                CSTransitionStyle.FADE -> Fade()
                CSTransitionStyle.TOP_TO_BOTTOM -> Slide(Gravity.BOTTOM)
                CSTransitionStyle.BOTTOM_TO_TOP -> Slide(Gravity.TOP)
                CSTransitionStyle.LEFT_TO_RIGHT -> Slide(Gravity.END)
                CSTransitionStyle.RIGHT_TO_LEFT -> Slide(Gravity.START)
                CSTransitionStyle.REVERSE -> {
                    when (model.transition_style) {
                        CSTransitionStyle.FADE -> Fade()
                        CSTransitionStyle.TOP_TO_BOTTOM -> Slide(Gravity.TOP)
                        CSTransitionStyle.BOTTOM_TO_TOP -> Slide(Gravity.BOTTOM)
                        CSTransitionStyle.LEFT_TO_RIGHT -> Slide(Gravity.START)
                        CSTransitionStyle.RIGHT_TO_LEFT -> Slide(Gravity.END)
                        else -> null
                    }
                }
                else -> null
            }
            // Detaches the view once the exit finishes, so it no longer takes part in layout.
            transition?.addListener(object : TransitionListenerAdapter() {
                override fun onTransitionEnd(transition: Transition) {
                    (view?.parent as? ViewGroup)?.removeView(view)
                }
            })
            // Without animated, no transition starts, the listener never fires, and the view only
            // becomes GONE while staying attached.
            if (model.animated) {
                TransitionManager.beginDelayedTransition(view?.parent as ViewGroup, transition)
            }
            // Changing visibility after beginDelayedTransition lets the transition capture the
            // change and animate it.
            view?.visibility = View.GONE
        }

        /**
         * Dispatches by effect name. Other names are ignored here, and "translation" is started
         * from the image branch.
         */
        private fun dealWithEffect(effect: CSHybridEffect, view: View) {
            when (effect.name) {
                "rotation" -> {
                    dealWithRotationEffect(effect, view)
                }
                "interpolating" -> {
                    dealWithInterpolatingEffect(effect, view)
                }
            }
        }

        /**
         * Tilt parallax: registers accelerometer and magnetometer listeners at game rate and moves
         * the view on each event. Nothing is registered when both range_h and range_v are 0.
         */
        private fun dealWithInterpolatingEffect(effect: CSHybridEffect, view: View) {

            if (effect.name == "interpolating") {
                if (effect.range_h != 0 || effect.range_v != 0) {
                    val listener = object : SensorEventListener {
                        // The latest reading of each sensor is kept, so every event is combined
                        // with the other sensor's last values. Both start as zero arrays until the
                        // first readings arrive.
                        private var accelerometerValues = FloatArray(3)
                        private var magneticFieldValues = FloatArray(3)

                        override fun onSensorChanged(event: SensorEvent) {
                            if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
                                accelerometerValues = event.values.clone()
                            } else if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
                                magneticFieldValues = event.values.clone()
                            }
                            applyInterpolatingEffect(effect, accelerometerValues, magneticFieldValues, view)
                        }

                        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
                        }
                    }
                    sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME)
                    sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME)
                    // The listener is also passed to CSPresentationManager.addSensorListener.
                    // Nothing in this file unregisters it.
                    CSPresentationManager.addSensorListener(listener)
                }
            }
        }

        /**
         * Continuous spin: one full turn per duration seconds, clockwise or counterclockwise. It
         * needs clockwise to be set and a non-zero duration.
         */
        private fun dealWithRotationEffect(
            effect: CSHybridEffect,
            view: View
        ) {
            if (effect.name == "rotation") {
                if (effect.clockwise != null && effect.duration != 0) {
                    val clockwise = effect.clockwise!!

                    val endRotate = if (clockwise) {
                        360f
                    } else {
                        -360f
                    }

                    // duration is in seconds. For example, 4 gives 4000 ms per turn.
                    val duration = effect.duration * 1000L

                    val anim = ValueAnimator.ofFloat(0f, 1f)
                    anim.duration = duration
                    // repeatCount 10 means 11 runs in total: the first run plus 10 repeats. After
                    // that the view stops at 0 degrees of rotation.
                    anim.repeatCount = 10
                    anim.interpolator = LinearInterpolator()
                    anim.addUpdateListener { animation: ValueAnimator ->
                        val percent = animation.animatedValue as Float
                        // The rotation goes from 0 to ±360 in each run. The jump back to 0 on
                        // repeat looks the same as 360, so the spin appears seamless.
                        view.rotation = endRotate * percent
                    }
                    anim.start()
                    CSPresentationManager.addAnimator(anim)
                }
            }
        }

        /**
         * Converts the device orientation into a translation offset. Pitch in degrees, divided by
         * 90, gives the vertical fraction. Roll in degrees, divided by 180, gives the horizontal
         * fraction. Each fraction is multiplied by its range in dp. Example: a roll of 45 degrees
         * with range_h 40 gives 0.25 × 40 dp = 10 dp.
         */
        fun applyInterpolatingEffect(effect: CSHybridEffect, accelerometerValues: FloatArray, magneticFieldValues: FloatArray, targetView: View) {
            val values = FloatArray(3)
            val rotationMatrix = FloatArray(9)
            SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magneticFieldValues)
            SensorManager.getOrientation(rotationMatrix, values);

            values[1] = Math.toDegrees(values[1].toDouble()).toFloat()
            values[2] = Math.toDegrees(values[2].toDouble()).toFloat()
            val angleH = values[2] / 180
            val angleV = values[1] / 90

            // An axis is updated only when the new offset is within 2 dp of the current
            // translation. A larger jump leaves that axis where it is for this event.
            val sensitivity = 2.getDp().toFloat()

            val hTranslation = angleH * effect.range_h.getDp()
            val vTranslation = angleV * effect.range_v.getDp()
            val hDiff = abs(hTranslation - targetView.translationX)
            val vDiff = abs(vTranslation - targetView.translationY)
            if (hDiff <= sensitivity) {
                targetView.translationX = hTranslation
            }

            if (vDiff <= sensitivity) {
                targetView.translationY = vTranslation
            }
        }

        /**
         * Endless image scroll. The bitmap is tiled twice along one axis, and the image matrix
         * slides by one scaled tile length in each animation run. The matrix is reset on repeat,
         * and the identical tiles hide the jump. A non-zero axis_v selects vertical scrolling;
         * otherwise horizontal scrolling uses axis_h. Both zero does nothing.
         */
        fun dealWithTranslationEffect(effect: CSHybridEffect, originBitmap: Bitmap, imageView: ImageView) {
            if (effect.name == "translation") {
                if (effect.axis_h == 0 && effect.axis_v == 0) {
                    return
                }

                val width = imageView.measuredWidth
                val height = imageView.measuredHeight

                val bWidth = originBitmap.width
                val bHeight = originBitmap.height

                val viewRatio = width.toFloat() / height
                val bitmapRatio = bWidth.toFloat() / bHeight

                val layoutParams = imageView.layoutParams
                // The params are pinned to the current measured size, so swapping in the doubled
                // bitmap does not resize a WRAP_CONTENT view.
                layoutParams.width = imageView.measuredWidth
                layoutParams.height = imageView.measuredHeight

                val anim = ValueAnimator.ofFloat(0f, 1f)
                anim.duration = effect.duration * 1000L
                anim.repeatCount = 10
                anim.interpolator = LinearInterpolator()
                CSPresentationManager.addAnimator(anim)
                val matrix = Matrix()

                if (effect.axis_v != 0) {
                    // Vertical scrolling needs the image, once scaled to the view's width, to be
                    // at least as tall as the view. A relatively wider bitmap returns before any
                    // setup.
                    if (bitmapRatio > viewRatio) {
                        return
                    }

                    // Two copies stacked vertically, so scrolling one tile length ends on a frame
                    // identical to the start.
                    val bitmap = Bitmap.createBitmap(bWidth, bHeight * 2, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    canvas.drawBitmap(originBitmap, 0f, 0f, null)
                    canvas.drawBitmap(originBitmap, 0f, bHeight.toFloat(), null)

                    val v = Ref.IntRef()
                    val targetV = Ref.FloatRef()
                    // The scale fills the view's width. Example: view 300x400 and bitmap 600x1000
                    // give a scale of 0.5 and a tile height of 500. With axis_v -1, the start is
                    // -100 (first tile's bottom at the view's bottom) and the image moves up by
                    // 500. With axis_v 1, it starts at -500 and moves down by 500. Other values
                    // keep the offset at 0, so nothing moves.
                    val scaleRatio = width.toFloat() / bWidth
                    matrix.setScale(scaleRatio, scaleRatio)
                    val srcV = Ref.FloatRef()
                    when (effect.axis_v) {
                        -1 -> {
                            // 向上
                            srcV.element = -(bHeight * scaleRatio - height)
                            targetV.element = -bHeight * scaleRatio
                        }
                        1 -> {
                            // 向下
                            srcV.element = -bHeight * scaleRatio
                            targetV.element = bHeight * scaleRatio
                        }
                    }

                    matrix.postTranslate(0f, srcV.element)

                    anim.addUpdateListener {
                        val percent = it.animatedValue as Float
                        // postTranslate adds to the matrix, so only the change since the previous
                        // frame is applied. v holds the last applied offset, truncated to an int.
                        val recordVTranslate = v.element

                        val currentV = (targetV.element * percent).toInt()
                        v.element = currentV
                        val diffTranslate = currentV - recordVTranslate

                        matrix.postTranslate(0f, diffTranslate.toFloat())
                        imageView.imageMatrix = matrix

                        Log.d("TranslationEffect", "UpdateListener - percent:$percent")
                    }

                    // The scale type must be MATRIX for imageMatrix to take effect. The matrix is
                    // set right away so the first frame shows the start offset.
                    imageView.setImageBitmap(bitmap)
                    imageView.scaleType = ImageView.ScaleType.MATRIX

                    imageView.imageMatrix = matrix

                    // Reset the matrix to its starting offset on every repeat
                    anim.addListener(object : AnimatorListenerAdapter() {
                        // Restores the scale and the start offset and clears the accumulated
                        // offset, so each repeat travels exactly one tile again.
                        override fun onAnimationRepeat(animation: Animator) {
                            v.element = 0
                            matrix.setScale(scaleRatio, scaleRatio)
                            matrix.postTranslate(0f, srcV.element)
                        }
                    })

                    anim.start()
                } else {
                    // Horizontal scrolling needs the image, scaled to the view's height, to be at
                    // least as wide as the view. A relatively taller bitmap returns before any
                    // setup.
                    if (bitmapRatio < viewRatio) {
                        return
                    }

                    // Two copies placed side by side, so scrolling one tile width ends on a frame
                    // identical to the start.
                    val bitmap = Bitmap.createBitmap(bWidth * 2, bHeight, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    canvas.drawBitmap(originBitmap, 0f, 0f, null)
                    canvas.drawBitmap(originBitmap, bWidth.toFloat(), 0f, null)

                    val h = Ref.IntRef()
                    val targetH = Ref.FloatRef()
                    // The scale fills the view's height. With axis_h -1, the first tile's right
                    // edge starts at the view's right edge and the image moves left by one tile.
                    // With axis_h 1, it starts on the second tile and moves right by one tile.
                    // Other values give no motion.
                    val scaleRatio = height.toFloat() / bHeight
                    matrix.setScale(scaleRatio, scaleRatio)

                    val srcH = Ref.FloatRef()
                    when (effect.axis_h) {
                        -1 -> {
                            srcH.element = -(bWidth * scaleRatio - width)
                            targetH.element = -bWidth * scaleRatio
                        }
                        1 -> {
                            srcH.element = -bWidth * scaleRatio
                            targetH.element = bWidth * scaleRatio
                        }
                    }

                    matrix.postTranslate(srcH.element, 0f)

                    // As in the vertical case, only the change since the last frame is added, and
                    // h tracks the offset already applied.
                    anim.addUpdateListener {
                        val percent = it.animatedValue as Float
                        val recordHTranslate = h.element

                        val currentH = (targetH.element * percent).toInt()
                        h.element = currentH
                        val diffTranslate = currentH - recordHTranslate

                        matrix.postTranslate(diffTranslate.toFloat(), 0f)
                        imageView.imageMatrix = matrix
                    }

                    imageView.setImageBitmap(bitmap)
                    imageView.scaleType = ImageView.ScaleType.MATRIX

                    imageView.imageMatrix = matrix

                    // Reset the matrix to its starting offset on every repeat
                    anim.addListener(object : AnimatorListenerAdapter() {
                        // Restores the scale and the start offset and clears the tracked offset,
                        // so each repeat begins from the same frame.
                        override fun onAnimationRepeat(animation: Animator) {
                            h.element = 0
                            matrix.setScale(scaleRatio, scaleRatio)
                            matrix.postTranslate(srcH.element, 0f)
                        }
                    })

                    anim.start()
                }
            }
        }
    }
}
