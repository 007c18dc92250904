/*
 * Inflates ScrollFormBinding into a Robolectric FrameLayout with attachToParent true. It then
 * checks that the root became the parent's first child and that two bound fields are the very
 * views an id lookup under the root returns.
 */
package app.binding;

import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The linked resources load with the ids the bindings pin by number. */
@RunWith(RobolectricTestRunner.class)
public class ScrollFormBindingTest {
  @Test
  public void inflatesItsLayoutAndFindsEveryView() {
    FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
    ScrollFormBinding binding = ScrollFormBinding.inflate(
        LayoutInflater.from(parent.getContext()), parent, true);
    // assertSame compares identity, so a second inflation or a different view fails.
    assertSame(binding.getRoot(), parent.getChildAt(0));
    assertSame(binding.firstLayout, binding.getRoot().findViewById(com.aldatix.R.id.first_layout));
    assertSame(binding.actionButton,
        binding.getRoot().findViewById(com.aldatix.R.id.scroll_action_button));
  }
}
