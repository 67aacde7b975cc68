// Host side under Robolectric (the stand-in for the device): what a device gives the app.
package stubs.host;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.telneno.thaitvplusonline.fragment.MainFragment;
import com.telneno.thaitvplusonline.manager.DatabaseManager;
import com.telneno.thaitvplusonline.manager.JsonManager;
import com.telneno.thaitvplusonline.manager.PushPopManager;
import com.telneno.thaitvplusonline.manager.SharedPrefManager;

import org.json.JSONArray;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import stubs.service.StandInService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run under Robolectric, which stands in for the Android device: the service
 * stand-in (one per JVM, since the app reads its URL once), the device's ANDROID_ID and the media
 * info of the stream URLs, which Robolectric leaves empty, and the main looper's clock.
 */
public class Host {
    public static StandInService service;

    public static synchronized StandInService prepareDevice() throws Exception {
        if (service == null) {
            service = StandInService.start();
        }
        // Each test is a new process of the app on the device, but static fields outlive it in the JVM.
        SharedPrefManager.INSTANCE = null;
        DatabaseManager.instance = null;
        DatabaseManager.sharedDatabase = null;
        JsonManager.sharedInstance = null;
        PushPopManager.INSTANCE = null;
        MainFragment.favoriteIdList = null;
        MainFragment.indexPage = 0;
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        setNetwork(true);
        // Every stream link of the data file prepares after 500 ms, as a reachable stream would.
        for (int i = 0; i < service.channels.length(); i++) {
            JSONArray links = service.channels.getJSONObject(i).getJSONArray("contentlink");
            for (int j = 0; j < links.length(); j++) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(service.streamUrl(links.getJSONObject(j).getInt("id"))),
                        new ShadowMediaPlayer.MediaInfo(3600000, 500));
            }
        }
        return service;
    }

    /** A connected Wi-Fi network as the active one, or none; connectivity receivers hear of it. */
    public static void setNetwork(boolean connected) {
        Context context = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = null;
        if (connected) {
            wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        }
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Moves the main looper's clock on by ms, giving background tasks (HTTP, SQLite) time between steps. */
    public static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
