/*
 * Both public methods end in createBody, so the part name and the form type are set in one place.
 * The content variant reads the whole stream into memory first, while the path variant passes the
 * File itself to the request body.
 */
package org.valrivik.platform.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import timber.log.Timber;

/**
 * Multipart form bodies holding one picture as the part named "file"; callers add the other
 * form fields.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Null when the content cannot be read.
     */
    public static MultipartBody.Builder createBodyFromContent(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        try {
            String type = resolver.getType(uri);
            byte[] content = IOUtils.toBytes(resolver.openInputStream(uri));
            // The Uri's last path segment becomes the part's file name. When the resolver reports
            // no MIME type, the media type is left null.
            return createBody(uri.getLastPathSegment(), RequestBody.create(type == null ? null : MediaType.parse(type), content));
        } catch (IOException e) {
            Timber.e(e, "Could not read %s", uri);
            return null;
        }
    }

    public static MultipartBody.Builder createBodyFromFile(String path) {
        File file = new File(path);
        // Files read from a path are sent with no media type.
        return createBody(file.getName(), RequestBody.create(null, file));
    }

    private static MultipartBody.Builder createBody(String fileName, RequestBody picture) {
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, picture);
    }
}
