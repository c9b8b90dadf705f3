/*
 * Drives BdDialog on a real Activity through its views holder. A click on the negative button must
 * reach the given listener, with the button as argument, and then the dismiss listener. A click on
 * the close icon must reach the cancel listener. Either way the dialog must end up no longer
 * showing.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.baidu.android.ext.widget.dialog.BdDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BdDialogTest {

    @Test
    public void theNegativeButtonReachesItsListenerThenTheDialogIsDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> calls = new ArrayList<>();
        BdDialog dialog = new BdDialog(activity);
        dialog.setMessage("Leave the book?").setNegativeButton("Stay", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calls.add(v);
            }
        });
        // Both listeners write to the same calls list, so the asserts can check the order in which
        // events arrived as well as the events themselves.
        dialog.views.dismissListener = d -> calls.add("dismissed");
        dialog.show();

        assertEquals("Leave the book?", dialog.views.messageView.getText().toString());
        dialog.views.negativeButton.performClick();
        // Idling the main looper runs whatever the click posted to the main thread before the
        // asserts look at calls.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(dialog.views.negativeButton, calls.get(0));
        assertEquals("dismissed", calls.get(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theCloseIconCancelsTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> calls = new ArrayList<>();
        BdDialog dialog = new BdDialog(activity);
        dialog.views.cancelListener = d -> calls.add("cancelled");
        dialog.show();

        dialog.views.closeIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("cancelled", calls.get(0));
        assertFalse(dialog.isShowing());
    }
}
