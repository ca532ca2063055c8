// Stand-in for androidx.appcompat's AlertController.AlertParams: what the dialog builder shows.
package alert;

import android.content.Context;
import android.content.DialogInterface;

public final class DialogParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;

    /**
     * Only keeps the context, unlike AlertParams, which also gets a LayoutInflater here.
     */
    public DialogParams(Context context) {
        this.context = context;
    }
}
