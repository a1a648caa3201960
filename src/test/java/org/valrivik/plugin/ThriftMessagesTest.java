/*
 * Sends each plugin's Thrift structs through the strict binary protocol and through an Android
 * Parcel, and checks that reading malformed wire input fails. Every test hands structs to
 * roundTrip, which finds the generated ADAPTER and CREATOR by reflection, writes the struct, reads
 * it back, and requires both equality and that nothing written is left unread. Each struct is
 * usually tried with optional fields filled and with them absent, with empty and repeated
 * collection elements, and with nested structs. readChecks builds wire input by hand through wire
 * and i32, which wrap the given fields in one struct ending in a field stop. Robolectric supplies
 * a working Parcel in a JVM test.
 */
package org.valrivik.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.transport.BufferTransport;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okio.ByteString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.valrivik.platform.android.io.StrictBinaryProtocol;
import org.valrivik.plugin.authentication.thrift.*;
import org.valrivik.plugin.camipro.thrift.*;
import org.valrivik.plugin.communication.thrift.*;
import org.valrivik.plugin.dashboard.thrift.*;
import org.valrivik.plugin.directory.thrift.*;
import org.valrivik.plugin.events.thrift.*;
import org.valrivik.plugin.food.thrift.*;
import org.valrivik.plugin.isacademia.thrift.*;
import org.valrivik.plugin.moodle.thrift.*;
import org.valrivik.plugin.survey.thrift.*;

/**
 * Plugin messages: each plugin's structs come back equal through strict binary Thrift
 * and through a Parcel; reading rejects a missing required field and an unknown enum value.
 */
@RunWith(RobolectricTestRunner.class)
public class ThriftMessagesTest {

    /** Authentication: sign-in and SSO requests and replies (optional fields set and absent). */
    @Test
    public void authentication() throws IOException {
        // Every optional field is set here, and the next line builds the same struct with none
        // set, so both presence and absence survive the trip.
        roundTrip(new AuthSessionRequest.Builder().code("c").username("ada").password("pw").build());
        roundTrip(new AuthSessionRequest.Builder().build());
        roundTrip(new AuthSessionResponse.Builder().statusCode(AuthStatusCode.OK).sessionId("s").refreshToken("r").build());
        roundTrip(new AuthenticationSsoDescriptionResponse.Builder().statusCode(AuthStatusCode.OK).serviceName("Print")
                .accesses(List.of("name", "email")).build());
        roundTrip(new AuthenticationSsoRequest.Builder().requestCode("k").build());
        // A non-OK status, so the enum is written and read for a second value.
        roundTrip(new AuthenticationSsoResponse.Builder().statusCode(AuthStatusCode.INVALID_SESSION).redirectUrl("https://x")
                .errorMessage("e").build());
    }

    /** Camipro: settings request and reply, statistics with nested structs, a transaction. */
    @Test
    public void camipro() throws IOException {
        // One settings struct is nested in both the request and the response, so the same nested
        // adapter is exercised twice.
        CamiproSettings settings = new CamiproSettings.Builder().alertThreshold(20).pushAlert(true).emailAlert(false)
                .transferAlert(true).emailAddress("a@b.org").emailLanguage("fr").build();
        roundTrip(new CamiproSettingsRequest.Builder().settings(settings).build());
        roundTrip(new CamiproSettingsResponse.Builder().status(CamiproStatus.OK).settings(settings).build());
        // The nested structs are left empty, and iStatus is a plain int, not an enum.
        roundTrip(new StatsAndLoadingInfo.Builder().iCardStatistics(new CardStatistics.Builder().build())
                .iCardLoadingWithEbankingInfo(new CardLoadingWithEbankingInfo.Builder().build()).iStatus(404).build());
        // A negative fractional amount checks that the double is carried exactly.
        roundTrip(new Transaction.Builder().iDate("2024-03-01").iPlace("Cafe").iAmount(-7.25).build());
    }

