package app.model;

/**
 * İkram ve iptal isteklerinin sunucu yanıtı.
 */
@SuppressWarnings("WeakerAccess")
public final class UpdateReply {
    /**
     * Both flags start false and the message empty. toString returns the message unchanged.
     */
    public boolean success; // İşlem başarılı mı?
    public boolean refresh; // Pencere yenilenmeli mi?
    public String message;    // Sunucunun yanıt mesajı.

    public UpdateReply() {
        success = false;
        refresh = false;
        message = "";
    }

    @Override
    public String toString() {
        return message;
    }
}
