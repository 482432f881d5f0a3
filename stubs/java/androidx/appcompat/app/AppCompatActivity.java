// Stand-in for androidx.appcompat's AppCompatActivity: a FragmentActivity (no action bar support here).
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    /**
     * Goes straight to the framework window, whereas appcompat routes it through its delegate.
     */
    public boolean supportRequestWindowFeature(int featureId) {
        return requestWindowFeature(featureId);
    }
}
