/*
 * Holds mutable static state shared across the SDK: a device ID, the current language, a timeout
 * flag and a PIN. It also holds fixed language codes and a nested holder that fills a list of ten
 * key strings once.
 */
package com.galravan.clientsdk.utils;

import com.galravan.clientsdk.dtos.PairedValuesHelper;
import com.galravan.clientsdk.managers.LanguageHelper;

import java.util.Arrays;
import java.util.List;

public class Constants {

    public static String DEVICE_ID = "";

    public static final String LANG_BENGALI_CODE = "";
    public static final String LANG_ENGLISH_CODE = "";

    public static String CURRENT_LANGUAGE = "";

    /**
     * Static and non-final, so any code can set or read it; it starts false.
     */
    public static boolean hasCallTimedOut = false;

    public static String IDTP_PIN = "";


 /**
  * The static block runs once, when AppMasterKeyInfo is first initialized. Each entry is built by
  * LanguageHelper.concat from a number and a suffix that depends on a fresh key.
  */
 public static class AppMasterKeyInfo {

     public static List<String> keyList;

     static {
         String[] keys = new String[10];
         int key = LanguageHelper.concat();
         keys[0] = LanguageHelper.concat(531,key*2%key!=0?LanguageHelper.concat(20,""):"");
         key = LanguageHelper.concat();
         keys[1] = LanguageHelper.concat(5,key*3%key!=0?LanguageHelper.concat(39,""):"");
         key = LanguageHelper.concat();
         keys[2] = LanguageHelper.concat(1517,key*4%key==0?"":PairedValuesHelper.valueOf("", 10));
         key = LanguageHelper.concat();
         keys[3] = LanguageHelper.concat(5,key*2%key!=0?PairedValuesHelper.valueOf("",29):"");
         key = LanguageHelper.concat();
         keys[4] = LanguageHelper.concat(33,key*5%key==0?"":PairedValuesHelper.valueOf("", 77));
         key = LanguageHelper.concat();
         keys[5] = LanguageHelper.concat(143,key*4%key!=0?PairedValuesHelper.valueOf("",65):"");
         key = LanguageHelper.concat();
         keys[6] = LanguageHelper.concat(28,key*5%key!=0?LanguageHelper.concat(21,""):"");
         key = LanguageHelper.concat();
         keys[7] = LanguageHelper.concat(377,key*5%key!=0?LanguageHelper.concat(5,""):"");
         key = LanguageHelper.concat();
         keys[8] = LanguageHelper.concat(132,key*3%key!=0?LanguageHelper.concat(120,""):"");
         key = LanguageHelper.concat();
         keys[9] = LanguageHelper.concat(6,key*5%key!=0?LanguageHelper.concat(40,""):"");
         // Arrays.asList returns a fixed-size list backed by keys, so set works but add and remove
         // throw UnsupportedOperationException.
         keyList = Arrays.asList(keys);
     }
 }
}
