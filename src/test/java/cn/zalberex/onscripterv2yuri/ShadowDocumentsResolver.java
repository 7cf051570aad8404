/*
 * Only the five-argument query is replaced; every other ContentResolver call keeps the behaviour
 * of ShadowContentResolver.
 */
package cn.zalberex.onscripterv2yuri;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Robolectric's five-argument query reaches a DocumentsProvider method that throws; this one goes
 * through the Bundle form, as Android's own ContentResolver does.
 */
@Implements(ContentResolver.class)
public class ShadowDocumentsResolver extends ShadowContentResolver {
    @RealObject ContentResolver real;

    @Implementation
    protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // createSqlQueryBundle packs the selection, its arguments and the sort order into one
        // Bundle, and no cancellation signal is passed.
        return real.query(uri, projection, ContentResolver.createSqlQueryBundle(selection, selectionArgs, sortOrder), null);
    }
}
