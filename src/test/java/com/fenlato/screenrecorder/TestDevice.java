/*
 * Gives Robolectric tests a granted screen-capture consent and a MediaStore content provider to
 * record into. grantedConsent builds a proxy IMediaProjection, exposes it through a Binder and
 * stores that binder in the intent under the projection extra. installMediaStore registers Media
 * under the "media" authority. Media keeps rows and their temp files in two parallel lists, so a
 * row must be inserted before its uri is updated or opened.
 */
package com.fenlato.screenrecorder;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.projection.IMediaProjection;
import android.net.Uri;
import android.os.Binder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;

/**
 * The host's part that Robolectric does not shadow: the system's screen-capture consent (a granted
 * result whose projection binder is a stand-in) and the MediaStore provider that recordings go to.
 */
public final class TestDevice {
    private TestDevice() {}

    /** The data intent of a granted screen-capture consent. */
    public static Intent grantedConsent() {
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(
                IMediaProjection.class.getClassLoader(), new Class<?>[]{IMediaProjection.class},
                (p, m, a) -> {
                    Class<?> r = m.getReturnType();
                    // Boolean methods answer true only for isValid and for names beginning with
                    // canProject, so the projection reads as valid and permitted; int methods give
                    // 0 and every other method gives null.
                    if (r == boolean.class) return m.getName().equals("isValid") || m.getName().startsWith("canProject");
                    if (r == int.class) return 0;
                    return null;
                });
        Binder binder = new Binder() {
            // Any descriptor gets the proxy back, so an in-process asInterface lookup on this
            // binder yields the projection directly.
            @Override public IInterface queryLocalInterface(String descriptor) { return projection; }
        };
        Intent data = new Intent();
        data.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return data;
    }

    /** Registers the MediaStore stand-in under the "media" authority and returns it. */
    public static Media installMediaStore() {
        return Robolectric.setupContentProvider(Media.class, "media");
    }

    /** Keeps each inserted row's values; each row's content lives in a temp file. */
    public static class Media extends ContentProvider {
        public final List<ContentValues> rows = new ArrayList<>();
        public final List<File> files = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override public Uri insert(Uri uri, ContentValues values) {
            try {
                // The file is created before the row is stored, so a failure here leaves both
                // lists unchanged and their indexes still aligned.
                files.add(File.createTempFile("media", ".bin"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            rows.add(new ContentValues(values));
            // The id is the new row count, so the first insert gets id 1; update and openFile
            // subtract one to reach the list index.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Merges the values into the stored row and always reports one row changed; an id that
            // was never inserted throws from the list lookup.
            rows.get((int) ContentUris.parseId(uri) - 1).putAll(values);
            return 1;
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri) - 1),
                    ParcelFileDescriptor.parseMode(mode));
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query gets an empty cursor with only an _id column, whatever the uri or
            // selection.
            return new MatrixCursor(new String[]{"_id"});
        }

        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override public String getType(Uri uri) { return "video/mp4"; }
    }
}
