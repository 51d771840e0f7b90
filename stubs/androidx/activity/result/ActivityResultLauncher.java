// Stand-in for androidx.activity 1.2's ActivityResultLauncher, which the build's activity 1.0.0 lacks
// (activity 1.2+ needs lifecycle 2.3, and the build pins lifecycle 2.2.0 for Robolectric). Only
// PictureSelector v2.7.3's forResult(ActivityResultLauncher) overload names it: javac must see the class
// to choose between forResult(int|listener|launcher). Remove it if activity 1.2+ comes into the build.
package androidx.activity.result;

public abstract class ActivityResultLauncher<I> {
    /**
     * This is abstract here. In androidx, launch(input) delegates to launch(input, null).
     */
    public abstract void launch(I input);

    public abstract void unregister();
}
