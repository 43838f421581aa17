/*
 * Builds and parses a tag-delimited text format: values wrapped in <name>...</name>, numbered
 * records as <irecordN>...</irecordN>, and a count in <iTOTALRECORDS>. The Create methods wrap
 * values, while GetField, GetRecord and GetTotalRecords pull them back out. All parsing goes
 * through GetStringBetween. IsSuccess checks for the ~SUCCESS~ marker anywhere in a response.
 */
package com.Gallenex.BMWGrandRiver.util;

public class iRecord {
    public static final String HTMLTAG_TOTALRECORDS = "iTOTALRECORDS";
    public static final String HTMLTAG_TOTALRECORDS_START = "<" + HTMLTAG_TOTALRECORDS + ">";
    public static final String HTMLTAG_TOTALRECORDS_END = "</" + HTMLTAG_TOTALRECORDS + ">";

    public static final String HTMLTAG_TOTALRECORDS_DETAIL = "iTOTALRECORDSDETAIL";
    public static final String HTMLTAG_TOTALRECORDS_START_DETAIL = "<" + HTMLTAG_TOTALRECORDS_DETAIL + ">";
    public static final String HTMLTAG_TOTALRECORDS_END_DETAIL = "</" + HTMLTAG_TOTALRECORDS_DETAIL + ">";

    public static final String RESPONSE_SUCCESS = "~SUCCESS~";
    public static final String RESPONSE_ERROR = "~ERROR~";
    public static final String RESPONSE_NODATA = "~NODATA~";
    public static final String RESPONSE_REQUIRED = "~REQUIRED~";


    public static boolean IsSuccess(String sdata) {
        return (IsNullOrEmpty(sdata)) ? false : (sdata.indexOf(RESPONSE_SUCCESS) >= (0));
    }

    public static boolean IsNullOrEmpty(String stringVar) {
        return ((stringVar == null) || (stringVar.length() == 0));
    }


    public static String CreateField(String fld, String data) {
        return ("<" + fld + ">" + ((IsNullOrEmpty(data)) ? "" : data) + "</" + fld + ">");
    }


    public static String GetField(String fld, String sdata) {
        String irecstart = "<" + fld + ">";
        String irecend = "</" + fld + ">";
        return (GetStringBetween(sdata, irecstart, irecend));
    }

    /**
     * Uses the first occurrence of each tag, both searched from the start of data, and returns the
     * text between them with every copy of either tag removed. Example: data "<a>5</a>", tag1
     * "<a>", tag2 "</a>" gives start 0, end 4, substring "<a>5" and result "5". A missing tag, or
     * tag2 not after tag1, gives an empty string.
     */
    public static String GetStringBetween(String data, String tag1, String tag2) {
        if (IsNullOrEmpty(data)) return ("");
        int start = data.indexOf(tag1);
        if (start == -1) return ("");

        int end = data.indexOf(tag2);
        if (end == -1) return ("");

        int nNewLen = (end - start);
        if (nNewLen <= 0) return ("");

        String stmp = data.substring(start, end);
        //remove tags:
        return (stmp.replace(tag1, "").replace(tag2, ""));
    }

    public static int GetTotalRecords(String sdata) {
        if (sdata == null || sdata.trim().length() == 0) {
            //just return 0, do not give error
            return (0);
        }

        int i = 0;
        String t = GetStringBetween(sdata, HTMLTAG_TOTALRECORDS_START, HTMLTAG_TOTALRECORDS_END);
        if (!(t == null || t.length() == 0)) {
            // A non-numeric count makes Integer.parseInt throw NumberFormatException, while a
            // missing tag leaves the result at 0.
            i = Integer.parseInt(t);
        }

        return (i);
    }

    public static String GetRecord(int nRecord, String sdata) {
        // The closing > keeps record 1 from matching <irecord10>.
        String irecstart = "<irecord" + String.valueOf(nRecord) + ">";
        String irecend = "</irecord" + String.valueOf(nRecord) + ">";
        return (GetStringBetween(sdata, irecstart, irecend));
    }

    public static String CreateRecord(int nRec, String sRec) {
        String s = sRec;
        // Null or whitespace-only content becomes an empty record, e.g. CreateRecord(2, " ") gives
        // "<irecord2></irecord2>".
        if (s == null || s.trim().length() == 0) {
            s = "";
        }
        return ("<irecord" + String.valueOf(nRec) + ">" + s + "</irecord" + String.valueOf(nRec) + ">");
    }


    public static String CreateTotalRecordsString(int nRecords) {
        return (HTMLTAG_TOTALRECORDS_START + String.valueOf(nRecords) + HTMLTAG_TOTALRECORDS_END);
    }
}
