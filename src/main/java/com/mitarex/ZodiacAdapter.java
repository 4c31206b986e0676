/*
 * RecyclerView adapter that shows one row per ZodiacItem: a toggle set from the item's checked
 * flag, the item's label, and a sign image chosen by row position. A tap on the toggle passes the
 * row position to the listener stored in AdapterRegistry; the item's own flag is not changed here.
 * The list given to the constructor is kept by reference, not copied.
 */
package com.mitarex;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ZodiacAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<ZodiacItem> items = new ArrayList<ZodiacItem>();
    Context context;
    /**
     * Indexed by adapter position, so row 0 gets the first image; there are 12 entries, and for
     * position 12 or above the lookup throws, the exception is caught below and the image is left
     * as it was.
     */
    int[] zodiacImages = {R.drawable.aries_t, R.drawable.taurus_t, R.drawable.gemini_t, R.drawable.cancer_t,
            R.drawable.leo_t, R.drawable.virgo_t, R.drawable.libra_t, R.drawable.scorpio_t, R.drawable.sagittarus_t,
            R.drawable.capricorn_t, R.drawable.aqurius_t, R.drawable.pisces_t};

    public ZodiacAdapter(Context context, ArrayList<ZodiacItem> items) {
        this.context = context;
        this.items = items;
    }

    class ZodiacViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ToggleButton checkBox;
        TextView label;
        CircleImageView image;
        View parent;


        public ZodiacViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.tbZodiac);
            label = view.findViewById(R.id.tvZodiac);
            image = view.findViewById(R.id.ivZodiac);
            parent = view.findViewById(R.id.parent);

        }

        @Override
        public void onClick(View view) {
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so its layout params apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.row_view_zodiac, parent, false);
        return new ZodiacViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ZodiacViewHolder zodiacViewHolder;
        // onCreateViewHolder only creates ZodiacViewHolder, so this check passes for rows this
        // adapter made.
        if (holder instanceof ZodiacViewHolder) {
            zodiacViewHolder = (ZodiacViewHolder) holder;
            final ZodiacItem item = items.get(position);

            // Each view is set in its own try block, so a failure in one does not stop the rest
            // from binding.
            try {
                zodiacViewHolder.checkBox.setChecked(item.isChecked());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                zodiacViewHolder.label.setText(item.getText());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                zodiacViewHolder.image.setImageResource(zodiacImages[position]);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                // position is captured at bind time, and the listener reports that index rather
                // than the item itself.
                zodiacViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AdapterRegistry.adapter.onZodiacClicked(position);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
