/*
 * Checks the session preference store and the tag-record parsing helpers. The session test builds
 * a fresh instance for each step, so it shows the state lives in the stored preferences: logged
 * out at first, user fields readable after setUserDetail, and both gone after Logout. The record
 * test parses one answer string with a success marker, a total count and two numbered records.
 */
package com.Gallenex.BMWGrandRiver.util;

import com.solvalin.model.UsetDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/** BMWGrandRiver's utils: the session store and the tag-record helpers. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void sessionKeepsTheUserAcrossRestartsUntilLogout() {
        UsetDTO user = new UsetDTO();
        user.username = "driver";
        user.UserToken = "t0k3n";
        // Starts from a store with no login flag, so IsLogin falls back to false.
        assertFalse(new SessionManagerPref(RuntimeEnvironment.getApplication()).IsLogin());
        new SessionManagerPref(RuntimeEnvironment.getApplication()).setUserDetail(user);
        SessionManagerPref again = new SessionManagerPref(RuntimeEnvironment.getApplication());
        assertTrue(again.IsLogin());
        assertEquals("driver t0k3n", again.getUserDetail().username + " " + again.getUserDetail().UserToken);
        again.Logout();
        SessionManagerPref after = new SessionManagerPref(RuntimeEnvironment.getApplication());
        assertFalse(after.IsLogin());
        // After Logout the user comes back as null, not as an empty object.
        assertNull(after.getUserDetail());
    }

    @Test
    public void iRecordReadsFieldsRecordsAndCountAndRefusesBadTags() {
        String answer = "~SUCCESS~<iTOTALRECORDS>2</iTOTALRECORDS><irecord10><fname>John</fname></irecord10><irecord1><fname>Jane</fname></irecord1>";
        assertTrue(iRecord.IsSuccess(answer));
        assertFalse(iRecord.IsSuccess("~ERROR~"));
        assertEquals(2, iRecord.GetTotalRecords(answer));
        assertEquals(0, iRecord.GetTotalRecords("~NODATA~"));
        // Record 1 must not match inside irecord10: asking for 1 and for 10 gives different names
        // even though irecord10 comes first in the string.
        assertEquals("Jane", iRecord.GetField("fname", iRecord.GetRecord(1, answer)));
        assertEquals("John", iRecord.GetField("fname", iRecord.GetRecord(10, answer)));
        // A tag missing from the text gives an empty string, and so does a closing tag placed
        // before its opening tag.
        assertEquals("", iRecord.GetField("lname", answer));
        assertEquals("", iRecord.GetField("qty1", "</qty1>3<qty1>"));
        // A non-numeric count throws NumberFormatException rather than returning 0 the way the
        // missing count above does.
        assertThrows(NumberFormatException.class, () -> iRecord.GetTotalRecords("<iTOTALRECORDS>two</iTOTALRECORDS>"));
    }
}
