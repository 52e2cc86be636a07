package app.service;

import android.app.Notification;
import android.content.pm.ServiceInfo;

import tr.com.torratra.bistro.Service.NotificationService;

/**
 * Servisi verilen bildirimle, veri eşitleme türünde ön plana alır.
 */
public abstract class ForegroundHelper {

    /**
     * The id must not be 0, and the data-sync type must also be declared for this service in the
     * manifest.
     */
    public static void startForeground(NotificationService service, Notification notification) {
        service.startForeground(101, notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
    }
}
