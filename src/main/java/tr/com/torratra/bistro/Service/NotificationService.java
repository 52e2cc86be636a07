/*
 * Keeps an MQTT subscription alive in a foreground service and turns each message into either an
 * in-app broadcast or a tappable alert notification. onStartCommand reads the server URL, company
 * code and waiter id from the start intent, creates the two notification channels and builds the
 * ongoing low-priority service notification. It then enters the foreground, acquires the wake lock
 * made in onCreate and hands the broker address from buildBrokerUrl to connectMqtt. connectMqtt
 * replaces any earlier client, resubscribes after every completed connection and passes each
 * payload to onMqttMessage. onDestroy releases the wake lock and closes the client.
 */
package tr.com.torratra.bistro.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import app.service.ForegroundHelper;

import androidx.core.app.NotificationCompat;
import compat.NotificationCompatUtils;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

import tr.com.torratra.bistro.FrmMasalar;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

public class NotificationService extends Service {

    /**
     * Created in onCreate without reference counting, so the single release in onDestroy ends it
     * however many times onStartCommand acquired it.
     */
    public PowerManager.WakeLock wakeLock;

    // Bağlantı Bilgileri
    public String serverUrl = "";
    /**
     * Lowercased with Locale.ENGLISH when set, and used as the middle level of both subscribed
     * topics.
     */
    public String companyCode = "";
    /**
     * Lowercased like companyCode, and forms the last level of the alert topic.
     */
    public String waiterId = "";
    /**
     * Holds the current client. connectMqtt closes the previous one before replacing it, and
     * onDestroy closes whichever is left.
     */
    public MqttAsyncClient mqttClient;
    /**
     * Pre-incremented for every alert, so the first alert gets 1. The value serves as both the
     * notification id and the PendingIntent request code.
     */
    public int alertId = 0;

