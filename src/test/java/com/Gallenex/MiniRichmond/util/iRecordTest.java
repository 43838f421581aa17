/*
 * Checks iRecord's tag helpers by building an answer with its own Create methods and reading it
 * back: the success marker, the record count, records by number and fields within them. It also
 * checks the empty-string or exception results for missing, misordered or non-numeric input.
 */
package com.Gallenex.MiniRichmond.util;

import org.junit.Test;

import static org.junit.Assert.*;

/** The tag format the loyalty service answers in, as RewardsActivity reads it. */
public class iRecordTest {

    @Test
    public void readsFieldsRecordsAndTheRecordCount() {
        String answer = "~SUCCESS~" + iRecord.CreateTotalRecordsString(2) + iRecord.CreateRecord(10, iRecord.CreateField("fname", "John"))
                + iRecord.CreateRecord(1, iRecord.CreateField("fname", "Jane"));
        assertTrue(iRecord.IsSuccess(answer));
        assertFalse(iRecord.IsSuccess("~ERROR~"));
        assertFalse(iRecord.IsSuccess(null));
        assertEquals(2, iRecord.GetTotalRecords(answer));
        assertEquals(0, iRecord.GetTotalRecords("~NODATA~"));
        // Records 1 and 10 are both present, so these lines check that looking up 1 does not
        // return record 10, and that looking up 10 does not return record 1.
        assertEquals("Jane", iRecord.GetField("fname", iRecord.GetRecord(1, answer)));
        assertEquals("John", iRecord.GetField("fname", iRecord.GetRecord(10, answer)));
        assertEquals("", iRecord.GetField("lname", answer));
        // A record whose content is only spaces reads as empty.
        assertEquals("", iRecord.GetRecord(2, iRecord.CreateRecord(2, "  ")));
    }

    @Test
    public void endTagBeforeStartReadsEmptyAndNonNumericCountThrows() {
        // An end tag placed before its start tag yields an empty string, not the text between
        // them.
        assertEquals("", iRecord.GetField("qty1", "</qty1>3<qty1>"));
        assertThrows(NumberFormatException.class, () -> iRecord.GetTotalRecords("<iTOTALRECORDS>two</iTOTALRECORDS>"));
    }
}
