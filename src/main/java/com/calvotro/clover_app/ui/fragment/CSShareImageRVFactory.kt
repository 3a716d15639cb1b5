/*
 * Builds holders for the shared adapter. The share-image row's layout id, which is also its view
 * type, maps to CSShareImageTypeItem.ViewHolder, and every other view type returns null.
 */
package com.calvotro.clover_app.ui.fragment

import android.content.Context
import android.view.View
import com.calvotro.clover_app.adapter.CSCommonRVAdapter

internal class CSShareImageRVFactory(context: Context): CSCommonRVAdapter.CSCommonRVFactory(context) {

  override fun createViewHolder(
    itemView: View,
    viewType: Int
  ): CSCommonRVAdapter.CSCommonViewHolder<*>? {
    return when (viewType) {
      CSShareImageTypeItem.VIEW_TYPE -> {
        CSShareImageTypeItem.ViewHolder(itemView)
      }

      else -> null
    }
  }


}
