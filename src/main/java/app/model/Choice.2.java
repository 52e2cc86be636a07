package app.model;

/**
 * Seçim ayarları.
 */
public final class Choice {
    /**
     * The label starts empty and both flags start false. toString returns the label unchanged.
     */
    public String label;
    public boolean enabled; // Seçim aktif mi?
    public boolean checked; // Seçim işaretli mi?

    public Choice() {
        this.label = "";
        this.enabled = false;
        this.checked = false;
    }

    @Override
    public String toString() {
        return label;
    }
}
