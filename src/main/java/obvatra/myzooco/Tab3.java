/*
 * Lets the user pick subcomplements for the seat and sale selected in ModuloGeneral and keeps
 * table Ventas_Asientos_Compl in step with the lists on screen. cargarCategorias fills a sideways
 * two-row grid with the choices in Complementos_asientos for
 * MainActivity.IdComplementoSeleccionado. Tapping a choice inserts a row with Cantidad 1, or adds
 * one unit when the seat already has that subcomplement. cargarComplementos loads the seat's
 * stored rows into two static, index-aligned lists, and a long press deletes an entry. The static
 * plus and minus methods change quantities and mark the sale with Movimiento 'U'. Every edit first
 * calls EsAsientoYaComunicado, which blocks changes once ModuloGeneral.AsientoYaComunicado is set.
 */
package obvatra.myzooco;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Tab3  extends Fragment {

    private View rootView;
    private HorizontalAdapter horizontalAdapter ;
    private RecyclerView RecViewCAT ;
    private RecyclerView RecViewCOMPL ;
    private RecyclerView RecViewCOMPLISTA ;
    /**
     * Rebuilt by cargarCategorias; a grid position in RecViewCAT indexes this list directly.
     */
    private ArrayList<Titular> datosCOMPLEMENTOS;
    /**
     * Set in onCreateView and used by the static methods for their toasts, so a view must be
     * created before those methods run.
     */
    private static Context context = null ;
    /**
     * These lists and the adapters built around them are created once, when the class loads, and
     * are shared by every instance of this fragment. cargarComplementos clears and refills the
     * lists.
     */
    private static ArrayList<AsientoComanda> datosASIENTOSCOMANDAS = new ArrayList<AsientoComanda>();
    public static AdaptadorVentaAsientoComplementos asientoscomplAdapter = new AdaptadorVentaAsientoComplementos(datosASIENTOSCOMANDAS);
    /**
     * Kept parallel to datosASIENTOSCOMANDAS: index i in both lists describes the same
     * subcomplement, and the long-press delete relies on this when it removes the same position
     * from each.
     */
    private static ArrayList<AsientoComplemento> datosASIENTOSCOMPL = new ArrayList<AsientoComplemento>();
    public static AdaptadorAsientoCompl complementoAdapter = new AdaptadorAsientoCompl(datosASIENTOSCOMPL);
    private int IdSubcomplementoPulsada ;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        context = getActivity() ;
        // With no complement selected the host jumps back to tab 0, but this view is still built
        // and loaded.
        if (MainActivity.IdComplementoSeleccionado == 0) {
            Main3Activity.tabHost.setCurrentTab(0);
        }

        // rootView must be set before cargarComplementos runs, because that method looks up
        // RecViewCOMPLISTA from it.
        rootView = inflater.inflate(R.layout.tab3, container, false);
        rootView.setTag("");

        // Lista de las categorias
        RecViewCAT = (RecyclerView) rootView.findViewById(R.id.RecViewCAT);
        RecViewCAT.setHasFixedSize(true);
        // cargarCategorias sets RecViewCAT's final adapter below, and cargarComplementos sets
        // RecViewCOMPL's.
        RecViewCAT.setAdapter(horizontalAdapter);

        // Lista de los complementos seleccionados
        RecViewCOMPL = (RecyclerView) rootView.findViewById(R.id.RecViewCOMPL);
        RecViewCOMPL.setHasFixedSize(true);
        RecViewCOMPL.setAdapter(horizontalAdapter);

        cargarCategorias();
        cargarComplementos();

        // Runs last because it colors RecViewCOMPL, which is looked up above.
        FormatearBackground() ;

        return rootView;

        }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     }

    public void cargarCategorias(){

        // Rows come back ordered by Orden, and that order becomes the grid's position order. The
        // _id alias holds IdSubComplemento, which is read as a double into each Titular's code.
        Cursor todoCursor = ModuloGeneral.db.rawQuery("select IdSubComplemento as _id, " +
                "Descripcion, Orden, Base64 from Complementos_asientos " +
                "Where IdComplemento = " + MainActivity.IdComplementoSeleccionado + " order by Orden", null);

        String Nombre = "";
        Double IdSubcomplemento = 0.0 ;
        Double subtitulo = 0.0 ;
        Integer imagen = 0 ;
        String Base64 = "" ;
        Double RestoCuenta = 0.0 ;


        datosCOMPLEMENTOS = new ArrayList<Titular>();

        if (todoCursor.moveToFirst()) {
            do {
                IdSubcomplemento = todoCursor.getDouble(0);
                Nombre = todoCursor.getString(1);
                subtitulo = 0.0 ;
                Base64 = todoCursor.getString(3);

                // Subtitle, image and RestoCuenta are zero for every item; only the name, code and
                // Base64 column vary.
                imagen = 0 ;
                datosCOMPLEMENTOS.add(new Titular( Nombre ,
                        IdSubcomplemento,
                        subtitulo,
                        imagen,
                        Base64,
                        RestoCuenta));

                } while (todoCursor.moveToNext());

            } else {

            // When the selected complement has no rows, a toast reports its id and the grid still
            // gets an empty adapter.
            Toast toast1 = Toast
                    .makeText(context,
                            "No existen complementos cargados IdComplemento = " + MainActivity.IdComplementoSeleccionado,
                            Toast.LENGTH_SHORT);
            toast1.show();

            }


        todoCursor.close();

        AdaptadorTitulares adaptador = new AdaptadorTitulares(datosCOMPLEMENTOS);

        // A tap adds that subcomplement to the current seat. If the seat was already communicated,
        // EsAsientoYaComunicado shows its own toast and nothing changes.
        adaptador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if  (EsAsientoYaComunicado() != true)
                {

                int itemPosition = RecViewCAT.getChildLayoutPosition(v);
                Titular pulsado = datosCOMPLEMENTOS.get(itemPosition);

                ModuloGeneral.IdSubcomplementoPulsado = pulsado.getCodigo() ;
                String desc_subcomplemento =  pulsado.getTitulo() ;

                Log.i("recViewCAT", "Pulsado el elemento " + RecViewCAT.getChildLayoutPosition(v));

                // The tapped grid position is stored in the same field that the long-press delete
                // uses for a list position.
                ModuloGeneral.IdPosSeleccionado = RecViewCAT.getChildLayoutPosition(v) ;

                // Si el subcomplemento ya existe en el asiento se suma una unidad; si no, se inserta

                int ExisteAsiento = -1;

                // Linear search for the first entry in the seat's list with the same subcomplement
                // id. Example: with entries 3.0 and 7.0, a tap on 7 gives ExisteAsiento = 1, so
                // that entry gains a unit. A tap on 9 leaves -1 and inserts a new row.
                int searchListLength = datosASIENTOSCOMANDAS.size();

                for(int IdAsiento = 0; IdAsiento < searchListLength; IdAsiento++){

                        AsientoComanda ItemAsiento = datosASIENTOSCOMANDAS.get(IdAsiento) ;

                        double idCompl = ItemAsiento.getIdComplemento() ;

                        if ( idCompl ==  ModuloGeneral.IdSubcomplementoPulsado )
                        {
                            ExisteAsiento = IdAsiento ;
                            break ;
                        }

                }

                if (ExisteAsiento  == -1) {

                    // The ids are concatenated into the SQL, while the description goes in as the
                    // bound ? argument, so quotes in the text are passed as data. A new row starts
                    // at Cantidad 1.
                    String sentencia =   "insert into Ventas_Asientos_Compl (" +
                            "IdVenta, " +
                            "IdAsiento, " +
                            "IdSubComplemento,  " +
                            "Descripcion, " +
                            "Cantidad) values (" +
                            ModuloGeneral.IdVentaSeleccionada + "," +
                            ModuloGeneral.IdAsientoSeleccionado + "," +
                            ModuloGeneral.IdSubcomplementoPulsado + "," +
                            "?" + "," +
                            1 + ")";

                    ModuloGeneral.db.execSQL(sentencia, new Object[]{ desc_subcomplemento });

                    // Mirrors the inserted row in memory so the list updates without reloading
                    // from the database.
                    asientoscomplAdapter.addItem(new AsientoComanda(   ModuloGeneral.IdVentaSeleccionada ,
                            ModuloGeneral.IdAsientoSeleccionado ,
                            desc_subcomplemento ,
                            1,
                            9999,
                            0.0,
                            1,
                            ModuloGeneral.IdSubcomplementoPulsado,
                            0.0,
                            "",
                            ""));

                    asientoscomplAdapter.notifyItemInserted(datosASIENTOSCOMANDAS.size());
                    // Both lists grow together, as in cargarComplementos, so a position indexes the same
                    // entry in each.
                    complementoAdapter.addItem(new AsientoComplemento(ModuloGeneral.IdVentaSeleccionada,
                            ModuloGeneral.IdAsientoSeleccionado, desc_subcomplemento, ModuloGeneral.IdSubcomplementoPulsado));

                } else {
                    // For an existing entry, this takes the same static path as the plus action.
                    // That path checks the communicated flag again and updates both the database
                    // and the list.
                    PulsadoSumarAsiento(ExisteAsiento);
                }

                asientoscomplAdapter.notifyDataSetChanged();

                }

            }
        });


        RecViewCAT.setAdapter(adaptador);
        // Two spans with horizontal orientation lay the items out in two rows that scroll
        // sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2,GridLayoutManager.HORIZONTAL,false);
        RecViewCAT.setLayoutManager(gridLayoutManager);


        asientoscomplAdapter.notifyDataSetChanged();


    }



    /**
     * Loads the current seat's stored subcomplements and sets up the two lists that show them.
     */
    public void cargarComplementos(){


        RecViewCOMPLISTA = (RecyclerView) rootView.findViewById(R.id.RecViewCOMPLISTA);
        RecViewCOMPLISTA.setHasFixedSize(true);

        // Clearing first stops repeated tab openings from duplicating entries, since the static
        // lists outlive the view.
        datosASIENTOSCOMANDAS.clear() ;
        datosASIENTOSCOMPL.clear() ;

        // Filters on the sale and seat held in ModuloGeneral; both values are concatenated into
        // the SQL.
        Cursor todoCursor = ModuloGeneral.db.rawQuery("select IdAsiento as _id, " +
                "Descripcion, " +
                "IdSubComplemento, " +
                "Cantidad " +
                "from Ventas_Asientos_Compl " +
                "Where IdVenta = " + ModuloGeneral.IdVentaSeleccionada + " and IdAsiento = " + ModuloGeneral.IdAsientoSeleccionado +
                " order by IdAsiento", null);

        double idasiento = 0.0 ;
        String dasiento = "";
        double IdSubComplemento = 0.0 ;
        int Cantidad = 0 ;


        if (todoCursor.moveToFirst()) {
            do {

                idasiento = todoCursor.getDouble(0);
                dasiento = todoCursor.getString(1);
                IdSubComplemento = todoCursor.getDouble(2);
                Cantidad = todoCursor.getInt(3) ;

                // EXTRAEMOS LOS COMPLEMENTOS DE LOS ASIENTOS
                datosASIENTOSCOMPL.add(new AsientoComplemento(   ModuloGeneral.IdVentaSeleccionada ,
                        idasiento ,
                        dasiento,
                        IdSubComplemento));

                // The entry keeps the subcomplement id that the tap handler in cargarCategorias
                // searches by.
                datosASIENTOSCOMANDAS.add(new AsientoComanda(   ModuloGeneral.IdVentaSeleccionada ,
                        idasiento ,
                        dasiento,
                        Cantidad,
                        0,
                        1.0,
                        0,
                        IdSubComplemento,
                        0.0,
                        "",
                        ""));


            } while (todoCursor.moveToNext());

        }
        todoCursor.close();

        asientoscomplAdapter.notifyDataSetChanged();

        // A long press deletes the pressed subcomplement from the seat, unless the seat was
        // already communicated.
        asientoscomplAdapter.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                try {

                    if (EsAsientoYaComunicado() != true) {

                        Log.i("DemoRecView", "Pulsado el elemento " + RecViewCOMPL.getChildPosition(v));
                        ModuloGeneral.IdPosSeleccionado = RecViewCOMPL.getChildPosition(v);
                        // Posicionar el elemento pulsado

                        AsientoComplemento pulsado = datosASIENTOSCOMPL.get(ModuloGeneral.IdPosSeleccionado);

                        double idventa = pulsado.getIdVenta();
                        double idasiento = pulsado.getIdAsiento();
                        double idcomplemento = pulsado.getIdComplemento();


                        ModuloGeneral.IdAsientoSeleccionado = idasiento;

                        // One statement deletes every row for that sale, seat and subcomplement,
                        // whatever its Cantidad, so an entry with several units disappears at
                        // once.
                        String sentencia = "delete from Ventas_Asientos_Compl where " +
                                "IdVenta = " + idventa + " and " +
                                "IdAsiento = " + idasiento + " and " +
                                "IdSubComplemento = " + idcomplemento;

                        ModuloGeneral.EjectutarQuery(sentencia);

                        // The same position is removed from both adapters so the parallel lists
                        // stay aligned.
                        asientoscomplAdapter.removeItem(ModuloGeneral.IdPosSeleccionado);
                        complementoAdapter.removeItem(ModuloGeneral.IdPosSeleccionado);

                        Toast toast1 = Toast.makeText(context, "ELIMINADO CORRECTAMENTE", Toast.LENGTH_SHORT);
                        toast1.show();

                        // Returning true consumes the long press. A blocked seat or an exception
                        // falls through to false.
                        return true;
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return false ;

            }
        });


        RecViewCOMPL.setAdapter(complementoAdapter);
        RecViewCOMPL.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL,false));
        RecViewCOMPL.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        RecViewCOMPL.setItemAnimator(new DefaultItemAnimator());


        RecViewCOMPLISTA.setAdapter(asientoscomplAdapter);
        RecViewCOMPLISTA.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL,false));
        RecViewCOMPLISTA.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        RecViewCOMPLISTA.setItemAnimator(new DefaultItemAnimator());



        }

    /**
     * Only RecViewCOMPL is colored: white when MainActivity.TenemosConexion() returns true, gray
     * otherwise. An exception is logged and the color stays as it was.
     */
    public void FormatearBackground() {
        try {
            if (MainActivity.TenemosConexion()) {
                RecViewCOMPL.setBackgroundColor(Color.WHITE);
            } else {
                RecViewCOMPL.setBackgroundColor(Color.GRAY);
            }

        } catch (Exception ex) {
            Log.e("Error", "" + ex);
        }
    }


    /**
     * Shows each string of its list in the tvDObjeto text of a _horizontal_item_view row; the row
     * count is the list size.
     */
    public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder> {

        private List<String> horizontalList;

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView txtView;

            public MyViewHolder(View view)
            {
                super(view);
                txtView = (TextView) view.findViewById(R.id.tvDObjeto);
            }
        }

        public HorizontalAdapter(List<String> horizontalList)
        {
            this.horizontalList = horizontalList;
        }

        @Override
        public HorizontalAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout._horizontal_item_view, parent, false);

            return new HorizontalAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final HorizontalAdapter.MyViewHolder holder, final int position)
        {
            holder.txtView.setText(horizontalList.get(position));

            holder.txtView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
        }

        @Override
        public int getItemCount()
        {
            return horizontalList.size();
        }

    }



    /**
     * IdAsientoSeleccionado is a position in datosASIENTOSCOMANDAS, not a seat id. The lookup sits
     * outside the try, so a position out of range throws to the caller.
     */
    public static void PulsadoSumarAsiento(Integer IdAsientoSeleccionado){

        if (EsAsientoYaComunicado() != true)
        {

            AsientoComanda pulsado = datosASIENTOSCOMANDAS.get(IdAsientoSeleccionado);

            int unidades = pulsado.getUnidades() ;
            double idventa = pulsado.getIdVenta() ;
            int ComunicaPdte = pulsado.getComunicaPdte() ;

            double IdSubComplemento = pulsado.getIdComplemento() ;

            try {

                // Marcar como modificado
                String sentencia = "update Ventas set Movimiento = 'U' " +
                        "where IdVenta = " + idventa + " and " +
                        "Movimiento <> 'I' ";
                ModuloGeneral.db.execSQL(sentencia);


                // The update keys on ModuloGeneral's selected sale and seat plus the entry's
                // subcomplement id. Example: Cantidad 2 becomes 3, the entry's units go from 2 to
                // 3, and its pending count rises by one.
                sentencia = "update Ventas_Asientos_Compl set Cantidad = Cantidad + 1 where IdVenta = " +
                        ModuloGeneral.IdVentaSeleccionada + " and " +
                        "IdAsiento = " + ModuloGeneral.IdAsientoSeleccionado + " and IdSubComplemento = " + IdSubComplemento ;
                ModuloGeneral.EjectutarQuery(sentencia);
                pulsado.setUnidades(unidades + 1);
                pulsado.setComunicaPdte(ComunicaPdte + 1);
                asientoscomplAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    } // FIN


    /**
     * Follows the same steps as PulsadoSumarAsiento but subtracts one. An entry already at zero
     * units only gets a toast, so this path does not lower a count that is zero in memory.
     */
    public static void PulsadoRestarAsiento(Integer IdAsientoSeleccionado){

        if (EsAsientoYaComunicado() != true)
        {

            AsientoComanda pulsado = datosASIENTOSCOMANDAS.get(IdAsientoSeleccionado);

            int unidades = pulsado.getUnidades() ;
            double idventa = pulsado.getIdVenta() ;
            int ComunicaPdte = pulsado.getComunicaPdte() ;

            double IdSubComplemento = pulsado.getIdComplemento() ;

            if ( unidades == 0 ) {
                Toast toast1 =Toast.makeText(context,"NO DISPONE DE UNIDADES ...", Toast.LENGTH_SHORT)        ;
                toast1.show();
            } else {

                try {

                    // Marcar como modificado
                    String sentencia = "update Ventas set Movimiento = 'U' " +
                            "where IdVenta = " + idventa + " and " +
                            "Movimiento <> 'I' ";
                    ModuloGeneral.db.execSQL(sentencia);

                    // Example: an entry with 1 unit drops to 0 in the database and in memory, and
                    // the next press shows the toast.
                    sentencia = "update Ventas_Asientos_Compl set Cantidad = Cantidad - 1 where IdVenta = " +
                            ModuloGeneral.IdVentaSeleccionada + " and " +
                            "IdAsiento = " + ModuloGeneral.IdAsientoSeleccionado + " and IdSubComplemento = " + IdSubComplemento ;
                    ModuloGeneral.db.execSQL(sentencia);
                    pulsado.setUnidades(unidades - 1);
                    pulsado.setComunicaPdte(ComunicaPdte - 1);
                    asientoscomplAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

    }


    /**
     * Returns true, with a toast, when ModuloGeneral.AsientoYaComunicado is set; each editing path
     * in this class calls it first and stops on true. An exception is printed and the result stays
     * false, which lets the edit go ahead.
     */
    public static boolean EsAsientoYaComunicado(){

        boolean existe = false ;

        try {

            if ( ModuloGeneral.AsientoYaComunicado ) {

                Toast toast1 =Toast.makeText(context,"ASIENTO YA COMUNICADO", Toast.LENGTH_SHORT);
                toast1.show();
                existe = true ;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return existe ;

    }

}
