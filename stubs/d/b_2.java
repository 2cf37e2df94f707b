// Stand-in for the AndroidX activity base that the screens extend: a platform Activity whose
// theme gives it the action bar, with the action-bar wrapper and the activity-result launchers.
package d;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import androidx.activity.result.a_2;
import androidx.activity.result.c_2;

public class b_2 extends Activity {
    private final List<androidx.activity.result.b_2<a_2>> callbacks = new ArrayList<>();

    /** The action bar wrapper. */
    public final class Bar {
        /** Shows the home-as-up arrow. */
        public void s(boolean showHomeAsUp) {
            ActionBar bar = getActionBar();
            if (bar != null) bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }
    }

    public Bar F() {
        return new Bar();
    }

    /** Registers a launcher whose result comes back to callback; may run before onCreate. */
    public c_2<Intent> t(b.c_2 contract, androidx.activity.result.b_2<a_2> callback) {
        final int requestCode = callbacks.size();
        callbacks.add(callback);
        return intent -> startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode >= 0 && requestCode < callbacks.size())
            callbacks.get(requestCode).a(new a_2(resultCode, data));
    }
}
