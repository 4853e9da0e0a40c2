/*
 * Checks that ActionRowBinding inflates its layout into a parent and exposes its child views. It
 * also checks that bind finds the same views on an existing root and fails on a root that lacks
 * them.
 */
package ui.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionRowBindingTest {

    @Test
    public void inflatesIntoTheParentAndBindsItsViews() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        ActionRowBinding row = ActionRowBinding.inflate(LayoutInflater.from(context), parent, true);
        // With attach set to true, the root is added as the parent's first child.
        assertSame(row.getRoot(), parent.getChildAt(0));
        row.titleView.setText("Title");
        // bind over the same root sees the text set through the first binding, since both refer to
        // the same views.
        ActionRowBinding again = ActionRowBinding.bind(row.getRoot());
        assertEquals("Title", again.titleView.getText().toString());
        assertTrue(row.getRoot().indexOfChild(row.actionButton) >= 0
                && row.getRoot().indexOfChild(row.subtitleView) >= 0);

        // On a root without the expected children bind throws, and the message ends with the
        // missing view's id name.
        NullPointerException missing = assertThrows(NullPointerException.class,
                () -> ActionRowBinding.bind(new RelativeLayout(context)));
        assertTrue(missing.getMessage().endsWith("id/action_button"));
    }
}
