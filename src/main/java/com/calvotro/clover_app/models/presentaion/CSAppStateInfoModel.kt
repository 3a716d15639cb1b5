/*
 * Builds the user variant tags and language code that describe the app's current state.
 */
package com.calvotro.clover_app.models.presentaion

import java.util.Locale

data class CSAppStateInfoModel(
    var user_varient: List<String>,
    var locale: String
) {

    companion object {

        const val USER_VARIANT_FREE = "free"

        const val USER_VARIANT_PRO = "pro"
        const val USER_VARIANT_LOCAL_PRO = "local_pro"

        const val USER_VARIANT_PRO_AD = "pro_ad"

        const val USER_VARIANT_DEBUG = "debug"

        const val USER_VARIANT_ICITY = "icity"

        /**
         * Tags are added in a fixed order: icity first if set, then exactly one of pro, local_pro
         * or free, then debug, then extraVariants as given, duplicates included. For example,
         * isIcity=false, isPro=true and isDebug=true gives [local_pro, debug].
         */
        fun generateModel(isIcity: Boolean, isPro: Boolean = false, isDebug: Boolean = false, locale: Locale, extraVariants: ArrayList<String>? = null): CSAppStateInfoModel {
            val user_varient = mutableListOf<String>()
            if (isIcity) {
                user_varient.add(USER_VARIANT_ICITY)
            }
            if (isPro) {
                if (isIcity) {
                    user_varient.add(USER_VARIANT_PRO)
                } else {
                    user_varient.add(USER_VARIANT_LOCAL_PRO)
                }
            } else {
                user_varient.add(USER_VARIANT_FREE)
            }

            if (isDebug) {
                user_varient.add(USER_VARIANT_DEBUG)
            }

            extraVariants?.let {
                user_varient.addAll(it)
            }

            // Only the language part of the locale is kept, such as en for en_US.
            return CSAppStateInfoModel(user_varient, locale.language)
        }

    }

}
