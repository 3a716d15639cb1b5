/*
 * Parses a JSON array into a list of ad items using a separately built Gson that registers
 * CSPresentationConditionSerializer for CSAdItemModel, keeping the items that parse and dropping
 * those that throw JsonSyntaxException.
 */
package com.calvotro.clover_app.helpers.presentation

import com.calvotro.clover_app.models.presentaion.CSAdItemModel
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class CSAdItemListDeserializer : JsonDeserializer<List<CSAdItemModel>> {
    override fun deserialize(jsonElement: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?) = try {
        val builder = GsonBuilder()
        builder.registerTypeAdapter(CSAdItemModel::class.java, CSPresentationConditionSerializer())
        // One Gson is built per deserialize call and reused for every element; any exception other
        // than JsonSyntaxException, including asJsonArray on a non-array element, reaches the
        // outer catch and makes the whole result null.
        val gson = builder.create()

        val result = mutableListOf<CSAdItemModel>()
        for (rawItem in jsonElement.asJsonArray){
            // Items that fail to parse are skipped instead of failing the whole list
            val parsed = try {
                gson.fromJson<CSAdItemModel?>(
                    rawItem,
                    object: TypeToken<CSAdItemModel?>(){}.type
                )
            }catch (e: JsonSyntaxException){
                e.printStackTrace()
                null
            }
            if (parsed != null) {
                result.add(parsed)
            }
        }
         result
    }catch (e: Exception){
        null
    }
}
