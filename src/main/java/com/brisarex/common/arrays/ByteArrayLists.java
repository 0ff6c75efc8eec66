package com.brisarex.common.arrays;

import java.util.Arrays;
import java.util.List;

/**
 * Helpers for lists of byte arrays (compared by content, not by reference).
 */
public final class ByteArrayLists {

    private ByteArrayLists() {
    }

    /**
     * A null list contains nothing.
     */
    public static boolean contains(List<byte[]> list, byte[] value) {
        if (list == null) {
            return false;
        }
        for (byte[] item : list) {
            // Arrays.equals also matches a null value to a null item.
            if (Arrays.equals(item, value)) {
                return true;
            }
        }
        return false;
    }
}
