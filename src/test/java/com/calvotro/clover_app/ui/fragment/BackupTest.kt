/*
 * Exercises the backup fragment with a sample helper whose notes list is the data that gets backed
 * up and restored. The test presses the screen's backup button and checks the written file. It
 * then uses a row's action dialog to restore from that file and finally to delete it, watching the
 * list's item count after each step. The helper's notes list is the shared state: the test clears
 * it and expects a restore to refill it.
 */
package com.calvotro.clover_app.ui.fragment

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.calvotro.clover_app.R
import com.calvotro.clover_app.helpers.CSBaseBackUpHelper
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The app's side of backups: its notes as JSON, its key, and where a restore puts them back. */
class NotesBackUpHelper : CSBaseBackUpHelper() {
    val notes = mutableListOf("buy milk", "call Ann")

    override fun getBackupDictionaryName() = "NotesBackup"
    override fun getMainItemName() = "notes"
    /**
     * Each backup carries the save time next to the notes array. onLoadBackupData reads back only
     * the notes key.
     */
    override fun getBackupJson(): String =
        JSONObject().put("mTimeStamp", System.currentTimeMillis()).put("notes", JSONArray(notes)).toString()
    override fun getEncryptKey() = "notes-secret"
    override fun getBackupHint() = "Keep this file safe"
    override fun getBackupFileSuffix() = ".nbak"
    /**
     * Replaces the list rather than merging, because the list is cleared first. Restoring
     * ["a","b"] over ["c"] leaves ["a","b"], and an empty array leaves the list empty. JSON
     * without a notes array makes getJSONArray throw JSONException.
     */
    override fun onLoadBackupData(mContext: Context, jsonString: String) {
        val array = JSONObject(jsonString).getJSONArray("notes")
        notes.clear()
        for (i in 0 until array.length()) notes += array.getString(i)
    }
    override fun shareBackup(file: File) {}
}

/** Back up, list, restore and delete through the backup screen's own buttons and rows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackupTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Presses a button of the latest dialog; AlertDialog hands the click on through the main looper. */
    private fun press(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        idle()
    }

    private fun chooseRowAction(list: RecyclerView, action: Int) {
        // Idles first so the RecyclerView has laid out row 0, since
        // findViewHolderForAdapterPosition returns null for a row not yet bound.
        idle()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, action, action.toLong())
        idle()
    }

    @Test
    fun backupListRestoreDelete() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val helper = NotesBackUpHelper()
        // The helper gets the activity as its context before the fragment is built from it.
        helper.setContext(activity)
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, CSBackupFragment.newInstance(helper)).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.list_backup)
        assertEquals(0, list.adapter!!.itemCount)

        activity.findViewById<Button>(R.id.button_backup).performClick()
        val saved = helper.backupList
        assertEquals(1, saved.size)
        assertTrue(File(saved[0].path).readText().isNotEmpty())
        // The file is non-empty but lacks the plain note text, so what gets written is not the raw
        // backup JSON.
        assertFalse(File(saved[0].path).readText().contains("buy milk"))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        press(DialogInterface.BUTTON_NEGATIVE)
        // After the dialog is dismissed, the new file shows up as the list's only row.
        assertEquals(1, list.adapter!!.itemCount)

        // the data is lost, then restored from the listed backup
        helper.notes.clear()
        chooseRowAction(list, 3)
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("buy milk", "call Ann"), helper.notes)

        chooseRowAction(list, 2)
        press(DialogInterface.BUTTON_POSITIVE)
        assertFalse(File(saved[0].path).exists())
        assertEquals(0, list.adapter!!.itemCount)
    }
}
