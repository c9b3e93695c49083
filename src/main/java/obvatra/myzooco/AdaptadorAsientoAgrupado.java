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
 * Adapter for AsientoComanda rows. Taps and long presses on a whole row go to listeners set from
 * outside. The sumar and restar buttons instead call Tab4 directly with the row position.
 */
public class AdaptadorAsientoAgrupado extends RecyclerView.Adapter<AdaptadorAsientoAgrupado.AsientoComandaViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    /**
     * This field is static, so every instance reads the list passed to the most recently
     * constructed adapter, including holders built by earlier adapters.
     */
    static ArrayList<AsientoComanda> datos;
    private View.OnClickListener listener;
    private View.OnLongClickListener listener2;

    public AdaptadorAsientoAgrupado(ArrayList<AsientoComanda> datos) {
        this.datos = datos;
    }

    @Override
    public AsientoComandaViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listitem_asientocomanda, viewGroup, false);
        // The adapter itself listens on each row, so the outside listeners can be replaced later
        // without touching views already created.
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
                    // Tab4 gets only the position in datos, not the AsientoComanda itself.
                    Tab4.PulsadoSumarAsiento(pulsado);
                }
            });
            btrestar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Pulsado restar
                    int pulsado = getAdapterPosition();
                    if (pulsado == RecyclerView.NO_POSITION) return;
                    AsientoComanda comanda = datos.get(pulsado);
                    Tab4.PulsadoRestarAsiento(pulsado);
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
            // The two texts are joined with no separator, and a null part shows as the text
            // "null".
            textocompl = textocompl + asiento.getDAgrupador();
            txtDComplementos.setText(textocompl);
            // A count of 3 shows "[+3]" and -2 shows "[-2]". Zero keeps the empty text, which
            // clears any count left on a recycled row.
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
        // The long press is always consumed, even with no listener set, so no click follows it.
        // The listener's own return value is ignored.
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
        // New rows always go at the end, so a list that grows from 4 to 5 notifies index 4.
        notifyItemInserted(datos.size() - 1);
    }

    public void removeItem(int indice) {
        // indice must be in 0..size-1, or remove throws before any notification. An int argument
        // removes by position, not by object.
        datos.remove(indice);
        notifyItemRemoved(indice);
    }
}
