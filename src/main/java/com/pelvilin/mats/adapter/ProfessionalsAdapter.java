package com.pelvilin.mats.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelvilin.mats.LlamarActivity;
import com.pelvilin.mats.ProfessionalDetailActivity;
import com.pelvilin.mats.R;
import com.pelvilin.mats.entity.Profesional;
import com.pelvilin.mats.helper.PositionHelper;
import com.pelvilin.mats.helper.RoundedImageView;
import com.pelvilin.mats.listener.PedirPresupuestoListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists professionals using two row layouts, chosen by each professional's type.
 */
public class ProfessionalsAdapter extends RecyclerView.Adapter<ProfessionalsAdapter.ViewHolder> {
    private ArrayList<Profesional> mDataset;
    private Context mContext;
    /**
     * Static, so the listener of the most recently built adapter receives checkbox events from
     * every holder, including holders of earlier adapters.
     */
    private static PedirPresupuestoListener listener;

    /**
     * Re-sorts by Profesional's natural order after adding, so the new item's position is unknown
     * and the whole list is refreshed.
     */
    public void addProfessional(Profesional profesional){
        mDataset.add(profesional);
        Collections.sort(mDataset);
        notifyDataSetChanged();
        notifyItemRangeChanged(0, mDataset.size());
    }

    public void clear() {
        // The count has to be read before clearing, because the removal notice needs the old
        // range.
        final int size = mDataset.size();
        mDataset.clear();
        notifyItemRangeRemoved(0, size);
    }

    public ProfessionalsAdapter(ArrayList<Profesional> myDataset, Context context, PedirPresupuestoListener listener) {
        mDataset = myDataset;
        mContext = context;
        ProfessionalsAdapter.listener = listener;
    }

    /**
     * A null entry maps to type 0; otherwise the professional's own type is used.
     */
    @Override
    public int getItemViewType(final int position) {
        int result = 0;
        if(mDataset.get(position)!= null) {
            result = mDataset.get(position).getType();
        }
        return result;
    }

    // Create new views (invoked by the layout manager).
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // Create a new view.
        View v = null;
        // Type 0 uses the full professional row and type 1 the phone row; only these two have a
        // layout.
        if(viewType == 0) {
            v = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.professional_item, parent, false);
        } else if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.phone_professional_item, parent, false);
        }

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

    /**
     * Which widgets exist depends on the inflated layout, since findViewById returns null for ids
     * it doesn't contain. A non-null callActionButton means this is the phone row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        // Provide a reference to the type of views you're using.
        private Profesional profesional;
        public RoundedImageView photoImageView;
        public TextView nameTextView;
        public TextView distanceTextView;
        public ImageView fastWorkImageView;
        public ImageView registeredImageView;
        public ImageView facturaImageView;
        public CheckBox presupuestoCheckBox;
        private Context context;
        public RatingBar ratingBar;
        public FloatingActionButton callActionButton;

        public ViewHolder(View itemView) {
            super(itemView);
            photoImageView = itemView.findViewById(R.id.professionalItem_imageview);
            nameTextView = itemView.findViewById(R.id.professionalItem_name_textview);
            distanceTextView = itemView.findViewById(R.id.professionalItem_distance_textview);
            fastWorkImageView = itemView.findViewById(R.id.professionalItem_fastWork_imageView);
            registeredImageView = itemView.findViewById(R.id.professionalItem_registered_imageView);
            facturaImageView = itemView.findViewById(R.id.professionalItem_factura_imageView);
            presupuestoCheckBox = itemView.findViewById(R.id.professionalItem_presupuesto_checkbox);
            // The listener reads profesional when the event fires, so it reports whichever
            // professional is currently bound to this holder.
            if (presupuestoCheckBox != null) {
                presupuestoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
                        sendProfessionalId(profesional.getId(), state);
                    }
                });
            }
            ratingBar = itemView.findViewById(R.id.professionalItem_ratingbar);
            callActionButton = itemView.findViewById(R.id.phonecall);
            // Phone row: the button hands over the phones through a static field set just before
            // the activity starts.
            if (callActionButton != null) {
                callActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        LlamarActivity.phones = profesional.getPhones();
                        Intent callIntent = new Intent( context, LlamarActivity.class);
                        context.startActivity(callIntent);
                    }
                });
            } else {
                // Full row: the whole item opens the details screen, passing the professional
                // through a static field.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        ProfessionalDetailActivity.currentProfessional = profesional;

                        context.startActivity(new Intent(context, ProfessionalDetailActivity.class));
                    }
                });
            }
        }

        /**
         * Goes through the static listener, not one tied to this holder's adapter.
         */
        private void sendProfessionalId(final String professionalId, final boolean state) {
            listener.onCheckPresupuesto(professionalId, state);
        }


        /**
         * The context is stored for the click handlers. Phone rows only get a name; distance,
         * badges, rating, photo and the budget checkbox are filled only in the full row.
         */
        public void fillData(final Profesional profesional, final Context context){

            this.context = context;
            this.profesional = profesional;
            nameTextView.setText(profesional.getName());

            if (callActionButton == null) {
                // A recycled holder shows whether its new professional is checked, not the last one.
                presupuestoCheckBox.setChecked(listener.isPresupuestoChecked(profesional.getId()));
                distanceTextView.setText(PositionHelper.calculateDistance(context, profesional.getPosition()));

                fastWorkImageView.setVisibility(profesional.isFastWork() ? View.VISIBLE : View.GONE);
                registeredImageView.setVisibility(profesional.isRegistered() ? View.VISIBLE : View.GONE);
                facturaImageView.setVisibility(profesional.isFactura() ? View.VISIBLE : View.GONE);

                ratingBar.setRating(profesional.getRanking());



                // Picasso loads the picture asynchronously into the view; it is requested only
                // when a URL is present. Without one, a load still pending for the holder's last
                // professional is cancelled and the layout's default picture comes back.
                if (profesional.getPictureUrl() != null) {
                    Picasso.with(context).load(profesional.getPictureUrl()).into(photoImageView);
                } else {
                    Picasso.with(context).cancelRequest(photoImageView);
                    photoImageView.setImageResource(R.drawable.ic_photo);
                }
            }
        }
    }
}
