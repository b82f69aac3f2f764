package app.tasklist;

import d.a.d.f;

/** Block node for checkboxes */
public class TaskListBlock extends f {
}
