package in.galnenor.gracetvapp.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import in.galnenor.gracetvapp.R;

/**
 * Shows one card per entry. charisImg and charisTxt are parallel arrays indexed by position.
 */
class HomeCardViewAdapter extends RecyclerView.Adapter<HomeCardViewAdapter.CardViewHolder> {
    private int[] charisImg;
    private String[] charisTxt;
    private Context context;
    private ItemClickListener listener;

    /**
     * Takes the context and the images with texts that need to be displayed
     * @param context   Context used to inflate the cards
     * @param charisImg image mapping in int[]
     * @param charisTxt String of Title for display
     */
    HomeCardViewAdapter(Context context, int[] charisImg, String[] charisTxt) {
        this.context = context;
        this.charisImg = charisImg;
        this.charisTxt = charisTxt;
    }

    // This method returns the number of items present in the list
    @Override
    public int getItemCount() {
        // The count comes from the text array. charisImg must be at least as long, or
        // onBindViewHolder throws ArrayIndexOutOfBoundsException.
        return charisTxt.length;
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder cardViewHolder, int position) {
        final CardView cardView = cardViewHolder.cardView;
        cardViewHolder.imageView.setImageResource(charisImg[position]);
        cardViewHolder.textView.setText(charisTxt[position]);

        //Handling event for onClick
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    // This method creates a new ViewHolder
    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Get LayoutInflater object.
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        // Inflate the RecyclerView item layout xml.
        View cardViewElement = layoutInflater.inflate(R.layout.card_welcome, parent, false);

        // The cast requires the root of card_welcome to be a CardView; otherwise it throws
        // ClassCastException.
        return new CardViewHolder((CardView)cardViewElement);
    }

    void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    // Interface for card view on click listener
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    class CardViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private ImageView imageView;
        private TextView textView;

        CardViewHolder(@NonNull CardView cardView) {
            super(cardView);
            this.cardView = cardView;
            // These child views are looked up once per holder and reused on every rebind.
            imageView = cardView.findViewById(R.id.card_image_view);
            textView = cardView.findViewById(R.id.card_text_view);
        }
    }
}
