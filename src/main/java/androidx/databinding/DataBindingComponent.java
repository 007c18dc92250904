package androidx.databinding;

/**
 * The app's binding component, which the data-binding annotation processor would generate; with
 * no binding adapters of its own it has no members.
 */
public interface DataBindingComponent {
}
