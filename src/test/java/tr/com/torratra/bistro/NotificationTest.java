/*
 * Tests the notification service against the test server and an MQTT broker on this machine. Login
 * queues the service's start intent, and startService builds the service from it and waits for its
 * client to connect. Messages are then published, through the server or a second MQTT client,
 * until their effect shows on the tables screen or in posted notifications. Each test that starts
 * the service destroys it at the end, which also releases the wake lock, while messageRules feeds
 * messages straight to onMqttMessage with no broker.
 */
package tr.com.torratra.bistro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import tr.com.torratra.bistro.Service.NotificationService;

/** Jobs 37 to 39: the notification service, live table updates and alerts, over the MQTT broker on this machine. */
public class NotificationTest extends AppTest {

    private NotificationService startService() {
        // Takes the intent that login queued, so login must run first.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        NotificationService service = Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1).get();
        // The broker connection is made asynchronously.
        waitFor(() -> service.mqttClient.isConnected());
        return service;
    }

    /** Publishes again every half second until its effect is seen: the subscription follows the connection. */
    private static void publishUntil(Callable<?> publish, BooleanSupplier seen) {
        // A one-cell array lets the lambda move the next publish time; starting at 0 publishes on
        // the first poll, then every 500 ms until the effect is seen.
        long[] next = {0};
        waitFor(() -> {
            if (seen.getAsBoolean()) return true;
            if (System.currentTimeMillis() >= next[0]) {
                try {
                    publish.call();
                } catch (Exception e) {
                    // Checked failures from the publish are rethrown unchecked.
                    throw new RuntimeException(e);
                }
                next[0] = System.currentTimeMillis() + 500;
            }
            return false;
        });
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The notifications posted on ALERT_CHANNEL; the service's own ongoing one is on FOREGROUND_CHANNEL. */
    private static List<Notification> alerts() {
        return shadowOf(notifications()).getAllNotifications().stream()
                .filter(n -> n.getChannelId().equals("ALERT_CHANNEL")).collect(Collectors.toList());
    }

    @Test
    public void loginStartsTheServiceInTheForeground() {
        login("demouser", "1");
        // peek leaves the intent queued for startService.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(serverUrl(), start.getStringExtra("SERVER_URL"));
        assertEquals("01", start.getStringExtra("FIRMA_KODU"));
        assertEquals("demouser", start.getStringExtra("GARSON_ID"));

        NotificationService service = startService();
        Notification ongoing = shadowOf(service).getLastForegroundNotification();
        assertEquals("Bağlantı: 01 (Garson: demouser)", ongoing.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications().getNotificationChannel("ALERT_CHANNEL").getImportance());
        assertEquals(NotificationManager.IMPORTANCE_MIN, notifications().getNotificationChannel("FOREGROUND_CHANNEL").getImportance());
        // Held while the service runs and released by onDestroy.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        service.onDestroy();
        assertTrue(!lock.isHeld());
    }

    @Test
    public void aTableChangedElsewhereUpdatesItsTile() throws Exception {
        FrmMasalar tables = login("demouser", "1");
        waitFor(() -> !tables.tables.isEmpty());
        NotificationService service = startService();

        // Renames S1 through the server's HTTP endpoint and republishes until a tile title starts
        // with the new name.
        publishUntil(() -> Program.postJson(serverUrl() + "/MasaAdiDegistir", "{\"MasaKodu\":\"S1\",\"Alias\":\"Pencere\"}"),
                () -> tables.tables.stream().anyMatch(item -> item.title.startsWith("Pencere")));
        service.onDestroy();
    }

    @Test
    public void anAlertOpensTheTablesScreenWithItsMessage() throws Exception {
        login("demouser", "1");
        NotificationService service = startService();
        // A second client publishes as the sender on the waiter's topic adisyon/01/demouser.
        MqttClient kitchen = new MqttClient("tcp://127.0.0.1:1883", MqttClient.generateClientId(), new MemoryPersistence());
        kitchen.connect();
        publishUntil(() -> {
            kitchen.publish("adisyon/01/demouser",
                    new MqttMessage("{\"Baslik\":\"Mutfak\",\"Mesaj\":\"S3 siparişi hazır\"}".getBytes(StandardCharsets.UTF_8)));
            return null;
        }, () -> !alerts().isEmpty());
        kitchen.disconnect();

        Notification alert = alerts().get(0);
        // The intent saved in the alert's pending intent is delivered to a fresh tables screen as
        // a new intent, which shows the message in a dialog titled with the Baslik value.
        Intent tap = shadowOf(alert.contentIntent).getSavedIntent();
        ActivityController<FrmMasalar> screen = Robolectric.buildActivity(FrmMasalar.class).setup();
        screen.newIntent(tap);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Bildirim: Mutfak", shadowOf(dialog).getTitle().toString());
        assertEquals("S3 siparişi hazır", shadowOf(dialog).getMessage().toString());
        service.onDestroy();
    }

    @Test
    public void messageRules() {
        assertEquals("tcp://127.0.0.1:1883", NotificationService.buildBrokerUrl("127.0.0.1:9000"));
        assertNull(NotificationService.buildBrokerUrl("http://"));

        // Created but not started, so no broker is needed and messages go to the handler directly.
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        // Plain text on the waiter topic becomes a notification with the text as MQTT_MESSAGE and
        // no title, and it sends no broadcast.
        service.onMqttMessage("adisyon/01/demouser", "Hesap istendi");
        Intent tap = shadowOf(shadowOf(notifications()).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("Hesap istendi", tap.getStringExtra("MQTT_MESSAGE"));
        assertNull(tap.getStringExtra("MQTT_TITLE"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());

        // A message on the masalar topic is broadcast as a table update instead.
        service.onMqttMessage("adisyon/01/masalar", "{\"Data\":{\"Kodu\":\"S1\"}}");
        assertEquals("ACTION_TABLE_UPDATE", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }
}
