/*
 * Downloads a media file over HTTP with OkHttp into either a user-chosen document tree folder or
 * the app's external Movies directory, and publishes each download's state as it goes.
 * downloadFile and downloadByChunks each create a random id and launch a coroutine on the IO
 * dispatcher. That coroutine collects a download flow and writes every emitted DownloadResult,
 * paired with the VideoMeta, into the activeDownloads map under that id. The flows copy the body
 * in 8 KB buffers, emit Progress with a bytes-per-second speed, and finish with Success or Error.
 * cancelDownload relies on the Job kept in downloadJobs, so it needs an id returned by one of the
 * start methods.
 */
package com.solsalio.youzikmp3.utils

import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.documentfile.provider.DocumentFile
import com.belnotor.kotlinyoutubeextractor.VideoMeta
import com.solsalio.youzikmp3.config.SharedDataConfig
import com.solsalio.youzikmp3.config.SharedProps
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.OkHttpClient
import okhttp3.Request

class Downloader(private val context: Context) {

    /**
     * One client serves every download this instance starts, so they share its connection pool.
     */
    private val client = OkHttpClient()
    /**
     * Maps each id to its metadata and latest result; each update replaces the whole map, so an
     * entry holds only the most recent result and stays until removeDownload drops it.
     */
    private val _activeDownloads = MutableStateFlow<Map<String, Pair<VideoMeta, DownloadResult>>>(emptyMap())
    val activeDownloads: StateFlow<Map<String, Pair<VideoMeta, DownloadResult>>> = _activeDownloads
    /**
     * Entries are added when a download starts and removed only by cancelDownload, so finished
     * downloads keep their Job here.
     */
    private val downloadJobs = mutableMapOf<String, Job>()
    private val shared = SharedDataConfig(context)

    /**
     * Returns the id at once while the copy runs in a new CoroutineScope that is not tied to any
     * lifecycle; it goes on until the flow ends or cancelDownload cancels it.
     */
    fun downloadFile(details: VideoMeta, url: String, fileName: String, filesize: Long): String {
        val downloadId = UUID.randomUUID().toString()
        val job = CoroutineScope(Dispatchers.IO).launch {
            // Each emission overwrites the entry for downloadId, so Progress values replace one
            // another until Success or Error arrives.
            createDownloadFlow(url, fileName, filesize).collect { result ->
                _activeDownloads.update { it + (downloadId to (details to result)) }
            }
        }
        downloadJobs[downloadId] = job
        return downloadId
    }

    /**
     * Cancels the job, then marks the entry Cancelled only if one exists; an unknown or already
     * removed id leaves the map unchanged.
     */
    fun cancelDownload(downloadId: String) {
        downloadJobs[downloadId]?.cancel()
        _activeDownloads.update {
            // A fresh mutable copy is built inside updateFn because update may call the function
            // again when its compare-and-set fails.
            it.toMutableMap().apply {
                this[downloadId]?.let { (meta, _) -> this[downloadId] = meta to DownloadResult.Cancelled }
            }
        }
        downloadJobs.remove(downloadId)
    }

    /**
     * Because filesize is a Long, this selects the chunked flow that reports progress against the
     * caller's filesize.
     */
    fun downloadByChunks(details: VideoMeta, url: String, fileName: String, filesize: Long): String {
        val downloadId = UUID.randomUUID().toString()
        val job = CoroutineScope(Dispatchers.IO).launch {
            createDownloadByChunksFlow(url, fileName, filesize).collect { result ->
                _activeDownloads.update { it + (downloadId to (details to result)) }
            }
        }
        downloadJobs[downloadId] = job
        return downloadId
    }

    /**
     * Fetches the file as a series of 10 MB Range requests and appends them to one output stream;
     * progress is measured against filesize, or is -1 when filesize is -1.
     */
    private fun createDownloadByChunksFlow(url: String, fileName: String, filesize: Long): Flow<DownloadResult> = flow {
        val contentResolver = context.contentResolver
        // A saved downloadFolder is parsed as a tree URI and a new video/mp4 document is created
        // in it; with no saved folder the file goes to the app's external Movies directory.
        val outputStream = shared.getString(SharedProps.downloadFolder)?.let {
            val documentFile = DocumentFile.fromTreeUri(context, Uri.parse(it))
            // createFile returns null when the tree URI cannot take a new file, which ends the
            // flow in Error.
            val file = documentFile?.createFile("video/mp4", fileName) ?: throw Exception("cannot create file")
            contentResolver.openOutputStream(file.uri) ?: throw Exception("cannot open output stream")
        } ?: run {
            val videosDir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)
            FileOutputStream(File(videosDir, fileName))
        }

        val chunkSize = 10 * 1024 * 1024L // 10 MB
        var start = 0L
        // Range bounds are inclusive, so bytes=0-10485759 asks for exactly chunkSize bytes.
        var end = chunkSize - 1
        var downloadedSize = 0L

