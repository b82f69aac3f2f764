/*
 * Binds verse rows from a database cursor into a RecyclerView. Each bind reads one Verse from the
 * cursor and sets its number and text at the shared textSize. The text is rendered as Markdown
 * whose links open BibleFragment's Strong's dialog. A note button is shown only when the verse id
 * is in the array given to the constructor, and clicks on it go to the listener set through
 * setVerseListener.
 */
package in.galnenor.gracetvapp.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bible.data.local.model.Verse;

import ru.noties.markwon.Markwon;
import ru.noties.markwon.SpannableConfiguration;

import in.galnenor.gracetvapp.R;
import in.galnenor.gracetvapp.bible.BibleFragment;

import ru.noties.markwon.spans.LinkSpan;

public class CursorVerseAdapter extends CursorRecyclerViewAdapter<CursorVerseAdapter.VerseViewHolder> {
    /**
     * Verse ids that have notes. The array is scanned linearly on every bind and is only assigned
     * in the constructor.
     */
    private int[] noteBookChapterVerseID;
    /**
     * Size in sp applied to both text views on each bind; it is 0 until setTextSizes is called.
     */
    private int textSize;
    private VerseClickListener verseListener;

    public CursorVerseAdapter(Context context, Cursor cursor, int[] noteBookChapterVerseID){
        super(context, cursor);
        this.noteBookChapterVerseID = noteBookChapterVerseID;
    }

    private boolean verseHasNotes(int verseID){
        boolean hasNotes = false;
        for (int noteID:noteBookChapterVerseID) {
            if(noteID==verseID){
                hasNotes = true;
                break;
            }
        }
        return hasNotes;
    }

    // This method binds the data to the TextViews on each row.
    @Override
    public void onBindViewHolder(VerseViewHolder holder, Cursor cursor) {
        // A null or empty cursor leaves the row with whatever it showed before.
        if ((cursor != null ? cursor.getCount() : 0) == 0) {
            return;
        }
        Verse localVerse = Verse.fromCursor(cursor);

        String verseNumber = localVerse.getVerseNumber();
        holder.verseNumberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
        holder.verseNumberView.setText(verseNumber);

        String verseText = localVerse.getVerseText();
        holder.verseTextView.setText(verseText);

        int currentVerseId = localVerse.getBookChapterVerseId();
        // The icon is shown or hidden on every bind, so a recycled row keeps no icon from an
        // earlier verse.
        if (verseHasNotes(currentVerseId)) {
            holder.noteIconButton.setVisibility(View.VISIBLE);
        } else {
            holder.noteIconButton.setVisibility(View.GONE);
        }
        SpannableConfiguration.Builder configurationBuilder = SpannableConfiguration.builder(holder.verseNumberView.getContext());
        // Each Markdown link's destination is passed as the id to BibleFragment.showStrongsDialog,
        // which looks it up and shows a dialog.
        configurationBuilder.linkResolver(new LinkSpan.Resolver() {
            @Override
            public void resolve(View view, @NonNull String strong) {
                BibleFragment.showStrongsDialog(view.getContext(), strong);
            }
        });
        SpannableConfiguration configuration = configurationBuilder.build();
        // apply markdown
        Markwon.setMarkdown(holder.verseTextView, configuration, verseText);
        holder.verseTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
        // The listener is read at click time, so one set after binding still gets the click.
        // currentVerseId is captured on each bind, so a recycled row reports its latest verse.
        holder.noteIconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if (verseListener != null)
                        verseListener.onVerseClick(currentVerseId);

            }
        });
    }

    @NonNull
    @Override
    public VerseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.list_row_bible, parent, false);

        return new VerseViewHolder(itemView);
    }

    /**
     * Rebinds every row so the new size reaches views already on screen.
     */
    public void setTextSizes(int newTextSize) {
        this.textSize = newTextSize;
        notifyDataSetChanged();
    }

    public void setVerseListener(VerseClickListener verseListener) {
        this.verseListener = verseListener;
    }

    public interface VerseClickListener {
        void onVerseClick(int chapterVerseId);
    }
    public class VerseViewHolder extends RecyclerView.ViewHolder {
        TextView verseNumberView;
        TextView verseTextView;
        ImageButton noteIconButton;

        private VerseViewHolder(View itemView) {
            super(itemView);
            verseNumberView = (TextView) itemView.findViewById(R.id.tv_bible_verse_no);
            verseTextView = (TextView) itemView.findViewById(R.id.tv_bible_verse);
            noteIconButton = (ImageButton) itemView.findViewById(R.id.bt_edit_note_icon);
        }
    }
}
