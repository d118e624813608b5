/*
 * Runnable that, when run, calls CardController.updateView with the stored owner and view and the
 * flag true.
 */
package app.battery;

import android.view.View;

public class CardDelayedRunnable implements Runnable{

    public final CardController owner;
    public final View view;

    public CardDelayedRunnable(CardController owner, View view) {

        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        CardController.updateView(owner, true, view);
    }

}
