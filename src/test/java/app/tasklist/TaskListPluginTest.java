/*
 * Checks a task list extension to a commonmark parser by parsing markdown and flattening the
 * result into one string per top-level block. The tests cover nesting levels, checked marks in
 * either case, which bullet and ordered markers are accepted, and how other lines end a task
 * block.
 */
package app.tasklist;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.commonmark.node.Node;
import org.commonmark.node.Text;
import org.commonmark.parser.Parser;
import org.junit.Test;

public class TaskListPluginTest {
    /**
     * Built once and shared by every test.
     */
    private static final Parser PARSER = Parser.builder().extensions(Collections.singletonList(TaskListPlugin.create())).build();

    /** Each top-level block: its items as "level checked text" joined by ", ", or the block's class name. */
    private static List<String> blocks(String markdown) {
        List<String> blocks = new ArrayList<>();
        for (Node block = PARSER.parse(markdown).getFirstChild(); block != null; block = block.getNext()) {
            List<String> items = new ArrayList<>();
            // The block check sits in the loop condition, so other blocks add no items, and every
            // child of a task block is cast to TaskListItem.
            for (Node node = block.getFirstChild(); block instanceof TaskListBlock && node != null; node = node.getNext()) {
                TaskListItem item = (TaskListItem) node;
                StringBuilder text = new StringBuilder();
                for (Node child = item.getFirstChild(); child != null; child = child.getNext()) {
                    // Plain text adds its literal and any other inline adds its class name, so
                    // bold shows as StrongEmphasis.
                    text.append(child instanceof Text ? ((Text) child).getLiteral() : child.getClass().getSimpleName());
                }
                items.add(item.getItemIndex() + " " + item.isChecked() + " " + text);
            }
            blocks.add(block instanceof TaskListBlock ? String.join(", ", items) : block.getClass().getSimpleName());
        }
        return blocks;
    }

    @Test
    public void parsesANestedTaskListIntoItems() {
        // A nested item stays in the same flat block and is marked level 1. Lowercase and
        // uppercase x both count as checked.
        assertEquals(Collections.singletonList("0 true done, 1 false todo with StrongEmphasis, 0 true also done"),
                blocks("- [x] done\n  * [ ] todo with **bold**\n- [X] also done\n"));
    }

    @Test
    public void levelsMoveOneStepAtATimeFromTheFirstLinesIndent() {
        // An item indented four spaces under a level 0 item is still level 1, not 2.
        assertEquals(Collections.singletonList("0 false a, 1 false b, 0 false c"), blocks("- [ ] a\n    - [ ] b\n- [ ] c"));
        assertEquals(Collections.singletonList("0 false a, 1 false b, 2 false c, 1 false d, 0 false e"),
                blocks("- [ ] a\n  - [ ] b\n    - [ ] c\n  - [ ] d\n- [ ] e"));
        // Here the first item, indented four spaces, is level 2, and each shallower item goes down
        // one level.
        assertEquals(Collections.singletonList("2 false a, 1 false b, 0 false c"), blocks("    - [ ] a\n  - [ ] b\n- [ ] c"));
    }

    @Test
    public void boxMarksAndListMarkers() {
        // Dash, star and plus bullets, and ordered markers with a dot or a paren, are all
        // accepted, with up to nine digits.
        assertEquals(Collections.singletonList("0 true a, 0 true b, 0 false c, 0 false d, 0 true e, 0 false f"),
                blocks("- [x] a\n* [X] b\n+ [ ] c\n1. [ ] d\n2) [x] e\n123456789. [ ] f"));
        // With ten digits the line is not a list item and stays a Paragraph. An empty box with no
        // space inside leaves a plain BulletList.
        assertEquals(Collections.singletonList("Paragraph"), blocks("1234567890. [ ] g"));
        assertEquals(Collections.singletonList("BulletList"), blocks("- [] h"));
    }

    @Test
    public void anyOtherLineEndsTheBlock() {
        // A plain line ends the task block and becomes its own Paragraph, so the later item starts
        // a new block.
        assertEquals(Arrays.asList("0 true a", "Paragraph", "0 false b"), blocks("- [x] a\nplain text\n\n- [ ] b"));
        // A blank line alone also splits the items into two blocks.
        assertEquals(Arrays.asList("0 true a", "0 false b"), blocks("- [x] a\n\n- [ ] b"));
    }
}
