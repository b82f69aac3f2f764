/*
 * Holds one verse read from a query row. fromCursor reads the VerseNo, VerseText and
 * BookChapterVerseId columns of the cursor's current row into an immutable object, which the
 * getters then return.
 */
package bible.data.local.model;

import android.database.Cursor;

/** One verse row of a chapter, as BibleFragment.loadVerses selects it. */
public class Verse {
    private final String verseNumber;
    private final String verseText;
    private final int bookChapterVerseId;

    private Verse(String verseNumber, String verseText, int bookChapterVerseId) {
        this.verseNumber = verseNumber;
        this.verseText = verseText;
        this.bookChapterVerseId = bookChapterVerseId;
    }

    /**
     * The cursor must already sit on a row. getColumnIndexOrThrow throws IllegalArgumentException
     * if the query did not select one of the three columns.
     */
    public static Verse fromCursor(Cursor cursor) {
        return new Verse(cursor.getString(cursor.getColumnIndexOrThrow("VerseNo")),
                cursor.getString(cursor.getColumnIndexOrThrow("VerseText")),
                cursor.getInt(cursor.getColumnIndexOrThrow("BookChapterVerseId")));
    }

    public String getVerseNumber() {
        return verseNumber;
    }

    public String getVerseText() {
        return verseText;
    }

    public int getBookChapterVerseId() {
        return bookChapterVerseId;
    }
}
