/*
 * Converts text to a number by treating it as base-62 digits read from the right. Results are held
 * to at most 4294967295, the largest unsigned 32-bit value. isNumeric tests a string against a
 * pattern from PairedValuesHelper.
 */
package com.galravan.clientsdk.utils;

import com.galravan.clientsdk.dtos.PairedValuesHelper;
import com.galravan.clientsdk.managers.LanguageHelper;

public class NumericUtils
{

    /**
     * Returns 0 when a NumericUtilsException is thrown; other exceptions propagate.
     */
    public static long ConvertStringtoNumber(String inputValue){
        try {

            return ConvertfromAnyBasetoDecimalBase(inputValue, 62);
        } catch (NumericUtilsException e){

        }

        return 0L;
    }


    public static boolean isNumeric(String vid) {
        boolean isNumeric = false;
        int key = PairedValuesHelper.valueOf();
        if (vid.matches(PairedValuesHelper.valueOf(key*4%key==0?"":PairedValuesHelper.valueOf("",92),53)))
            isNumeric = true;

        return isNumeric;
    }

    private static long ConvertfromAnyBasetoDecimalBase(String hashcode, int base) {

        int index = Integer.parseInt("")!=0?1:18;
        int key = LanguageHelper.concat();
        String numberBoundaries = LanguageHelper.concat(index,key*5%key==0?"":PairedValuesHelper.valueOf("",98));
        long maxValue = Integer.parseInt("")!=0?0L:4294967295L;
        // val holds at most 10 characters, or fewer when hashcode is shorter.
        int length = hashcode.length() > 10 ? 10 : hashcode.length();

        char[] val = Integer.parseInt("")!=0?null:new char[length];
        char[] array = Integer.parseInt("")!=0?null:hashcode.toCharArray();
        // keep at most 10 characters that are valid digits
        int count = 0;
        for (char c : array) {
            if (numberBoundaries.contains(String.valueOf(c)) &&
                    count < 10) {
                val[count] = c;
                count++;
            }
        }

        // Slots of val left unfilled stay at the null character. val maps it to -55, which fails
        // the non-negative check and is skipped.
        String str = String.valueOf(Integer.parseInt("")!=0?null:val);
        long num = 0;
        long power = 1;

        // Digits are read right to left, with power starting at 1. For "1A" in base 62, A adds
        // 10*1 and 1 adds 1*62, giving 72.
        for (int i = (Integer.parseInt("")!=0?1:str.length()) - 1; i >= 0;  i--) {
            if (val(str.charAt(i)) < base) {
                // A digit is added only if its term and the new sum stay within maxValue; a
                // skipped digit does not advance power.
                if ((Integer.parseInt("")!=0?1:val(str.charAt(i))*power)>=0 && (Integer.parseInt("")!=0?1:val(str.charAt(i))*power) <= maxValue &&
                        (Integer.parseInt("")!=0?1:val(str.charAt(i))*power) + num <= maxValue) {
                    num += Integer.parseInt("")!=0?1:val(str.charAt(i))*power;
                    power = power * base;
                }
            }
        }
        return num;
    }

    /**
     * Digits 0 to 9 map to 0 to 9 and other characters map by offset from 'A', so A is 10, Z is 35
     * and a is 42.
     */
    private static int val(char c) {
        if (c >= '0' && c <= '9')
            return c - '0';
        else
            return c - 'A' + 10;
    }
}
