// Stand-in for the AndroidX activity-result launcher: a() starts the activity for its result.
package androidx.activity.result;

public interface c_2<I> {
    void a(I input);
}
