package androidx.databinding;

/**
 * The component the data binding compiler generates per app to hand binding adapters to bindings.
 * This app's layouts use no binding adapters, so it is empty.
 */
public interface DataBindingComponent {
}
