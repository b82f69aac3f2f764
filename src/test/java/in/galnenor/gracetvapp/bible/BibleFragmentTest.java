/*
 * Drives the Bible reader, reached from Home through BibleActivity, and reads the verse rows that
 * the RecyclerView has laid out. Each test starts a fresh app run that opens at Genesis 1 in KJV.
 * The tests then change the spinners, press the next, previous and home buttons, or follow note
 * icons and Strong's links. They use AppRun.waitFor to idle the main looper until the expected
 * chapter is bound.
 */
package in.galnenor.gracetvapp.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.galnenor.gracetvapp.AppRun;
import in.galnenor.gracetvapp.R;
import in.galnenor.gracetvapp.adapter.CursorVerseAdapter;
import in.galnenor.gracetvapp.home.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.noties.markwon.spans.LinkSpan;

@RunWith(RobolectricTestRunner.class)
public class BibleFragmentTest {
    private BibleActivity bible;

    @Before
    public void openReader() {
        // AppRun.start resets the static book and chapter to 1, so every test opens at Genesis 1
        // whatever an earlier test left selected.
        HomeActivity home = AppRun.start(HomeActivity.class);
        home.findViewById(R.id.cv_read_bible).performClick();
        bible = AppRun.follow(home, BibleActivity.class);
        // Waits until all 31 verses are bound, because the chapter is not yet shown when the
        // activity is returned.
        showsChapter(31, "1 In the beginning God created the heaven and the earth.");
    }

    private RecyclerView list() {
        return bible.findViewById(R.id.view_chapter);
    }

    /**
     * The row is an index among the laid-out children, not an adapter position. The two match
     * while the first verse is at the top of the list.
     */
    private TextView verseView(int row, int id) {
        return list().getChildAt(row).findViewById(id);
    }

    /**
     * Joins each row's number and text with one space, giving strings such as "1 In the beginning
     * ..."; only rows currently laid out are included.
     */
    private List<String> verses() {
        List<String> verses = new ArrayList<>();
        for (int row = 0; row < list().getChildCount(); row++) {
            verses.add(verseView(row, R.id.tv_bible_verse_no).getText() + " " + verseView(row, R.id.tv_bible_verse).getText());
        }
        return verses;
    }

    private void showsChapter(int count, String first) {
        // Checks both the row count and the first verse, since either alone can match another
        // chapter. For example, Genesis 1 has 31 verses in both KJV and the Strong's translation,
        // but a different first line.
        AppRun.waitFor(() -> verses().size() == count && verses().get(0).equals(first));
    }

    private Spinner spinner(int id) {
        return bible.findViewById(id);
    }

    private void click(int id) {
        bible.findViewById(id).performClick();
    }

    @Test
    public void opensAtGenesisOneWithItsVersesInOrder() {
        Spinner books = spinner(R.id.spin_books);
        // The book spinner lists 66 books, Genesis at 0 and Revelation at 65, while the chapter
        // spinner offers only two chapters for Genesis.
        assertEquals(66, books.getCount());
        assertEquals("Genesis", books.getItemAtPosition(0));
        assertEquals("Revelation", books.getItemAtPosition(65));
        assertEquals(2, spinner(R.id.spin_chapters).getCount());
        assertEquals("KJV", spinner(R.id.spin_translation).getSelectedItem());
        List<String> verses = verses();
        // Verse numbers run from 1 to 31 in row order, so row i holds verse i + 1.
        for (int verse = 1; verse <= 31; verse++) {
            assertTrue(verses.get(verse - 1).startsWith(verse + " "));
        }
        assertEquals("31 And God saw every thing that he had made, and, behold, it was very good. And the evening and the morning were the sixth day.", verses.get(30));
        // The verse text size equals HomeActivity.getDefaultLimit(), compared with a 0.01
        // tolerance for float rounding.
        assertEquals(HomeActivity.getDefaultLimit(), verseView(0, R.id.tv_bible_verse).getTextSize(), 0.01);
    }

    @Test
    public void choosingTranslationBookOrChapterLoadsThatChapter() {
        // Translation position 2 gives a Genesis 1 of five verses with a different first line, so
        // the reload shows in both checks.
        spinner(R.id.spin_translation).setSelection(2);
        showsChapter(5, "1 In the beginning God created the heavens and the earth.");
        // Switches back to position 0 before changing the book, so book 1 is checked in the first
        // translation.
        spinner(R.id.spin_translation).setSelection(0);
        spinner(R.id.spin_books).setSelection(1);
        showsChapter(22, "1 Now these are the names of the children of Israel, which came into Egypt; every man and his household came with Jacob.");
        spinner(R.id.spin_books).setSelection(0);
        showsChapter(31, "1 In the beginning God created the heaven and the earth.");
        // Chapter position 1 is Genesis 2, which has 25 verses.
        spinner(R.id.spin_chapters).setSelection(1);
        showsChapter(25, "1 Thus the heavens and the earth were finished, and all the host of them.");
    }

