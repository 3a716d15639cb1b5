/*
 * Selectable row model for the share-image type list, together with the holder that redraws name,
 * cover, pro badge, selection and padding from the model on each bind. Cover loading goes through
 * onShowImageListener and clicks through onItemClickListener, so the item itself loads and handles
 * nothing.
 */
package com.calvotro.clover_app.ui.fragment

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.calvotro.clover_app.R
import com.calvotro.clover_app.adapter.CSCommonRVAdapter
import com.calvotro.clover_app.helpers.getDp

open class CSShareImageTypeItem(
  var id: String,
  var name: String,
  var isNeedPro: Boolean = false,
  var onItemClickListener: OnItemClickListener?,
): CSCommonRVAdapter.CSListItemModel() {

  var isSelected = false

  var bitmapIconUrl: String? = null

  var onShowImageListener: OnShowImageListener? = null

  /**
   * The layout id doubles as the view type that CSShareImageRVFactory matches on.
   */
  override fun getLayoutId(): Int = VIEW_TYPE

  companion object {
    val VIEW_TYPE = R.layout.cs_item_share_image_type
  }

  var foregroundDrawable: Drawable? = null
  /**
   * Both paddings are pixel values from getDp, fixed when the item is created.
   */
  var imageCoverPadding: Int = getDp(2)
  var itemPadding: Int = getDp(8)
  class ViewHolder(itemView: View): CSCommonRVAdapter.CSCommonViewHolder<CSShareImageTypeItem>(itemView) {

    // A null item leaves the recycled row showing whatever it bound last.
    override fun bindTo(item: CSShareImageTypeItem?) {
      item?.apply {
        val textTitle = getView<TextView>(R.id.text_title)
        val imageCover = getView<ImageView>(R.id.image_cover)
        val imagePro = getView<ImageView>(R.id.image_pro)
        // With no listener set, the cover image is not touched on this bind.
        onShowImageListener?.onShowImage(imageCover, bitmapIconUrl)
        textTitle.text = name
        // Selection shows only through the view state, so a change appears after the row is
        // rebound.
        itemView.isSelected = isSelected

        val viewWrapper = getView<FrameLayout>(R.id.view_wrapper)
        viewWrapper.foreground = foregroundDrawable
        viewWrapper.setPadding(imageCoverPadding, imageCoverPadding, imageCoverPadding, imageCoverPadding)
        itemView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding)
        imagePro.visibility = if (isNeedPro) View.VISIBLE else View.GONE

        // The listener is replaced on every bind, so a recycled row reports the id of the item it
        // currently shows.
        itemView.setOnClickListener {
          onItemClickListener?.onItemClick(it, id, this)
        }

      }
    }
  }

  fun interface OnItemClickListener {
    fun onItemClick(view: View, groupId: String, item: CSShareImageTypeItem)
  }

  fun interface OnShowImageListener {
    fun onShowImage(imageCover: ImageView, coverUrl: String?)
  }
}
