/*
 * Builds and parses a simple tag-wrapped text format in which each value sits between "<name>" and
 * "</name>", numbered records use irecordN tags, and the total count has its own tag. The Create
 * methods produce these strings and the Get methods read them back through GetStringBetween, which
 * uses only the first occurrence of each tag. Response markers such as RESPONSE_SUCCESS are plain
 * substrings checked by IsSuccess.
 */
package com.Gallenex.MiniRichmond.util;

public class iRecord {
   public static final String RESPONSE_SUCCESS = "~SUCCESS~";
   public static final String RESPONSE_ERROR = "~ERROR~";
   public static final String RESPONSE_REQUIRED = "~REQUIRED~";
   public static final String RESPONSE_NODATA = "~NODATA~";

   public static final String HTMLTAG_TOTALRECORDS = "iTOTALRECORDS";
   public static final String HTMLTAG_TOTALRECORDS_DETAIL = "iTOTALRECORDSDETAIL";
   public static final String HTMLTAG_TOTALRECORDS_START = "<" + HTMLTAG_TOTALRECORDS + ">";
   public static final String HTMLTAG_TOTALRECORDS_END = "</" + HTMLTAG_TOTALRECORDS + ">";
   public static final String HTMLTAG_TOTALRECORDS_START_DETAIL = "<" + HTMLTAG_TOTALRECORDS_DETAIL + ">";
   public static final String HTMLTAG_TOTALRECORDS_END_DETAIL = "</" + HTMLTAG_TOTALRECORDS_DETAIL + ">";

   //Public Function
   public static boolean IsSuccess(String sdata){
      boolean ret = false;

      if (IsNullOrEmpty(sdata)) return ret;
      // The marker may appear anywhere in the text, so "abc~SUCCESS~def" counts as success; null
      // or empty input returns false.
      if (sdata.indexOf(RESPONSE_SUCCESS) >= 0) ret = true;

      return ret;
   }

   //Check for null
   public static boolean IsNullOrEmpty(String stringVar){
      return (stringVar == null || stringVar.length() == 0);
   }

   //Create Field
   public static String CreateField(String fld, String data){
      // Null or empty data gives an empty element, so CreateField("a", null) returns "<a></a>".
      return "<" + fld + ">" + (IsNullOrEmpty(data) ? "" : data) + "</" + fld + ">";
   }

   //Get field data
   public static String GetField(String fld, String sdata){
      String irecstart =  "<" + fld + ">";
      String irecend = "</" + fld + ">";
      return GetStringBetween(sdata, irecstart, irecend);
   }

   //Get string between two tag
   public static String GetStringBetween(String data, String tag1, String tag2){
      if (IsNullOrEmpty(data)) return "";
      // Each tag is located independently by its first occurrence, so an end tag that appears
      // before the start tag makes nNewLen zero or negative and the result is "".
      int start = data.indexOf(tag1);
      if (start == -1) return "";
      int end = data.indexOf(tag2);
      if  (end == -1) return "";
      int nNewLen = end - start;
      if (nNewLen <=0) return "";
      // The slice runs from the start of tag1 up to tag2, and removing tag1 strips the opening
      // tag: for "<a>5</a>" the start is 0 and the end is 4, giving "<a>5" and then "5". Every
      // copy of either tag inside the slice is also removed.
      return data.substring(start, end).replace(tag1, "").replace(tag2, "");
   }

   //Get total records
   public static int GetTotalRecords(String sdata){
      int i = 0;
      // Blank input and a missing tag both return 0; otherwise parseInt throws
      // NumberFormatException on non-numeric content. For example,
      // "<iTOTALRECORDS>12</iTOTALRECORDS>" returns 12.
      if (sdata == null || sdata.trim().length() == 0) return i;
      String t = GetStringBetween(sdata, HTMLTAG_TOTALRECORDS_START, HTMLTAG_TOTALRECORDS_END);
      if (t == null || t.length() == 0) return 0;
      return  Integer.parseInt(t);
   }


   //Get record irecno
   public static String GetRecord(int nRecord, String sdata){
      // The closing ">" in each tag keeps record 1 from matching "<irecord12>", so GetRecord(1,
      // ...) finds only "<irecord1>".
      String irecstart = "<irecord" + String.valueOf(nRecord) + ">";
      String irecend = "</irecord" + String.valueOf(nRecord) + ">";
      return GetStringBetween(sdata, irecstart, irecend);
   }

   //Create Single Record
   public static String CreateRecord(int nRec, String sRec){
      // Whitespace-only content is dropped to an empty record here, whereas CreateField keeps it.
      String s = (sRec == null || sRec.trim().length() == 0) ? "" : sRec;
      return "<irecord" + String.valueOf(nRec) + ">" + s + "</irecord" + String.valueOf(nRec) + ">";
   }

   //Create Total Record String
   public static String CreateTotalRecordsString(int nRecords){
      // Produces the wrapper that GetTotalRecords parses, e.g. 7 becomes
      // "<iTOTALRECORDS>7</iTOTALRECORDS>".
      return HTMLTAG_TOTALRECORDS_START +  String.valueOf(nRecords) + HTMLTAG_TOTALRECORDS_END ;
   }

}
