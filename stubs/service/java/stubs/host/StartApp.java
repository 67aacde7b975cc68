// Start command under Robolectric (the stand-in for the device): runs the app against the service stand-in.
package stubs.host;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telneno.thaitvplusonline.R;
import com.telneno.thaitvplusonline.activity.MainActivity;
import com.telneno.thaitvplusonline.fragment.MainFragment;
import com.telneno.thaitvplusonline.manager.Constant;
import com.telneno.thaitvplusonline.videoplayerapp.ThaiTvPlusPlayerActivityDefault;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app under Robolectric against the service stand-in, prints
 * what each tab shows, opens the first channel and saves screenshots under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.prepareDevice();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.run(3000);

        MainFragment tabs = (MainFragment) main.getSupportFragmentManager().findFragmentByTag(Constant.FragmentTag.TAG_MAIN);
        for (int tab = 0; tab < 3; tab++) {
            tabs.viewPager.setCurrentItem(tab);
            Host.run(1500);
            ListView list = ((androidx.fragment.app.Fragment) tabs.fragmentCache.get(tab)).getView().findViewById(R.id.listview);
            System.out.println("== " + tabs.pageTitles[tab] + " (" + list.getCount() + " rows)");
            for (int i = 0; i < list.getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                System.out.println("  " + ((TextView) row.findViewById(R.id.title_text)).getText()
                        + " | " + ((TextView) row.findViewById(R.id.detail_text)).getText());
            }
        }
        tabs.viewPager.setCurrentItem(0);
        Host.run(1500);
        screenshot(main.getWindow().getDecorView(), "target/screenshot-main.png");

        ListView channels = main.findViewById(R.id.listview);
        channels.performItemClick(channels.getChildAt(0), 0, 0);
        Host.run(1000);
        Intent playerIntent = shadowOf(main).getNextStartedActivity();
        ThaiTvPlusPlayerActivityDefault player = Robolectric.buildActivity(ThaiTvPlusPlayerActivityDefault.class, playerIntent).setup().get();
        Host.run(3000);
        System.out.println("== player: " + player.titleText.getText() + " | " + player.currentLinkUrl
                + " | playing " + player.isPlaying());
        screenshot(player.getWindow().getDecorView(), "target/screenshot-player.png");
    }

    public static void screenshot(View decor, String file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
