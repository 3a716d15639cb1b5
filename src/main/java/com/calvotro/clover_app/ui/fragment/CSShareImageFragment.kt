/*
 * Base fragment that shows a horizontal list of share-image types and a preview of a bitmap sized
 * to fit a scroll area. onCreateView inflates the layout, binds the views, fills the list from
 * getTypeDatas and then calls initView, so subclasses can use every base field there. showOverView
 * reads the scroll container's measured size, so it only sizes correctly after layout has run. It
 * fades the preview in the first time, picks a size by getOverViewType, sets the wrapper's gravity
 * and swaps in the bitmap.
 */
package com.calvotro.clover_app.ui.fragment

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageSwitcher
import android.widget.ImageView
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvotro.clover_app.R
import com.calvotro.clover_app.adapter.CSCommonRVAdapter
import com.calvotro.clover_app.helpers.getDp
import kotlin.math.min

abstract class CSShareImageFragment : Fragment() {

  /**
   * Each lateinit field is assigned in initBaseView, so touching one before onCreateView throws.
   */
  lateinit var mRecyclerType: RecyclerView
  lateinit var mImageOverview: ImageSwitcher
  lateinit var mScrollContainer: View
  lateinit var mViewContainer: FrameLayout
  lateinit var mAdapterType: CSCommonRVAdapter<CSShareImageTypeItem>

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val rootView = inflater.inflate(R.layout.fragment_share_image, container, false)
    initBaseView(rootView)
    return rootView
  }

  /**
   * Base fields are bound before initView runs, so a subclass's initView can rely on them.
   */
  private fun initBaseView(rootView: View) {
    mRecyclerType = rootView.findViewById(R.id.recycler_type)
    mImageOverview = rootView.findViewById(R.id.image_overview)
    mScrollContainer = rootView.findViewById(R.id.scroll_container)
    mViewContainer = rootView.findViewById(R.id.view_container)
    val linearLayoutManager = LinearLayoutManager(requireContext())
    linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
    mRecyclerType.setLayoutManager(linearLayoutManager)
    // The factory must be in place before any image is set on the switcher; each view it makes
    // fills the switcher and fits the bitmap inside.
    mImageOverview.setFactory {
      val imageView = ImageView(requireContext())
      imageView.scaleType = ImageView.ScaleType.FIT_CENTER
      imageView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
      return@setFactory imageView
    }
    mAdapterType = CSCommonRVAdapter(requireContext(), CSShareImageRVFactory(requireContext()))
    mRecyclerType.setAdapter(mAdapterType)
    // getTypeDatas is called during view creation, so a subclass must be able to supply its list
    // at that point.
    mAdapterType.setDataList(getTypeDatas())

    initView(rootView)
  }

  abstract fun initView(rootView: View)

  abstract fun getTypeDatas(): List<CSShareImageTypeItem>
  abstract fun getOverViewType(): Int

  /**
   * A null or recycled bitmap leaves the preview unchanged.
   */
  protected open fun showOverView(bitmap: Bitmap?) {
    if (bitmap != null) {
      if (!bitmap.isRecycled) {
        var targetHeight = bitmap.getHeight()
        var targetWidth = bitmap.getWidth()
        // The safe sizes are the content area inside the preview's padding; before layout the
        // measured sizes are 0.
        val containerSafeHeight = mScrollContainer.measuredHeight - mImageOverview.paddingTop - mImageOverview.paddingBottom
        val containerSafeWidth = mScrollContainer.measuredWidth - mImageOverview.paddingLeft - mImageOverview.paddingRight
        val animationTime = 400L
        // The fade-in only runs from INVISIBLE; a preview that is already visible, or GONE, keeps
        // its state.
        if (mImageOverview.visibility == View.INVISIBLE) {
          mImageOverview.alpha = 0.0F
          mImageOverview.visibility = View.VISIBLE
          mImageOverview.animate().alpha(1.0F)
            .setDuration(animationTime)
            .start()
        }
        // Both ratios are width over height and decide the gravity below.
        val containerRatio = containerSafeWidth.toFloat() / containerSafeHeight.toFloat()
        val imageRatio = targetWidth.toFloat() / targetHeight.toFloat()

        when (getOverViewType()) {
          OVERVIEW_TYPE_SCALE -> {
            // Example at getDp(200)=600 in a 1000x1500 area: a ratio of 0.5 gives 750, which lies
            // between 600 and 1000, so the size is 750x1500. A ratio of 0.25 gives 375, under 600,
            // so the size is 600x2400. A ratio of 2 gives 3000, over 1000, so the size is
            // 1000x500.
            val defaultContainerWidth = min(getDp(200), containerSafeWidth)
            // Despite its name, this is the width the image needs when it fills the full safe
            // height.
            val newHeight = (imageRatio * containerSafeHeight).toInt()
            if (newHeight < defaultContainerWidth) {
              targetWidth = defaultContainerWidth
              targetHeight = (defaultContainerWidth / imageRatio).toInt()
            } else if (newHeight <= containerSafeWidth) {
              targetHeight = containerSafeHeight
              targetWidth = newHeight
            } else {
              targetHeight = (containerSafeWidth / imageRatio).toInt()
              targetWidth = containerSafeWidth
            }
          }

          OVERVIEW_TYPE_SCROLL -> {
            // Width always fills the area, and height follows the ratio, so a tall image can
            // exceed the container and scroll.
            targetHeight = (containerSafeWidth / imageRatio).toInt()
            targetWidth = containerSafeWidth
          }

          else -> {
            // Unknown types pass size flags rather than pixels, and the padding step below leaves
            // them untouched.
            targetHeight = ViewGroup.LayoutParams.WRAP_CONTENT
            targetWidth = ViewGroup.LayoutParams.MATCH_PARENT
          }
        }
        val layoutParams = mViewContainer.layoutParams as FrameLayout.LayoutParams
        // An image relatively wider than the area is centered both ways. Otherwise it is centered
        // only horizontally, so a tall image starts at the top.
        if (imageRatio > containerRatio) {             // 匹配宽
          layoutParams.gravity = Gravity.CENTER
        } else {                                        // 匹配高
          layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        }
        // Reassigning the params is what makes the gravity change take effect.
        mViewContainer.layoutParams = layoutParams
        mImageOverview.updateLayoutParams<ViewGroup.LayoutParams> {
          // Pixel targets exclude padding, so it is added back here. Size flags pass through as is.
          width = if (targetWidth == ViewGroup.LayoutParams.MATCH_PARENT) targetWidth else targetWidth + mImageOverview.paddingLeft + mImageOverview.paddingRight
          height = if (targetHeight == ViewGroup.LayoutParams.WRAP_CONTENT) targetHeight else targetHeight + mImageOverview.paddingTop + mImageOverview.paddingBottom
        }
        // With no context, because the fragment is detached, the drawable is skipped but the sizes
        // are still applied.
        context?.let {
          // ImageSwitcher puts the drawable on its next view and switches to it, so consecutive
          // previews alternate between the two factory views.
          mImageOverview.setImageDrawable(BitmapDrawable(it.resources, bitmap))
        }
      }
    }
  }

}
