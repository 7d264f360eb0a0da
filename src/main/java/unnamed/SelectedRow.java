package unnamed;

/**
 * A row picked in a ListSelector; index is the item id given to addItem.
 */
public class SelectedRow {
    public final int index;

    public SelectedRow(int index) {
        this.index = index;
    }
}
