package obvatra.myzooco;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter for Titular rows (categories, articles and subcomplements). Taps go to the outside
 * listener.
 */
public class AdaptadorTitulares extends RecyclerView.Adapter<AdaptadorTitulares.TitularesViewHolder> implements View.OnClickListener {
    private ArrayList<Titular> datos;
    private View.OnClickListener listener;

    public AdaptadorTitulares(ArrayList<Titular> datos) {
        this.datos = datos;
    }

    @Override
    public TitularesViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listitem_titular, viewGroup, false);
        itemView.setOnClickListener(this);
        TitularesViewHolder tvh = new TitularesViewHolder(itemView);
        return tvh;
    }

    public static class TitularesViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitulo;
        public ImageView imgTitular;

        public TitularesViewHolder(View itemView) {
            super(itemView);
            txtTitulo = (TextView) itemView.findViewById(R.id.LblTitulo);
            imgTitular = (ImageView) itemView.findViewById(R.id.ImgTitular);
        }

        // Muestra el título y la imagen en Base64 si se usan las imágenes propias
        public void bindTitular(Titular titular) {
            txtTitulo.setText(titular.getTitulo());
            Bitmap imagen = null;
            String base64 = titular.getBase64();
            if (MainActivity.UsarMisImagenes && base64 != null && base64.length() > 0) {
                try {
                    byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
                    imagen = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (Exception e) {
                    Log.e("AdaptadorTitulares", "" + e);
                }
            }
            imgTitular.setImageBitmap(imagen);
            imgTitular.setVisibility(imagen == null ? View.GONE : View.VISIBLE);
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

    // Cuando se pulsa algun item llama a su programa externo
    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
    }

    // Pone los datos recogidos en la vista
    @Override
    public void onBindViewHolder(TitularesViewHolder viewHolder, int pos) {
        viewHolder.bindTitular(datos.get(pos));
    }
}
