/*
 * Parses runs of Markdown task-list lines such as "- [x] text" or "2) [ ] text" into a
 * TaskListBlock. The factory starts a parser when a whole line matches taskPattern. tryContinue
 * keeps the block open only while the following lines also match, and steps currentIndent toward
 * each line's indent; addLine stores each line with that indent. parseInlines later re-matches
 * every stored line and appends one TaskListItem per match, with the checked flag, a nesting level
 * and the inline-parsed item text.
 */
package app.tasklist;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.commonmark.node.Block;
import org.commonmark.parser.InlineParser;
import org.commonmark.parser.block.AbstractBlockParser;
import org.commonmark.parser.block.AbstractBlockParserFactory;
import org.commonmark.parser.block.BlockContinue;
import org.commonmark.parser.block.BlockStart;
import org.commonmark.parser.block.MatchedBlockParser;
import org.commonmark.parser.block.ParserState;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TaskListBlockParser extends AbstractBlockParser {

    /**
     * Group 1 is the bullet or a one-to-nine digit number ending in "." or ")", group 2 is the
     * mark inside the brackets and group 3 is the item text. Whitespace is required after the
     * marker and after "]", so "- [x]buy" does not match, while "  - [x] buy milk" gives group 2
     * "x" and group 3 "buy milk".
     */
    private static final Pattern taskPattern = Pattern.compile("\\s*([-*+]|\\d{1,9}[.)])\\s+\\[(x|X|\\s)]\\s+(.*)");

    private final TaskListBlock block;
    private final List<TaskItemLine> lines;
    /**
     * Indent given to lines passed to addLine; tryContinue updates it before the matching addLine
     * call.
     */
    private int currentIndent = 0;

    TaskListBlockParser(@NonNull String line, int index) {
        this.block = new TaskListBlock();
        this.lines = new ArrayList<>(3);
        this.lines.add(new TaskItemLine(line, index));
        this.currentIndent = index;
    }


    private static boolean isCheckedMark(@NonNull String mark) {
        return "X".equals(mark) || "x".equals(mark);
    }

    private static int lengthOf(@Nullable CharSequence cs) {
        return cs != null ? cs.length() : 0;
    }

    @Nullable
    private static String contentOf(@NonNull ParserState line) {
        final CharSequence seq = line.getLine();
        return seq != null ? seq.toString() : null;
    }

    @Override
    public BlockContinue tryContinue(ParserState line) {

        final String content = contentOf(line);
        final int indent = line.getIndent();

        // Moves two columns per line toward the line's indent, not straight to it: from 0, a line
        // indented 4 sets 2 and a second such line sets 4.
        if (indent > currentIndent) {
            currentIndent += 2;
        } else if (indent < currentIndent && currentIndent > 1) {
            currentIndent -= 2;
        }

        if (content != null
                && content.length() > 0
                && taskPattern.matcher(content).matches()) {
            return BlockContinue.atIndex(line.getColumn());
        } else {
            return BlockContinue.none();
        }
    }

    @Override
    public void parseInlines(InlineParser inlineParser) {
        for (TaskItemLine line : lines) {
            final Matcher matcher = taskPattern.matcher(line.content);
            if (!matcher.matches()) {
                continue;
            }
            final TaskListItem item = new TaskListItem();
            item.setChecked(isCheckedMark(matcher.group(2)));
            // Nesting level is half the stored indent, rounded down: indent 4 gives 2, and indent
            // 3 gives 1.
            item.setItemIndex(line.indent / 2);
            inlineParser.parse(matcher.group(3), item);
            this.block.appendChild(item);
        }
    }

    @Override
    public void addLine(CharSequence cs) {
        if (lengthOf(cs) > 0) {
            this.lines.add(new TaskItemLine(cs.toString(), this.currentIndent));
        }
    }

    @Override
    public Block getBlock() {
        return this.block;
    }

    private static class TaskItemLine {
        final String content;
        final int indent;

        TaskItemLine(@NonNull String content, int indent) {
            this.content = content;
            this.indent = indent;
        }
    }

    static class TaskListParserFactory extends AbstractBlockParserFactory {

        @Override
        public BlockStart tryStart(ParserState line, MatchedBlockParser state) {

            final String content = contentOf(line);
            if (content != null
                    && content.length() > 0
                    && taskPattern.matcher(content).matches()) {

                final int length = content.length();
                final int column = line.getColumn();

                // position after the line content
                final int next;
                if (column != 0) {
                    // Both branches give the content length, so the block start consumes the whole
                    // line.
                    next = length - column + column;
                } else {
                    next = length;
                }

                final BlockStart blockStart = BlockStart.of(new TaskListBlockParser(content, line.getIndent()));
                blockStart.atIndex(next);
                return blockStart;
            }
            return BlockStart.none();
        }
    }
}
