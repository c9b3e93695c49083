/*
 * Shows AsientoComanda rows in a RecyclerView, inflating one row per entry with its units,
 * description, complement text and a bracketed pending count. A tap or long press on a row is
 * forwarded to whichever listener was set from outside. The sumar and restar buttons in each row
 * pass the row's position straight to Tab2. The list sits in a static field that the nested holder
 * reads, so the list given to the most recently built adapter is the one every instance and every
 * holder uses.
 */
package obvatra.myzooco;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class AdaptadorAsientoComanda extends RecyclerView.Adapter<AdaptadorAsientoComanda.AsientoComandaViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Static so the static nested holder can index it from its button handlers; each new adapter
     * replaces it for all instances.
     */
    static ArrayList<AsientoComanda> datos;
    private View.OnClickListener listener;
    private View.OnLongClickListener listener2;

    public AdaptadorAsientoComanda(ArrayList<AsientoComanda> datos) {
        this.datos = datos;
    }

    @Override
    public AsientoComandaViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listitem_asientocomanda, viewGroup, false);
        // The adapter itself is every row's listener, so a tap on any row goes through onClick
        // below and reaches the external listener with that row's view.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        AsientoComandaViewHolder tvh = new AsientoComandaViewHolder(itemView);
        return tvh;
    }

    public static class AsientoComandaViewHolder extends RecyclerView.ViewHolder {
        public TextView txtUnidades;
        public TextView txtDAsiento;
        public TextView txtDComplementos;
        public TextView txtComunicaPdte;
        public Button btsumar;
        public Button btrestar;

        private Context context;

        public AsientoComandaViewHolder(View itemView) {
            super(itemView);
            txtUnidades = (TextView) itemView.findViewById(R.id.LblUnidades);
            txtDAsiento = (TextView) itemView.findViewById(R.id.LblDAsiento);
            txtDComplementos = (TextView) itemView.findViewById(R.id.LblDComplementos);
            txtComunicaPdte = (TextView) itemView.findViewById(R.id.LblComunicaPdte);
            btsumar = (Button) itemView.findViewById(R.id.buttonSumar);
            btrestar = (Button) itemView.findViewById(R.id.buttonRestar);
            btsumar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Pulsado sumar
                    int pulsado = getAdapterPosition();
                    // While the row is being removed or before layout the position is -1
                    // (NO_POSITION), and the tap is ignored.
                    if (pulsado == RecyclerView.NO_POSITION) return;
                    AsientoComanda comanda = datos.get(pulsado);
                    // Only the index is passed, as a position in datos as the adapter currently
                    // sees it, so the receiver must index the same list.
                    Tab2.PulsadoSumarAsiento(pulsado);
                }
            });
            btrestar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Pulsado restar
                    int pulsado = getAdapterPosition();
                    if (pulsado == RecyclerView.NO_POSITION) return;
                    AsientoComanda comanda = datos.get(pulsado);
                    Tab2.PulsadoRestarAsiento(pulsado);
                }
            });
        }

        // Procesa los datos de la comanda para mostrarlos en la vista
        public void bindAsientoComanda(AsientoComanda asiento) {
            String textocompl = "";
            String MostrarTexto = "";
            txtUnidades.setText(String.valueOf(asiento.getUnidades()));
            txtDAsiento.setText(asiento.getDAsiento());
            // Si hay comunicaciones pendientes se muestran entre corchetes, si son mas añade + delante
            int ComunicaPdte = asiento.getComunicaPdte();
            // Muestra los complementos relacionados
            textocompl = asiento.getDComplementos();
            // The agrupador text is appended right after the complements with no separator, so
            // "queso" and "menu" give "quesomenu".
            textocompl = textocompl + asiento.getDAgrupador();
            txtDComplementos.setText(textocompl);
            // Example: 3 gives "[+3]", -2 gives "[-2]" with the minus from String.valueOf, and 0
            // leaves MostrarTexto empty, which clears text left over from a recycled row.
            if (ComunicaPdte > 0) MostrarTexto = "[+" + String.valueOf(ComunicaPdte) + "]";
            if (ComunicaPdte < 0) MostrarTexto = "[" + String.valueOf(ComunicaPdte) + "]";
            txtComunicaPdte.setText(MostrarTexto);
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
        // Returning true consumes the long press even when no listener is set, so the row's
        // ordinary click does not also fire.
        return true;
    }

    // Pone los datos recogidos en la vista
    @Override
    public void onBindViewHolder(AsientoComandaViewHolder viewHolder, int pos) {
        AsientoComanda item = datos.get(pos);
        viewHolder.bindAsientoComanda(item);
    }

    public void addItem(AsientoComanda nuevoasiento) {
        datos.add(nuevoasiento);
        // After the add the new entry is last, so with 3 rows before, the insert is reported at
        // index 3.
        notifyItemInserted(datos.size() - 1);
    }

    public void removeItem(int indice) {
        // ArrayList.remove shifts later entries down by one and notifyItemRemoved tells
        // RecyclerView the same, keeping button positions in step; an index outside 0..size-1
        // throws IndexOutOfBoundsException before any notification.
        datos.remove(indice);
        notifyItemRemoved(indice);
    }
}
