package app.tasklist;

import org.commonmark.node.CustomBlock;

/** Block node for checkboxes */
public class TaskListBlock extends CustomBlock {
}