    /**
     * URL'den Broker adresini (IP) ayıklayıp tcp:// protokolüyle döner.
     */
    public static String buildBrokerUrl(String serverUrl) {
        try {
            String cleanUrl = serverUrl;
            if (!cleanUrl.startsWith("http://") && !cleanUrl.startsWith("https://")) {
                cleanUrl = "http://" + cleanUrl;
            }
            URI uri = new URI(cleanUrl);
            String host = uri.getHost();

            if (host != null && !host.isEmpty()) {
                return "tcp://" + host + ":1883";
            }
        } catch (Exception e) {
            // A null serverUrl throws NullPointerException at startsWith and ends up here, as does
            // a malformed URL. Both give null.
            Log.e("MQTT", "URL Parse Hatası: " + e.getMessage());
        }
        // Also reached when the URL parses but has no host.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // WakeLock başlatma
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen is off, so the client can go
        // on receiving while the device sleeps.
        wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "TorratraAdisyon:MqttLock"
        );
        // Without reference counting, repeated acquire calls from later starts do not stack up.
        wakeLock.setReferenceCounted(false);
    }

    @Override
    public void onDestroy() {
        // WakeLock'u serbest bırak - önce isHeld kontrolü yap
        try {
            // Release runs only while the lock is held. Any exception in this block, including one
            // from the MQTT calls, is logged, and super.onDestroy still runs.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
            if (mqttClient != null) {
                // Paho's close refuses a client that is still connected, so the forced disconnect
                // comes first.
                mqttClient.disconnectForcibly();
                mqttClient.close();
            }
        } catch (Exception e) {
            Log.e("NotificationService", "onDestroy error", e);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts the sticky service, and the connection
        // fields then keep their current values.
        if (intent != null) {
            // Assigned even when the extra is absent, which leaves serverUrl null. buildBrokerUrl
            // then returns null and no connection is made.
            serverUrl = intent.getStringExtra("SERVER_URL");
            String firmaKodu = intent.getStringExtra("FIRMA_KODU");
            String garsonId = intent.getStringExtra("GARSON_ID");

            // Locale.ENGLISH keeps the result independent of the device language. Under a Turkish
            // locale "I" would lowercase to dotless "ı" and the topic would no longer match,
            // whereas here "ABCI" becomes "abci".
            if (firmaKodu != null) companyCode = firmaKodu.toLowerCase(Locale.ENGLISH);
            if (garsonId != null) waiterId = garsonId.toLowerCase(Locale.ENGLISH);
        }

        int sdkInt = Build.VERSION.SDK_INT;

        // Notification channel'ları oluştur
        if (sdkInt >= Build.VERSION_CODES.O) {
            // Channels are created on every start. Android keeps an existing channel's sound and
            // vibration when it is created again, so the settings below take effect when each id
            // is first created.
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Servis için sessiz kanal
                NotificationChannel forceChannel = new NotificationChannel(
                        "FOREGROUND_CHANNEL",
                        "Servis Durumu",
                        NotificationManager.IMPORTANCE_MIN
                );
                forceChannel.setSound(null, null);
                forceChannel.enableVibration(false);
                // VISIBILITY_SECRET hides the service notification on the lock screen, while the
                // alert channel below shows alerts there in full.
                forceChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);

                // Uyarı kanalı
                NotificationChannel notificationChannel = new NotificationChannel(
                        "ALERT_CHANNEL",
                        "Sipariş Uyarıları",
                        NotificationManager.IMPORTANCE_HIGH
                );
                notificationChannel.enableVibration(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                // Alerts use the default notification sound and vibration. From Android 8 these
                // channel settings, not the builder, decide how an alert sounds.
                notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                        new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build());

                notificationManager.createNotificationChannel(forceChannel);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        // Foreground servis bildirimi oluştur
        Intent notificationIntent = intent;
        if (notificationIntent != null) {
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            PendingIntent.getActivity(
                    Program.appContext,
                    0,
                    notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
        }

        // Bildirim değerleri önce bir şablon Notification üzerinde toplanır
        ArrayList<Object> actions = new ArrayList<>();
        ArrayList<Object> invisibleActions = new ArrayList<>();
        // Values are gathered on this template and then copied onto the builder below.
        Notification template = new Notification();
        template.when = System.currentTimeMillis();
        template.audioStreamType = Notification.STREAM_DEFAULT;
        ArrayList<String> people = new ArrayList<>();
        CharSequence title = NotificationCompatUtils.prepareText(getString(R.string.app_name));
        CharSequence contentText = NotificationCompatUtils.prepareText(
                "Bağlantı: " + companyCode + " (Garson: " + waiterId + ")");
        template.icon = android.R.drawable.ic_popup_sync;
        // This flag is read back at setOngoing below, which makes the service notification one the
        // user cannot swipe away.
        template.flags |= Notification.FLAG_ONGOING_EVENT;
        template.sound = null;
        template.audioStreamType = Notification.STREAM_DEFAULT;
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            template.audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
        }
        template.vibrate = null;
        ArrayList actionExtras = new ArrayList<>();
        Bundle extras = new Bundle();

        Notification.Builder builder;
        if (sdkInt >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, "FOREGROUND_CHANNEL");
        } else {
            builder = new Notification.Builder(this);
        }
        // Template fields that are never set pass their defaults through: a null content view and
        // ticker, zero lights and no defaults.
        builder.setWhen(template.when).setSmallIcon(template.icon, template.iconLevel)
                .setContent(template.contentView).setTicker(template.tickerText, null)
                .setVibrate(template.vibrate)
                .setLights(template.ledARGB, template.ledOnMS, template.ledOffMS)
                .setOngoing((template.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((template.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((template.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setDefaults(template.defaults)
                .setContentTitle(title).setContentText(contentText).setContentInfo(null).setContentIntent(null)
                .setDeleteIntent(template.deleteIntent)
                .setFullScreenIntent(null, (template.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                .setLargeIcon((Bitmap) null).setNumber(0).setProgress(0, 0, false);
        // Before Lollipop the sound goes with a stream type. From Lollipop it is set with the
        // audio attributes in the block further down.
        if (sdkInt < Build.VERSION_CODES.LOLLIPOP) {
            builder.setSound(template.sound, template.audioStreamType);
        }
        // Minimum priority places the notification low in the shade before Android 8. From 8 the
        // importance of FOREGROUND_CHANNEL applies instead.
        builder.setSubText(null).setUsesChronometer(false).setPriority(Notification.PRIORITY_MIN);

        Iterator<Object> iterator = actions.iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            throw null;
        }

        if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            builder.setShowWhen(true);
            if (sdkInt < Build.VERSION_CODES.LOLLIPOP && !people.isEmpty()) {
                extras.putStringArray("android.people", people.toArray(new String[people.size()]));
            }
        }
        if (sdkInt >= Build.VERSION_CODES.KITKAT_WATCH) {
            builder.setLocalOnly(false).setGroup(null).setGroupSummary(false).setSortKey(null);
        }

        Bundle builderExtras;
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(null).setColor(0).setVisibility(0).setPublicVersion(null)
                    .setSound(template.sound, template.audioAttributes);
            for (String person : people) {
                builder.addPerson(person);
            }
            if (invisibleActions.size() > 0) {
                builderExtras = new Bundle();
                Bundle carExtensions = builderExtras.getBundle("android.car.EXTENSIONS");
                if (carExtensions == null) {
                    carExtensions = new Bundle();
                }
                Bundle invisibleActionsBundle = new Bundle();
                if (invisibleActions.size() > 0) {
                    Integer.toString(0);
                    if (invisibleActions.get(0) == null) {
                        new Bundle();
                        throw null;
                    }
                    throw new ClassCastException();
                }
                carExtensions.putBundle("invisible_actions", invisibleActionsBundle);
                builderExtras.putBundle("android.car.EXTENSIONS", carExtensions);
                extras.putBundle("android.car.EXTENSIONS", carExtensions);
            } else {
                builderExtras = null;
            }
        } else {
            builderExtras = null;
        }

        if (sdkInt >= Build.VERSION_CODES.N) {
            builder.setExtras(builderExtras).setRemoteInputHistory((CharSequence[]) null);
        }
        if (sdkInt >= Build.VERSION_CODES.O) {
            builder.setBadgeIconType(0).setShortcutId(null).setTimeoutAfter(0L).setGroupAlertBehavior(0);
            if (!TextUtils.isEmpty("FOREGROUND_CHANNEL")) {
                // From Android 8, sound, defaults, lights and vibration are cleared on the
                // builder, which leaves them to the channel.
                builder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
            }
        }

        Notification notification;
        // API 24 and above take extras through setExtras. From 19 to 23 the collected extras are
        // set through setExtras before build.
        if (sdkInt >= Build.VERSION_CODES.O) {
            notification = builder.build();
        } else if (sdkInt >= Build.VERSION_CODES.N) {
            notification = builder.build();
        } else if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setExtras(extras);
            notification = builder.build();
        } else if (sdkInt >= Build.VERSION_CODES.KITKAT_WATCH) {
            builder.setExtras(extras);
            notification = builder.build();
        } else if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            SparseArray actionExtrasMap = NotificationCompatUtils.buildActionExtras(actionExtras);
            if (actionExtrasMap != null) {
                extras.putSparseParcelableArray("android.support.actionExtras", actionExtrasMap);
            }
            builder.setExtras(extras);
            notification = builder.build();
        } else {
            // Below KitKat the extras are merged after build, adding only keys that the built
            // notification lacks. A key already present keeps the notification's own value.
            notification = builder.build();
            Bundle notificationExtras = NotificationCompat.getExtras(notification);
            Bundle missingExtras = new Bundle(extras);
            for (String key : extras.keySet()) {
                if (notificationExtras.containsKey(key)) {
                    missingExtras.remove(key);
                }
            }
            notificationExtras.putAll(missingExtras);
            SparseArray actionExtrasMap = NotificationCompatUtils.buildActionExtras(actionExtras);
            if (actionExtrasMap != null) {
                NotificationCompat.getExtras(notification)
                        .putSparseParcelableArray("android.support.actionExtras", actionExtrasMap);
            }
        }

        // Foreground Service başlatma
        if (sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) { // Android 14
            ForegroundHelper.startForeground(this, notification);
        } else {
            // 101 is the id of the ongoing service notification.
            startForeground(101, notification); // Android sürümleri için varsayılan metod
        }

        // WakeLock'u edin
        if (wakeLock != null && !wakeLock.isHeld()) {
            // Acquired with no timeout, so the lock stays held until onDestroy releases it.
            wakeLock.acquire();
        }

        // MQTT Bağlantısını başlat
        if (buildBrokerUrl(serverUrl) != null) {
            connectMqtt(buildBrokerUrl(serverUrl));
        } else {
            Log.e("MQTT" , "HATA: Geçersiz Sunucu URL: " + serverUrl);
        }

        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    /**
     * Subscribes to the company's table updates, adisyon/<company>/masalar, and to this waiter's
     * alerts, adisyon/<company>/<waiter>. A lost connection is made again by the client.
     */
    public void connectMqtt(String brokerUrl) {
        try {
            // Each start replaces the client, so repeated onStartCommand calls do not leave older
            // connections delivering duplicate messages.
            if (mqttClient != null) {
                mqttClient.disconnectForcibly();
                mqttClient.close();
            }
            // A random client id per client and in-memory persistence mean no session state
            // carries over from one client instance to the next.
            final MqttAsyncClient client = new MqttAsyncClient(brokerUrl, MqttAsyncClient.generateClientId(), new MemoryPersistence());
            final String[] topics = {"adisyon/" + companyCode + "/masalar", "adisyon/" + companyCode + "/" + waiterId};
            client.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    try {
                        // Runs after the first connection and after every automatic reconnect. The
                        // default clean session drops subscriptions on the broker, so both topics
                        // are subscribed again each time, each at QoS 1 in the same order as the
                        // topics array.
                        client.subscribe(topics, new int[]{1, 1});
                    } catch (MqttException e) {
                        Log.e("MQTT", "Abonelik Hatası: " + e.getMessage());
                    }
                }

                @Override
                public void connectionLost(Throwable cause) {
                    // The loss is only logged; reconnecting is left to setAutomaticReconnect.
                    Log.e("MQTT", "Bağlantı koptu: " + cause);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    // Payload bytes are decoded as UTF-8. This callback runs on the client's
                    // thread, so onMqttMessage runs off the main thread.
                    onMqttMessage(topic, new String(message.getPayload(), StandardCharsets.UTF_8));
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            options.setAutomaticReconnect(true);
            // Stored before connect, so that onDestroy and the next connectMqtt call can shut this
            // client down even while it is still connecting.
            mqttClient = client;
            // connect returns before the connection exists, and success is signalled only through
            // connectComplete.
            client.connect(options);
        } catch (MqttException e) {
            Log.e("MQTT", "Bağlantı Hatası: " + e.getMessage());
        }
    }

    /**
     * A message whose JSON has a "Data" object is a table update, broadcast as
     * ACTION_TABLE_UPDATE for the tables screen. Any other message is an alert: its JSON
     * "Baslik" and "Mesaj", or else the whole text as the message, posted on ALERT_CHANNEL.
     * Tapping it brings the tables screen forward, which shows the message.
     */
    public void onMqttMessage(String topic, String payload) {
        JSONObject json = null;
        try {
            // A payload that is not a JSON object leaves json null and falls through to the alert
            // path, with the raw text as the message.
            json = new JSONObject(payload);
        } catch (Exception e) {
        }
        // optJSONObject gives null when "Data" is missing or is not an object, so {"Data":[1]} is
        // treated as an alert.
        if (json != null && json.optJSONObject("Data") != null) {
            Intent update = new Intent("ACTION_TABLE_UPDATE");
            // setPackage limits delivery to receivers in this app.
            update.setPackage(getPackageName());
            // The whole payload, not just the Data object, is passed on.
            update.putExtra("DATA", payload);
            sendBroadcast(update);
            return;
        }
        // Without "Baslik", title stays null and the topic becomes the notification title. For
        // payload hello on topic adisyon/x/masalar, the title is that topic and the text is hello.
        String title = json != null && json.has("Baslik") ? json.optString("Baslik") : null;
        // optString turns a non-string "Mesaj" value into its text form.
        String message = json != null && json.has("Mesaj") ? json.optString("Mesaj") : payload;
        Intent open = new Intent(this, FrmMasalar.class);
        // CLEAR_TOP together with SINGLE_TOP hands the extras to an open tables screen instead of
        // starting a second copy of it.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        open.putExtra("FROM_NOTIFICATION", true);
        open.putExtra("MQTT_TOPIC", topic);
        open.putExtra("MQTT_MESSAGE", message);
        open.putExtra("MQTT_TITLE", title);
        // A distinct request code per alert keeps each PendingIntent separate. With a shared code,
        // FLAG_UPDATE_CURRENT would rewrite the extras of earlier alerts to the latest message.
        int id = ++alertId;
        PendingIntent tap = PendingIntent.getActivity(this, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder alert = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, "ALERT_CHANNEL") : new Notification.Builder(this);
        // Alerts reuse the sync icon and cancel themselves when tapped.
        alert.setSmallIcon(android.R.drawable.ic_popup_sync).setContentTitle(title == null ? topic : title)
                .setContentText(message).setContentIntent(tap).setAutoCancel(true);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(id, alert.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only, so binding to it yields no interface.
        return null;
    }

}
