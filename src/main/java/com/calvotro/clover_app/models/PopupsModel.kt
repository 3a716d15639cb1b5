package com.calvotro.clover_app.models

import com.calvotro.clover_app.helpers.presentation.CSAdItemListDeserializer
import com.calvotro.clover_app.models.presentaion.CSAdItemModel
import com.google.gson.annotations.JsonAdapter

/**
 * The page_popups list of a config, each entry parsed with its condition sets.
 */
class PopupsModel {
    @JsonAdapter(CSAdItemListDeserializer::class)
    var page_popups: List<CSAdItemModel> = emptyList()
}
