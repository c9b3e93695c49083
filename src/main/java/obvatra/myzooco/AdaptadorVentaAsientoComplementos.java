package obvatra.myzooco;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter for AsientoComanda rows. The sumar and restar buttons call Tab3 with the row position,
 * and row taps and long presses go to the outside listeners.
 */
public class AdaptadorVentaAsientoComplementos extends RecyclerView.Adapter<AdaptadorVentaAsientoComplementos.AsientoComandaViewHolder> implements View.OnClickListener, View.OnLongClickListener {
// Esta clase permite configurar el aspecto de la recyclerview
    static ArrayList<AsientoComanda> datos;
    /**
     * datos above is static, so constructing another adapter of this class replaces the list every
     * instance and holder reads.
     */
    private View.OnClickListener listener;
    private View.OnLongClickListener listener2;

    public AdaptadorVentaAsientoComplementos(ArrayList<AsientoComanda> datos) {
        this.datos = datos;
    }

    @Override
    public AsientoComandaViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listitem_asientocomanda, viewGroup, false);
        // The adapter is the row listener, so outside listeners can change after views are
        // created.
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
                    // Tab3 receives the position in datos, not the item.
                    Tab3.PulsadoSumarAsiento(pulsado);
                }
            });
            btrestar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Pulsado restar
                    int pulsado = getAdapterPosition();
                    if (pulsado == RecyclerView.NO_POSITION) return;
                    AsientoComanda comanda = datos.get(pulsado);
                    Tab3.PulsadoRestarAsiento(pulsado);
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
            // Only DComplementos is shown here, and DAgrupador is not appended. A null value shows
            // as "null".
            txtDComplementos.setText(textocompl);
            // 2 shows "[+2]" and -4 shows "[-4]". 0 leaves the text empty, which clears a recycled
            // row.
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
        // The long press is always consumed, with or without a listener, so no click follows it.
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
        // The item is appended, so it is notified at the last index.
        notifyItemInserted(datos.size() - 1);
    }

    public void removeItem(int indice) {
        // The index must be in 0..size-1, or remove throws before notifying. It removes by
        // position, not by object.
        datos.remove(indice);
        notifyItemRemoved(indice);
    }
}
