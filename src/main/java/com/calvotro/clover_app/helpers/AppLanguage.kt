/*
 * Declares four language constants; their declaration order fixes each ordinal.
 */
package com.calvotro.clover_app.helpers

enum class AppLanguage {
    EN,
    ZH_HANS,
    ZH_HANT,
    JP,
}