    /** Communication: drafts (sets of entries, attachments), settings, a text, a two-level tree. */
    @Test
    public void communication() throws IOException {
        CommIdentifiableEntry en = new CommIdentifiableEntry.Builder().id("en").title("English").subtitle("s").build();
        CommIdentifiableEntry fr = new CommIdentifiableEntry.Builder().id("fr").title("French").build();
        CommAttachment attachment = new CommAttachment.Builder().build();
        // Set.of has an unspecified iteration order, so equality after reading rests on set
        // equality, not on write order. The attachment list repeats one element to show that lists
        // keep duplicates.
        roundTrip(new CommGetDraftReply.Builder().status(CommStatusCode.OK).language("en").languages(Set.of(en, fr))
                .title("Hi").body("a<br>b").addressees(Set.of(fr)).attachments(List.of(attachment, attachment))
                .affectedUsers(12).canForcePush(true).canRequestReadConfirmation(false).sender("Desk")
                .addresseeSearchDirectoryVariant("dv").addresseeSearchDirectoryId("di")
                .languageListSurveyVariant("sv").languageListSurveyId("si").build());
        roundTrip(new CommGetDraftRequest.Builder().messageId("m").language("fr").build());
        CommGlobalSettings settings = new CommGlobalSettings.Builder().emailAlert(true).pushAlert(false).build();
        roundTrip(new CommGlobalSettingsReply.Builder().status(CommStatusCode.OK).settings(settings).build());
        roundTrip(new CommGlobalSettingsRequest.Builder().settings(settings).build());
        roundTrip(new CommIdentifiableText.Builder().id("t").text("Text").build());
        roundTrip(new CommSaveDraftRequest.Builder().messageId("m").language("en").title("T").body("B")
                .addressees(Set.of("u1", "u2")).attachmentIds(List.of("a1", "a2")).sendMessage(true).forcePush(false)
                .requestReadConfirmation(true).deleteDraft(false).setDefaultLanguage(true).deleteLanguage(false)
                .closedDraft(true).build());
        // An empty children list is set explicitly, so an empty list must come back as empty
        // rather than absent.
        CommTreeNode leaf = new CommTreeNode.Builder().id("l").title("Leaf").subtitle("s").thumbnailId("t")
                .children(List.of()).build();
        // The leaf is written three times, twice as a child and once in results, and each copy
        // must read back equal.
        CommTreeNode root = new CommTreeNode.Builder().id("r").title("Root").children(List.of(leaf, leaf)).build();
        roundTrip(new CommTreeReply.Builder().status(CommStatusCode.OK).results(List.of(root, leaf)).build());
    }

    /** Dashboard: plugin URL request and reply. */
    @Test
    public void dashboard() throws IOException {
        roundTrip(new DashboardPluginUrlRequest.Builder().pluginId("moodle").redirectUrl("/c/1").build());
        roundTrip(new DashboardPluginUrlResponse.Builder().pluginUrl("valrivik://moodle.plugin.valrivik.org/").build());
    }

    /** Directory: search request and reply with people and both pagination tokens, an entry. */
    @Test
    public void directory() throws IOException {
        // The token goes both as bytes and as the same text in a string field, covering binary and
        // string encodings side by side.
        ByteString token = ByteString.encodeUtf8("ada|10");
        roundTrip(new DirectorySearchRequest.Builder().query("ada").paginationToken(token).paginationTokenString("ada|10").build());
        DirectoryPerson ada = new DirectoryPerson.Builder().id("100").firstName("Ada").lastName("L").hasRealPicture(true)
                .thumbnailId("p").details(List.of("Maths", "Office 1")).build();
        // Bob has no thumbnail and an empty details list, the opposite case to Ada.
        DirectoryPerson bob = new DirectoryPerson.Builder().id("101").firstName("Bob").lastName("B").hasRealPicture(false)
                .details(List.of()).build();
        roundTrip(new DirectorySearchResponse.Builder().status(DirectoryStatusCode.OK).results(List.of(ada, bob))
                .paginationToken(token).paginationTokenString("ada|10").build());
        roundTrip(new DirectoryEntry.Builder().id("100").title("Ada").subtitle("Maths").url("").build());
    }

    /** Events: a pool reply with its three maps filled. */
    @Test
    public void events() throws IOException {
        EventItem item = new EventItem.Builder().build();
        // The key 5000000000L does not fit in an int, so long map keys must keep their full width;
        // the categs map also has a negative int key.
        roundTrip(new EventPoolReply.Builder().status(200).eventPool(new EventPool.Builder().build())
                .childrenItems(Map.of(1L, item, 5000000000L, item)).categs(Map.of(3, "Culture", -1, "Featured"))
                .tags(Map.of("ic", "Campus")).build());
    }

