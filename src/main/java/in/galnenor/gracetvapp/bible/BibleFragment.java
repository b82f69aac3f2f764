/*
 * Shows one chapter of verses, chosen through translation, book and chapter spinners, with
 * previous, next and home buttons. onActivityCreated finds the views, fills the book and chapter
 * spinners and wires their listeners. Picking a book reloads the chapter list. Picking a chapter
 * or a translation calls loadVerses, which queries the verses and the noted verse ids and attaches
 * a new CursorVerseAdapter. The current book and chapter are static, so every instance shares them
 * and they outlive a recreated fragment within the process.
 */
package in.galnenor.gracetvapp.bible;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bible.data.local.database.Database;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.galnenor.gracetvapp.R;
import in.galnenor.gracetvapp.adapter.CursorVerseAdapter;
import in.galnenor.gracetvapp.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BibleFragment extends Fragment {

    private NestedScrollView verseScrollView;
    /**
     * Translation id bound into the verse query; selectTranslation replaces it when the
     * translation spinner reports a selection.
     */
    private String translationId = "4";
    /**
     * Static, so a new fragment reopens at the last book and chapter; both numbers are 1-based.
     */
    private static int currentBook = 1, currentChapter = 1;
    /**
     * Chapter numbers of the current book, as loaded by loadChapters; the next button treats its
     * size as the last chapter number.
     */
    private List<Integer> chapterNumbers;

    private Spinner bookSpinner, chapterSpinner;
    private RecyclerView verseRecyclerView;

    public BibleFragment(){
        //Required empty constructor
    }

    /**
     * Static so the verse adapter's link resolver can open it with only a view's context. Looks up
     * one Concordances row by StrongId and shows its fields in an alert dialog titled with the id;
     * if no row matches, every field shows as blank.
     */
    public static void showStrongsDialog(Context context, String strongsId) {
        AlertDialog.Builder aBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            aBuilder = new AlertDialog.Builder(context,  android.R.style.Theme_Material_Dialog_Alert);
        } else {
            aBuilder = new AlertDialog.Builder(context);
        }

        String StrongWord="",StrongDefinition="",Original="",Phonetic="",Origin="",PartOfSpeech="",Transliteration="";

        Cursor strongs =   Database.getInstance().rawQuery("select StrongWord, StrongDefinition, Original, Phonetic, Origin, PartOfSpeech, Transliteration from Concordances where StrongId=?", new String[]{strongsId});
        if (strongs.moveToFirst()) {
            StrongWord = strongs.getString(strongs.getColumnIndex("StrongWord"));
            StrongDefinition = strongs.getString(strongs.getColumnIndex("StrongDefinition"));
            Original = strongs.getString(strongs.getColumnIndex("Original"));
            Phonetic = strongs.getString(strongs.getColumnIndex("Phonetic"));
            Origin = strongs.getString(strongs.getColumnIndex("Origin"));
            PartOfSpeech = strongs.getString(strongs.getColumnIndex("PartOfSpeech"));
            Transliteration = strongs.getString(strongs.getColumnIndex("Transliteration"));
        }
        strongs.close();

        String strArr[] = {StrongWord,StrongDefinition,Original,Phonetic,Origin,PartOfSpeech,Transliteration};
        for(int i=0;i<strArr.length;i++)
        {
            // A null value, an empty value or the literal text NULL becomes a single space, so the
            // message shows a blank instead of "null".
            if(strArr[i]== null || strArr[i].isEmpty() || strArr[i].contentEquals("NULL"))
            {
                strArr[i] = " ";
            }
        }

        aBuilder.setTitle(strongsId);

        aBuilder.setMessage("StrongWord: " + strArr[0] +
                " \n\nStrongDefinition: " + strArr[1]
                + "\n\nOriginal: " + strArr[2]
                + "\n\nPhonetic: " + strArr[3]
                + "\n\nOrigin: " + strArr[4]
                + "\n\nPartOfSpeech: " + strArr[5]
                + "\n\nTransliteration: " + strArr[6]);
        aBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        aBuilder.show();
    }

    /**
     * Shows the given chapter of book Book in the current translation. Verses are joined to
     * BookChapterVerses to get their numbers and are ordered by VerseNo. The verse cursor goes to
     * the adapter and is not closed here; the notes cursor is copied into an int array and then
     * closed. Each call builds a new adapter at HomeActivity.getDefaultLimit() size.
     */
    private void loadVerses(String chapterString, int Book) {

        Cursor verses =   Database.getInstance().rawQuery("select V.id as _id, V.VerseText, V.BookChapterVerseID, bv.VerseNo from Verses V " +
                "Join BookChapterVerses bv on bv.Id = V.BookChapterVerseId " +
                "where bv.ChapterNo = ? and bv.bookId = ? and V.TranslationId = ? order by bv.VerseNo",
                new String[]{chapterString, Integer.toString(Book), getTranslationId()});
        // Reads every noted verse id across all books, not only this chapter; the adapter matches
        // them against each row.
        Cursor bookChapterVerseID = Database.getInstance().rawQuery("select BookChapterVerseId from UserNotes",
                null);
        int [] noteBookChapterVerseID = new int[bookChapterVerseID.getCount()];
        if(bookChapterVerseID.moveToFirst()){
            int iterate = 0;
            do {
                noteBookChapterVerseID[iterate] = bookChapterVerseID.getInt(0);
                iterate++;
            }while (bookChapterVerseID.moveToNext());
        }
        bookChapterVerseID.close();

        CursorVerseAdapter verseAdapter = new CursorVerseAdapter(getContext(), verses, noteBookChapterVerseID);
        verseAdapter.setVerseListener(new CursorVerseAdapter.VerseClickListener() {
            @Override
            public void onVerseClick(int chapterVerseId) {
            }
        });
        verseAdapter.setTextSizes(HomeActivity.getDefaultLimit());
        verseRecyclerView.setAdapter(verseAdapter);
        // The RecyclerView does not scroll by itself, because nested scrolling is off, so the
        // outer view holds the offset and would otherwise keep the previous chapter's position.
        verseScrollView.scrollTo(0,0);
    }

    /**
     * Maps a translation spinner label to its id; any label other than the three listed falls back
     * to "1".
     */
    private void selectTranslation(String selectedTranslation) {
        switch (selectedTranslation){
            case "KJV":
                translationId = "1";
                break;
            case "KJV+":
                translationId = "2";
                break;
            case "ISV":
                translationId = "3";
                break;
            default:
                translationId = "1";
        }
    }

    /**
     * Fills chapterNumbers with one entry per distinct ChapterNo of the book, through the groupBy
     * argument, and sets them as the chapter spinner's items. No ordering is requested, so the
     * list follows the order the database returns.
     */
    private void loadChapters(int book) {
        chapterNumbers = new ArrayList<>();
        Cursor viewCursor =   Database.getInstance().query("BookChapterVerses",
                new String[]{"ChapterNo"},
                "BookID=?",
                new String[]{Integer.toString(book)},
                "ChapterNo",
                null,
                null);
        if(viewCursor.moveToFirst()){
            do {
                chapterNumbers.add(viewCursor.getInt(0));

            }while (viewCursor.moveToNext());
        }
        viewCursor.close();

        // Specify the layout to use when the list of choices appears

        ArrayAdapter<Integer> spinnerChaptersAdapter = new ArrayAdapter<>(Objects.requireNonNull(getContext()),
                R.layout.spinner_chapter, chapterNumbers);
        chapterSpinner.setAdapter(spinnerChaptersAdapter);
    }

    private String getTranslationId() {
        return translationId;
    }

    private static void resetSelection(int newIndex){
    }

    private static int getCurrentBook() {
        return currentBook;
    }

    private static void setCurrentBook(int currentBook) {
        BibleFragment.currentBook = currentBook;
    }

    private static int getCurrentChapter() {
        return currentChapter;
    }

    private static void setCurrentChapter(int currentChapter) {
        BibleFragment.currentChapter = currentChapter;
    }

    /**
     * Loads the Name of every Books row (column 1 of the projection) in database order. The
     * spinner position plus one is later taken as the book id, so the rows are expected in Id
     * order starting at 1.
     */
    private void loadBookNames(){
        List<String> bookNames = new ArrayList<>();
        Cursor bookTitles = Database.getInstance().query("Books",
                new String[]{"Id", "Name"},
                null,
                null,
                null,
                null,
                null);
        if(bookTitles.moveToFirst()){
            do {
                bookNames.add(bookTitles.getString(1));
            }while (bookTitles.moveToNext());
        }
        bookTitles.close();
        // Specify the layout to use when the list of choices appears
        ArrayAdapter<String> spinnerBooksAdapter = new ArrayAdapter<>(Objects.requireNonNull(getContext()),
                R.layout.spinner_books, bookNames);
        bookSpinner.setAdapter(spinnerBooksAdapter);
    }
    @Override
    public void onResume() {
        // Reloads on every resume with the static position, so returning from another screen shows
        // the current chapter with fresh note icons.
        loadVerses(getCurrentChapter()+"",getCurrentBook());
        super.onResume();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentBibleView = inflater.inflate(R.layout.fragment_bible, container, false);

        return fragmentBibleView;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {

        super.onViewStateRestored(savedInstanceState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        verseScrollView = Objects.requireNonNull(getView()).findViewById(R.id.nested_scrollview);
        Spinner translationSpinner = getView().findViewById(R.id.spin_translation);
        bookSpinner = getView().findViewById(R.id.spin_books);
        chapterSpinner = getView().findViewById(R.id.spin_chapters);
        FloatingActionButton fab_home = getView().findViewById(R.id.fab_home);
        fab_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), HomeActivity.class));
            }
        });
        FloatingActionButton fab_previous = getView().findViewById(R.id.fab_prev);
        fab_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentChapter = getCurrentChapter();
                int currentBook = getCurrentBook();
                // On chapter 1 this moves to the previous book through its spinner, whose listener
                // reloads the chapter list; the stored chapter is not changed here. On book 1,
                // chapter 1, nothing happens.
                if(currentChapter == 1){
                    if(currentBook > 1){
                        currentBook--;
                        setCurrentBook(currentBook);
                        bookSpinner.setSelection(currentBook - 1);
                    }
                }
                else {
                    currentChapter--;
                    setCurrentChapter(currentChapter);
                    // Moving the spinner fires the chapter listener, which stores the chapter
                    // again and loads its verses.
                    chapterSpinner.setSelection(currentChapter - 1);
                }

            }
        });
        FloatingActionButton fab_next = getView().findViewById(R.id.fab_next);
        fab_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentChapter = getCurrentChapter();
                int currentBook = getCurrentBook();
                //For the current book load next chapter if one exists
                if(currentChapter < chapterNumbers.size()){
                    Log.d("BibleFragment", "onClick: //load next chapter of same book");
                    currentChapter++;
                    setCurrentChapter(currentChapter);
                    chapterSpinner.setSelection(currentChapter - 1);
                }
                else if(currentChapter == chapterNumbers.size()
                        && currentBook < 66){
                    //Display Chapter 1 of next book
                    Log.d("BibleFragment", "onClick: //display 1st book of next chapter");
                    currentBook++;
                    setCurrentBook(currentBook);
                    // Chapter 1 is stored before the book spinner moves, because the book listener
                    // only reloads the chapter list and does not reset the chapter.
                    setCurrentChapter(1);
                    bookSpinner.setSelection(currentBook - 1);
                }

            }
        });
        verseRecyclerView = getView().findViewById(R.id.view_chapter);
        // With nested scrolling off, the outer NestedScrollView does the scrolling, which is why
        // loadVerses scrolls that view and not the list.
        verseRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager chapterLayoutManager = new LinearLayoutManager(getContext());
        verseRecyclerView.setLayoutManager(chapterLayoutManager);

        loadBookNames();
        loadChapters(getCurrentBook());

        translationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected( AdapterView<?> parent, View view, int position, long id) {
                selectTranslation(parent.getItemAtPosition(position).toString());
                loadVerses(getCurrentChapter()+"",getCurrentBook());
            }
            public void onNothingSelected(AdapterView<?> parent) {
                //do nothing
            }
        });
        bookSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                resetSelection(0);
                // ArrayAdapter reports its position as the item id, so the book number is position
                // plus one: the first row is book 1.
                int book = (int)id + 1;
                setCurrentBook(book);
                // Only the chapter list is reloaded here; the verses reload when the chapter
                // spinner reports a selection.
                loadChapters(book);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });
        chapterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                resetSelection(0);
                // The chapter number comes from the position, not the item, so chapter lists are
                // expected to start at 1 with no gaps.
                setCurrentChapter(position+1);
                loadVerses(getCurrentChapter()+"",getCurrentBook());
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });

    }

}
