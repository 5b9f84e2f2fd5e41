// Stand-in for the fir.im crash-report SDK (im.fir.sdk) FIR: init does nothing; no reports are sent.
package im.fir.sdk;

import android.content.Context;

public class FIR {

	public static void init(Context context) {
	}
}
