/*
 * Builds the tables tab: it inflates the layout and fills the shared ModuloGeneral.listViewMesas
 * from the Objetos table, including each row's sale total. A button switches the list between rows
 * with Estado above zero and all rows. Tapping a row stores its id in
 * MainActivity.IdMesaSeleccionada, shows its DObjeto as tab 1's title and opens tab 1. Opening the
 * tab also clears the table and complement selections and colors the list by connection state. It
 * then reads parameters 1 and 2 from Parametros and shows a warning toast when those values fail
 * the version check.
 */
package obvatra.myzooco;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

public class Tab1 extends Fragment   {

    /**
     * True means the next press of the filter button shows only rows with Estado above zero; it
     * flips after every press.
     */
    private boolean MesasOcupadas = true ;
    private Toolbar ToolBarForm ;
    /**
     * Set in each onCreateView and used for the version warning toast; it is static, so all
     * instances of this fragment share it.
     */
    private static Context context = null;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        context = getActivity() ;

        View rootView = inflater.inflate(R.layout.tab1, container, false);

        // Stored in a static ModuloGeneral field, which the handlers below read back instead of a
        // local variable.
        ModuloGeneral.listViewMesas = (ListView) rootView.findViewById(R.id.listViewMesas);

        ToolBarForm = (Toolbar) rootView.findViewById(R.id.toolbar);

        Button fabT = (Button) rootView.findViewById(R.id.fabINICIO);
        fabT.setOnClickListener(new View.OnClickListener() {
            // Goes back through the host activity's back handling rather than switching tabs.
            @Override public void onClick(View view) { getActivity().onBackPressed();   }
        });


        final Button fabOCUPADAS = (Button) rootView.findViewById(R.id.fabOCUPADAS2);
        fabOCUPADAS.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Cursor todoCursor = null ;

                // The first press, with the flag still true, narrows the full list built below to
                // rows with Estado > 0 and relabels the button "VER TODAS". The second press shows
                // all rows again and relabels it "OCUPADAS".
                if ( MesasOcupadas ){
                    // TotalVenta comes from a scalar subquery on Ventas with the same IdObjeto, so
                    // it is null when there is no matching sale. IdObjeto is aliased to _id, the
                    // column the tap handler below reads.
                    todoCursor = ModuloGeneral.db.rawQuery("select Objetos.IdObjeto as _id, " +
                            "Objetos.DObjeto, " +
                            "Objetos.Estado, " +
                            "(select Ventas.TotalVenta from Ventas Where Objetos.IdObjeto = Ventas.IdObjeto) " +
                            "as TotalVenta " +
                            "from Objetos " +
                            "Where Objetos.Estado > 0 " +
                            "order by Objetos.DObjeto", null);
                    fabOCUPADAS.setText("VER TODAS");

                } else {
                    todoCursor = ModuloGeneral.db.rawQuery("select Objetos.IdObjeto as _id, " +
                            "Objetos.DObjeto, " +
                            "Objetos.Estado, " +
                            "(select Ventas.TotalVenta from Ventas Where Objetos.IdObjeto = Ventas.IdObjeto) " +
                            "as TotalVenta " +
                            "from Objetos " +
                            "order by Objetos.DObjeto", null);
                    fabOCUPADAS.setText("OCUPADAS");
                }

                try {

                    // Each press replaces the shared adapter with a new one. Errors while building
                    // or attaching it are only logged, and the flag still flips.
                    ModuloGeneral.todoAdapter = new TodoCursorAdapter(getActivity(),
                            todoCursor,
                            0) ;

                    ModuloGeneral.listViewMesas.setAdapter(ModuloGeneral.todoAdapter);

                } catch (Exception e) {
                    Log.e("Error connect()", e + "");
                }

