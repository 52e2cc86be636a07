package app.model;

/**
 * Seçenek ayarları.
 */
@SuppressWarnings("WeakerAccess")
public final class Option {
    /**
     * Both flags start false and the label empty. toString returns the label unchanged.
     */
    public boolean enabled; // Seçenek aktif mi?
    public boolean checked; // Seçenek işaretli mi?
    public String label;    // Seçeneğin görünür etiketi.

    public Option() {
        enabled = false;
        checked = false;
        label = "";
    }

    @Override
    public String toString() {
        return label;
    }
}
