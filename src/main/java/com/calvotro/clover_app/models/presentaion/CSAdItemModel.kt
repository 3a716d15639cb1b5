/*
 * Holds one ad's settings as mutable fields with defaults. It passes ad_key to the parent
 * constructor and also keeps it in its own ad_key property.
 */
package com.calvotro.clover_app.models.presentaion

open class CSAdItemModel(ad_key: String): CSPresentationItemModel(ad_key) {

    var ad_key = ad_key

    var name: String = ""
    var type: String = ""
    var link: String? = null
    var link_url_presentation: String? = null
    var link_toolbar: Boolean = true
    var link_skip_ask: Boolean = true
    var link_allow_hash: Boolean = true
    var link_allow_auto_open: Boolean = true
    var link_presentation: String? = null

    var track_urls: List<String>? = null
    var pre_download_image_urls: List<String>? = null

}
