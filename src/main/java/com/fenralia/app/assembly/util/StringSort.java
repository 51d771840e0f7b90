/*
 * Builds inputs for request signatures: a key-sorted query string from a map, and an MD5 hex
 * digest of a string.
 */
package com.fenralia.app.assembly.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Strings for request signatures.
 */
public class StringSort {

    /** "k1=v1&k2=v2" with the keys in ascending order. */
    public static String getMapSortKeyAndValue(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders keys by String.compareTo, so case matters: {b=2, a=1} gives a=1&b=2, and
        // B sorts before a.
        for (Map.Entry<String, String> e : new TreeMap<>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /** The MD5 of the UTF-8 text, 32 lower-case hex digits. */
    public static String MD5Convert(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the digest non-negative, and width 32 restores leading zeros that
            // BigInteger would drop.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
