/*
 * Checks that the data models screens build from plugin replies, or from positional arguments and
 * factories, put each value where its getter reads it back. The compose model comes from a draft
 * reply. The config, grade and survey cell models come from constructors and static factories. The
 * survey state comes from a form response and later answer merges. The date-format test changes
 * the process default locale and restores it in a finally block, so later tests keep their locale
 * even when an assertion fails.
 */
package org.valrivik.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.text.ParseException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.Test;
import org.valrivik.platform.android.utils.SimplerDateFormat;
import org.valrivik.plugin.cloudprint.android.utils.*;
import org.valrivik.plugin.communication.android.utils.CommunicationComposeDataModel;
import org.valrivik.plugin.communication.thrift.*;
import org.valrivik.plugin.directory.thrift.DirectoryEntry;
import org.valrivik.plugin.moodle.android.utils.GradeParamDataModel;
import org.valrivik.plugin.moodle.thrift.MoodleGrade2;
import org.valrivik.plugin.survey.android.utils.*;
import org.valrivik.plugin.survey.thrift.*;

/**
 * Data models: the models that screens build from replies keep each value in its place.
 */
public class DataModelsTest {

    /** A draft reply becomes an editable draft: newlines for <br>, own attachment list, addressees as entries. */
    @Test
    public void composeModelFromDraftReply() {
        // Ada has a subtitle and Bob has none, so the expected directory entries show that a
        // missing subtitle stays unset, while url is filled with "" for both.
        CommIdentifiableEntry ada = new CommIdentifiableEntry.Builder().id("1").title("Ada").subtitle("Maths").build();
        CommIdentifiableEntry bob = new CommIdentifiableEntry.Builder().id("2").title("Bob").build();
        List<CommAttachment> attachments = List.of(new CommAttachment.Builder().build());
        // The body ends in a trailing <br>, so the expected "a\nb\n" shows that every <br> becomes
        // one newline, the last one included. The LinkedHashSet fixes iteration as Ada then Bob,
        // which matches the order of the expected entry list.
        CommGetDraftReply reply = new CommGetDraftReply.Builder().status(CommStatusCode.OK).title("Hi").body("a<br>b<br>")
                .attachments(attachments).addressees(new LinkedHashSet<>(List.of(ada, bob))).build();
        CommunicationComposeDataModel model = new CommunicationComposeDataModel(reply);
        assertEquals("Hi", model.getSubject());
        assertEquals("a\nb\n", model.getBody());
        assertEquals(attachments, model.getAttachments());
        // The model holds a list of its own rather than the reply's, so changes made while editing
        // the draft never reach the reply struct.
        assertNotSame(reply.attachments, model.getAttachments());
        assertEquals(List.of(new DirectoryEntry.Builder().id("1").title("Ada").subtitle("Maths").url("").build(),
                new DirectoryEntry.Builder().id("2").title("Bob").url("").build()), model.getDirectoryEntries());

        // A reply carrying only a status leaves body, attachments and addressees unset, and the
        // model still returns an empty string and empty collections rather than null.
        CommunicationComposeDataModel empty = new CommunicationComposeDataModel(
                new CommGetDraftReply.Builder().status(CommStatusCode.OK).build());
        assertEquals("", empty.getBody());
        assertTrue(empty.getAttachments().isEmpty());
        assertTrue(empty.getDirectoryEntries().isEmpty());
    }

    /** Config cells keep the cell type in slot 0 and each definer in its own slot, indented a space a level; grade cells keep their grade. */
    @Test
    public void cellModels() {
        // Empty anonymous subclasses are enough, since only identity is checked, through
        // assertSame.
        DropdownDefiner dropdown = new DropdownDefiner() { };
        FreevalueDefiner freevalue = new FreevalueDefiner() { };
        TextcellDefiner textcell = new TextcellDefiner() { };
        ConfigParamDataModel plain = new ConfigParamDataModel(1, 0);
        ConfigParamDataModel withDropdown = new ConfigParamDataModel(2, 3, dropdown);
        ConfigParamDataModel withFreevalue = new ConfigParamDataModel(3, 1, freevalue);
        ConfigParamDataModel withTextcell = new ConfigParamDataModel(4, 2, textcell);
        // Cell types 1 to 4 pass through unchanged, and the indentation string is derived from the
        // second argument: level 0 gives "" and level 3 gives three spaces.
        assertEquals(List.of(1, 2, 3, 4, "", "   "), List.of(plain.getCellType(), withDropdown.getCellType(),
                withFreevalue.getCellType(), withTextcell.getCellType(), plain.getIndentation(), withDropdown.getIndentation()));
        assertSame(dropdown, withDropdown.getDropdownDefiner());
        assertSame(freevalue, withFreevalue.getFreevalueDefiner());
        assertSame(textcell, withTextcell.getTextcellDefiner());
        // Arrays.asList is used because List.of rejects null elements. Each model returns null for
        // every definer slot it was not constructed with.
        assertEquals(Arrays.asList(null, null, null, null), Arrays.asList(plain.getDropdownDefiner(), plain.getTextcellDefiner(),
                withDropdown.getFreevalueDefiner(), withTextcell.getDropdownDefiner()));

        MoodleGrade2 grade = new MoodleGrade2.Builder().build();
        GradeParamDataModel gradeCell = new GradeParamDataModel(5, grade);
        // setCellType replaces the 5 given to the constructor, while the grade stays the same
        // instance.
        gradeCell.setCellType(6);
        assertEquals(6, gradeCell.getCellType());
        assertSame(grade, gradeCell.getGrade());
    }

