/*
 * Builds MainActivity under Robolectric and follows at most one activity that it starts. It lets
 * the main looper run for three seconds, then prints every visible non-empty text and saves a PNG
 * of the window. Native graphics mode is what lets the decor view draw real pixels into the
 * bitmap.
 */
package dorlanex.com.bestcases;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app with Robolectric as its host, as Android would: mvn test -Dtest=Launch, with the
 * stand-in server running. It opens MainActivity, follows the activity that it starts, prints the
 * texts on the screen and writes a screenshot to target/screenshot.png. It is not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        // The Picasso provider is registered under the app-prefixed authority before any activity
        // is built, as AppTest.host does.
        Robolectric.setupContentProvider(PicassoProvider.class, "dorlanex.com.bestcases.com.squareup.picasso");
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Only one hop is followed: if the started screen starts another one, that screen is not
        // opened.
        if (next != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().windowFocusChanged(true).get();
        }
        shadowOf(getMainLooper()).idleFor(3, TimeUnit.SECONDS);

        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(screen);
        // Bitmap.createBitmap rejects a zero width or height, so the decor view must already have
        // been laid out by the setup and idling above.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    static void print(View view) {
        // An invisible or gone view returns before its children are visited, so hidden subtrees
        // print nothing.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
