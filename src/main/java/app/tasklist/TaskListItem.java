/*
 * Holds one task-list entry's checked flag and nesting level, set by the block parser; the setters
 * return this so calls can chain.
 */
package app.tasklist;

import org.commonmark.node.CustomNode;

/** Node to capture item state */
public class TaskListItem extends CustomNode {

    private int itemIndex;
    private boolean checked;

    public TaskListItem setItemIndex(int item) {
        this.itemIndex = item;
        return this;
    }

    public TaskListItem setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    public boolean isChecked() {
        return checked;
    }

    public int getItemIndex() {
        return itemIndex;
    }
}
