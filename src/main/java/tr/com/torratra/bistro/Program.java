/*
 * Application class holding app-wide static settings such as the server base URL, token, firm code
 * and POS settings. It also offers helpers used from background work and screens. postJson
 * performs a blocking JSON POST and returns the body text, or an empty string on failure.
 * testConnection sends the token to the connection-test endpoint, counts a body of "true" as
 * success, and otherwise posts UiRunnable kind 7 to the UI thread. buildToast and makeToast build
 * toasts from a custom layout.
 */
package tr.com.torratra.bistro;

import app.model.PosSettings;

import app.bill.tasks.UiRunnable;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class Program extends Application {

    /**
     * Set in onCreate; postJson reads its charset name through this context.
     */
    public static Context appContext;
    public static boolean coversEnabled = true;
    public static String baseUrl     = "http://192.168.5.20:9000";

    public static boolean landscape = false;
    public static int minimumCovers = 0;

    public static String firmCode      = "";
    public static String currency      = "";
    public static String token         = "";
    public static String settingsPassword = "";
    public static String branchCode    = "0";

    public static PosSettings posSettings;

    public static boolean showTableTotal = false;

    @Override
    public final void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();

    }

    /**
     * Blocking network call, so it has to run off the main thread. A null token is sent as an
     * empty string. Boolean.parseBoolean accepts only "true", ignoring case, so an empty body
     * after a failed post also gives false.
     */
    public static Boolean testConnection(Activity activity) {

        boolean result = false;

        try {

            JSONObject connectionRequest = new JSONObject();

            connectionRequest.accumulate("Token", token == null ? "" : token);

            String dataString = Program.postJson(Program.baseUrl + "/BaglantiTesti", connectionRequest.toString());

            result = Boolean.parseBoolean(dataString);

        } catch (Exception ex) {

            Log.e("Bağlantı Testi", String.valueOf(ex.getLocalizedMessage()));

        }

        if (!result)

            activity.runOnUiThread(new UiRunnable(activity, 7));

        return result;

    }

    /**
     * Uses 20-second connect and read timeouts and encodes the body in the charset named by the
     * charset_utf8 resource. Any exception is logged and whatever was read so far is returned,
     * which is an empty string if reading never started.
     */
    public static String postJson(String url, String jsonData) {

        String result = "";

        try {

            String postData = new String(jsonData.getBytes(appContext.getString(R.string.charset_utf8)));

            URL server = new URL(url.trim());
            HttpURLConnection connection = (HttpURLConnection)server.openConnection();

            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(20 * 1000);
            connection.addRequestProperty("Accept", "application/json");
            connection.addRequestProperty("Content-type", "application/json");
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);

            DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());

            dataOutputStream.write(postData.getBytes(appContext.getString(R.string.charset_utf8)));
            dataOutputStream.flush();
            dataOutputStream.close();

            String content = connection.getContent().toString();

            InputStream inputStream = new BufferedInputStream(connection.getInputStream());

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            // Lines are joined with their line breaks dropped, so a multi-line body comes back as
            // one string.
            String line = "";

            while ((line = reader.readLine()) != null) result += line;

            inputStream.close();

        } catch (Exception ex) {

            Log.e("Sayfa cevabı :", String.valueOf(ex.getLocalizedMessage()));

        }

        return result;

    }

    /**
     * Resolves the string resource and centres the toast.
     */
    public static Toast makeToast(Context context, int id, int duration) {

        return Program.buildToast(context, context.getString(id), duration, Gravity.CENTER);

    }

    /**
     * Inflates toast_text, puts the message into its txt view, and sets duration and gravity with
     * no offset. The caller still has to call show.
     */
    public static Toast buildToast(Context context, String message, int duration, int gravity) {

        Toast toast = new Toast(context);

        LayoutInflater inflater = LayoutInflater.from(context);

        View layout = inflater.inflate(R.layout.toast_text, null);

        TextView textView = layout.findViewById(R.id.txt);
        textView.setText(message);

        toast.setView(layout);
        toast.setDuration(duration);
        toast.setGravity(gravity, 0, 0);

        return toast;

    }
}
