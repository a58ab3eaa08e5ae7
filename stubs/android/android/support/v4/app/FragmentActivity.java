// Stand-in for android.support.v4.app.FragmentActivity (the old Android support library, not served
// here). Glide 3.8.0 names it in its RequestManager overloads and instanceof checks; the app itself
// uses AndroidX activities, so no instance of it ever exists: an empty class is enough.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
