package cn.brivalio.middleware;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.brivalio.middleware.activity.MainActivity;
import cn.brivalio.middleware.util.SharePreferencesEditor;

import com.ixbenex.godslayeryyw.GameHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.UpdateServer;

/** The README's start (not a test): the launcher under Robolectric against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.startServers();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> new SharePreferencesEditor(main).get("isZip", 0) == 1);
        ViewGroup buttons = (ViewGroup) ((ViewGroup) shadowOf(main).getContentView()).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            System.out.println("MainActivity shows the button " + ((Button) buttons.getChildAt(i)).getText());
        }
        System.out.println("clicking " + ((Button) buttons.getChildAt(0)).getText());
        buttons.getChildAt(0).performClick();
        TestSupport.runMiddleware(main, 1010);
        System.out.println("MainActivity toasts " + ShadowToast.getTextOfLatestToast());

        UpdateServer.setVersion(1, 1);
        GameHostActivity game = Robolectric.buildActivity(GameHostActivity.class).setup().get();
        TextView events = (TextView) shadowOf(game).getContentView();
        TestSupport.waitFor(() -> events.getText().toString().contains("finished"));
        System.out.println("GameHostActivity shows the update events:\n" + events.getText());
    }
}