    /** Food: menus by enum-keyed and string-keyed maps down to meals and ratings, a vote. */
    @Test
    public void food() throws IOException {
        EpflRestaurant restaurant = new EpflRestaurant.Builder().rId(7L).rName("Esplanade")
                .rMeals(List.of(new EpflMeal.Builder().build(), new EpflMeal.Builder().build()))
                .rRating(new EpflRating.Builder().build()).rLocationUri("geo:1,2").rPictureUrl("https://r")
                .occupancyInfo("busy").occupancyOnTapUrl("https://o").build();
        // The enum-keyed map sends its keys as ints that must map back to MealType values;
        // readChecks shows an unknown key being rejected.
        roundTrip(new FoodResponse2.Builder().statusCode(FoodStatusCode.OK)
                .mealTypePictureUrls(Map.of(MealType.FISH, "https://f", MealType.LEBANESE, "https://l"))
                .menus(Map.of("lunch", new FoodMenus.Builder().menu(List.of(restaurant)).machineTranslated(true).build()))
                .userStatus(PriceTarget.STUDENT).build());
        // A fractional rating, checking that the double field survives.
        roundTrip(new VoteRequest.Builder().mealId(12L).rating(4.5).build());
        roundTrip(new VoteResponse.Builder().submitStatus(SubmitStatus.OK).build());
    }

    /** IS-Academia: grades with maps, settings, a schedule of days, periods and lecturers. */
    @Test
    public void isacademia() throws IOException {
        roundTrip(new IsaGradesResponse.Builder().statusCode(IsaStatusCode.OK).semesters(List.of(new SemesterGrades.Builder()
                .semesterName("Fall").grades(Map.of("Analysis", "5.5", "Physics", "4")).build())).build());
        IsaSettings settings = new IsaSettings.Builder().notifyOnGradeChange(true).build();
        roundTrip(new IsaSettingsRequest.Builder().settings(settings).build());
        roundTrip(new IsaSettingsResponse.Builder().status(IsaStatusCode.OK).settings(settings).build());
        roundTrip(new ScheduleRequest.Builder().weekStart(1709510400000L).build());
        IsaTapableText text = new IsaTapableText.Builder().build();
        // Both the struct-based room and lecturer lists and the older string and lecturer lists
        // are filled, so each encoding is checked.
        StudyPeriod period = new StudyPeriod.Builder().name("Analysis").periodType(StudyPeriodType.LECTURE)
                .startTime(1709539200000L).endTime(1709546400000L).rooms(List.of(text)).lecturers(List.of(text, text))
                .roomsOld(List.of("CE 1", "CE 2"))
                .lecturersOld(List.of(new StudyLecturer.Builder().id("9").firstName("Ada").lastName("L").build())).build();
        // The same period twice inside one day checks that repeated nested structs inside lists of
        // structs survive.
        roundTrip(new ScheduleResponse.Builder().statusCode(IsaStatusCode.OK).days(List.of(new StudyDay.Builder()
                .day(1709510400000L).periods(List.of(period, period)).build())).build());
    }

    /** Moodle: the courses reply and a grade. */
    @Test
    public void moodle() throws IOException {
        roundTrip(new MoodleCoursesResponse2.Builder().statusCode(MoodleStatusCode2.OK).courses(List.of(
                new MoodleCourse2.Builder().courseId(1).name("Algebra").build(),
                new MoodleCourse2.Builder().courseId(2).name("Physics").build())).build());
        roundTrip(new MoodleGrade2.Builder().build());
    }

    /** Survey: the form reply with and without a reload delay, an answer. */
    @Test
    public void survey() throws IOException {
        // Once with a reload delay and once without, matching the two cases the survey state model
        // treats differently.
        roundTrip(new SurveyFormResponse.Builder().form(new SurveyForm.Builder().reloadAfterMillis(60000L).build()).build());
        roundTrip(new SurveyFormResponse.Builder().form(new SurveyForm.Builder().build()).build());
        roundTrip(new SurveyAnswer.Builder().build());
    }

