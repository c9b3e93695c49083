package obvatra.myzooco;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Binds cursor rows to R.layout.item_todo. The cursor must contain _id, DObjeto, Estado and
 * TotalVenta, or getColumnIndexOrThrow throws IllegalArgumentException.
 */
public class TodoCursorAdapter extends CursorAdapter {

    public TodoCursorAdapter(Context context, Cursor cursor, int flags) {
        // The flags argument is ignored; 0 is always passed to the superclass.
        super(context, cursor, 0);
    }

    // The newView method is used to inflate a new view and return it,
    // you don't bind any data to the view at this point.
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_todo, parent, false);
    }

    // The bindView method is used to bind all data to a given view
    // such as setting the text on a TextView.
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // Find fields to populate in inflated template
        ImageView tvImagen = (ImageView) view.findViewById(R.id.tvImagen);
        TextView tvDObjeto = (TextView) view.findViewById(R.id.tvDObjeto);
        TextView tvTotalVenta = (TextView) view.findViewById(R.id.tvTotalVenta);
        TextView tvIdObjeto = (TextView) view.findViewById(R.id.tvIdObjeto);

        // Extract properties from cursor
        String idobjeto = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
        String dobjeto = cursor.getString(cursor.getColumnIndexOrThrow("DObjeto"));
        int   estado = cursor.getInt(cursor.getColumnIndexOrThrow("Estado"));
        double  totalventa = cursor.getDouble(cursor.getColumnIndexOrThrow("TotalVenta"));

        // Populate fields with extracted properties
        // Leemos el ID en un campo oculto para procrsarlo al pulsar sobre el item de la mesa
        tvIdObjeto.setText(idobjeto);

        // Estado 1 shows blue and 2 shows red. 0 and any other value show grey.
        switch (estado) {
            case 0:
                tvImagen.setImageResource(R.drawable.x96gris);
                break;
            case 1:
                tvImagen.setImageResource(R.drawable.x96azul);
                break;
            case 2:
                tvImagen.setImageResource(R.drawable.x96rojo);
                break;
            default:
                tvImagen.setImageResource(R.drawable.x96gris);
                break;
        }


        tvDObjeto.setText(dobjeto);

        // Zero and negative totals leave the text empty, which also clears recycled views. The
        // default locale is used, so 12.5 gives "12.50 €" or "12,50 €".
        if (totalventa > 0) {
            tvTotalVenta.setText(String.format("%4.2f", totalventa) + " \u20AC");
        } else {
            tvTotalVenta.setText("");
        }

    }
}
