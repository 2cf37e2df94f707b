// Stand-in for the AndroidX contract "start an activity for its result" that Main passes to
// d.b_2.t: the Intent is started as it is and its result comes back with its code.
package b;

public class c_2 {
}
