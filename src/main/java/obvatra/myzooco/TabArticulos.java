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

public class TabArticulos extends Fragment {

    private ListView listViewMesas;
    /**
     * Read only by refrescarMesas; nothing in this class reassigns it, so the Estado > 0 query is
     * the one that runs.
     */
    private boolean MesasOcupadas = true ; // Que columns se muestran por defecto


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.tabcatalogo, container, false);
        listViewMesas = (ListView) rootView.findViewById(R.id.listViewMesas);

        // The id is aliased to _id because a CursorAdapter needs that column. The category id is
        // read only here, so a value of 3.0 gives "where IdCategoria = 3.0" until onCreateView
        // runs again.
        Cursor elCursor = ModuloGeneral.db.rawQuery("select IdArticulo as _id, DArticulo as DObjeto, 0 as Estado from Articulos where IdCategoria = " + MainActivity.IdCategoriaSeleccionada + " order by Orden", null);

        try {
            RegistrosCursorAdapter cursorAdapter = new RegistrosCursorAdapter(getActivity(), elCursor, 0);
            listViewMesas.setAdapter(cursorAdapter);
        } catch (Exception ex) {
            Log.e("Error connect()", "" + ex);

        }

        //Pasar al fragmento del pedido cuando hace click sobre el articulo
        listViewMesas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) {
                try {

                    // On a CursorAdapter, getItem moves the adapter's cursor to the tapped row and
                    // returns that same cursor.
                    Cursor cursor = (Cursor) listViewMesas.getAdapter().getItem(position);
                    // getInt keeps only the whole part of the stored id. A missing column throws,
                    // and the exception is only logged; the tab change below runs either way.
                    MainActivity.IdMesaSeleccionada = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    String dobjeto = cursor.getString(cursor.getColumnIndexOrThrow("DObjeto"));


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

    // Ver si se puede poner como privado ?
    public void refrescarMesas(){

        Cursor todoCursor ;

        if (MesasOcupadas){
            todoCursor = ModuloGeneral.db.rawQuery("select IdObjeto as _id, DObjeto, Estado, "
                    + "(select Ventas.TotalVenta from Ventas Where Objetos.IdObjeto = Ventas.IdObjeto) as TotalVenta "
                    + "from Objetos Where Estado > 0 order by DObjeto"  , null);
        } else
        {
            todoCursor = ModuloGeneral.db.rawQuery("select IdObjeto as _id, DObjeto, Estado, "
                    + "(select Ventas.TotalVenta from Ventas Where Objetos.IdObjeto = Ventas.IdObjeto) as TotalVenta "
                    + "from Objetos order by DObjeto"  , null);
        }

        // Refrescar el listview con sus campos predefinidos
        try {

            // A new adapter replaces the article list in the same ListView. The click listener
            // stays attached, and it still finds the _id and DObjeto columns it reads.
            TodoCursorAdapter todoAdapter = new TodoCursorAdapter(getActivity(), todoCursor, 0);
            listViewMesas.setAdapter(todoAdapter);
        } catch (Exception ex) {
            Log.e("Error connect()", "" + ex);

        }
    }
}
