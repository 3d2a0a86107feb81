package com.pelvilin.mats.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvilin.mats.R;
import com.pelvilin.mats.TurnosActivity;
import com.pelvilin.mats.ValidarActivity;
import com.pelvilin.mats.entity.Informe;
import com.pelvilin.mats.helper.FirebaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Lists turns of one loadInformes type. Type 0 rows can be cancelled, and confirmed once the
 * professional has set a date; done rows can be rated until they are (state 5).
 */
public class TurnosAdapter extends RecyclerView.Adapter<TurnosAdapter.ViewHolder> {
    private ArrayList<Informe> mDataset;
    private TurnosActivity mActivity;
    private int mType;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private Informe mInforme;
        public TextView profesionalTextView;
        public TextView detalleTextView;
        public TextView pedidoTextView;
        public TextView confirmadoTextView;
        public Button cancelarButton;
        public Button confirmarButton;
        public Button valorarButton;

        public ViewHolder(View itemView) {
            super(itemView);
            profesionalTextView = itemView.findViewById(R.id.turno_item_profesional);
            detalleTextView = itemView.findViewById(R.id.turno_item_detalle);
            pedidoTextView = itemView.findViewById(R.id.turno_item_pedido);
            confirmadoTextView = itemView.findViewById(R.id.turno_item_confirmado);
            cancelarButton = itemView.findViewById(R.id.turno_item_cancelar);
            confirmarButton = itemView.findViewById(R.id.turno_item_confirmar);
            valorarButton = itemView.findViewById(R.id.turno_item_valorar);

            cancelarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FirebaseHelper.cancelInforme(mInforme.getId());
                    mActivity.reload();
                }
            });
            confirmarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmar();
                }
            });
            valorarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, ValidarActivity.class);
                    intent.putExtra(ValidarActivity.ID, mInforme.getProfessionalId());
                    intent.putExtra(ValidarActivity.INFORME_ID, mInforme.getId());
                    mActivity.startActivity(intent);
                }
            });
        }

        /**
         * Asks for the address and phone where the work is to be done.
         */
        private void confirmar() {
            final View form = mActivity.getLayoutInflater().inflate(R.layout.dialog_confirmar_turno, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(mActivity.getString(R.string.confirmar));
            builder.setView(form);
            builder.setPositiveButton(mActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FirebaseHelper.confirmarTurno(mInforme.getId(),
                            ((EditText) form.findViewById(R.id.confirmar_direccion_edittext)).getText().toString(),
                            ((EditText) form.findViewById(R.id.confirmar_telefono_edittext)).getText().toString());
                    mActivity.reload();
                }
            });
            builder.setNegativeButton(mActivity.getString(R.string.cancel), null);
            builder.show();
        }

        public void fillData(Informe informe) {
            mInforme = informe;
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm");
            profesionalTextView.setText(informe.getProfetionalName());
            detalleTextView.setText(informe.getDetalle());
            pedidoTextView.setText(mActivity.getString(R.string.turno_pedido, dateFormat.format(informe.getPedidoDate())));
            if (informe.getConfirmadoDate() == null) {
                confirmadoTextView.setText(R.string.turno_sin_fecha);
            } else {
                confirmadoTextView.setText(mActivity.getString(R.string.turno_confirmado, dateFormat.format(informe.getConfirmadoDate())));
            }
            cancelarButton.setVisibility(mType == 0 ? View.VISIBLE : View.GONE);
            confirmarButton.setVisibility(mType == 0 && informe.getConfirmadoDate() != null && informe.getState() != 4 ? View.VISIBLE : View.GONE);
            valorarButton.setVisibility(mType != 0 && informe.getState() != 5 ? View.VISIBLE : View.GONE);
        }
    }

    public TurnosAdapter(TurnosActivity activity, ArrayList<Informe> myDataset, int type) {
        mActivity = activity;
        mDataset = myDataset;
        mType = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.turno_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.fillData(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
