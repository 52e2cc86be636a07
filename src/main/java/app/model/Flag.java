package app.model;

/**
 * Bayrak yapılarını temsil eder.
 */
public final class Flag {
    /**
     * Starts unselected with an empty label. toString returns the label as is.
     */
    public String text;     // Bayrağın görünür etiketi.
    public boolean selected;    // Bayrağın seçili olup olmadığını belirtir.

    public Flag() {
        this.text = "";
        this.selected = false;
    }

    @Override
    public String toString() {
        return text;
    }
}
