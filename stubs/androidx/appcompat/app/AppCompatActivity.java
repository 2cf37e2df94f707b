// Stand-in for the AppCompat activity base of the screens (Debian's aapt can't build AppCompat's
// resources): a platform Activity whose theme gives it the action bar, with launchers for the
// activity-result contracts of androidx.activity.
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.app.ActivityOptionsCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public class AppCompatActivity extends Activity {
    private final List<BiConsumer<Integer, Intent>> results = new ArrayList<>();

    public ActionBar getSupportActionBar() {
        // This stub returns the platform ActionBar, whereas AppCompat returns its own androidx
        // ActionBar type.
        return getActionBar();
    }

    /** Registers a launcher whose result comes back to callback; may run before onCreate. */
    public <I, O> ActivityResultLauncher<I> registerForActivityResult(
            ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        final int requestCode = results.size();
        results.add((resultCode, data) -> callback.onActivityResult(contract.parseResult(resultCode, data)));
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input, ActivityOptionsCompat options) {
                startActivityForResult(contract.createIntent(AppCompatActivity.this, input), requestCode);
            }

            @Override
            public void unregister() {
            }

            @Override
            public ActivityResultContract<I, ?> getContract() {
                return contract;
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode >= 0 && requestCode < results.size())
            results.get(requestCode).accept(resultCode, data);
    }
}
