/*
 * Reads a whole asset file as text and feeds it to the inherited loadConfig or loadConfigList, for
 * a single ad config or a list of them.
 */
package com.calvotro.clover_app.helpers.presentation

import android.app.Application

/**
 * 弹窗广告展示框架
 * @constructor
 * @param context Application
 */
class TestAdPresentationController(context: Application)
    :CSAdPresentationController(context) {

    /**
     * 从asset目录读取json文件，加载广告配置
     * @param fileName String
     */
    fun loadAssetJsonByName(fileName: String) {
        // use closes the reader even when reading fails; a missing asset makes open throw.
        val jsonString = context.assets.open(fileName).bufferedReader().use {
            it.readText()
        }
        loadConfig(jsonString)
    }

    /**
     * 从asset目录读取json文件，加载广告配置
     * @param fileName String
     */
    fun loadAssetJsonListByName(fileName: String) {
        val jsonString = context.assets.open(fileName).bufferedReader().use {
            it.readText()
        }
        loadConfigList(jsonString)
    }
}
