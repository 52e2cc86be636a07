/*
 * Static helpers that cap notification text at a fixed length and gather the non-null action
 * extras of a list, keyed by their list index.
 */
package compat;

import android.os.Bundle;
import android.util.SparseArray;

import java.util.List;

public final class NotificationCompatUtils {

    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    private NotificationCompatUtils() {
    }

    public static CharSequence prepareText(CharSequence text) {
        if (text == null) {
            return null;
        }
        // Text longer than 5 * 1024 = 5120 characters is cut to its first 5120; null and shorter
        // text come back unchanged.
        if (text.length() > MAX_CHARSEQUENCE_LENGTH) {
            return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return text;
    }

    public static SparseArray<Bundle> buildActionExtras(List<Bundle> actionExtras) {
        // The array is created only on the first non-null bundle, so a list of nulls or an empty
        // list yields null rather than an empty array; keys keep list positions, e.g. [null, b]
        // maps 1 to b.
        SparseArray<Bundle> result = null;
        for (int i = 0; i < actionExtras.size(); i++) {
            Bundle bundle = actionExtras.get(i);
            if (bundle != null) {
                if (result == null) {
                    result = new SparseArray<>();
                }
                result.put(i, bundle);
            }
        }
        return result;
    }
}
