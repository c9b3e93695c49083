/*
 * Lists the sub-complements of the complement held in MainActivity.IdComplementoSeleccionado,
 * which TabComplementos sets just before opening this tab. A tap stores the row's id in
 * MainActivity.IdMesaSeleccionada and, unlike the other catalog tabs, stays on the current tab.
 */
package obvatra.myzooco;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

public class TabSubComplementos extends Fragment {

    private ListView listViewMesas;
    private boolean MesasOcupadas = true ; // Que columns se muestran por defecto


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.tabcatalogo, container, false);
        listViewMesas = (ListView) rootView.findViewById(R.id.listViewMesas);

        // The filter is read only when the view is built: with IdComplementoSeleccionado at 5.0
        // the query ends "IdComplemento = 5.0 order by Orden". A complement with no rows yields an
        // empty list.
        Cursor elCursor = ModuloGeneral.db.rawQuery("select IdSubComplemento as _id, Descripcion as DObjeto, 0 as Estado from Complementos_Asientos Where IdComplemento = " + MainActivity.IdComplementoSeleccionado + " order by Orden", null);

        try {
            RegistrosCursorAdapter cursorAdapter = new RegistrosCursorAdapter(getActivity(), elCursor, 0);
            listViewMesas.setAdapter(cursorAdapter);
        } catch (Exception ex) {
            Log.e("Error connect()", "" + ex);

        }

        // Guardar el id del subcomplemento pulsado
        listViewMesas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) {
                try {

                    Cursor cursor = (Cursor) listViewMesas.getAdapter().getItem(position);
                    // getInt keeps only the whole part of the id. Any lookup failure is logged,
                    // and the stored id keeps its previous value.
                    MainActivity.IdMesaSeleccionada = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    String dobjeto = cursor.getString(cursor.getColumnIndexOrThrow("DObjeto"));


                } catch (Exception ex) {
                    Log.e("Error connect()", "" + ex);
                }
            }
        });


        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
