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

public class TabComplementos extends Fragment {

    private ListView listViewMesas;
    /**
     * Read only by refrescarMesas and never reassigned in this class, so that method takes its
     * Estado > 0 branch.
     */
    private boolean MesasOcupadas = true ; // Que columns se muestran por defecto


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.tabcatalogo, container, false);
        listViewMesas = (ListView) rootView.findViewById(R.id.listViewMesas);

        // Descripcion is renamed DObjeto and Estado is fixed at 0 so RegistrosCursorAdapter gets
        // the same columns as in the other catalog tabs; _id is the name a CursorAdapter requires.
        Cursor elCursor = ModuloGeneral.db.rawQuery("select IdComplemento as _id, Descripcion as DObjeto, 0 as Estado from Complementos order by Orden", null);

        try {
            RegistrosCursorAdapter cursorAdapter = new RegistrosCursorAdapter(getActivity(), elCursor, 0);
            listViewMesas.setAdapter(cursorAdapter);
        } catch (Exception ex) {
            Log.e("Error connect()", "" + ex);

        }


        //Pasar al fragmento de los subcomplementos del complemento
        listViewMesas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) {
                try {

                    Cursor cursor = (Cursor) listViewMesas.getAdapter().getItem(position);
                    // Read as a double so the full id reaches the Complementos_Asientos filter in
                    // TabSubComplementos.
                    MainActivity.IdComplementoSeleccionado = cursor.getDouble(cursor.getColumnIndexOrThrow("_id"));
                    String dobjeto = cursor.getString(cursor.getColumnIndexOrThrow("DObjeto"));

                    // poner texto de lcomplemento seleccionado
                    TextView tv = (TextView) MainCatalogoActivity.tabHost.getTabWidget().getChildAt(3).findViewById(android.R.id.title);
                    tv.setText(dobjeto);

                } catch (Exception ex) {
                    Log.e("Error connect()", "" + ex);
                }

                // Ir al Fragment
                MainCatalogoActivity.tabHost.setCurrentTab(3);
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

            // Swapping adapters replaces the complement list. The click listener stays attached
            // and still finds the _id and DObjeto columns in this cursor.
            TodoCursorAdapter todoAdapter = new TodoCursorAdapter(getActivity(), todoCursor, 0);
            listViewMesas.setAdapter(todoAdapter);
        } catch (Exception ex) {
            Log.e("Error connect()", "" + ex);

        }
    }
}
