/*
 * Helpers that render views and list rows into bitmaps, write bitmaps as PNG files in app-private,
 * app-external or cache directories, add JPEG images to the MediaStore gallery, hand out share
 * URIs and handle small file tasks. Rendering flows through viewToBitmap(view, width, height),
 * which both scrollableViewToBitmap and the ListView overload call. getImageUri picks a file and
 * then writes it with saveImageToFile. saveImageToGallery checks the storage permission before
 * going through saveImageToGalleryInternal to insertImageWithTimeStamp. BACKGROUND_IMAGE_DIR is
 * the only mutable state, and it is read at call time by the two image-file helpers.
 */
package com.calvotro.clover_app.helpers

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ListView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import com.calvotro.clover_app.R
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

object CSIOHelper {
    // Fields
    var BACKGROUND_IMAGE_DIR: String = "images"

    private fun saveImageToGalleryInternal(context: Context, inImage: Bitmap?, title: String?): Uri? {
        // A null path from the insert skips the broadcast and returns null; the description is
        // always stored as null.
        return insertImageWithTimeStamp(context.contentResolver, inImage, title, null)?.let { path ->
            @Suppress("DEPRECATION")
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())))
            Uri.parse(path)
        }
    }

    // Public
    fun checkWriteExternalStoragePermission(activity: Activity, message: String?, requestCode: Int): Boolean {
        // Returns true when the permission was missing and a request has just been started, so the
        // caller must wait for the result delivered with requestCode; false means no request was
        // needed.
        var requestAgain = false
        if (!activity.checkStoragePermission()) {
            // The toast only appears when the system says a rationale is due, and a null message
            // skips it; the permission request is sent in either case.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                message?.let { Toast.makeText(activity, it, Toast.LENGTH_SHORT).show() }
            }
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode)
            requestAgain = true
        }
        return requestAgain
    }

    fun deleteByPath(path: String?) {
        // A null or empty path does nothing, and the Boolean from delete is dropped, so a missing
        // file and a failed delete both pass silently.
        if (!path.isNullOrEmpty()) {
            val file = File(path)
            file.delete()
        }
    }

    /**
     * Sums file lengths recursively, so a folder holding a.txt (10 bytes) and sub/b (5 bytes)
     * gives 15; a directory that does not exist gives 0.
     */
    fun dirSize(dir: File): Long {
        var result: Long = 0
        if (dir.exists()) {
            dir.listFiles().forEach {
                result += if (it.isDirectory) dirSize(it) else it.length()
            }
        }
        return result
    }

    fun getImageExternalFile(name: String, context: Context): File {
        // The !! throws when the platform returns no external files directory, for example when
        // shared storage is unavailable.
        val directory: File = context.getExternalFilesDir(BACKGROUND_IMAGE_DIR)!!
        directory.mkdirs()
        // Only builds the path, for example images/bg.png for name "bg"; nothing is written here.
        return File(directory, "$name.png")
    }

    fun getImageInternalFile(name: String, context: Context): File {
        // getDir already creates the private directory, so the mkdirs that follows finds it in
        // place.
        val directory: File = context.getDir(BACKGROUND_IMAGE_DIR, Context.MODE_PRIVATE)
        directory.mkdirs()
        return File(directory, "$name.png")
    }

    fun getImageUri(context: Context?, bitmap: Bitmap?, authority: String?): Uri? {
        var result: Uri? = null
        // A null bitmap or context returns null and writes nothing.
        if ((bitmap != null) && (context != null)){
            lateinit var file:File
            if (Build.VERSION.SDK_INT >= 24) {
                // On API 24+ the file is in the private cache and exposed through FileProvider, so
                // authority must match a declared provider; the fixed name means each share
                // overwrites the last.
                file = File(context.cacheDir, "share.png")
                try {
                    result = FileProvider.getUriForFile(context, authority!!, file)
                } catch (ignored: Exception) {
                    // An exception here, including a null authority, returns before the image is
                    // written.
                    return null
                }
            } else {
                file = File(context.externalCacheDir, "share.png")
                result = Uri.fromFile(file)
            }
            // The URI is built first and then the PNG is written to the same path it points to.
            saveImageToFile(bitmap, file)
        }
        return result
    }

    /**
     * Builds a fresh view for each adapter row at the list's width, captures it through the
     * drawing cache and stacks the rows top to bottom; rows of 100, 120 and 80 px give a 300 px
     * bitmap with rows at y = 0, 100 and 220.
     */
    fun getWholeListViewItemsToBitmap(listView: ListView): Bitmap {
        val adapter  = listView.adapter
        val footerViews = listView.footerViewsCount
        // Footer rows come last in the list's adapter, so subtracting footerViewsCount keeps
        // header and data rows only.
        val count  = adapter.count - footerViews
        var height = 0
        val items = ArrayList<Bitmap>()
        for (i in 0 until count) {
            val view  = adapter.getView(i, null, listView)
            // Width is fixed to the list while height is unbounded, so each row takes its natural
            // height.
            view.measure(View.MeasureSpec.makeMeasureSpec(listView.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            // The row must be laid out before buildDrawingCache can draw it.
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            view.isDrawingCacheEnabled = true
            view.buildDrawingCache()
            val drawingCache: Bitmap = view.getDrawingCache()
            items.add(drawingCache)
            height += view.measuredHeight
        }
        // coerceAtLeast(1) keeps createBitmap from getting a zero height when there are no rows.
        val bitmap = Bitmap.createBitmap(listView.measuredWidth, height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        var top: Float  = 0f
        val paint = Paint()
        for (item in items) {
            canvas.drawBitmap(item, 0f, top, paint)
            top += item.height
        }
        return bitmap
    }

    /**
     * Creates a MediaStore image row with title, description, JPEG MIME type and DATE_TAKEN set to
     * now, then writes the bitmap as JPEG at quality 50 through the resolver. Returns the content
     * URI as a string, or null when the image is null or any step throws.
     */
    fun insertImageWithTimeStamp(cr: ContentResolver, inImage: Bitmap?, title: String?, description: String?): String? {
        var result: String? = null
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, title)
        values.put(MediaStore.Images.Media.DESCRIPTION, description)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        val extendDate = System.currentTimeMillis()
        values.put(MediaStore.Images.Media.DATE_TAKEN, extendDate)
        var url:Uri? = null
        try {
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            if (inImage != null) {
                val imageOut  = cr.openOutputStream(url!!)
                try {
                    inImage.compress(Bitmap.CompressFormat.JPEG, 50, imageOut)
                } finally {
                    // The finally closes the stream even if compress throws, and the outer catch
                    // then deletes the row.
                    imageOut!!.close()
                }
            } else {
                // A null image would leave an empty row, so the row is deleted and null is
                // returned.
                cr.delete(url!!, null, null)
                url = null
            }
        } catch (e: Exception) {
            // Any failure after the insert removes the half-written row, so no empty gallery entry
            // remains.
            if (url != null) {
                cr.delete(url, null, null)
                url = null
            }
        }
        if (url != null) {
            result = url.toString()
        }
        return result
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it with the default
     * charset; an IOException returns an empty string.
     */
    fun loadStringFromAssets(context: Context, inFile: String?): String {
        var tContents = ""
        try {
            val stream  = context.assets.open(inFile!!)
            val size  = stream.available()
            val buffer  = ByteArray(size)
            stream.read(buffer)
            stream.close()
            tContents = String(buffer)
        } catch (e: IOException) {
        }
        return tContents
    }


    fun saveImage(inImage: Bitmap?, name: String?, context: Context) {
        // A null or zero-sized bitmap or a null name returns without touching the disk.
        if ((inImage == null) || (inImage.height == 0) || (inImage.width == 0) || (name == null)) {
            return
        }

        var fOut  : OutputStream? = null
        // Goes to the private images directory as name.png and overwrites any earlier file of that
        // name.
        val file  = getImageInternalFile(name, context)
        try {
            fOut = FileOutputStream(file)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        fOut?.let {
            // PNG is lossless, so the quality argument of 50 has no effect on the output.
            inImage.compress(Bitmap.CompressFormat.PNG, 50, it)
        }
        try {
            fOut?.flush()
            fOut?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun saveImageToFile(inImage: Bitmap?, file: File?) {
        // Same as saveImage but with a caller-chosen file; if the file cannot be opened it returns
        // without writing.
        if ((inImage == null) || (inImage.height == 0) || (inImage.width == 0) || (file == null)) return

        val fOut: OutputStream?
        try {
            fOut = FileOutputStream(file)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return
        }

        fOut?.let {
            inImage.compress(Bitmap.CompressFormat.PNG, 50, it)
        }

        try {
            fOut?.flush()
            fOut?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun saveImageToGallery(context: Activity, inImage: Bitmap, title: String): Uri? {
        // When this call starts a permission request it returns null, and the caller has to retry
        // after the grant; request code 0 is used.
        if (checkWriteExternalStoragePermission(context, context.getString(R.string.confirm_permission_to_backup), 0)) {
            return null
        } else {
            return saveImageToGalleryInternal(context, inImage, title)
        }
    }

    fun scrollableViewToBitmap(view: View): Bitmap? {
        // Height is measured unbounded at the current width to get the full content height; a view
        // that has not been laid out has width 0 and yields null.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        return viewToBitmap(view, view.width, view.measuredHeight)
    }


    /**
     * Unlike getWholeListViewItemsToBitmap, this version uses the screen width, includes every
     * adapter position and draws into RGB_565, which has no alpha and uses 2 bytes per pixel.
     */
    fun viewToBitmap(listView: ListView, context: Context): Bitmap {
        val width  = context.resources.displayMetrics.widthPixels

        val adapter  = listView.adapter
        val count  = adapter.count
        var height = 0
        val items = ArrayList<View>()
        for (i in 0 until count) {
            val view = adapter.getView(i, null, listView)
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            items.add(view)
            height += view.measuredHeight
        }

        val bitmap = Bitmap.createBitmap(width, height.coerceAtLeast(1), Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)

        var top  = 0
        for (view in items) {
            val h = view.measuredHeight
            val b = viewToBitmap(view, width, h)
            // A row with zero height gives null and is skipped, and top does not move.
            b?.let { canvas.drawBitmap(it, 0f, top.toFloat(), null) }
            top += h
        }
        return bitmap
    }

    /**
     * Lays the view out at the given size and then draws it; a zero size returns null because
     * createBitmap rejects zero dimensions.
     */
    fun viewToBitmap(view: View?, width: Int, height: Int): Bitmap? {
        var bitmap: Bitmap?

        if ((view == null) || (width == 0) || (height == 0)) {
            return null
        }

        view.layout(0, 0, width, height)

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))

        return bitmap
    }

    fun viewToBitmap(view: View?): Bitmap? {
        // Uses the view's current size without a new layout, so the view must already be laid out
        // or the result is null.
        if ((view == null) || (view.width == 0) || (view.height == 0)) {
            return null
        }

        val bitmap : Bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))

        return bitmap
    }


}
