// Stand-in for android.support.v4.app.Fragment (the old Android support library, not served here).
// Glide 3.8.0 names it in its RequestManager overloads and instanceof checks; the app itself uses
// AndroidX, so no instance of it ever exists: an empty class is enough for javac and at run time.
package android.support.v4.app;

public class Fragment {
}
