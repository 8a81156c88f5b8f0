/*
 * Turns caller and server-supplied numbers into keys, keyed hashes and encrypted payloads. The
 * public entry points build lists of number-pair strings, send them over an ICommunicator through
 * getMiscInfo1 or getMiscInfo2, and parse the XML reply into BigIntegers in reply order. Those
 * values become little-endian byte arrays that feed password-based derivation through
 * SecretKeyFactory, yielding either an HMAC key or a GCM key, nonce and associated data. The
 * public static byte-array fields are overwritten by each derivation, so every instance and thread
 * shares them. Seal tokens are computed locally instead, by XOR-folding padded strings and taking
 * an HMAC.
 */
package com.galravan.clientsdk.managers;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.galravan.clientsdk.communicators.ICommunicator;
import com.galravan.clientsdk.dtos.Pair;
import com.galravan.clientsdk.dtos.PairedValues;
import com.galravan.clientsdk.dtos.PairedValuesHelper;
import com.galravan.clientsdk.utils.Constants;
import com.galravan.clientsdk.utils.NumericUtils;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class SecurityManager {
    /**
     * Set to the password bytes of the latest deriveAesKey, deriveKey96 or deriveHashedKey512
     * call, so its value depends on which derivation ran last.
     */
    public static byte[] passwordBytes;
    /**
     * Set by deriveKeyParts to the 32-byte GCM key that encryptSecurityInfo uses; the next two
     * fields hold the 12-byte nonce and the associated data from the same call.
     */
    public static byte[] firstKeyBytes;
    public static byte[] secondKeyBytes;
    public static byte[] thirdKeyBytes;

    /**
     * Resolved once at class load through PairedValuesHelper; deriveKey chooses between this name
     * and the fallback below, and macAlgorithm names both the Mac and its key.
     */
    public static String primaryKdfAlgorithm = PairedValuesHelper.valueOf("", 17);
    public static String fallbackKdfAlgorithm = PairedValuesHelper.valueOf("", 731);
    public static String macAlgorithm = PairedValuesHelper.valueOf("", 29);

    /**
     * P is the password source, S the salt, c the iteration count and dkLen the output length in
     * bits, so dkLen 256 gives a 32-byte key.
     */
    public static SecretKeySpec deriveKey(String alg, byte[] P, byte[] S, int c, int dkLen) throws
            InvalidKeySpecException, NoSuchAlgorithmException {
        try {
            // The alg argument only acts as a switch: the empty string picks the fallback name and
            // any other value picks the primary one, whatever it contains.
            SecretKeyFactory f = SecretKeyFactory.getInstance(alg.equals("") ? fallbackKdfAlgorithm : primaryKdfAlgorithm);
            // PBEKeySpec takes characters, so the raw bytes are first turned into Base64 text
            // without line breaks.
            char[] password = Base64.encodeToString(P, Base64.NO_WRAP).toCharArray();
            byte[] encoded = f.generateSecret(new PBEKeySpec(password, S, c, dkLen)).getEncoded();
            return new SecretKeySpec(encoded, LanguageHelper.concat(90, ""));
        } catch (SecurityManagerException ex) {
            return null;
        }
    }

    /**
     * toByteArray is big-endian two's complement and may add a leading zero sign byte; reversing
     * makes it little-endian, e.g. 128 gives {0x00,0x80} and then {0x80,0x00}.
     */
    private static byte[] toReversedBytes(BigInteger input) {
        try {
            byte[] retValue = input.toByteArray();
            ArrayUtils.reverse(retValue);
            return retValue;
        } catch (SecurityManagerException ex) {
            return null;
        }
    }

    /**
     * Same conversion as toReversedBytes; deriveAesKey uses this one for the salt.
     */
    private static byte[] toReversedBytesAlt(BigInteger input) {
        try {
            byte[] retValue = input.toByteArray();
            ArrayUtils.reverse(retValue);
            return retValue;
        } catch (SecurityManagerException ex) {
            return null;
        }
    }

    /**
     * Adds before converting, e.g. 255 + 1 = 256, which becomes {0x01,0x00} and then {0x00,0x01}.
     */
    private static byte[] addToReversedBytesAlt(BigInteger augend, BigInteger addend) {
        BigInteger sum = addend.add(augend);
        byte[] reversed = sum.toByteArray();
        ArrayUtils.reverse(reversed);
        return reversed;
    }

    /**
     * Same as the method above; deriveHashedKey512 uses it for the password and the other for the
     * salt.
     */
    private static byte[] addToReversedBytes(BigInteger augend, BigInteger addend) {
        BigInteger sum = addend.add(augend);
        byte[] reversed = sum.toByteArray();
        ArrayUtils.reverse(reversed);
        return reversed;
    }

    /**
     * Adds all three numbers and then converts, e.g. 1 + 2 + 3 = 6, giving the single byte {0x06}.
     */
    private static byte[] sumToReversedBytes(BigInteger k1, BigInteger k2, BigInteger k3) {
        BigInteger sum = k2.add(k3);
        sum = sum.add(k1);
        byte[] reversed = sum.toByteArray();
        ArrayUtils.reverse(reversed);
        return reversed;
    }

    /**
     * Derives 32 bytes with k2 as password and n as salt over 100 iterations; deriveKeyParts uses
     * the result as the GCM key.
     */
    private static SecretKeySpec deriveAesKey(String alg, BigInteger k2, BigInteger n) throws
            InvalidKeySpecException, NoSuchAlgorithmException {
        try {
            passwordBytes = toReversedBytes(k2);
            byte[] saltBytes = toReversedBytesAlt(n);
            return deriveKey(alg, passwordBytes, saltBytes, 100, 256);
        } catch (SecurityManagerException ex) {
            return null;
        }
    }

    /**
     * Requests 96 bits, i.e. 12 bytes, which encryptSecurityInfo passes to GCMParameterSpec as the
     * nonce; the salt is n + m.
     */
    private static SecretKeySpec deriveKey96(String alg, BigInteger k2, BigInteger n, BigInteger m) throws
            InvalidKeySpecException, NoSuchAlgorithmException {
        passwordBytes = toReversedBytes(k2);
        byte[] saltBytes = addToReversedBytesAlt(n, m);
        return deriveKey(alg, passwordBytes, saltBytes, 100, 96);
    }

    /**
     * The password is k1 + k3 and the salt is k2 + n, with 5 iterations and 512 bits (64 bytes);
     * from computePimKeyedHash this means reply values 0 + 2 and 1 + 3.
     */
    private static SecretKeySpec deriveHashedKey512(String alg, BigInteger k1, BigInteger k2, BigInteger k3,
                                                    BigInteger n) throws NoSuchAlgorithmException,
            InvalidKeySpecException {
        passwordBytes = addToReversedBytes(k1, k3);
        byte[] saltBytes = addToReversedBytesAlt(k2, n);
        return deriveKey(alg, passwordBytes, saltBytes, 5, 512);
    }

    /**
     * Builds a fresh Mac each call, keyed with the raw bytes; a key or algorithm failure is thrown
     * to the caller.
     */
    public static byte[] computeKeyedHash(byte[] m, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException {
        Mac hmac = Mac.getInstance(macAlgorithm);
        SecretKeySpec secretKey = new SecretKeySpec(key, macAlgorithm);
        hmac.init(secretKey);
        return hmac.doFinal(m);
    }

    /**
     * Same HMAC as computeKeyedHash but keyed with an already derived SecretKeySpec, as
     * computePimKeyedHash needs.
     */
    public static byte[] computeDerivedKeyHash(byte[] m, SecretKeySpec secretKey) throws InvalidKeyException,
            NoSuchAlgorithmException {
        try {
            Mac hmac = Mac.getInstance(macAlgorithm);
            hmac.init(secretKey);
            return hmac.doFinal(m);
        } catch (SecurityManagerException ex) {
            return null;
        }
    }

    /**
     * Blocks the calling thread for about three seconds after the reply arrives; if interrupted it
     * logs and still returns the reply.
     */
    private static String callFirstAfterPause(ICommunicator communicator, String request) {
        String reply = communicator.callM1(request);
        try {
            Thread.sleep(3000L);
        } catch (InterruptedException e) {
            Log.e(PairedValuesHelper.valueOf("", -42), PairedValuesHelper.valueOf("", -102));
        }
        return reply;
    }

    /**
     * Same pause pattern as callFirstAfterPause, but over the second channel that getMiscInfo2
     * uses.
     */
    private static String callSecondAfterPause(ICommunicator communicator, String request) {
        String reply = communicator.callM2(request);
        try {
            Thread.sleep(3000L);
        } catch (InterruptedException e) {
            Log.e(LanguageHelper.concat(35, ""), LanguageHelper.concat(92, ""));
        }
        return reply;
    }

    /**
     * The sealId is parsed as a date to choose a master key, which is XOR-folded with the
     * timestamp, seal number and sealId; the fold is then HMACed with subkey and Base64-encoded.
     */
    public String computeSealTokenWithTimestamp(String sealId, String sealNumber, String timestamp, String subkey) throws ParseException {
        // The cast binds before %, so a seal 1234 minutes after the reference date picks keyList
        // index 4; a seal before it gives a negative index, which get rejects with an exception.
        int elapsed = (int) timeDiffMinutes(sealId) % 10;
        String[] sealValues = new String[4];
        sealValues[0] = Constants.AppMasterKeyInfo.keyList.get(elapsed);
        sealValues[1] = timestamp;
        sealValues[2] = sealNumber;
        sealValues[3] = sealId;
        List<String> sealList = Arrays.asList(sealValues);
        byte[] sealBytes = xorPaddedBlocks(sealList).getBytes();
        // If the HMAC fails, the empty array stays and the returned token is the empty Base64
        // string.
        byte[] mac = new byte[0];
        try {
            mac = computeKeyedHash(sealBytes, subkey.getBytes());
        } catch (InvalidKeyException e) {
            Log.e(PairedValuesHelper.valueOf("", 1525), PairedValuesHelper.valueOf("", 341));
        } catch (NoSuchAlgorithmException e) {
            Log.e(PairedValuesHelper.valueOf("", 53), PairedValuesHelper.valueOf("", 855));
        }
        return Base64.encodeToString(mac, Base64.NO_WRAP);
    }

    /**
     * Two-value form of computeSealTokenWithTimestamp: only the chosen master key and the seal
     * number are folded before the HMAC.
     */
    public String computeSealToken(String sealId, String sealNumber, String subkey) throws ParseException {
        int elapsed = (int) timeDiffMinutes(sealId) % 10;
        String[] sealValues = new String[2];
        sealValues[0] = Constants.AppMasterKeyInfo.keyList.get(elapsed);
        sealValues[1] = sealNumber;
        List<String> sealList = Arrays.asList(sealValues);
        byte[] sealBytes = xorPaddedBlocks(sealList).getBytes();
        byte[] mac = new byte[0];
        try {
            mac = computeKeyedHash(sealBytes, subkey.getBytes());
        } catch (InvalidKeyException e) {
            Log.e(LanguageHelper.concat(3, ""), LanguageHelper.concat(31, ""));
        } catch (NoSuchAlgorithmException e) {
            Log.e(LanguageHelper.concat(143, ""), LanguageHelper.concat(165, ""));
        }
        return Base64.encodeToString(mac, Base64.NO_WRAP);
    }

    // Pads or cuts every value to 16 characters and XORs them column by column.
    private String xorPaddedBlocks(List<String> values) {
        // An empty list fails at get(0) instead of producing a result, and the column count is
        // always 16 because every value is normalised first.
        try {
            List<StringBuilder> paddedNumbers = new ArrayList<StringBuilder>();
            List<String> paddedValues = new ArrayList<String>();
            for (String val : values) {
                String padded;
                if (val.length() < 16) {
                    // Short values are padded on the left with '9', e.g. "123" becomes
                    // "9999999999999123"; longer values keep their first 16 characters.
                    padded = StringUtils.leftPad(val, 16, '9');
                } else {
                    padded = val.substring(0, 16);
                }
                paddedValues.add(padded);
                paddedNumbers.add(new StringBuilder(padded));
            }
            StringBuilder xorNumber = new StringBuilder(paddedValues.get(0).length());
            // The initial 'A' is replaced by the first value's character in every column, so it
            // never reaches the output.
            char xorChar = 'A';
            for (int i = 0; i < paddedValues.get(0).length(); i++) {
                for (int j = 0; j < paddedNumbers.size(); j++) {
                    if (j == 0) {
                        xorChar = paddedNumbers.get(j).charAt(i);
                    } else {
                        // Compound XOR on a char keeps the result a char; e.g. '1' (0x31) and '3'
                        // (0x33) give 0x02, so the output can hold control characters.
                        xorChar ^= paddedNumbers.get(j).charAt(i);
                    }
                }
                xorNumber.append(xorChar);
            }

            // The folded characters are encoded with the platform default charset before Base64,
            // so the token's bytes depend on that charset.
            return Base64.encodeToString(xorNumber.toString().getBytes(), Base64.NO_WRAP);
        } catch (SecurityManagerException ex) {
            return null;
        }
    }

    /**
     * Spaces replace the configured pattern, the seal time is parsed with the configured format,
     * and a configured reference date is subtracted; ParseException reaches the caller.
     */
    private long timeDiffMinutes(String timestamp) throws ParseException {
        timestamp = timestamp.replaceAll(PairedValuesHelper.valueOf("", 3), " ").trim();
        SimpleDateFormat dateFormat = new SimpleDateFormat(PairedValuesHelper.valueOf("", 4));
        Date dateSeal = dateFormat.parse(timestamp);
        Date dateExp = dateFormat.parse(PairedValuesHelper.valueOf("", 1333));
        long diff = dateSeal.getTime();
        diff -= dateExp.getTime();
        // Conversion truncates toward zero, e.g. 90,500 ms gives 1 minute.
        return TimeUnit.MILLISECONDS.toMinutes(diff);
    }

    private static String formatPattern(String value, int length) {
        StringBuilder pattern = new StringBuilder();
        pattern.append("");
        pattern.append(length);
        String content = pattern.append("").toString();
        return String.format(content, value);
    }

    /**
     * Splits the fingerprint into a low and a high part, fetches four server values for four pair
     * strings, derives a 64-byte key from them and returns the HMAC of m.
     */
    public byte[] computePimKeyedHash(ICommunicator communicator, Context applicationContext,
                                      Activity callingActivity, byte[] m, long sealNumber,
                                      long fingerprint, String apiEndpoint, long k1, long k2,
                                      long n, String sessionId, String destinationId)
            throws InvalidKeySpecException, NoSuchAlgorithmException, InvalidKeyException {
        long mask;
        // Long.parseUnsignedLong needs API 26, so on older devices the mask is 0 and pid becomes
        // 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mask = Long.parseUnsignedLong(PairedValuesHelper.valueOf("", 22));
        } else {
            mask = 0L;
        }
        long pid = fingerprint & mask;
        // The upper 32 bits are used when present, otherwise a sum of the inputs
        long fid = fingerprint >> 32;
        if (fid == 0L) {
            fid = k1 + k2 + (pid + n);
        }

        List<String> fidList = new ArrayList<String>();
        // Each entry joins two decimal numbers with no separator, so pid 7 and fid 13 give "713".
        fidList.add(pid + "" + fid);
        fidList.add(sealNumber + "" + fid);
        fidList.add(fid + "" + k2);
        fidList.add(n + "" + pid);
        List<BigInteger> fidValues = getMiscInfo1(communicator, applicationContext, callingActivity, apiEndpoint, fidList, sessionId);
        // Any failure in getMiscInfo1 arrives as null and is raised as a key-spec error; a reply
        // with fewer than four values fails at get instead.
        if (fidValues == null) {
            throw new InvalidKeySpecException();
        }

        BigInteger passwordPart = fidValues.get(0);
        BigInteger saltPart = fidValues.get(1);
        BigInteger passwordAddend = fidValues.get(2);
        BigInteger saltAddend = fidValues.get(3);
        // destinationId only selects between the two configured derivation names, by being empty
        // or not.
        return computeDerivedKeyHash(m, deriveHashedKey512(destinationId, passwordPart, saltPart, passwordAddend, saltAddend));
    }

    /**
     * Seven pair strings yield seven server values; cek and rhs give the GCM key, ck with cpk +
     * mid gives the 12-byte nonce, and ek + cpk + mak gives the associated data.
     */
    private List<byte[]> deriveKeyParts(ICommunicator communicator, Context applicationContext,
                                        Activity callingActivity, long rn, String sId, long lId,
                                        long contextId, long pid, String cToken, String tokenId)
            throws InvalidKeySpecException, NoSuchAlgorithmException {
        long mask;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mask = Long.parseUnsignedLong(LanguageHelper.concat(63, ""));
        } else {
            mask = 0L;
        }
        long rnLow = rn & mask;
        long rnHigh = rn >> 32;
        if (rnHigh == 0L) {
            // The fallback is rnLow + pid + 2 × contextId, e.g. 4 + 1 + 6 = 11.
            rnHigh = rnLow + pid + (contextId + contextId);
        }

        List<String> fidList = new ArrayList<String>();
        fidList.add(rnLow + "" + rnHigh);
        fidList.add(pid + "" + rnLow);
        fidList.add(rnHigh + "" + contextId);
        fidList.add(rnHigh + "" + lId);
        fidList.add(pid + "" + contextId);
        fidList.add(pid + "" + lId);
        fidList.add(contextId + "" + lId);
        // sId fills the destination slot and cToken the session slot of the request; the reply
        // values are taken positionally, so their order must match fidList.
        List<BigInteger> fidValues = getMiscInfo1(communicator, applicationContext, callingActivity, sId, fidList, cToken);
        if (fidValues == null) {
            throw new InvalidKeySpecException();
        }

        BigInteger ek = fidValues.get(0);
        BigInteger cpk = fidValues.get(1);
        BigInteger cek = fidValues.get(2);
        BigInteger ck = fidValues.get(3);
        BigInteger rhs = fidValues.get(4);
        BigInteger mid = fidValues.get(5);
        BigInteger mak = fidValues.get(6);
        SecretKeySpec kek = deriveAesKey(tokenId, cek, rhs);
        // The static fields are written as a side effect and also returned in the list, in the
        // order key, nonce, associated data.
        firstKeyBytes = kek.getEncoded();
        SecretKeySpec spk = deriveKey96(tokenId, ck, cpk, mid);
        secondKeyBytes = spk.getEncoded();
        thirdKeyBytes = sumToReversedBytes(ek, cpk, mak);
        byte[][] keyArray = new byte[3][];
        keyArray[0] = firstKeyBytes;
        keyArray[1] = secondKeyBytes;
        keyArray[2] = thirdKeyBytes;
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove parts.
        return Arrays.asList(keyArray);
    }

    /**
     * Builds one text request for all pair strings, sends it over the first channel and parses the
     * reply; any exception, including an empty reply or a non-numeric value, is logged and yields
     * null.
     */
    public List<BigInteger> getMiscInfo1(ICommunicator communicator, Context applicationContext,
                                         Activity callingActivity, String destinationId,
                                         List<String> fidList, String sessionId) {
        try {
            StringBuilder requestData = new StringBuilder();
            requestData.append(LanguageHelper.concat(34, ""));
            requestData.append(destinationId);
            requestData.append(LanguageHelper.concat(14, ""));
            requestData.append(sessionId);
            requestData.append(LanguageHelper.concat(671, ""));
            // A fresh random UUID goes into every request, so two identical calls never send the
            // same text.
            requestData.append(UUID.randomUUID());
            requestData.append(LanguageHelper.concat(1705, ""));
            requestData.append(destinationId);
            String recordContent = requestData.append(LanguageHelper.concat(179, "")).toString();

            // Entries are numbered from 1 in list order.
            int index = 1;
            for (String fid : fidList) {
                StringBuilder entryBuilder = new StringBuilder();
                entryBuilder.append(recordContent);
                entryBuilder.append(LanguageHelper.concat(77, ""));
                entryBuilder.append(index);
                entryBuilder.append(LanguageHelper.concat(1365, ""));
                entryBuilder.append(fid.split("")[0]);
                entryBuilder.append(LanguageHelper.concat(1989, ""));
                entryBuilder.append(fid.split("")[1]);
                recordContent = entryBuilder.append(LanguageHelper.concat(63, "")).toString();
                index++;
            }

            StringBuilder recordBuilder = new StringBuilder();
            recordBuilder.append(recordContent);
            String record = recordBuilder.append(LanguageHelper.concat(241, "")).toString();

            String rawRecord = callFirstAfterPause(communicator, record);

            Serializer serializer = new Persister();
            // The reply is read as PairedValues XML with the Simple XML Persister; each Pair's Val
            // must be a decimal integer.
            PairedValues pairedValues = serializer.read(PairedValues.class, rawRecord);
            List<BigInteger> result = new ArrayList<BigInteger>();
            for (Pair pair : pairedValues.Pair) {
                result.add(new BigInteger(pair.Val));
            }
            return result;

        } catch (Exception e) {
            Log.e(LanguageHelper.concat(101, ""), LanguageHelper.concat(84, ""));
        }
        return null;
    }

    /**
     * The endpoint is HMACed with the seal number as key and turned into a number, then sent with
     * the numeric seal number as one pair. The first reply value comes back as a decimal string.
     */
    public String getPimNumberForEndpoint(ICommunicator communicator, Context applicationContext,
                                          Activity callingActivity, String apiEndpoint, String sealNumber,
                                          String fingerprint, String destinationId) {
        try {
            byte[] keyBytes = apiEndpoint.getBytes();
            String mak = Base64.encodeToString(computeKeyedHash(keyBytes, sealNumber.getBytes()), Base64.NO_WRAP);
            long mid = NumericUtils.ConvertStringtoNumber(mak);
            long sid = NumericUtils.ConvertStringtoNumber(sealNumber);

            List<String> fidList = new ArrayList<String>();
            fidList.add(sid + "" + mid);

            List<BigInteger> fidValues = getMiscInfo2(communicator, applicationContext, callingActivity, fingerprint, fidList, destinationId);

            // A null reply gives the empty string, but an empty list throws at get(0), because
            // only the key and algorithm exceptions are caught.
            return fidValues != null ? fidValues.get(0) + "" : "";
        } catch (InvalidKeyException | NoSuchAlgorithmException e) {
            Log.e(LanguageHelper.concat(54, ""), LanguageHelper.concat(3, ""));
            return "";
        }
    }

    /**
     * Both values are HMACed with the seal number as key, each paired with the numeric seal
     * number. The two reply values are joined by a configured separator, or "" when the reply is
     * null.
     */
    public String getPimNumbersForValues(ICommunicator communicator, Context applicationContext,
                                         Activity callingActivity, String firstValue, String sealNumber,
                                         String secondValue, String apiEndpoint, String sessionId) {
        String result = "";
        try {
            byte[] firstMac = computeKeyedHash(firstValue.getBytes(), sealNumber.getBytes());
            byte[] secondMac = computeKeyedHash(secondValue.getBytes(), sealNumber.getBytes());
            long firstNumber = NumericUtils.ConvertStringtoNumber(Base64.encodeToString(firstMac, Base64.NO_WRAP));
            long secondNumber = NumericUtils.ConvertStringtoNumber(Base64.encodeToString(secondMac, Base64.NO_WRAP));
            long sid = NumericUtils.ConvertStringtoNumber(sealNumber);

            List<String> fidList = new ArrayList<String>();
            fidList.add(sid + "" + firstNumber);
            fidList.add(sid + "" + secondNumber);

            List<BigInteger> fidValues = getMiscInfo2(communicator, applicationContext, callingActivity, apiEndpoint, fidList, sessionId);

            if (fidValues != null) {
                StringBuilder resultBuilder = new StringBuilder();
                resultBuilder.append(fidValues.get(0));
                result = resultBuilder.append(LanguageHelper.concat(6, "")).append(fidValues.get(1)).toString();
            }
            return result;
        } catch (InvalidKeyException | NoSuchAlgorithmException e) {
            Log.e(LanguageHelper.concat(205, ""), LanguageHelper.concat(86, ""));
            return "";
        }
    }

    /**
     * Same request shape and parsing as getMiscInfo1, but with its own text fragments and the
     * second channel; it logs and returns null on any exception.
     */
    public List<BigInteger> getMiscInfo2(ICommunicator communicator, Context applicationContext, Activity callingActivity, String apiEndpoint, List<String> fidList, String sessionId) {
        try {
            StringBuilder requestData = new StringBuilder();
            requestData.append(PairedValuesHelper.valueOf("", 9));
            requestData.append(apiEndpoint);
            requestData.append(PairedValuesHelper.valueOf("", -17));
            requestData.append(sessionId);
            requestData.append(PairedValuesHelper.valueOf("", 44));
            requestData.append(UUID.randomUUID());
            requestData.append(PairedValuesHelper.valueOf("", 6));
            requestData.append(apiEndpoint);
            String requestContent = requestData.append(PairedValuesHelper.valueOf("", 6)).toString();

            int index = 1;
            for (String fid : fidList) {
                StringBuilder entryBuilder = new StringBuilder();
                entryBuilder.append(requestContent);
                entryBuilder.append(PairedValuesHelper.valueOf("", 4));
                entryBuilder.append(index);
                entryBuilder.append(PairedValuesHelper.valueOf("", 75));
                entryBuilder.append(fid.split("")[0]);
                entryBuilder.append(PairedValuesHelper.valueOf("", 48));
                entryBuilder.append(fid.split("")[1]);
                requestContent = entryBuilder.append(PairedValuesHelper.valueOf("", 172)).toString();
                index++;
            }

            StringBuilder bodyBuilder = new StringBuilder();
            bodyBuilder.append(requestContent);
            requestContent = bodyBuilder.append(PairedValuesHelper.valueOf("", -40)).toString();

            String rawBody = callSecondAfterPause(communicator, requestContent);

            Serializer serializer = new Persister();
            PairedValues pairedValues = serializer.read(PairedValues.class, rawBody);
            List<BigInteger> result = new ArrayList<BigInteger>();
            for (Pair pair : pairedValues.Pair) {
                result.add(new BigInteger(pair.Val));
            }
            return result;

        } catch (Exception e) {
            Log.e(PairedValuesHelper.valueOf("", 124), PairedValuesHelper.valueOf("", 1209));
            return null;
        }
    }

    /**
     * Derives key, nonce and associated data from the server, encrypts cp with GCM and returns the
     * ciphertext and the tag as two separate arrays.
     */
    public List<byte[]> encryptSecurityInfo(ICommunicator communicator, Context applicationContext,
                                            Activity callingActivity, byte[] cp, long rn, String sId,
                                            long lId, long contextId, long pid, String cToken,
                                            String tokenId) throws InvalidKeySpecException,
            NoSuchAlgorithmException, NoSuchPaddingException, BadPaddingException,
            IllegalBlockSizeException, InvalidAlgorithmParameterException, InvalidKeyException {
        List<byte[]> keys = deriveKeyParts(communicator, applicationContext, callingActivity, rn, sId, lId, contextId, pid, cToken, tokenId);
        Cipher c = Cipher.getInstance(LanguageHelper.concat(5, ""));
        // The 128-bit tag is 16 bytes, which matches the authTag split below; keys.get(1) is the
        // 12-byte nonce from deriveKey96.
        GCMParameterSpec parameterSpec = new GCMParameterSpec(128, keys.get(1));
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keys.get(0), LanguageHelper.concat(18, "SVG")), parameterSpec);
        // The associated data must be supplied before doFinal; it is authenticated but not
        // included in the output.
        c.updateAAD(keys.get(2));
        byte[] cipherText = c.doFinal(cp);
        ByteBuffer byteBuffer = ByteBuffer.wrap(cipherText);
        // The output holds the encrypted data followed by a 16-byte tag
        byte[] cipherTextBytes = new byte[cp.length];
        byte[] authTag = new byte[16];
        byteBuffer.get(cipherTextBytes, 0, cipherTextBytes.length);
        byteBuffer.get(authTag, 0, authTag.length);
        byte[][] partsArray = new byte[2][];
        partsArray[0] = cipherTextBytes;
        partsArray[1] = authTag;
        return Arrays.asList(partsArray);
    }
}
