package com.calvotro.clover_app.models.presentaion

import com.calvotro.clover_app.helpers.CSBooleanSerializer
import com.calvotro.clover_app.helpers.CSIntSerializer
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

/**
 * Picks the concrete model class from the element's "style" string. The match is exact and
 * case-sensitive.
 */
class CSHybridSerializer : JsonDeserializer<CSAdBaseHybridModel> {
    /**
     * This Gson has no adapter for CSAdBaseHybridModel, so the fallback branch parses it by
     * reflection instead of re-entering this deserializer.
     */
    private val innerGson = GsonBuilder().let { builder ->
        val booleanSerializer = CSBooleanSerializer()
        val intSerializer = CSIntSerializer()
        builder
            .registerTypeAdapter(Boolean::class.java, booleanSerializer)
            .registerTypeAdapter(Boolean::class.javaPrimitiveType, booleanSerializer)
            .registerTypeAdapter(Int::class.javaObjectType, intSerializer)
            .registerTypeAdapter(Int::class.javaPrimitiveType, intSerializer)
        builder.create()
    }
    override fun deserialize(
        jsonElement: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): CSAdBaseHybridModel? {
        return try {
            // A missing "style" key gives null and falls to the else branch. A non-object element
            // or an explicit null or object "style" throws, and the catch below turns that into
            // null.
            val style = jsonElement.asJsonObject.get("style")?.asString
            when(style){
                CSBackgroundHybridView.STYLE_NAME -> {
                    return try {
                        val type = object: TypeToken<CSBackgroundHybridView>(){}.type
                        // A syntax error here yields null for this element only, and the caller
                        // then drops it.
                        innerGson.fromJson(jsonElement, type)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                        null
                    }
                }
                CSHybridHStackView.STYLE_NAME -> {
                    return try {
                        val type = object: TypeToken<CSHybridHStackView>(){}.type
                        innerGson.fromJson(jsonElement, type)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                        null
                    }
                }
                // Spacer, vstack and text match their classes' STYLE_NAME constants, so renaming a
                // constant changes which JSON maps to that class.
                CSHybridSpacerView.STYLE_NAME -> {
                    return try {
                        val type = object: TypeToken<CSHybridSpacerView>(){}.type
                        innerGson.fromJson(jsonElement, type)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                        null
                    }
                }
                CSHybridVStackView.STYLE_NAME -> {
                    return try {
                        val type = object: TypeToken<CSHybridVStackView>(){}.type
                        innerGson.fromJson(jsonElement, type)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                        null
                    }
                }
                CSContainerHybridView.STYLE_NAME -> {
                    return try {
                        val type = object: TypeToken<CSContainerHybridView>(){}.type
                        innerGson.fromJson(jsonElement, type)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                        null
                    }
                }
                CSWebHybridView.STYLE_NAME -> {
                    return try {
                        val type = object: TypeToken<CSWebHybridView>(){}.type
                        innerGson.fromJson(jsonElement, type)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                        null
                    }
                }
                CSHybridTextView.STYLE_NAME -> {
                    return try {
                        val type = object: TypeToken<CSHybridTextView>(){}.type
                        innerGson.fromJson(jsonElement, type)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                        null
                    }
                }
                CSCloseHybridView.STYLE_NAME -> {
                    return try {
                        val type = object: TypeToken<CSCloseHybridView>(){}.type
                        innerGson.fromJson(jsonElement, type)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                        null
                    }
                }
                CSImageHybridView.STYLE_NAME -> {
                    return try {
                        val type = object: TypeToken<CSImageHybridView>(){}.type
                        innerGson.fromJson(jsonElement, type)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                        null
                    }
                }
                CSVideoPlayerHybridView.STYLE_NAME -> {
                    return try {
                        val type = object: TypeToken<CSVideoPlayerHybridView>(){}.type
                        innerGson.fromJson(jsonElement, type)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                        null
                    }
                }
                CSConfirmButtonHybridView.STYLE_NAME -> {
                    return try {
                        val type = object: TypeToken<CSConfirmButtonHybridView>(){}.type
                        innerGson.fromJson(jsonElement, type)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                        null
                    }
                }
                CSTitleSubTitleBannerHybridView.STYLE_NAME -> {
                    return try {
                        val type = object: TypeToken<CSTitleSubTitleBannerHybridView>(){}.type
                        innerGson.fromJson(jsonElement, type)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                        null
                    }
                }
                CSTitleSubTitleHybridView.STYLE_NAME -> {
                    return try {
                        val type = object: TypeToken<CSTitleSubTitleHybridView>(){}.type
                        innerGson.fromJson(jsonElement, type)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                        null
                    }
                }
                else -> {
                    // Unknown styles still produce a base model rather than being rejected.
                    return try {
                        val type = object : TypeToken<CSAdBaseHybridModel>() {}.type
                        innerGson.fromJson(jsonElement, type)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                        null
                    }
                }
            }

        } catch (e: Exception) {
            // Any unexpected exception also becomes null, which CSHybridListSerializer then drops.
            null
        }
    }

}
