/*
 * Renders a share image from a JSON template and checks its pixels. CardShareFragment lists two
 * types, and tapping the free one calls render. render hands CardRenderer a CardData and the
 * view_control container. CardRenderer takes its design from CardTemplates and passes the finished
 * bitmap to a callback, which stores it and shows it in the overview. Native graphics mode is
 * needed so the bitmap holds real drawn pixels to sample.
 */
package com.calvotro.clover_app.ui.fragment

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.calvotro.clover_app.CLImageTemplateController
import com.calvotro.clover_app.R
import com.calvotro.clover_app.models.CLTemplateModel
import com.calvotro.jewel.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

class CardData : CLImageTemplateController.ShareTemplateData()

/** The app's templates: a blue card 375 x 200 design units with the item's name in white and a clear rounded box. */
class CardTemplates : CLImageTemplateController.TemplateResController<CardData> {
    override fun getBitmapByContentId(context: Context, contentId: String?, data: CardData?): Bitmap? = null
    /**
     * Every template id yields this same design, with only template_id filled in. Its bg_color is
     * the blue the test expects at the bitmap's corner.
     */
    override fun getTemplateModel(context: Context, templateId: String): CLTemplateModel =
        CLImageTemplateController.getGson().fromJson("""{"template_id":"$templateId","element":{"axis":0,"bg_color":"3366CC",
            "size":{"width":375,"height":200},"sub_elms":[{"type_id":"text","content_id":"name","text_color":"FFFFFF",
            "font":{"size":30,"weight":6},"insets":{"left":20,"top":20}},
            {"axis":0,"corner_radius":4,"size":{"width":40,"height":40}}]}}""", CLTemplateModel::class.java)
    /**
     * Ids pass through unchanged.
     */
    override fun checkId(templateId: String) = templateId
}

class CardRenderer : CLImageTemplateController<CardData, CardTemplates>() {
    private val templates = CardTemplates()
    override fun dealWithDependIds(context: Context?, depend_ids: List<String>?, data: CardData?) = true
    /**
     * Returns the item's name for every content id, and null when no data is given.
     */
    override fun getTextByContentId(context: Context?, contentId: String?, data: CardData?) = data?.name
    override fun generateLocalElementEntity(context: Context?, elementEntity: CLTemplateModel.ElementEntity?, data: CardData?, typeId: String?): View? = null
    override fun dealWithNoteElement(context: Context?, elementEntity: CLTemplateModel.ElementEntity?, data: CardData?): View? = null
    override fun setTextFontByFontName(context: Context?, textView: TextView?, fontName: String?) {}
    override fun getTemplateResController() = templates
}

/** The app's share screen: a free and a pro card; picking one renders its template into the preview. */
class CardShareFragment : CSShareImageFragment() {
    var rendered: Bitmap? = null

    override fun initView(rootView: View) {}

    /**
     * The boolean drives the pro badge: the test expects the badge hidden for Classic (false) and
     * shown for Gold (true). Only Classic has a click handler, which renders the template whose id
     * it is given.
     */
    override fun getTypeDatas() = listOf(
        CSShareImageTypeItem("classic", "Classic", false) { _, id, _ -> render(id) },
        CSShareImageTypeItem("gold", "Gold", true, null))

    override fun getOverViewType() = OVERVIEW_TYPE_SCALE

    private fun render(templateId: String) {
        val data = CardData().setName("Ring No. 7") as CardData
        // The callback keeps the bitmap in rendered, which the test waits on, and shows that same
        // instance in the overview.
        CardRenderer().generateCustomImage(requireContext(), requireView().findViewById(R.id.view_control), templateId, data) {
            rendered = it
            showOverView(it)
        }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareImageTest {

    @Test
    fun pickedTypeRendersItsTemplateIntoThePreview() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = CardShareFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val types = activity.findViewById<RecyclerView>(R.id.recycler_type)
        val classic = types.findViewHolderForAdapterPosition(0)!!.itemView
        val gold = types.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Classic", classic.findViewById<TextView>(R.id.text_title).text)
        assertEquals(View.GONE, classic.findViewById<View>(R.id.image_pro).visibility)
        assertEquals(View.VISIBLE, gold.findViewById<View>(R.id.image_pro).visibility)

        classic.performClick()
        AppHost.settle { fragment.rendered != null }
        val bitmap = fragment.rendered!!
        // 1125 x 600 px of template, output 720 px wide
        assertEquals(720, bitmap.width)
        // 720 / 1125 = 0.64, and 600 × 0.64 = 384, so the height keeps the template's proportions.
        assertEquals(384, bitmap.height)
        // A pixel two in from the bottom right is opaque background blue: 3366CC with full alpha.
        assertEquals(0xFF3366CC.toInt(), bitmap.getPixel(bitmap.width - 2, bitmap.height - 2))
        var white = 0
        // Samples every second column over the top third, 360 × 128 = 46080 points, and counts
        // opaque white (-1).
        for (x in 0 until bitmap.width step 2) for (y in 0 until bitmap.height / 3) if (bitmap.getPixel(x, y) == -1) white++
        assertTrue("the name is drawn in white", white > 50)
        assertEquals(View.VISIBLE, fragment.mImageOverview.visibility)
        // assertSame shows that the preview displays the rendered bitmap instance itself.
        assertSame(bitmap, ((fragment.mImageOverview.currentView as ImageView).drawable as BitmapDrawable).bitmap)
    }
}