    /** Survey row factories put parentId in slot 0, the cell type in slot 1 and each argument in its slot. */
    @Test
    public void surveyElements() {
        // One option with onCheckedSubmit true, so the test can check that the flag survives being
        // nested in the dropdown element.
        Vector<SurveySubelementDataModel> options = new Vector<>(List.of(new SurveySubelementDataModel("o1", "One", "u1", true)));
        // The cell type is not an argument: each factory sets its own fixed value (dropdown 16,
        // radio 15, text 17, spacer 0).
        SurveyElementDataModel dropdown = SurveyElementDataModel.forAnswerDropdown("q1", 2, "Pick", options, "One", true, false);
        SurveySubelementDataModel option = dropdown.getVector().get(0);
        // Tracing the arguments: "q1" goes to parentId, 2 to item type, "Pick" to text, true to
        // disabled, false to flag and "One" to secondary text. The option comes back through
        // getVector with all four of its fields.
        assertEquals(List.of("q1", 16, "Pick", 2, true, false, "One", "o1", "One", "u1", true), List.of(dropdown.getParentId(),
                dropdown.getCellType(), dropdown.getText(), dropdown.getItemType(), dropdown.getDisabled(), dropdown.getFlag(),
                dropdown.getSecondaryText(), option.getId(), option.getText(), option.getUrl(), option.getOnCheckedSubmit()));
        // The radio factory takes no amount, so getAmount reads 0; its 3, false and true land in
        // item type, disabled and flag.
        SurveyElementDataModel radio = SurveyElementDataModel.forAnswerRadio("q2", "i2", "Yes", "u2", 3, false, true);
        assertEquals(List.of("q2", 15, "i2", "Yes", "u2", 0, 3, false, true), List.of(radio.getParentId(), radio.getCellType(),
                radio.getItemId(), radio.getText(), radio.getUrl(), radio.getAmount(), radio.getItemType(), radio.getDisabled(),
                radio.getFlag()));
        // For the text row, 4 becomes the item type and 5 the amount. The spacer's only argument,
        // 8, becomes its amount, and it has no parent id.
        SurveyElementDataModel text = SurveyElementDataModel.forAnswerText("q3", "Why?", 4, 5, options, true);
        SurveyElementDataModel spacer = SurveyElementDataModel.forSpacer(8);
        assertEquals(List.of(17, 5, 4, 0, 8), List.of(text.getCellType(), text.getAmount(), text.getItemType(),
                spacer.getCellType(), spacer.getAmount()));
        assertNull(spacer.getParentId());
    }

    /** The survey state's refresh deadline comes from reloadAfterMillis; answers merge in order, skipping null maps. */
    @Test
    public void surveyState() {
        // The time is taken before construction and the upper bound after it, so the deadline must
        // lie within the 60000 ms delay added to a clock reading around construction, without a
        // fixed clock.
        long before = System.currentTimeMillis();
        SurveyStateDataModel state = new SurveyStateDataModel(new SurveyFormResponse.Builder()
                .form(new SurveyForm.Builder().reloadAfterMillis(60000L).build()).build());
        long refreshAt = state.getRefreshAt();
        assertTrue(refreshAt >= before + 60000 && refreshAt <= System.currentTimeMillis() + 60000);
        // A form without reloadAfterMillis yields a null deadline rather than one set to the
        // current time.
        assertNull(new SurveyStateDataModel(new SurveyFormResponse.Builder().form(new SurveyForm.Builder().build()).build())
                .getRefreshAt());

        SurveyAnswer first = new SurveyAnswer.Builder().build();
        SurveyAnswer second = new SurveyAnswer.Builder().build();
        SurveyAnswer other = new SurveyAnswer.Builder().build();
        // The null middle map is skipped, and later maps win on a shared key: q1 takes first and
        // then second, q2 keeps other, leaving two entries.
        state.addAnswers(Map.of("q1", first, "q2", other), null, Map.of("q1", second));
        assertEquals(2, state.getAnswers().size());
        assertSame(second, state.getAnswers().get("q1"));
        assertSame(other, state.getAnswers().get("q2"));
    }

    /** SimplerDateFormat parses US month names whatever the default locale, honours its time zone, and wraps a ParseException. */
    @Test
    public void simplerDateFormat() {
        Locale saved = Locale.getDefault();
        // With a German default, a parser that followed the default locale would fail on the
        // English "March" below.
        Locale.setDefault(Locale.GERMANY);
        try {
            SimplerDateFormat format = new SimplerDateFormat("d MMMM yyyy HH:mm");
            // A time zone set after construction still applies to the later parse.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            assertEquals(1709632800000L, format.parse("5 March 2024 10:00").getTime());
            // The three-argument constructor takes the locale and zone directly; the same
            // wall-clock time in GMT+01:00 is 3600000 ms earlier than in UTC.
            assertEquals(1709632800000L - 3600000L, new SimplerDateFormat("yyyy-MM-dd HH:mm", Locale.US,
                    TimeZone.getTimeZone("GMT+01:00")).parse("2024-03-05 10:00").getTime());
            // The German month name fails even though German is the default, showing that parsing
            // uses US names. The failure surfaces as an unchecked RuntimeException whose cause is
            // the ParseException, so callers need no checked handler.
            RuntimeException error = assertThrows(RuntimeException.class, () -> format.parse("5 März 2024 10:00"));
            assertTrue(error.getCause() instanceof ParseException);
        } finally {
            Locale.setDefault(saved);
        }
    }
}
