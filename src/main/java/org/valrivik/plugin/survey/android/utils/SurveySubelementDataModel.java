/*
 * Holds one option or image entry inside a survey row as a four-value tuple. It keeps an id, text,
 * a URL, and whether checking it should submit.
 */
package org.valrivik.plugin.survey.android.utils;

import org.javatuples.Tuple;

public class SurveySubelementDataModel extends Tuple {
    public SurveySubelementDataModel(String id, String text, String url, boolean onCheckedSubmit) {
        super(id, text, url, onCheckedSubmit);
    }

    public String getId() {
        return (String) getValue(0);
    }

    public String getText() {
        return (String) getValue(1);
    }

    public String getUrl() {
        return (String) getValue(2);
    }

    /**
     * The constructor takes a primitive boolean, so this unboxing never meets a null.
     */
    public boolean getOnCheckedSubmit() {
        return (Boolean) getValue(3);
    }

    @Override
    public int getSize() {
        return 4;
    }
}
