package app.model;

import java.util.ArrayList;

/**
 * Key and label pair ordered by sortOrder.
 */
public final class Choice
{
    /**
     * Static, so one list is shared across all instances.
     */
    public static ArrayList allItems;
    public String key;
    public String label;
    public int sortOrder;

    @Override
    public final String toString()
    {
        return label;
    }
}
