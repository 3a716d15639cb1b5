package com.calvotro.clover_app.models.presentaion

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

/**
 * Parses a JSON array of hybrid models, sending each element through CSHybridSerializer to pick
 * its class by "style".
 */
class CSHybridListSerializer: JsonDeserializer<List<CSAdBaseHybridModel>> {
    override fun deserialize(
        jsonElement: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): List<CSAdBaseHybridModel>? {
        val innerGson = GsonBuilder()
            .registerTypeAdapter(
                CSAdBaseHybridModel::class.java,
                CSHybridSerializer()
            ).create()
        // Any other failure, such as input that is not an array, makes the whole result null
        // rather than an empty list.
        return try {
            val list = mutableListOf<CSAdBaseHybridModel>()
            jsonElement.asJsonArray.forEach {
                val model : CSAdBaseHybridModel? = try {
                    val type = object: TypeToken<CSAdBaseHybridModel>(){}.type
                    innerGson.fromJson(it, type)
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                    null
                }
                // Elements that fail to parse or yield null are dropped, so the list can be
                // shorter than the array.
                model?.let { t ->
                    list.add(t)
                }
            }

            list
        } catch (e: Exception) {
            null
        }
    }

}
