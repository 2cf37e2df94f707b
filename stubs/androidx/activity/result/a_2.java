// Stand-in for the AndroidX activity result: the result code and the data Intent.
package androidx.activity.result;

import android.content.Intent;

public class a_2 {
    private final int resultCode;
    private final Intent data;

    public a_2(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    /** The data Intent, or null. */
    public Intent j() {
        return data;
    }

    /** The result code. */
    public int k() {
        return resultCode;
    }
}
