/*
 * Holds the report protocol version, endpoint path constants and a process-wide user id kept in a
 * static field. uid starts empty and changes only through setUid. isUidUnset compares uid with
 * DEFAULT_UID using TextUtils.equals, which treats two nulls as equal. DEFAULT_UID is not final,
 * so reassigning it changes that check.
 */
package app.core;

import android.text.TextUtils;

import codec.StringDecoder;

public class ReportConfig {

    public static final int PROTOCOL_VERSION = 1;
    public static final String REPORT_EVENTS_PATH = StringDecoder.decode(new byte[]{}, "");
    public static final String MSG_ID_PATH = StringDecoder.decode(new byte[]{}, "");
    public static final String USER_MSGID_PATH = StringDecoder.decode(new byte[]{}, "");
    public static final String USER_REPORT_PATH = StringDecoder.decode(new byte[]{}, "");
    public static String DEFAULT_UID = StringDecoder.decode(new byte[]{}, "");
    public static final String NO_VALUE = StringDecoder.decode(new byte[]{}, "");
    private static String uid = "";


    public static boolean isUidUnset() {
        return TextUtils.equals(uid, DEFAULT_UID);
    }

    public static void setUid(String uid) {
        ReportConfig.uid = uid;
    }

    public static String getUid() {
        return uid;
    }
}
