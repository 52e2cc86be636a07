package app.model;

import java.util.ArrayList;

/**
 * Key and label pair with its icon, a drawable resource id.
 */
public final class Choice
{
    /**
     * Static, so one list is shared across all instances.
     */
    public static ArrayList allItems;
    public String key;
    public String label;
    public int iconId;
    public boolean enabled; // Seçim aktif mi?
    public boolean checked; // Seçim işaretli mi?

    public Choice()
    {
        this.label = "";
        this.enabled = false;
        this.checked = false;
    }

    @Override
    public final String toString()
    {
        return label;
    }
}
