/*
 * Shows AsientoComplemento entries in a RecyclerView, each row holding only the entry's
 * description. Row taps and long presses are forwarded to listeners set from outside. addItem and
 * removeItem change the list and report the change so the view updates. The list sits in a static
 * field, so the last constructed adapter's list is shared by all instances.
 */
package obvatra.myzooco;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class AdaptadorAsientoCompl extends RecyclerView.Adapter<AdaptadorAsientoCompl.AsientoComplementoViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    static ArrayList<AsientoComplemento> datos;
    private View.OnClickListener listener;
    private View.OnLongClickListener listener2;

    public AdaptadorAsientoCompl(ArrayList<AsientoComplemento> datos) {
        this.datos = datos;
    }

    @Override
    public AsientoComplementoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listitem_asientocompl, viewGroup, false);
        // Each row uses the adapter as its listener, so onClick and onLongClick below receive the
        // row view and pass it on.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        AsientoComplementoViewHolder tvh = new AsientoComplementoViewHolder(itemView);
        return tvh;
    }

    public static class AsientoComplementoViewHolder extends RecyclerView.ViewHolder {
        public TextView txtDComplemento;

        private Context context;

        public AsientoComplementoViewHolder(View itemView) {
            super(itemView);
            txtDComplemento = (TextView) itemView.findViewById(R.id.txtDComplemento);
        }

        // Procesa los datos del complemento para mostrarlos en la vista
        public void bindAsientoComplemento(AsientoComplemento asiento) {
            // Only getDAsiento is shown; the complement id is not displayed.
            txtDComplemento.setText(asiento.getDAsiento());
        }
    }

    // Obtiene el numero de datos
    @Override
    public int getItemCount() {
        return datos.size();
    }

    // Guarda el listener pasado por el programa
    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.listener2 = listener;
    }

    // Cuando se pulsa algun item llama a su programa externo
    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(view);
        }

    }

    // Cuando se deja pulsado algun item llama a su programa externo
    @Override
    public boolean onLongClick(View v) {
        if (listener2 != null) {
            listener2.onLongClick(v);
        }
        // Consumes the long press even when no listener is set, so no ordinary click follows it.
        return true;
    }

    // Pone los datos recogidos en la vista
    @Override
    public void onBindViewHolder(AsientoComplementoViewHolder viewHolder, int pos) {
        AsientoComplemento item = datos.get(pos);
        viewHolder.bindAsientoComplemento(item);
    }

    public void addItem(AsientoComplemento nuevoasiento) {
        datos.add(nuevoasiento);
        // Reports the insert at the new last index, size-1 after the add.
        notifyItemInserted(datos.size() - 1);
    }

    public void removeItem(int indice) {
        datos.remove(indice);
        // Removal shifts later entries down, and the notification keeps RecyclerView's positions
        // in step with the list.
        notifyItemRemoved(indice);
    }
}
