/*
 * Maps files under the external storage root to content URIs and back, and serves them through
 * openFile as read-only descriptors. getUriForFile sets the authority on a new instance so that
 * toUri can run without the registered provider, while openFile resolves a URI's path back under
 * the same root. The query, insert, update, delete and type methods return null or 0.
 */
package com.norvinor.appdirectload.Util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Shares files under the external storage root as content://authority/path-under-the-root, read
 * only, so that the system installer can read the copied APK.
 */
public class FileProvider extends ContentProvider implements FileUriConverter {
    private String authority;

    /**
     * The context argument is not used; the authority alone decides the URI's host.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        FileProvider converter = new FileProvider();
        converter.authority = authority;
        return converter.toUri(file);
    }

    @Override
    public Uri toUri(File file) {
        String root = Environment.getExternalStorageDirectory().getPath();
        return new Uri.Builder().scheme("content").authority(authority)
                .path(file.getPath().substring(root.length())).build();
    }

    @Override
    public File toFile(Uri uri) {
        // The URI path keeps its leading slash, and File joins it onto the root, which reverses
        // toUri.
        return new File(Environment.getExternalStorageDirectory(), uri.getPath());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode argument is ignored, so every caller gets a read-only descriptor.
        return ParcelFileDescriptor.open(toFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        // Returning true reports that the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
