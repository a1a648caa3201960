/*
 * Carries the form id and picture URI for one upload as a two-value tuple, keeping the URI as a
 * string.
 */
package org.valrivik.plugin.survey.android.io;

import android.net.Uri;

import org.javatuples.Tuple;

public class UploadPictureRequest extends Tuple {
    public UploadPictureRequest(String formId, Uri uri) {
        super(formId, uri.toString());
    }

    public String getFormId() {
        return (String) getValue(0);
    }

    /**
     * The URI is parsed again from its stored string on each call, so every call returns a new Uri
     * object.
     */
    public Uri getUri() {
        return Uri.parse((String) getValue(1));
    }

    @Override
    public int getSize() {
        return 2;
    }
}
