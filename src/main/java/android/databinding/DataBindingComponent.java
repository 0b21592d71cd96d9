package android.databinding;

/**
 * Written as the data binding compiler would have generated it: the app has no binding adapters
 * that need an instance, so it is empty.
 */
public interface DataBindingComponent {
}
