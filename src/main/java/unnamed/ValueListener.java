package unnamed;

/**
 * Told a widget's new value: a Boolean, an Integer or a SelectedRow.
 */
public interface ValueListener {
    void onValue(Object value);
}
