package app.model;

/**
 * Adisyon kaydetme isteğinin sunucu yanıtı.
 */
public final class SaveReply {
    /**
     * Starts unsuccessful with an empty message. toString returns the message as is.
     */
    public String message;     // Sunucunun yanıt mesajı.
    public boolean success;    // İşlemin başarılı olup olmadığını belirtir.

    public SaveReply() {
        this.message = "";
        this.success = false;
    }

    @Override
    public String toString() {
        return message;
    }
}
