/*
 * Holds the working state of one loaded survey form. It keeps the server response, the row models
 * built for display, the form, and a map of answers keyed by string. It also records when the form
 * should be reloaded.
 */
package org.valrivik.plugin.survey.android.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.valrivik.plugin.survey.thrift.SurveyAnswer;
import org.valrivik.plugin.survey.thrift.SurveyForm;
import org.valrivik.plugin.survey.thrift.SurveyFormResponse;

public class SurveyStateDataModel {

    private List<SurveyElementDataModel> items;
    /**
     * Final and returned directly by getAnswers, so callers see and change the same map that
     * addAnswers and clearAnswers change.
     */
    private final Map<String, SurveyAnswer> answers = new HashMap<>();

    private SurveyForm form;

    private final SurveyFormResponse response;
    private final Long refreshAt;

    public SurveyStateDataModel(SurveyFormResponse response) {
        this.response = response;
        // The reload time is computed once, at construction. For example, reloadAfterMillis 30000
        // gives the current time plus 30000. If it is null, refreshAt stays null. response.form
        // must be non-null, or this line throws.
        this.refreshAt = response.form.reloadAfterMillis != null
                ? System.currentTimeMillis() + response.form.reloadAfterMillis
                : null;
    }

    public List<SurveyElementDataModel> getItems() {
        return items;
    }

    public void setItems(List<SurveyElementDataModel> items) {
        this.items = items;
    }

    public Map<String, SurveyAnswer> getAnswers() {
        return answers;
    }

    /**
     * Maps are merged in argument order and null maps are skipped; a key found in a later map
     * overwrites the same key from an earlier one.
     */
    public void addAnswers(Map<String, SurveyAnswer>... answers) {
        for (Map<String, SurveyAnswer> map : answers) {
            if (map != null)
                this.answers.putAll(map);
        }
    }

    public void clearAnswers() {
        answers.clear();
    }

    public SurveyForm getForm() {
        return form;
    }

    public void setForm(SurveyForm form) {
        this.form = form;
    }

    public SurveyFormResponse getResponse() {
        return response;
    }

    public Long getRefreshAt() {
        return refreshAt;
    }

}
