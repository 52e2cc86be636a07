package app.model;

/**
 * Bayrak yapılarını temsil eder.
 */
public final class Flag {
    /**
     * Starts unsuccessful with an empty message. toString returns the message as is.
     */
    public String message;     // Sunucunun yanıt mesajı.
    public boolean success;    // İşlemin başarılı olup olmadığını belirtir.

    public Flag() {
        this.message = "";
        this.success = false;
    }

    @Override
    public String toString() {
        return message;
    }
}
