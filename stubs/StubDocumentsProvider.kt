// Stand-in for the system's documents provider behind a folder tree picked in Settings (Robolectric
// has none): it creates documents as files under its own folder and opens them for writing.
// Tests register it with Robolectric.setupContentProvider(StubDocumentsProvider::class.java, AUTHORITY).
package stubs

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import java.io.File

class StubDocumentsProvider : ContentProvider() {
    val folder: File get() = File(context!!.filesDir, "documents").apply { mkdirs() }

    override fun onCreate() = true

    /**
     * Only createDocument is answered: the parent and MIME type are ignored and the display name
     * becomes the document id, so every document lands flat in folder.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (method != "android:createDocument") return null
        val parent = extras!!.getParcelable<Uri>(DocumentsContract.EXTRA_URI)!!
        val name = extras.getString(DocumentsContract.Document.COLUMN_DISPLAY_NAME)!!
        File(folder, name).createNewFile()
        return Bundle().apply { putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(parent, name)) }
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(folder, DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode))

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

    companion object {
        const val AUTHORITY = "stubs.documents"
        val tree: Uri = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "root")
    }
}
