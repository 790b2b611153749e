/*
 * Registered under the media store authority, it answers video queries from rows kept in a list.
 * insert copies the values and returns a URI ending in the new row count. query builds a cursor
 * with fixed columns, numbers rows from 1 and fills the other columns from each row's values.
 * Thumbnail queries get an empty cursor, and delete and update change nothing.
 */
package com.calrera.funv;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The device's gallery (media store), as the host lacks one: video rows in memory, no thumbnails. */
public class GalleryProvider extends ContentProvider {
    /**
     * The column order is fixed, with _ID first: query puts the row number at index 0 and copies
     * values from index 1 onwards.
     */
    private static final String[] COLUMNS = {MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.ALBUM, MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE};
    /**
     * Package-private, so code in this package can reach the rows directly.
     */
    final List<ContentValues> rows = new ArrayList<>();

    public static GalleryProvider register() {
        return Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPath().contains("thumbnails")) {
            // The empty cursor uses the caller's projection, so looking up columns by name still
            // works on it.
            return new MatrixCursor(projection);
        }
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = new Object[COLUMNS.length];
            // IDs follow list position: the third row inserted gets _ID 3.
            row[0] = i + 1;
            for (int c = 1; c < COLUMNS.length; c++) {
                // A column missing from a row's values comes out as null in the cursor.
                row[c] = rows.get(i).get(COLUMNS[c]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(new ContentValues(values));
        // After the add, the size equals the new row's _ID, so the first insert returns a URI
        // ending in 1.
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
