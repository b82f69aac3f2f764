package app.tasklist;

import androidx.annotation.NonNull;

/**
 * Registers the task-list block parser factory with the builder.
 */
public class TaskListPlugin implements d.a.e.d_2.d_3 {

    @NonNull
    public static TaskListPlugin create() {
        return new TaskListPlugin();
    }

    @Override
    public void a(@NonNull d.a.e.d_2.b_2 builder) {
        builder.a(new TaskListBlockParser.TaskListParserFactory());
    }
}
