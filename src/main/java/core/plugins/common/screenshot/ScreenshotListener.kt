/*
 * Draws text and image watermarks onto a screenshot file and writes the result back to the same
 * path. onScreenshot decodes the file as a mutable bitmap and draws each watermark in list order
 * onto one canvas, so later ones cover earlier ones. It then re-encodes the bitmap as PNG or JPEG
 * by the file's extension. Both drawers work out a size first and share place() to turn position
 * and margins into a rectangle. The web view serves only to resolve image paths.
 */
package core.plugins.common.screenshot

import android.graphics.*
import io.dcloud.common.DHInterface.IWebview
import java.io.FileOutputStream

/** Stamps the watermarks into screenshots while enabled. */
class ScreenshotListener(private var webview: IWebview?) {
    enum class WatermarkType { TEXT, IMAGE }

    enum class ScaleType { FIT, FILL, FIT_WIDTH, FILL_WIDTH, FIT_HEIGHT, FILL_HEIGHT }

    /** Three rows, top to bottom, of three anchors, left to right. */
    enum class Position { TOP_LEFT, TOP_CENTER, TOP_RIGHT, CENTER_LEFT, CENTER_CENTER, CENTER_RIGHT, BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT }

    /**
     * Image scaling aims at scaleValue times the screenshot's width or height, and alpha runs from
     * 0 to 1.
     */
    class Watermark {
        var type = WatermarkType.TEXT
        var content = ""
        var size = 36
        var color = Color.GRAY
        var image = ""
        var scaleType = ScaleType.FIT_HEIGHT
        var scaleValue = 1f
        var alpha = 1f
        var marginX = 0
        var marginY = 0
        var position = Position.BOTTOM_CENTER
    }

    val watermarks = mutableListOf<Watermark>()
    private var enabled = false

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setWebview(webview: IWebview?) {
        this.webview = webview
    }

    fun onScreenshot(path: String) {
        if (!enabled || watermarks.isEmpty()) return
        // A file that cannot be decoded gives null, and nothing is written.
        val screenshot = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inMutable = true }) ?: return
        val canvas = Canvas(screenshot)
        for (watermark in watermarks) {
            if (watermark.type == WatermarkType.TEXT) drawText(canvas, watermark) else drawImage(canvas, watermark)
        }
        // Any extension other than .png, in any case, is written back as JPEG.
        val format = if (path.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        FileOutputStream(path).use { screenshot.compress(format, 100, it) }
    }

    private fun drawText(canvas: Canvas, watermark: Watermark) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = watermark.color; textSize = watermark.size.toFloat() }
        val bounds = Rect()
        paint.getTextBounds(watermark.content, 0, watermark.content.length, bounds)
        val box = place(canvas, bounds.width().toFloat(), bounds.height().toFloat(), watermark)
        // Text bounds are measured from the baseline, so subtracting bounds.left and bounds.top
        // puts the visible glyphs, not the baseline, at the box's corner.
        canvas.drawText(watermark.content, box.left - bounds.left, box.top - bounds.top, paint)
    }

    private fun drawImage(canvas: Canvas, watermark: Watermark) {
        val file = webview?.obtainApp()?.convert2AbsFullPath(watermark.image) ?: return
        val image = BitmapFactory.decodeFile(file) ?: return
        val maxWidth = canvas.width * watermark.scaleValue
        val maxHeight = canvas.height * watermark.scaleValue
        val width = image.width.toFloat()
        val height = image.height.toFloat()
        // On a 200×400 shot with scaleValue 0.5 the limits are 100×200. FIT_WIDTH makes a 10×10
        // image 100×100, FIT takes the smaller ratio so the image keeps its aspect within both
        // limits, and FILL stretches it to both.
        val (drawnWidth, drawnHeight) = when (watermark.scaleType) {
            ScaleType.FIT -> minOf(maxWidth / width, maxHeight / height).let { width * it to height * it }
            ScaleType.FILL -> maxWidth to maxHeight
            ScaleType.FIT_WIDTH -> maxWidth to height * maxWidth / width
            ScaleType.FILL_WIDTH -> maxWidth to height
            ScaleType.FIT_HEIGHT -> width * maxHeight / height to maxHeight
            ScaleType.FILL_HEIGHT -> width to maxHeight
        }
        val paint = Paint(Paint.FILTER_BITMAP_FLAG).apply { alpha = (watermark.alpha * 255).toInt() }
        canvas.drawBitmap(image, null, place(canvas, drawnWidth, drawnHeight, watermark), paint)
    }

    private fun place(canvas: Canvas, width: Float, height: Float, watermark: Watermark): RectF {
        // Position lists three rows of three, so ordinal % 3 is the column and ordinal / 3 the
        // row: BOTTOM_RIGHT, ordinal 8, is column 2, row 2.
        val left = offset(canvas.width - width, watermark.position.ordinal % 3, watermark.marginX)
        val top = offset(canvas.height - height, watermark.position.ordinal / 3, watermark.marginY)
        return RectF(left, top, left + width, top + height)
    }

    /** Anchor 0, 1 or 2 on an axis with that free space; the margin moves in from an edge, or on from the centre. */
    private fun offset(free: Float, anchor: Int, margin: Int) = free * anchor / 2 + if (anchor == 2) -margin else margin
}
