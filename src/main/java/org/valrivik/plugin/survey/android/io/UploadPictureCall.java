/*
 * Builds a multipart POST that uploads one picture for a survey form, then reads the uploaded
 * image's uuid from the JSON reply. buildRequest takes the form id and URI from the request tuple,
 * and handleResponse turns the reply into an UploadPictureResponse.
 */
package org.valrivik.plugin.survey.android.io;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.valrivik.platform.android.io.ValriVikHttpClient;
import org.valrivik.platform.android.io.RawMethodCall;
import org.valrivik.platform.android.utils.FileUtils;
import org.valrivik.plugin.survey.thrift.SurveyStatus;

import timber.log.Timber;

public class UploadPictureCall extends RawMethodCall<UploadPictureRequest, UploadPictureResponse> {

    public UploadPictureCall(Context context, UploadPictureRequest request) {
        super(context, request);
    }

    @Override
    public Request buildRequest() {

        Uri uri = getRequest().getUri();
        MultipartBody.Builder builder = null;

        // Only content and file URIs get a body; any other scheme leaves the builder null.
        if ("content".equals(uri.getScheme()))
            builder = FileUtils.createBodyFromContent(getContext(), uri);
        else if ("file".equals(uri.getScheme())) {
            Timber.e("We are not supposed to get a file:// uri in survey :-/");
            builder = FileUtils.createBodyFromFile(uri.getPath());
        }
        // If no body could be built, this returns null instead of throwing.
        if(builder == null) {
            return null;
        }

        builder.addFormDataPart("action", "upload_temporary_image")
                .addFormDataPart("form_id", getRequest().getFormId());

        MultipartBody requestBody = builder.build();

        // The request posts to the client's placeholder URL rather than to a real address.
        return new Request.Builder()
                .url(ValriVikHttpClient.DUMMY_URL)
                .post(requestBody)
                .build();
    }

    @Override
    public UploadPictureResponse handleResponse(Response response) throws IOException {
        // Any non-2xx status fails here, before the body is read.
        if (!response.isSuccessful()) {
            throw new IOException("Failed to upload file: unexpected status code");
        }
        try {
            // A missing "uuid" key makes getString throw JSONException, which is rethrown as
            // IOException like malformed JSON. On success the status is always OK.
            JSONObject json = new JSONObject(response.body().string());
            return new UploadPictureResponse(SurveyStatus.OK, json.getString("uuid"));
        } catch (JSONException e) {
            throw new IOException("Failed to parse JSON", e);
        }
    }
}
