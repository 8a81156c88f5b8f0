/*
 * Holds static, reassignable key names and default values used to build IDTP requests, and
 * assembles the server URLs. The API endpoints are fixed once, when the class initializes, by
 * joining the base address with a path. The PIM endpoints are built fresh on each getPIMURL call
 * from PIM_URL and TOKEN. Both must be assigned before that call, because Java string
 * concatenation writes "null" for an unset field.
 */
package com.raldanix.cellfin.idtputil;

import java.util.Arrays;
import java.util.List;

/**
 * Constant Container
 */

public class IDTPConstants {

    // Global params
    public static String IDTP_USER_VID = "USER_VID";
    public static String IDTP_URL = "MAIN_URL";
    public static String IDTP_METHOD_CHANNEL = "idtp_request_processing";
    public static int REQUEST_CODE = 101;
    /**
     * TOKEN has no initial value. getPIMURL appends it as the access_token query parameter.
     */
    public static String TOKEN;

    // Request Params
    public static String IDTP_SENDER_VID = "SENDER_VID";
    public static String IDTP_RECEIVER_VID = "RECEIVER_VID";
    public static String IDTP_AMOUNT = "AMOUNT";
    public static String IDTP_REQ_TYPE = "REQ_TYPE";
    public static String IDTP_REQ_SOURCE = "REQ_SOURCE";
    public static String IDTP_TOKEN = "TOKEN";
    public static String IDTP_FI_SWIFT_CODE = "FI_SWIFT_CODE";
    public static String IDTP_SENDER_MOBILE_NO = "SENDER_MOBILE_NO";
    public static String IDTP_SENDER_LOCATION = "SENDER_LOCATION";
    public static String IDTP_USER_MOBILE_NO = "USER_MOBILE_NO";
    public static String IDTP_USER_LOCATION = "USER_LOCATION";
    public static String IDTP_COMMUNICATOR = "COMMUNICATOR";

    //Misc Params
    public static String IDTP_COLOR_CODES = "COLOR_CODES";
    /**
     * A comma-separated string of three hex color values.
     */
    public static String IDTP_COLOR_CODES_VALUE = "#FFFFFF,#000000,#019267";
    public static String IDTP_REQ_SOURCE_VALUE = "FIAPP";
    public static String IDTP_FI_SWIFT_CODE_VALUE = "IBBLBDDH";
    public static String IDTP_REQ_TYPE_TRANSACTION_VALUE = "Transaction";
    public static String IDTP_REQ_TYPE_REGISTRATION_VALUE = "Registration";
    public static String IDTP_REQ_TYPE_CHANGE_IDTP_PIN_VALUE = "ChangePIN";
    public static String IDTP_REQ_TYPE_DEVICE_REGISTRATION_VALUE = "RegisterDevice";

    //SERVER
    public static String API_GLOBAL_SERVER_BASE =  "https://203.0.113.10:11098/icpapi/";
    /**
     * These URLs are computed once, at class initialization. Reassigning API_GLOBAL_SERVER_BASE
     * later does not change them.
     */
    public static String DIRECT_PAY_URL =  API_GLOBAL_SERVER_BASE + "TransferFunds";
    public static String REGISTRATION_URL =  API_GLOBAL_SERVER_BASE + "RegisterIDTPUser";
    public static String RESET_PIN_URL =  API_GLOBAL_SERVER_BASE + "ResetIDTPPIN";
    public static String RESET_DEVICE_URL =  API_GLOBAL_SERVER_BASE + "RegisterDevice";
    public static String PIM_URL;

    public static List<String> getPIMURL(){
        // Arrays.asList gives a fixed-size list of two entries: index 0 is GetMiscInfo1 and index
        // 1 is GetMiscInfo2. For example, PIM_URL "h" and TOKEN "t" give
        // "h/app/idtp/GetMiscInfo1?access_token=t".
        List<String> result = Arrays.asList(
                PIM_URL + "/app/idtp/GetMiscInfo1?access_token=" + TOKEN,
                PIM_URL + "/app/idtp/GetMiscInfo2?access_token=" + TOKEN);
        return result;
    }
}
