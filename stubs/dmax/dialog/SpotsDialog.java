// Stand-in for dmax.dialog.SpotsDialog and its Builder (only 0.7 is served, without the Builder the app calls).
// A small replacement: the Builder's calls build an android.app.AlertDialog showing a spinning ProgressBar
// and the message. setMessage may be called from a background thread: it then posts to the main thread.
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SpotsDialog extends AlertDialog {

    private final TextView txvMessage;

    private SpotsDialog(Context pcntContext, int pintTheme, CharSequence pcsqMessage, boolean pblnCancelable) {
        super(pcntContext, pintTheme);

        float fltDensity = getContext().getResources().getDisplayMetrics().density;
        int intPadding = (int) (20 * fltDensity);

        LinearLayout lnlRoot = new LinearLayout(getContext());
        lnlRoot.setOrientation(LinearLayout.HORIZONTAL);
        lnlRoot.setGravity(Gravity.CENTER_VERTICAL);
        lnlRoot.setPadding(intPadding, intPadding, intPadding, intPadding);

        // An indeterminate ProgressBar stands in for the library's animated spots.
        ProgressBar pgbSpots = new ProgressBar(getContext());
        pgbSpots.setIndeterminate(true);
        lnlRoot.addView(pgbSpots);

        txvMessage = new TextView(getContext());
        txvMessage.setPadding(intPadding, 0, 0, 0);
        txvMessage.setText(pcsqMessage);
        lnlRoot.addView(txvMessage);

        setView(lnlRoot);
        setCancelable(pblnCancelable);
    }

    /**
     * The real dialog sets its message text directly. This one posts the update to the main thread
     * when it is called from another thread.
     */
    @Override
    public void setMessage(final CharSequence pcsqMessage) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            txvMessage.setText(pcsqMessage);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    txvMessage.setText(pcsqMessage);
                }
            });
        }
    }

    public static class Builder {

        private Context cntContext;
        private String strMessage;
        private boolean blnCancelable = true;
        private int intTheme;

        public Builder setContext(Context pcntContext) {
            cntContext = pcntContext;
            return this;
        }

        public Builder setMessage(String pstrMessage) {
            strMessage = pstrMessage;
            return this;
        }

        public Builder setCancelable(boolean pblnCancelable) {
            blnCancelable = pblnCancelable;
            return this;
        }

        public Builder setTheme(int pintTheme) {
            intTheme = pintTheme;
            return this;
        }

        public AlertDialog build() {
            return new SpotsDialog(cntContext, intTheme, strMessage, blnCancelable);
        }
    }
}
