/*
 * Serves a real folder on disk through the documents-provider calls, so code that works on a tree
 * URI can be tested against plain files. register attaches one instance under a fixed authority
 * and returns the tree URI. Every later query, create, delete or open arrives with a document id
 * that is an absolute file path, and each method turns it back into a File. Query results all come
 * from rows, which builds one cursor row per file.
 */
package cn.zalberex.onscripterv2yuri;

import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;

import java.io.File;

import org.robolectric.Robolectric;

/**
 * Android's document provider, over a folder: the documents' ids are their paths.
 */
public class FolderProvider extends DocumentsProvider {
    static final String AUTHORITY = "test.documents";

    // Registers a provider and gives the tree URI of the folder.
    static Uri register(File folder) {
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = info.writePermission = "android.permission.MANAGE_DOCUMENTS";
        // Robolectric attaches this provider under info's authority, so resolver calls on
        // test.documents URIs reach it.
        Robolectric.buildContentProvider(FolderProvider.class).create(info);
        // The absolute path becomes the tree's root document id, for example /tmp/x/granted, which
        // queryDocument and the other methods take back as a File.
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, folder.getAbsolutePath());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        // The roots cursor is always empty, so nothing can be found by browsing roots; documents
        // are reached through the tree URI that register returns.
        return new MatrixCursor(new String[] { DocumentsContract.Root.COLUMN_ROOT_ID });
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) {
        return rows(projection, new File[] { new File(documentId) });
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) {
        return rows(projection, new File(parentDocumentId).listFiles());
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        // The trailing slash keeps a sibling with a longer name out: /a/bc is not a child of /a/b,
        // while /a/b/c is, at any depth.
        return documentId.startsWith(parentDocumentId + "/");
    }

    @Override
    public String createDocument(String parentDocumentId, String mimeType, String displayName) {
        // As Android's own providers do, a document that can't be made is an exception.
        File file = new File(parentDocumentId, displayName);
        try {
            // mkdir and createNewFile both return false when the name already exists, so a
            // duplicate display name throws instead of getting another name. A missing parent
            // makes createNewFile throw IOException, which is wrapped the same way.
            if (Document.MIME_TYPE_DIR.equals(mimeType) ? !file.mkdir() : !file.createNewFile()) throw new IllegalStateException("can not create " + file);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // The new id is the parent path plus the display name, the same form that the queries hand
        // out.
        return file.getPath();
    }

    @Override
    public void deleteDocument(String documentId) {
        // The result of delete is not checked, so a delete that fails gives no error to the
        // caller.
        new File(documentId).delete();
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws java.io.FileNotFoundException {
        // parseMode turns the resolver's mode string, such as r, w or rw, into open flags; a
        // missing file opened for reading gives FileNotFoundException.
        return ParcelFileDescriptor.open(new File(documentId), ParcelFileDescriptor.parseMode(mode));
    }

    private static Cursor rows(String[] projection, File[] files) {
        // A null projection gives the four default columns. MatrixCursor ignores values for
        // columns outside the projection, so size and last-modified appear only when the caller
        // asks for them.
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[] { Document.COLUMN_DOCUMENT_ID,
                Document.COLUMN_DISPLAY_NAME, Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS });
        for (File f : files)
            cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, f.getPath()).add(Document.COLUMN_DISPLAY_NAME, f.getName())
                    .add(Document.COLUMN_MIME_TYPE, f.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream")
                    .add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE | Document.FLAG_DIR_SUPPORTS_CREATE)
                    .add(Document.COLUMN_SIZE, f.length()).add(Document.COLUMN_LAST_MODIFIED, f.lastModified());
        return cursor;
    }
}
