/*
 * Registers the task-list block parser factory with a commonmark parser builder, so that task
 * lines become TaskListBlock nodes.
 */
package app.tasklist;

import androidx.annotation.NonNull;

public class TaskListPlugin implements org.commonmark.parser.Parser.ParserExtension {

    @NonNull
    public static TaskListPlugin create() {
        return new TaskListPlugin();
    }

    @Override
    public void extend(@NonNull org.commonmark.parser.Parser.Builder builder) {
        builder.customBlockParserFactory(new TaskListBlockParser.TaskListParserFactory());
    }
}
