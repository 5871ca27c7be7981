// Stand-in for Walle (com.meituan.android.walle.WalleChannelReader): reads the channel written into the installed APK's
// signing block (Walle's id 0x71777777, a JSON object with a "channel" entry); null when the APK carries none.
package com.meituan.android.walle

import android.content.Context
import org.json.JSONObject
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

object WalleChannelReader {
    private const val CHANNEL_BLOCK_ID = 0x71777777
    private const val EOCD_MIN_SIZE = 22
    private const val APK_SIG_BLOCK_MAGIC = "APK Sig Block 42"

    @JvmStatic
    fun getChannel(context: Context): String? {
        val apk = context.applicationInfo?.sourceDir ?: return null
        return try {
            RandomAccessFile(apk, "r").use { file ->
                val json = readBlock(file) ?: return null
                JSONObject(json).optString("channel").ifEmpty { null }
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun readBlock(file: RandomAccessFile): String? {
        val length = file.length()
        if (length < EOCD_MIN_SIZE) return null
        // End of central directory: search back over a possible archive comment (at most 64 KiB).
        val maxBack = minOf(length, EOCD_MIN_SIZE + 0xFFFFL).toInt()
        val tail = ByteArray(maxBack)
        file.seek(length - maxBack)
        file.readFully(tail)
        val buf = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN)
        var eocd = -1
        for (i in maxBack - EOCD_MIN_SIZE downTo 0) {
            if (buf.getInt(i) == 0x06054b50) { eocd = i; break }
        }
        if (eocd < 0) return null
        val centralDirOffset = buf.getInt(eocd + 16).toLong() and 0xFFFFFFFFL
        if (centralDirOffset < 24) return null
        // Signing block footer: size (8 bytes) then the magic (16 bytes), right before the central directory.
        val footer = ByteArray(24)
        file.seek(centralDirOffset - 24)
        file.readFully(footer)
        if (String(footer, 8, 16, Charsets.US_ASCII) != APK_SIG_BLOCK_MAGIC) return null
        val blockSize = ByteBuffer.wrap(footer, 0, 8).order(ByteOrder.LITTLE_ENDIAN).long
        val blockStart = centralDirOffset - blockSize - 8
        if (blockSize < 24 || blockStart < 0) return null
        // Id-value pairs lie between the leading size field and the footer.
        val pairs = ByteArray((blockSize - 24).toInt())
        file.seek(blockStart + 8)
        file.readFully(pairs)
        val p = ByteBuffer.wrap(pairs).order(ByteOrder.LITTLE_ENDIAN)
        while (p.remaining() >= 12) {
            val pairLength = p.long
            if (pairLength < 4 || pairLength > p.remaining()) return null
            val id = p.int
            val value = ByteArray((pairLength - 4).toInt())
            p.get(value)
            if (id == CHANNEL_BLOCK_ID) return String(value, Charsets.UTF_8)
        }
        return null
    }
}