    /**
     * A required field absent (top level, in a list element, or sent with the wrong type) fails
     * with IllegalStateException; an unknown enum value (a status, a map key, a period type)
     * with ThriftException.
     */
    @Test
    public void readChecks() {
        // A struct with nothing but the field stop lacks a required field.
        assertThrows(IllegalStateException.class, () -> AuthenticationSsoRequest.ADAPTER.read(wire(p -> { })));
        // Status 200 is valid, but the results list holds one element that is itself an empty
        // struct, so the required-field check also runs inside list elements. The binary protocol
        // writes nothing for list and field end markers, so the bytes are complete without them.
        assertThrows(IllegalStateException.class, () -> DirectorySearchResponse.ADAPTER.read(wire(p -> {
            i32(p, 1, 200);
            p.writeFieldBegin("results", 2, TType.LIST);
            p.writeListBegin(TType.STRUCT, 1);
            // The nested wire call writes the empty element into the same protocol as the outer
            // struct.
            wire(p, q -> { });
        })));
        // Field 1 arrives typed as I32, which the reader does not accept as the expected field, so
        // it counts as absent.
        assertThrows(IllegalStateException.class, () -> DashboardPluginUrlResponse.ADAPTER.read(wire(p -> i32(p, 1, 5))));

        // 999 is not an AuthStatusCode value.
        assertThrows(ThriftException.class, () -> AuthSessionResponse.ADAPTER.read(wire(p -> i32(p, 1, 999))));
        // The map is announced with one entry whose I32 key 99 is not a MealType value, so
        // decoding the key fails.
        assertThrows(ThriftException.class, () -> FoodResponse2.ADAPTER.read(wire(p -> {
            i32(p, 1, 200);
            p.writeFieldBegin("mealTypePictureUrls", 2, TType.MAP);
            p.writeMapBegin(TType.I32, TType.STRING, 1);
            p.writeI32(99);
            p.writeString("https://x");
            p.writeMapEnd();
            p.writeFieldEnd();
        })));
        // Field 2 holds 0, which the period-type enum does not accept.
        assertThrows(ThriftException.class, () -> StudyPeriod.ADAPTER.read(wire(p -> i32(p, 2, 0))));
    }

    /**
     * A callback that writes a struct's fields and may throw IOException, which the plain
     * functional interfaces cannot declare.
     */
    private interface Fields {
        void write(Protocol protocol) throws IOException;
    }

    /** A protocol holding one struct with the given fields, ready to be read. */
    private static Protocol wire(Fields fields) throws IOException {
        // BufferTransport keeps what is written and serves it to the next read, so the same
        // protocol is returned ready for the adapter.
        return wire(new StrictBinaryProtocol(new BufferTransport()), fields);
    }

    /**
     * Taking an existing protocol lets a nested struct be written inside an outer one, as the list
     * element in readChecks is.
     */
    private static Protocol wire(Protocol protocol, Fields fields) throws IOException {
        protocol.writeStructBegin("S");
        fields.write(protocol);
        protocol.writeFieldStop();
        protocol.writeStructEnd();
        return protocol;
    }

    /**
     * The name "f" is a placeholder: the binary protocol sends only the field id and type, not the
     * name.
     */
    private static void i32(Protocol protocol, int id, int value) throws IOException {
        protocol.writeFieldBegin("f", id, TType.I32);
        protocol.writeI32(value);
        protocol.writeFieldEnd();
    }

    /** Both copies (wire, Parcel) equal the struct and use up all that was written. */
    @SuppressWarnings("unchecked")
    private static <T extends Struct & Parcelable> void roundTrip(T struct) throws IOException {
        Adapter<T, ?> adapter;
        Parcelable.Creator<T> creator;
        try {
            // The static ADAPTER and CREATOR fields are read with a null receiver; if one is
            // missing, the test fails with an AssertionError that keeps the cause.
            adapter = (Adapter<T, ?>) struct.getClass().getField("ADAPTER").get(null);
            creator = (Parcelable.Creator<T>) struct.getClass().getField("CREATOR").get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        BufferTransport transport = new BufferTransport();
        adapter.write(new StrictBinaryProtocol(transport), struct);
        // Writing and reading use one transport, and reading consumes the buffer from the front.
        assertEquals(struct, adapter.read(new StrictBinaryProtocol(transport)));
        // An empty buffer means the reader took every byte; bytes left over would mean it stopped
        // before the end of the struct.
        assertEquals(0, transport.b.size());
        Parcel parcel = Parcel.obtain();
        struct.writeToParcel(parcel, 0);
        // The position must go back to 0 after writing, or the read would start at the end of the
        // data.
        parcel.setDataPosition(0);
        assertEquals(struct, creator.createFromParcel(parcel));
        // No data left means createFromParcel read exactly what writeToParcel wrote.
        assertEquals(0, parcel.dataAvail());
        parcel.recycle();
    }
}
