/*
 * Shows a list of Presupuesto objects as rows that give the user's detail and the request date as
 * dd/MM/yy. Each row holds one sub-row per RespuestaPresupuesto whose price is not zero. Tapping a
 * sub-row opens ProfessionalDetailActivity with the answering professional's ID and the request's
 * data. ViewHolder is an inner class, so each fillData call also writes the adapter's mContext.
 * onBindViewHolder always passes that same mContext back in, so the value does not change.
 */
package com.pelvilin.mats.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.pelvilin.mats.ProfessionalDetailActivity;
import com.pelvilin.mats.R;
import com.pelvilin.mats.SolicitarTurnoActivity;
import com.pelvilin.mats.entity.Presupuesto;
import com.pelvilin.mats.entity.RespuestaPresupuesto;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PresupeustosAdapter extends RecyclerView.Adapter<PresupeustosAdapter.ViewHolder> {
    private ArrayList<Presupuesto> mDataset;
    private Activity mContext;

    public class ViewHolder extends SectionedViewHolder {
        // Provide a reference to the type of views you're using.
        private Presupuesto mPresupuesto;
        public TextView fechaSolicitudTextView;
        public TextView detalleTextView;
        public TextView noRespuestasTextView;
        public LinearLayout containerLinearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            fechaSolicitudTextView = itemView.findViewById(R.id.presupuesto_item_solicitado);
            detalleTextView = itemView.findViewById(R.id.presupuesto_item_detalle);
            noRespuestasTextView = itemView.findViewById(R.id.presupuesto_item_sin_respuesta);
            containerLinearLayout = itemView.findViewById(R.id.presupuesto_item_container);
        }


        /**
         * Rebuilds the answer sub-rows from scratch on every bind. The holder then shows its
         * message for no answers only when no priced answer was added.
         */
        public void fillData(Presupuesto presupuesto, final Activity context) {
            mContext = context;
            mPresupuesto = presupuesto;
            detalleTextView.setText(presupuesto.getDetalleUsuario());

            SimpleDateFormat pedidoDate = new SimpleDateFormat("dd/MM/yy");
            fechaSolicitudTextView.setText(pedidoDate.format(presupuesto.getSolicitado()));

            LayoutInflater inflater = context.getLayoutInflater();

            // Drop answers left over from a previous binding of this recycled holder
            containerLinearLayout.removeAllViews();

            for (final RespuestaPresupuesto rtaPresupuesto : presupuesto.getRespuestas()) {
                int price = rtaPresupuesto.getPrice();
                // Zero-priced answers are skipped, so they also don't count toward the child count
                // checked below. For example, answers priced 0, 0 and 1500 give a single sub-row
                // showing "$1500".
                if (price!= 0){

                    RelativeLayout rtaView = (RelativeLayout) inflater.inflate(R.layout.respuesta_presupuesto_item,null);

                    TextView detalleProfesionalTextView = rtaView.findViewById(R.id.respuestapresupuesto_item_detalle);
                    TextView materialesTextView = rtaView.findViewById(R.id.respuestapresupuesto_item_materiales);
                    TextView priceTextView = rtaView.findViewById(R.id.respuestapresupuesto_item_price);

                    priceTextView.setText("$"+String.valueOf(price));
                    detalleProfesionalTextView.setText(rtaPresupuesto.getDetalleProfesional());
                    String materiales;
                    if (rtaPresupuesto.isMateriales())
                         materiales = context.getString(R.string.conmateriales);
                    else
                         materiales = context.getString(R.string.sinmateriales);

                    materialesTextView.setText(materiales);

                    // The listener captures this loop's final rtaPresupuesto, so each sub-row
                    // opens its own professional. removeAllViews discards old sub-rows on rebind,
                    // so their listeners are not reached again.
                    rtaView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Clear current professional
                            ProfessionalDetailActivity.currentProfessional = null;
                            Intent detalleProfesionalIntent = new Intent(context, ProfessionalDetailActivity.class);
                            // Send data to details view
                            detalleProfesionalIntent.putExtra(ProfessionalDetailActivity.ID,rtaPresupuesto.getProfessionalId());
                            // Detail and image URL are joined by ";", for example "Fuga" and "u"
                            // give "Fuga;u". Java string concatenation turns a null URL into the
                            // text "null". The values come from mPresupuesto when the tap happens,
                            // not from when the listener was made.
                            detalleProfesionalIntent.putExtra(SolicitarTurnoActivity.DETALLES,mPresupuesto.getDetalleUsuario()+";"+mPresupuesto.getUrlImage());
                            context.startActivity(detalleProfesionalIntent);
                        }
                    });


                    containerLinearLayout.addView(rtaView);

                }
            }


            // With no sub-rows added (no answers, or only zero-priced ones), the message for no
            // answers appears. Otherwise it is hidden, so a recycled holder does not keep the
            // visibility from its last binding.
            if (containerLinearLayout.getChildCount() == 0) {
                noRespuestasTextView.setVisibility(View.VISIBLE);
            } else {
                noRespuestasTextView.setVisibility(View.GONE);
            }

        }
    }


    /**
     * The list is kept as given, not copied, so changes to it outside the adapter show up only
     * after the adapter is notified.
     */
    public PresupeustosAdapter(Activity context, ArrayList<Presupuesto> myDataset) {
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
                        .inflate(R.layout.presupuesto_item, parent, false);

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
