// Stand-in for AndroidX AppCompat's AppCompatActivity: a plain android.app.Activity whose support
// action bar is the platform action bar.
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
