/*
 * Holds the result of a picture upload as a two-value tuple: the survey status and the uuid the
 * server returned for the image.
 */
package org.valrivik.plugin.survey.android.io;

import org.javatuples.Tuple;
import org.valrivik.plugin.survey.thrift.SurveyStatus;

public class UploadPictureResponse extends Tuple {
    public UploadPictureResponse(SurveyStatus status, String uuid) {
        super(status, uuid);
    }

    public SurveyStatus getStatus() {
        return (SurveyStatus) getValue(0);
    }

    public String getUuid() {
        return (String) getValue(1);
    }

    @Override
    public int getSize() {
        return 2;
    }
}
