/*
 * Shows every Categorias row in Orden order. A tap records the category id in
 * MainActivity.IdCategoriaSeleccionada, writes the category name into the title of tab 1 and
 * switches MainCatalogoActivity.tabHost to that tab. The articles tab reads that id when it builds
 * its list, so the selection must happen before that tab's view is created.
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
import android.widget.TextView;

public class TabCategorias extends Fragment {

    private ListView listViewMesas;
    private boolean MesasOcupadas = true ; // Que columns se muestran por defecto


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.tabcatalogo, container, false);
        listViewMesas = (ListView) rootView.findViewById(R.id.listViewMesas);

        // Estado is fixed at 0 so the cursor has the same three columns as the other catalog tabs
        // and can share RegistrosCursorAdapter.
        Cursor elCursor = ModuloGeneral.db.rawQuery("select IdCategoria as _id, DCategoria as DObjeto, 0 as Estado from Categorias order by Orden", null);

        try {
            RegistrosCursorAdapter cursorAdapter = new RegistrosCursorAdapter(getActivity(), elCursor, 0);
            listViewMesas.setAdapter(cursorAdapter);
        } catch (Exception ex) {
            Log.e("Error connect()", "" + ex);

        }


        //Pasar al fragmento de los articulos de la categoria
        listViewMesas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) {
                try {

                    Cursor cursor = (Cursor) listViewMesas.getAdapter().getItem(position);
                    // getDouble keeps the full stored id, which TabArticulos puts into its where
                    // clause.
                    MainActivity.IdCategoriaSeleccionada = cursor.getDouble(cursor.getColumnIndexOrThrow("_id"));
                    String dobjeto = cursor.getString(cursor.getColumnIndexOrThrow("DObjeto"));

                    // poner textod e la categoria seleccionada
                    TextView tv = (TextView) MainCatalogoActivity.tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
                    tv.setText(dobjeto);

                } catch (Exception ex) {
                    Log.e("Error connect()", "" + ex);
                }

                // Ir al Fragment
                MainCatalogoActivity.tabHost.setCurrentTab(1);
            }
        });



        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
