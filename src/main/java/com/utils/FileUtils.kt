/*
 * File helpers: turning a path into a File, checking that files exist, creating directories,
 * encoding a whole file as Base64, and writing a Bitmap as JPEG or a raw byte array into a
 * directory. The String overloads go through getFileByPath, where a null or empty path becomes
 * null. The File overloads treat null as "does not exist" or "cannot create". Caught I/O failures
 * are logged and turned into a null or false result.
 */
package com.utils

import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 *     desc   : 文件相关工具类
 */
object FileUtils {

    /**
     * 判断文件是否存在
     *
     * @param filePath The path of file.
     * @return `true`: yes<br></br>`false`: no
     */
    fun isFileExists(filePath: String?): Boolean {
        return isFileExists(getFileByPath(filePath))
    }

    fun getFileByPath(filePath: String?): File? {
        // Null and "" both give null, so isFileExists and createOrExistsDir return false for them.
        return if (TextUtils.isEmpty(filePath)) null else File(filePath)
    }

    fun isFileExists(file: File?): Boolean {
        return file != null && file.exists()
    }

    /**
     * Create a directory if it doesn't exist, otherwise do nothing.
     *
     * @param dirPath The path of directory.
     * @return `true`: exists or creates successfully<br></br>`false`: otherwise
     */
    fun createOrExistsDir(dirPath: String?): Boolean {
        return createOrExistsDir(getFileByPath(dirPath))
    }

    fun createOrExistsDir(file: File?): Boolean {
        // 如果存在，是目录则返回true，是文件则返回false，不存在则返回是否创建成功
        return file != null && if (file.exists()) file.isDirectory else file.mkdirs()
    }

    fun fileToBase64(path: String?): String? {
        // Null or empty paths return null without touching the file system.
        if (TextUtils.isEmpty(path)) return null
        val file = File(path)
        return fileToBase64(file)
    }

    fun fileToBase64(file: File?): String? {
        var inputFile: InputStream? = null
        var base64: String? = null
        try {
            inputFile = FileInputStream(file)
            // The buffer size comes from available() and is filled by a single read. Only the
            // length bytes actually read are encoded, and NO_WRAP keeps the result on one line.
            val buffer = ByteArray(inputFile.available())
            val length = inputFile.read(buffer)
            base64 = Base64.encodeToString(buffer, 0, length, Base64.NO_WRAP)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                inputFile?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        // This is null if opening or reading the file threw an IOException.
        return base64
    }

    fun saveBitmap(bitmap: Bitmap?, outFile: File): Boolean {
        if (bitmap == null) return false

        // An existing file is deleted first, so the new output replaces it.
        if (outFile.exists()) outFile.delete()

        try {
            val fos = FileOutputStream(outFile)
            // JPEG at quality 100, the highest compression quality setting.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                fos.flush()
                fos.close()
            }
            Log.e("APPTAG", "saveBitmap--成功")
            return true
        } catch (e: FileNotFoundException) {
            Log.e("APPTAG", "saveBitmap--FileNotFoundException--", e)
        } catch (e: IOException) {
            Log.e("APPTAG", "saveBitmap--IOException--", e)
        }

        return false
    }

    fun saveBitmap(bitmap: Bitmap?, dirPath: String?, fileName: String?): Boolean {
        if (bitmap == null) return false

        // This is false when dirPath is null or empty, when it names an existing regular file, or
        // when mkdirs fails. In those cases nothing is written.
        if (createOrExistsDir(dirPath)) {
            val file = File(dirPath, fileName)

            return saveBitmap(bitmap, file)
        }
        return false
    }

    /**
     * The bytes are written unchanged, with no image decoding or re-encoding, into
     * dirPath/fileName.
     */
    fun saveBitmap(bys: ByteArray?, dirPath: String?, fileName: String?): Boolean {
        if (bys == null) return false

        if (createOrExistsDir(dirPath)) {
            val outFile = File(dirPath, fileName)

            if (outFile.exists()) outFile.delete()

            try {
                val fos = FileOutputStream(outFile)
                fos.write(bys)
                fos.flush()
                fos.close()
                return true
            } catch (e: FileNotFoundException) {
                Log.e("APPTAG", "saveBitmap--FileNotFoundException--", e)
            } catch (e: IOException) {
                Log.e("APPTAG", "saveBitmap--IOException--", e)
            }

        }
        return false
    }
}
