/*
 * Describes one row of a survey screen as an eleven-value tuple. Each static factory fixes a
 * numeric cell type code and fills only the slots that row kind uses, passing null, 0 or false for
 * the rest. Several slots are shared between row kinds: amount holds a line count or a height,
 * itemType holds a text, selection, button or display type, and secondaryText holds either
 * selected text or secondary text. The typed getters read the slots back by position.
 */
package org.valrivik.plugin.survey.android.utils;

import java.util.Vector;

import org.javatuples.Tuple;

public class SurveyElementDataModel extends Tuple {
    /**
     * Every factory passes primitive zeros and false for unused numeric and boolean slots, so the
     * int and boolean getters never unbox a null.
     */
    public static SurveyElementDataModel forFormDescription(String text) {
        return new SurveyElementDataModel(10, null, null, text, null, 0, 0, false, null, false, null);
    }

    public static SurveyElementDataModel forQuestionTitle(String itemId, String text, String url) {
        return new SurveyElementDataModel(11, null, itemId, text, url, 0, 0, false, null, false, null);
    }

    public static SurveyElementDataModel forQuestionSubtitle(String text) {
        return new SurveyElementDataModel(12, null, null, text, null, 0, 0, false, null, false, null);
    }

    /**
     * This row uses cell type 0, the same code forSpacer uses; only the amount slot tells them
     * apart (a spacer sets a height, this row leaves it 0).
     */
    public static SurveyElementDataModel forNoSelection(String parentId, String text, boolean flag) {
        return new SurveyElementDataModel(0, parentId, null, text, null, 0, 0, false, null, flag, null);
    }

    public static SurveyElementDataModel forQuestionError(String text) {
        return new SurveyElementDataModel(13, null, null, text, null, 0, 0, false, null, false, null);
    }

    /**
     * The line count is stored in the amount slot, and textType in the itemType slot.
     */
    public static SurveyElementDataModel forAnswerText(String parentId, String text, int textType, int lines, Vector<SurveySubelementDataModel> subelements, boolean disabled) {
        return new SurveyElementDataModel(17, parentId, null, text, null, lines, textType, disabled, subelements, false, null);
    }

    public static SurveyElementDataModel forAnswerRadio(String parentId, String itemId, String text, String url, int selectionType, boolean disabled, boolean selected) {
        return new SurveyElementDataModel(15, parentId, itemId, text, url, 0, selectionType, disabled, null, selected, null);
    }

    public static SurveyElementDataModel forAnswerLink(String parentId, String itemId, String text, String url, boolean disabled) {
        return new SurveyElementDataModel(18, parentId, itemId, text, url, 0, 0, disabled, null, false, null);
    }

    /**
     * selectedText goes into the secondaryText slot, and selected goes into the shared flag slot.
     */
    public static SurveyElementDataModel forAnswerDropdown(String parentId, int selectionType, String text, Vector<SurveySubelementDataModel> subelements, String selectedText, boolean disabled, boolean selected) {
        return new SurveyElementDataModel(16, parentId, null, text, null, 0, selectionType, disabled, subelements, selected, selectedText);
    }

    /**
     * Image rows carry no text; their image data travels only in the subelement vector.
     */
    public static SurveyElementDataModel forAnswerImage(String parentId, Vector<SurveySubelementDataModel> imageData, boolean disabled) {
        return new SurveyElementDataModel(14, parentId, null, null, null, 0, 0, disabled, imageData, false, null);
    }

    public static SurveyElementDataModel forGroupText(String parentId, String text, int textType, Vector<SurveySubelementDataModel> subelements, boolean disabled, String selectedText) {
        return new SurveyElementDataModel(19, parentId, null, text, null, 0, textType, disabled, subelements, false, selectedText);
    }

    public static SurveyElementDataModel forGroupRadio(String parentId, String text, Vector<SurveySubelementDataModel> subelements, boolean disabled) {
        return new SurveyElementDataModel(20, parentId, null, text, null, 0, 0, disabled, subelements, false, null);
    }

    /**
     * buttonType is stored as itemType. Buttons have no parent id and are never disabled.
     */
    public static SurveyElementDataModel forButton(String itemId, String text, int buttonType, String secondaryText) {
        return new SurveyElementDataModel(22, null, itemId, text, null, 0, buttonType, false, null, false, secondaryText);
    }

    public static SurveyElementDataModel forLocation(String parentId, int displayType, boolean disabled, boolean flag) {
        return new SurveyElementDataModel(24, parentId, null, null, null, 0, displayType, disabled, null, flag, null);
    }

    /**
     * The height goes into the amount slot. For example, forSpacer(16) yields getAmount() == 16
     * and getCellType() == 0.
     */
    public static SurveyElementDataModel forSpacer(int height) {
        return new SurveyElementDataModel(0, null, null, null, null, height, 0, false, null, false, null);
    }

    public static SurveyElementDataModel forAnswerDateTime(String parentId, String text, boolean disabled, int displayType, String secondaryText) {
        return new SurveyElementDataModel(23, parentId, null, text, null, 0, displayType, disabled, null, false, secondaryText);
    }

    /**
     * The parameters are listed with cellType first, but the tuple stores parentId first, so the
     * getter indexes follow the super call below, not this list.
     */
    private SurveyElementDataModel(
            int cellType,
            String parentId,
            String itemId,
            String text,
            String url,
            int amount,
            int itemType,
            boolean disabled,
            Vector<SurveySubelementDataModel> subelements,
            boolean flag,
            String secondaryText
    ) {
        // Changing this order shifts every index used by the getters below.
        super(
                parentId,
                cellType,
                itemId,
                text,
                url,
                amount,
                itemType,
                disabled,
                subelements,
                flag,
                secondaryText
        );
    }

    public String getParentId() {
        return (String) getValue(0);
    }

    /**
     * The value is always a boxed Integer, because the factories pass an int here.
     */
    public int getCellType() {
        return (Integer) getValue(1);
    }

    public String getItemId() {
        return (String) getValue(2);
    }

    public String getText() {
        return (String) getValue(3);
    }

    public String getUrl() {
        return (String) getValue(4);
    }

    public int getAmount() {
        return (Integer) getValue(5);
    }

    public int getItemType() {
        return (Integer) getValue(6);
    }

    public boolean getDisabled() {
        return (Boolean) getValue(7);
    }

    /**
     * The cast is unchecked; it holds because every factory passes either a Vector of subelements
     * or null.
     */
    @SuppressWarnings("unchecked")
    public Vector<SurveySubelementDataModel> getVector() {
        return (Vector<SurveySubelementDataModel>) getValue(8);
    }

    public boolean getFlag() {
        return (Boolean) getValue(9);
    }

    public String getSecondaryText() {
        return (String) getValue(10);
    }

    /**
     * Must equal the number of values passed to super, which is eleven.
     */
    @Override
    public int getSize() {
        return 11;
    }
}