                MesasOcupadas = !MesasOcupadas;

                    }

                });

        // Opening this tab resets the table and complement selections and blanks the titles of
        // tabs 1 and 2, so tabHost must already hold at least three tabs.
        MainActivity.IdMesaSeleccionada = 0 ;

        TextView tv1 = (TextView) Main3Activity.tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
        tv1.setText("");

        // Establecemos el complemento seleccionado a cero
        MainActivity.IdComplementoSeleccionado = 0 ;

        TextView tv2 = (TextView) Main3Activity.tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
        tv2.setText("");


        // The initial list is unfiltered, which is why the flag starts as true: the first press
        // then filters.
        Cursor todoCursor = ModuloGeneral.db.rawQuery("select IdObjeto as _id, " +
                "DObjeto, " +
                "Estado, " +
                "(select Ventas.TotalVenta from Ventas Where Objetos.IdObjeto = Ventas.IdObjeto) " +
                "as TotalVenta " +
                "from Objetos " +
                "order by DObjeto", null);

            try {

                ModuloGeneral.todoAdapter = new TodoCursorAdapter(getActivity(),
                        todoCursor,
                        0) ;

                ModuloGeneral.listViewMesas.setAdapter(ModuloGeneral.todoAdapter);

            } catch (Exception e) {
                Log.e("Error connect()", e + "");
            }


        // A tap copies the row's _id into the selected-table field and its DObjeto into tab 1's
        // title, then switches to tab 1.
        ModuloGeneral.listViewMesas.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {


                try {
                    // The adapter's item is cast to Cursor, so the adapter must return its cursor
                    // positioned on the tapped row.
                    Cursor cursor = (Cursor)
                            (ModuloGeneral.listViewMesas.getAdapter().getItem(position));

                    MainActivity.IdMesaSeleccionada = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    String DObjeto = cursor.getString(cursor.getColumnIndexOrThrow("DObjeto"));

                    TextView tv3 = (TextView) Main3Activity.tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
                    tv3.setText(DObjeto);

                } catch (Exception e){
                    Log.e("Error connect()", e + "");
                }
                // Runs even when reading the row failed; the selected id then keeps its earlier
                // value, which is 0 right after this view was built.
                Main3Activity.tabHost.setCurrentTab(1);

            }
        });

        try {
            // White when MainActivity.TenemosConexion() reports a connection, gray otherwise. An
            // exception is logged and leaves the color unchanged.
            if ( MainActivity.TenemosConexion() ){
                ModuloGeneral.listViewMesas.setBackgroundColor(Color.WHITE);
            } else {
                ModuloGeneral.listViewMesas.setBackgroundColor(Color.GRAY);
            }

        } catch (Exception ex){
            Log.e("Error", "" + ex);
        }

        // The "0" defaults mean that a missing parameter row ends up as 0.0.
        Integer IdParametro = 0 ;
        Integer TipoParametro = 0 ;
        String ValorParametro = "0" ;
        String ValorParametro2 = "0" ;
        Double miVersionTPV = new Double(0) ;
        Double  miGeneracionTPV  = new Double(0);

        try {

            Cursor todoCursor2 = ModuloGeneral.db.rawQuery("select IdParametro as _id, " +
                    "ValorParametro " +
                    "from Parametros Where IdParametro = 1 ", null);

            // Leemos el parámetro 1 (versión del TPV)
            if (todoCursor2.moveToFirst()) {
                // If several rows match, the last one read wins.
                do {

                    IdParametro = todoCursor2.getInt(0)  ;
                    ValorParametro = todoCursor2.getString(1) ;

                } while (todoCursor2.moveToNext());

            }
            todoCursor2.close();

        } catch (Exception e) {
            Log.e("Error", "" + e);
        }

        try {
            // Double.parseDouble throws on null or non-numeric text, and the catch leaves
            // miVersionTPV at 0.0.
            miVersionTPV = Double.parseDouble(ValorParametro) ;
        } catch (Exception ex){
            Log.e("Error", "" + ex);
        }


        try {

            Cursor todoCursor2 = ModuloGeneral.db.rawQuery("select IdParametro as _id, " +
                    "ValorParametro " +
                    "from Parametros Where IdParametro = 2 ", null);

            // Leemos el parámetro 2 (generación del TPV)
            if (todoCursor2.moveToFirst()) {
                do {

                    IdParametro = todoCursor2.getInt(0)  ;
                    ValorParametro2 = todoCursor2.getString(1) ;

                } while (todoCursor2.moveToNext());

            }
            todoCursor2.close();

        } catch (Exception e) {
            Log.e("Error", "" + e);
        }

        try {
            miGeneracionTPV = Double.parseDouble(ValorParametro2) ;
        } catch (Exception ex){
            Log.e("Error", "" + ex);
        }

        try {
            // Both Double values unbox here, so these are numeric comparisons. Version 4.5 with
            // generation 100 shows the warning. Version 5.0, or generation 7401 with any version,
            // does not. With both rows missing, 0.0 and 0.0, the warning shows.
            if ( (miGeneracionTPV != 7401)
                    && (miVersionTPV < 5) ) {
                Toast.makeText(context,"atención app compatible con versión Zooco 5.0 o superior, actualice su versión de Zooco POS", Toast.LENGTH_LONG).show();
            }
        }catch (Exception ex){
            Log.e("Error", "" + ex);
        }



        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



}
