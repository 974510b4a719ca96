/*
 * Maps a picture Uri to a filesystem path in two steps. getPicPathFromURI handles file Uris and
 * direct media-store queries, and getPath handles document-provider Uris by turning their document
 * id into a path or a media-store query. Both reach the resolver through getDataColumn, which
 * reads the first row's data column.
 */
package com.iqiyi.qis.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picked picture's Uri into a file path.
 */
public class UriUtil {

    /**
     * The media store's data column for the Uri (a plain file Uri gives its path); null when
     * the resolver knows no path.
     */
    public static String getPicPathFromURI(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Non-file Uris are queried as they are, with no selection, and the first row decides the
        // result.
        return getDataColumn(context, uri, null, null);
    }

    /**
     * Resolves document-provider Uris (external storage, downloads, media), for what
     * getPicPathFromURI could not resolve.
     */
    public static String getPath(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids here have the form "type:id", so "image:42" splits into ["image",
            // "42"].
            String[] split = docId.split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Only the primary volume maps to a path; other volumes fall through to null.
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // The downloads document id is read as the numeric row id under the public
                // downloads Uri.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return getDataColumn(context, contentUri, null, null);
            } else if ("com.android.providers.media.documents".equals(authority)) {
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null) {
                    // The media row is chosen by its _ID, taken from the part after the colon.
                    return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
                }
            }
        }
        // Uris that are not documents, and unknown authorities or media types, give null.
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Only the data column is requested.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first matching row is used.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            // A failed query is logged and the method returns null instead of throwing.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // The cursor is closed in finally, so it is released on the return path too.
                cursor.close();
            }
        }
        return null;
    }
}
