/*
 * Turns an ad item JSON object into a CSAdItemModel and attaches the JSON fields whose names start
 * with an underscore, either to each condition or to the item. deserialize binds the whole element
 * with gsonInner, then walks the raw JSON beside the bound model and gathers those fields with
 * collectLocalVariables. A syntax error or any later exception gives null.
 */
package com.calvotro.clover_app.helpers.presentation

import com.calvotro.clover_app.helpers.CSBooleanSerializer
import com.calvotro.clover_app.helpers.CSIntSerializer
import com.calvotro.clover_app.models.presentaion.CSAdItemModel
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class CSPresentationConditionSerializer:
    JsonDeserializer<CSAdItemModel> {
    /**
     * Both the primitive and the boxed classes are registered for Boolean and Int, because Gson
     * matches registered types exactly.
     */
    val gsonInner: Gson = GsonBuilder().let { builder ->
        val booleanSerializer = CSBooleanSerializer()
        val intSerializer = CSIntSerializer()
        builder.registerTypeAdapter(Boolean::class.java, booleanSerializer)
            .registerTypeAdapter(Boolean::class.javaObjectType, booleanSerializer)
            .registerTypeAdapter(Int::class.java, intSerializer)
            .registerTypeAdapter(Int::class.javaObjectType, intSerializer)
        builder.create()
    }

    /**
     * Clears the map first, so it holds only this object's keys: {"_x":1,"a":2} leaves {"_x":1}.
     */
    private fun collectLocalVariables(jsonObject: JsonObject, localVariables: MutableMap<String, JsonElement>) {
        localVariables.clear()
        // 遍历 JsonObject 中的所有字段
        for (key in jsonObject.keySet()) {
            if (key.startsWith("_")) {
                localVariables[key] = jsonObject.get(key)
            }
        }
    }

    override fun deserialize(
        jsonElement: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): CSAdItemModel? {
        try {
            var obj: CSAdItemModel? = null
            try {
                val type: Type? = object : TypeToken<CSAdItemModel?>() {}.type
                obj = gsonInner.fromJson<CSAdItemModel?>(jsonElement, type)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace() // 解析异常，返回默认值
            }

            val rootObj = jsonElement.asJsonObject
            // 使用Map存储局部变量（以_开头的字段）
            val localVariables = mutableMapOf<String, JsonElement>()
            var isEndPoint = false
            var conditionsElement = JsonArray()
            // 收集局部变量
            if (obj?.raw_conditions != null) {
                isEndPoint = true
                // The JSON array is read at the same index as the bound list; a non-object entry
                // throws and the result becomes null.
                conditionsElement = rootObj.get("raw_conditions").asJsonArray
            } else if (obj?.conditions != null) {
                // A single conditions object is handled as a one-element raw_conditions list.
                obj.raw_conditions = listOf(obj.conditions!!)
                val rawConditions = rootObj.get("conditions")
                conditionsElement.add(rawConditions.asJsonObject)
                isEndPoint = true
            }
            if (isEndPoint) {
                obj?.raw_conditions?.forEachIndexed { index, rawConditionsModel ->
                    val rawCon = conditionsElement[index];
                    val jsonObj = rawCon.asJsonObject
                    collectLocalVariables(jsonObj, localVariables)
                    // toMap copies the map, because the map is cleared and refilled for the next
                    // condition; without the copy every condition would hold the last one's
                    // fields.
                    rawConditionsModel.localVariables = localVariables.toMap()
                }
            } else {
                collectLocalVariables(rootObj, localVariables)
                // Without conditions, the root object's underscore fields belong to the item.
                obj?.localVariables = localVariables
            }
            return obj
        } catch (e: Exception) {
            return null
        }
    }
}