    @Test
    public void nextAndPreviousMoveByChapterAndAcrossBooks() {
        // Next from Genesis 1 goes to Genesis 2. Next from Genesis 2, the last chapter offered,
        // moves to book 1 chapter 1 and updates the book spinner to match.
        click(R.id.fab_next);
        showsChapter(25, "1 Thus the heavens and the earth were finished, and all the host of them.");
        click(R.id.fab_next);
        showsChapter(22, "1 Now these are the names of the children of Israel, which came into Egypt; every man and his household came with Jacob.");
        assertEquals(1, spinner(R.id.spin_books).getSelectedItemPosition());
        click(R.id.fab_prev);
        showsChapter(31, "1 In the beginning God created the heaven and the earth.");
        assertEquals(0, spinner(R.id.spin_books).getSelectedItemPosition());
        // Previous at Genesis 1, the first chapter of the first book, must leave the reader where
        // it is, so the following next lands on Genesis 2.
        click(R.id.fab_prev);
        click(R.id.fab_next);
        showsChapter(25, "1 Thus the heavens and the earth were finished, and all the host of them.");
        click(R.id.fab_prev);
        showsChapter(31, "1 In the beginning God created the heaven and the earth.");
    }

    @Test
    public void homeButtonOpensHome() {
        click(R.id.fab_home);
        // Only the started intent is checked; the Home activity it names is not built.
        assertEquals(HomeActivity.class.getName(), shadowOf(bible).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyVersesWithNotesShowTheNoteIconWhichNamesItsVerse() {
        // Rows 0 and 2 have notes and rows 1 and 3 do not, so the icon alternates between visible
        // and gone over the first four verses.
        int[] visibility = new int[4];
        for (int row = 0; row < 4; row++) {
            visibility[row] = list().getChildAt(row).findViewById(R.id.bt_edit_note_icon).getVisibility();
        }
        assertEquals(View.VISIBLE, visibility[0]);
        assertEquals(View.GONE, visibility[1]);
        assertEquals(View.VISIBLE, visibility[2]);
        assertEquals(View.GONE, visibility[3]);

        CursorVerseAdapter adapter = (CursorVerseAdapter) list().getAdapter();
        int[] clicked = {0};
        // Records the id the adapter passes for a clicked note icon; for the third row it must be
        // 1001003.
        adapter.setVerseListener(chapterVerseId -> clicked[0] = chapterVerseId);
        list().getChildAt(2).findViewById(R.id.bt_edit_note_icon).performClick();
        assertEquals(1001003, clicked[0]);

        // A row that showed the icon, bound again to a verse without notes as when it is recycled.
        CursorVerseAdapter.VerseViewHolder row = (CursorVerseAdapter.VerseViewHolder) list().getChildViewHolder(list().getChildAt(0));
        // Rebinds row 0's holder, which showed the icon, to position 1, which has no notes. The
        // adapter must then hide the icon instead of keeping its earlier visible state.
        adapter.bindViewHolder(row, 1);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.bt_edit_note_icon).getVisibility());
    }

    @Test
    public void strongsLinkOpensItsConcordanceEntry() {
        // Translation position 1 carries Strong's numbers such as H430 in the verse text, and the
        // reader turns the three in verse 1 into link spans.
        spinner(R.id.spin_translation).setSelection(1);
        showsChapter(31, "1 In the beginning God H430 created H1254 the heaven and the earth H776.");
        TextView verse = verseView(0, R.id.tv_bible_verse);
        Spanned text = (Spanned) verse.getText();
        LinkSpan[] links = text.getSpans(0, verse.length(), LinkSpan.class);
        assertEquals(3, links.length);
        // Sorts the spans by their start offset, so links[0] is the first in the text, H430.
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        // Clicking the span opens a dialog titled with the number, whose message lists the entry's
        // fields as "Label: value" pairs separated by blank lines.
        links[0].onClick(verse);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("H430", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith("StrongWord: elohiym \n\nStrongDefinition: God; gods"));
        assertTrue(message, message.endsWith("\n\nPartOfSpeech: Noun Masculine\n\nTransliteration: 'ĕlôhîym"));
    }

    @Test
    public void missingEntryOrNullFieldShowsBlanks() {
        // With no entry every field is blank after its label. StrongWord always gets a trailing
        // space, as "elohiym " shows above, so its line ends in three spaces while the others end
        // in two.
        BibleFragment.showStrongsDialog(bible, "H0");
        assertEquals("StrongWord:   \n\nStrongDefinition:  \n\nOriginal:  \n\nPhonetic:  \n\nOrigin:  \n\nPartOfSpeech:  \n\nTransliteration:  ",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // H216 has a Phonetic value but an empty Origin, which still prints its label with a blank
        // value.
        BibleFragment.showStrongsDialog(bible, "H216");
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("Phonetic: ore\n\nOrigin:  \n\nPartOfSpeech: Noun Feminine"));
    }
}