        while (true) {
            val request = Request.Builder().url(url).header("Range", "bytes=$start-$end").build()
            val response = client.newCall(request).execute()
            // On a failed status the stream is closed and the loop ends with Error, and whatever
            // earlier chunks wrote stays in the file.
            if (!response.isSuccessful && response.code != 206) {
                response.close()
                outputStream.close()
                emit(DownloadResult.Error(IOException("Unexpected code $response")))
                break
            }

            val input = response.body?.byteStream()
            val buffer = ByteArray(8192)
            var read: Int
            // The speed counters are declared inside the loop, so the reported speed is the
            // average over the current chunk only.
            var totalBytesRead = 0L
            var totalTimeMillis = 0L
            var lastTime = System.currentTimeMillis()

            try {
                while (input?.read(buffer).also { read = it ?: 0 } != -1) {
                    // This check runs on each buffer, so a cancelled job stops between reads, and
                    // the exception it throws reaches the catch below.
                    currentCoroutineContext().ensureActive()
                    outputStream.write(buffer, 0, read)
                    downloadedSize += read
                    val currentTime = System.currentTimeMillis()
                    totalBytesRead += read
                    totalTimeMillis += currentTime - lastTime
                    // Bytes per millisecond times 1000 gives bytes per second; for example, 819200
                    // bytes over 400 ms gives 2048000.
                    val downloadSpeed = if (totalTimeMillis > 0) totalBytesRead * 1000 / totalTimeMillis else 0L
                    // Integer percent of the whole file; for example, 5 MB of a 20 MB filesize
                    // gives 25.
                    val progress = if (filesize != -1L) (100 * downloadedSize / filesize).toInt() else -1
                    emit(DownloadResult.Progress(progress, downloadedSize, filesize, humanReadableSpeed(downloadSpeed, true)))
                    lastTime = currentTime
                }
            } catch (e: Exception) {
                // A failed or cancelled chunk ends the download with the file closed as it stands.
                outputStream.close()
                emit(DownloadResult.Error(e))
                return@flow
            } finally {
                // The body stream of each chunk is closed whether its copy finished or failed.
                input?.close()
            }
            // A chunk shorter than the requested range means the file is complete
            if ((response.body?.contentLength() ?: 0L) < chunkSize) {
                outputStream.flush()
                outputStream.close()
                emit(DownloadResult.Success)
                break
            }
            // The next window follows directly after the last one; for example, 0-10485759 is
            // followed by 10485760-20971519.
            start = end + 1
            end = start + chunkSize - 1
        }
    }.endInError().flowOn(Dispatchers.IO)

    /**
     * This only drops the map entry and leaves the Job untouched, so a download that is still
     * running re-adds its entry with its next result; call it after the download ends or after
     * cancelDownload.
     */
    fun removeDownload(downloadId: String) {
        _activeDownloads.update { it - downloadId }
    }

    /**
     * Works like the chunked flow above, except that progress is measured against each response's
     * own Content-Length instead of a caller-given size.
     */
    private fun createDownloadByChunksFlow(url: String, fileName: String, savePath: String): Flow<DownloadResult> = flow {
        val contentResolver = context.contentResolver
        val outputStream = shared.getString(SharedProps.downloadFolder)?.let {
            val documentFile = DocumentFile.fromTreeUri(context, Uri.parse(it))
            val file = documentFile?.createFile("video/mp4", fileName) ?: throw Exception("cannot create file")
            contentResolver.openOutputStream(file.uri) ?: throw Exception("cannot open output stream")
        } ?: run {
            val videosDir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)
            FileOutputStream(File(videosDir, fileName))
        }

        val chunkSize = 10 * 1024 * 1024L // 10 MB
        var start = 0L
        var end = chunkSize - 1
        var downloadedSize = 0L

        while (true) {
            val request = Request.Builder().url(url).header("Range", "bytes=$start-$end").build()
            val response = client.newCall(request).execute()
            if (!response.isSuccessful && response.code != 206) {
                response.close()
                outputStream.close()
                emit(DownloadResult.Error(IOException("Unexpected code $response")))
                break
            }

            val input = response.body?.byteStream()
            // Read once per chunk, so progress and totalSize describe the current response only; a
            // body with no length gives -1 and therefore progress -1.
            val contentLength = response.body?.contentLength() ?: -1L
            val buffer = ByteArray(8192)
            var read: Int
            var totalBytesRead = 0L
            var totalTimeMillis = 0L
            var lastTime = System.currentTimeMillis()

            try {
                while (input?.read(buffer).also { read = it ?: 0 } != -1) {
                    currentCoroutineContext().ensureActive()
                    outputStream.write(buffer, 0, read)
                    downloadedSize += read
                    val currentTime = System.currentTimeMillis()
                    totalBytesRead += read
                    totalTimeMillis += currentTime - lastTime
                    val downloadSpeed = if (totalTimeMillis > 0) totalBytesRead * 1000 / totalTimeMillis else 0L
                    val progress = if (contentLength != -1L) (100 * downloadedSize / contentLength).toInt() else -1
                    emit(DownloadResult.Progress(progress, downloadedSize, contentLength, humanReadableSpeed(downloadSpeed, true)))
                    lastTime = currentTime
                }
            } catch (e: Exception) {
                // A failed or cancelled chunk ends the download with the file closed as it stands.
                outputStream.close()
                emit(DownloadResult.Error(e))
                return@flow
            } finally {
                input?.close()
            }
            // A chunk shorter than the requested range means the file is complete
            if ((response.body?.contentLength() ?: 0L) < chunkSize) {
                outputStream.flush()
                outputStream.close()
                emit(DownloadResult.Success)
                break
            }
            start = end + 1
            end = start + chunkSize - 1
        }
    }.endInError().flowOn(Dispatchers.IO)

    /**
     * Applies updateFn to the current map and assigns the result, again from the new map if another
     * thread changed it meanwhile; each call builds a new map, so collectors of activeDownloads see
     * a new value.
     */
    private fun MutableStateFlow<Map<String, Pair<VideoMeta, DownloadResult>>>.update(updateFn: (Map<String, Pair<VideoMeta, DownloadResult>>) -> Map<String, Pair<VideoMeta, DownloadResult>>) {
        // updateFn can run several times for one call, so it must have no side effects.
        do { val current = this.value } while (!compareAndSet(current, updateFn(current)))
    }

    /**
     * An exception that escapes a download flow ends it in Error; cancellation and throwables
     * that are not exceptions still propagate.
     */
    private fun Flow<DownloadResult>.endInError() = catch { e -> if (e is Exception) emit(DownloadResult.Error(e)) else throw e }

    /**
     * Progress repeats while bytes arrive, and Success, Error and Cancelled are end states;
     * Cancelled is set only by cancelDownload and never by a flow.
     */
    sealed class DownloadResult {
        /**
         * progress is a percent, or -1 when the size is unknown; downloadSpeed holds the text
         * returned by humanReadableSpeed for a bytes-per-second value.
         */
        data class Progress(val progress: Int, val downloadedSize: Long, val totalSize: Long, val downloadSpeed: String) : DownloadResult()
        data class Error(val exception: Exception) : DownloadResult()
        object Success : DownloadResult()
        object Cancelled : DownloadResult()
    }

    /**
     * Fetches the whole file in one request; the status is checked before the output file is
     * created, so a failed status creates no file.
     */
    private fun createDownloadFlow(url: String, fileName: String, filesize: Long): Flow<DownloadResult> = flow {
        val contentResolver = context.contentResolver
        val request = Request.Builder().url(url).build()
        val response = client.newCall(request).execute()
        if (!response.isSuccessful) {
            response.close()
            emit(DownloadResult.Error(IOException("Unexpected code $response")))
            return@flow
        }

        val outputStream = shared.getString(SharedProps.downloadFolder)?.let {
            val documentFile = DocumentFile.fromTreeUri(context, Uri.parse(it))
            val file = documentFile?.createFile("video/mp4", fileName) ?: throw Exception("cannot create file")
            contentResolver.openOutputStream(file.uri) ?: throw Exception("cannot open output stream")
        } ?: run {
            val videosDir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)
            FileOutputStream(File(videosDir, fileName))
        }

        var input: InputStream? = null
        try {
            // A body with no length gives -1, which makes every progress value -1; the totalSize
            // reported in Progress is the caller's filesize, not this length.
            val contentLength = response.body?.contentLength() ?: -1L
            input = response.body?.byteStream()
            val buffer = ByteArray(8192)
            var bytesRead: Int
            var totalBytesRead = 0L
            var measuredBytesRead = 0L
            var totalTimeMillis = 0L
            var firstTime = true
            var lastTime = System.currentTimeMillis()

            while (input?.read(buffer).also { bytesRead = it ?: 0 } != -1) {
                currentCoroutineContext().ensureActive()
                outputStream.write(buffer, 0, bytesRead)
                totalBytesRead += bytesRead
                // The first buffer is not counted in the speed measurement
                if (firstTime) {
                    firstTime = false
                    // continue also skips the Progress emit, so no Progress is sent for the first
                    // buffer; lastTime is not moved, so the time of that first read is still added
                    // to totalTimeMillis on the next pass.
                    continue
                }
                val currentTime = System.currentTimeMillis()
                measuredBytesRead += bytesRead
                totalTimeMillis += currentTime - lastTime
                val downloadSpeed = if (totalTimeMillis > 0) measuredBytesRead * 1000 / totalTimeMillis else 0L
                val progress = if (contentLength != -1L) (100 * totalBytesRead / contentLength).toInt() else -1
                emit(DownloadResult.Progress(progress, totalBytesRead, filesize, humanReadableSpeed(downloadSpeed, true)))
                lastTime = currentTime
            }
            // The output is flushed only after the body ends; finally then closes both streams on
            // success and on error alike.
            outputStream.flush()
            emit(DownloadResult.Success)
        } catch (e: Exception) {
            emit(DownloadResult.Error(e))
        } finally {
            input?.close()
            outputStream.close()
        }
    }.endInError().flowOn(Dispatchers.IO)
}
