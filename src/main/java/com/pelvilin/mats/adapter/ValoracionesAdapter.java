package com.pelvilin.mats.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelvilin.mats.R;
import com.pelvilin.mats.entity.Recomendacion;

import java.util.ArrayList;

/**
 * One row per recommendation, showing its text and a star rating.
 */
public class ValoracionesAdapter extends RecyclerView.Adapter<ValoracionesAdapter.ViewHolder> {
    private ArrayList<Recomendacion> mDataset;
    private Context mContext;

    public class ViewHolder extends RecyclerView.ViewHolder {
        // Provide a reference to the type of views you're using.
        private Recomendacion mRecomendacion;
        public TextView detailTextView;
        public RatingBar quantityRatingBar;

        public ViewHolder(View itemView) {
            super(itemView);
            detailTextView = itemView.findViewById(R.id.valoracion_item_content);
            quantityRatingBar = itemView.findViewById(R.id.valoracion_item_rating);
        }


        /**
         * Because this holder is an inner class, this also overwrites the adapter's mContext.
         */
        public void fillData(Recomendacion recomendacion, final Context context) {
            mContext = context;
            mRecomendacion = recomendacion;
            detailTextView.setText(recomendacion.getRecomendacion());
            // The star count comes from getStartsCount and goes straight to the rating bar.
            quantityRatingBar.setRating(recomendacion.getStartsCount());
        }
    }


    /**
     * The list is kept by reference, not copied, so later changes to it need a notify call before
     * they appear.
     */
    public ValoracionesAdapter(Context context, ArrayList<Recomendacion> myDataset) {
        mContext = context;
        mDataset = myDataset;
    }

    // Create new views (invoked by the layout manager).
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // Create a new view.
        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recomendacion_item, parent, false);

        return new ViewHolder(v);
    }



    // Replace the contents of a view (invoked by the layout manager).
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Get element from your dataset at this position and replace the contents of the view
        // with that element.
        holder.fillData(mDataset.get(position),mContext);
    }

    // Return the size of the dataset (invoked by the layout manager).
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
