package obvatra.myzooco;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Binds table rows from a cursor that must provide _id, DObjeto and Estado columns.
 */
public class RegistrosCursorAdapter extends CursorAdapter {

    public RegistrosCursorAdapter(Context context, Cursor cursor, int flags) {
        // The flags argument is ignored. Passing 0 registers no content observer, so new data
        // arrives only through changeCursor.
        super(context, cursor, 0);
    }

    // El nuevo view (momentáneamente vacío) se inflará si es
    // que no hay ninguno que pueda tomarse de las listas
    // destruidas.
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(
                R.layout.item_registro, parent, false);
    }

    // Con bindView se conectan los datos con las vistas
    // de cada registro dentro de la lista.  El método es
    // llamado una vez que existen objetos validos de view, sea por inflado
    // o por que estén libres para ser reutilizados
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView tvDObjeto = (TextView) view.findViewById(R.id.tvDObjeto);

        // Leer propiedades del registro
        double Id =  cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        // getColumnIndexOrThrow throws if a column is missing. The queries in refrescarMesas
        // supply all three.
        String dobjeto = cursor.getString(cursor.getColumnIndexOrThrow("DObjeto"));
        int estado = cursor.getInt(cursor.getColumnIndexOrThrow("Estado"));


        tvDObjeto.setText(dobjeto);


    }
}
