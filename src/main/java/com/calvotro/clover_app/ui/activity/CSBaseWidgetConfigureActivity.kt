/*
 * Base screen for configuring a home-screen widget: a subclass supplies the title, an extra view
 * and the RemoteViews, and fills the settings list inside initView using the add builders. Each
 * builder inflates one row, tags it, appends it to configWrapper and wires its control so a change
 * first runs the subclass listener and then refreshPreview. refreshPreview inflates remoteViews
 * into previewWrapper, so the preview tracks the current settings. Rows can later be enabled or
 * disabled by their tag.
 */
package com.calvotro.clover_app.ui.activity

import android.appwidget.AppWidgetManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RemoteViews
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import com.calvotro.clover_app.databinding.CsActivityWidgetConfigureBinding
import com.calvotro.clover_app.databinding.CsItemWidgetSettingBaseBinding
import com.calvotro.clover_app.databinding.CsItemWidgetSettingSeekBinding
import com.calvotro.clover_app.databinding.CsItemWidgetSettingSwitchBinding
import com.calvotro.clover_app.databinding.CsItemWidgetSettingTabBinding
import com.calvotro.clover_app.helpers.click
import com.google.android.material.tabs.TabLayout

abstract class CSBaseWidgetConfigureActivity : AppCompatActivity() {

    private lateinit var binding: CsActivityWidgetConfigureBinding

    abstract val activityTitle: String

    abstract val appSpecificView: View

    abstract val remoteViews: RemoteViews

    abstract fun initView()

    abstract fun onSaveClicked()

    /**
     * True when the launcher opened this screen to configure a newly placed widget; onCreate then
     * hides the background image.
     */
    private fun isFromDesktop(): Boolean {
        return intent.action == AppWidgetManager.ACTION_APPWIDGET_CONFIGURE
    }

    /**
     * value becomes the id of the created tab and is what the tab listener receives.
     */
    data class CSBaseWidgetConfigureTab(
        val title: String,
        val value: Int,
        val icon: Drawable?,
    )

    fun addSettingSwitchConfig(
        tag: String,
        title: String,
        checked: Boolean,
        listener: ((Boolean) -> Unit)
    ) {
        val itemBinding = CsItemWidgetSettingSwitchBinding.inflate(layoutInflater)
        itemBinding.title.text = title
        itemBinding.switcher.isChecked = checked
        /**
         * The listener runs before the preview refresh so that remoteViews can already reflect the
         * new value.
         */
        itemBinding.switcher.setOnCheckedChangeListener { _, isChecked ->
            listener.invoke(isChecked)
            refreshPreview()
        }
        itemBinding.root.tag = tag
        binding.configWrapper.addView(itemBinding.root)
    }

    fun addSettingTabConfig(
        tag: String,
        title: String,
        list: List<CSBaseWidgetConfigureTab>,
        selectedValue: Int,
        listener: ((Int) -> Unit),
    ) {
        val itemBinding = CsItemWidgetSettingTabBinding.inflate(layoutInflater)
        itemBinding.title.text = title
        list.forEach {
            itemBinding.tabLayout.newTab().apply {
                id = it.value
                text = it.title
                icon = it.icon

                if (selectedValue == it.value) {
                    // Selection is posted, so it runs after this method returns and the selected
                    // listener is attached. The listener therefore also fires for the initial
                    // value. If the value belongs to the first tab, which TabLayout selects
                    // automatically when it is added, the call reports a reselection instead.
                    itemBinding.tabLayout.post {
                        select()
                    }
                }
                itemBinding.tabLayout.addTab(this)
            }
        }
        itemBinding.tabLayout.disableTooltip()
        itemBinding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                // Handled like a selection, which covers the posted initial select() on an already
                // selected tab.
                listener.invoke(tab.id)
                refreshPreview()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                listener.invoke(tab.id)
                refreshPreview()
            }

        })
        itemBinding.root.tag = tag
        binding.configWrapper.addView(itemBinding.root)
    }

    fun addSettingWidgetConfig(
        tag: String,
        title: String,
        summary: String,
        listener: (() -> Unit)
    ) {
        val itemBinding = CsItemWidgetSettingBaseBinding.inflate(layoutInflater)
        itemBinding.title.text = title
        itemBinding.summary.text = summary
        itemBinding.root.click {
            listener.invoke()
            refreshPreview()
        }
        itemBinding.root.tag = tag
        binding.configWrapper.addView(itemBinding.root)
    }

    fun addSettingWidgetSeekConfig(
        tag: String,
        title: String,
        progress: Int,
        listener: ((Int) -> Unit)
    ) {
        val itemBinding = CsItemWidgetSettingSeekBinding.inflate(layoutInflater)
        itemBinding.root.apply {
            itemBinding.title.text = title
            // Set before the listener is attached, so the initial progress does not trigger a
            // preview refresh.
            itemBinding.seek.progress = progress
            itemBinding.seek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // Fires on every progress step while dragging, and on programmatic changes,
                    // each time rebuilding the preview.
                    listener.invoke(progress)
                    refreshPreview()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {

                }

            })
            this.tag = tag
            binding.configWrapper.addView(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must exist before initView, because every builder adds its row to
        // binding.configWrapper.
        binding = CsActivityWidgetConfigureBinding.inflate(layoutInflater)

        setContentView(binding.root)
        initView()
        binding.buttonSave.click {
            onSaveClicked()
        }
        binding.toolbar.title = activityTitle
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
        binding.appSpecificView.addView(appSpecificView)
        if (isFromDesktop()) {
            binding.imageBg.visibility = View.INVISIBLE
        }
        // The first preview is built only after initView has added all settings.
        refreshPreview()
    }

    fun refreshPreview() {
        // Clearing first keeps exactly one inflated copy of the preview. remoteViews is read on
        // each call, so a getter-backed implementation can return views built from the current
        // settings.
        binding.previewWrapper.removeAllViews()
        binding.previewWrapper.addView(remoteViews.apply(baseContext, binding.previewWrapper))
    }


    fun setSettingWidgetEnabled(tag: String, enabled: Boolean) {
        // Only the first row with a matching tag is affected, and an unknown tag does nothing.
        // Only the row and its direct children change state, not deeper descendants.
        val view = binding.configWrapper.children.find { it.tag == tag }
        view?.isEnabled = enabled
        (view as? ViewGroup)?.children?.forEach { subView ->
            subView.isEnabled = enabled
        }
    }

}
