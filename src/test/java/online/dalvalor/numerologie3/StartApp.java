/*
 * Launches the app's launcher activity under Robolectric and prints the visible text of its
 * window, then of a dialog if one is still showing. start() takes the launch intent the package
 * manager gives for this package and builds the named Activity class through setup. It then drains
 * the main looper and passes each root view to print, which walks the view tree depth first.
 */
package online.dalvalor.numerologie3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android would, with Robolectric as its host, and prints its first screen.
 * Not part of the test run: README gives the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the work the activity posted during setup, so text filled in later and dialogs
        // shown from posted code appear in the output.
        shadowOf(activity.getMainLooper()).idle();
        System.out.println("== " + activity.getTitle() + " (" + launcher.getSimpleName() + ")");
        print(activity.getWindow().getDecorView());
        // Only the most recently created dialog is looked at; earlier ones are never printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        // A view that is invisible or gone is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Button is a TextView, so buttons reach this line. An enabled button labelled OK
            // prints "[button] OK", a disabled one prints "[button, disabled] OK", and other text
            // views print their text alone.
            String kind = view instanceof Button ? "[button" + (view.isEnabled() ? "] " : ", disabled] ") : "";
            System.out.println(kind + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
