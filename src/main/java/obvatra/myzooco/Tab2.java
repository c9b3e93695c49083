package obvatra.myzooco;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Tab2 extends Fragment  {
    private static RecyclerView recViewCAT;
    private static RecyclerView recViewART;
    private static RecyclerView recViewCOMANDA;
    /**
     * The adapter below holds this same list instance. cargarComanda therefore empties and refills
     * it in place; assigning a new list here would leave the adapter drawing the old one.
     */
    private static ArrayList<AsientoComanda> datosASIENTOSCOMANDAS = new ArrayList<AsientoComanda> (); //DECLARACIÓN GLOBAL
    public static AdaptadorAsientoComanda comandaAdapter = new AdaptadorAsientoComanda (datosASIENTOSCOMANDAS);
    private static double IdArticuloPulsado = 0;
    private static double IdCategoriaPulsada = 0;
    /**
     * This is static because the static PulsadoRestarAsiento needs it for its toast. It is set on
     * every onCreateView.
     */
    private static Context context = null;
    private View rootView;
    private ListView listViewComanda;
    private ArrayList<Titular> datosARTICULOS;
    private ArrayList<Titular> datosCATEGORIAS;
    private String DArticuloPulsado;
    private double IdAsientoNuevo;
    private long cutTime;
    private Date date;
    private String strResult;
    /**
     * The ID pattern gives day of month, hour, minute and second, followed by the three digits of
     * the milliseconds. For example, the 7th at 14:05:09.123 gives "07140509123", and 14:05:09.005
     * gives "07140509005".
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("ddHHmmssSSS");
    private double IdAgrupador;
    private double IdComplCategoriaPulsado;
    private double IdSubCategoria1;
    private double mostrarIdCategoria = 0; //PARA MOSTRAR UN CATEGORIA DETERMINADA

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        // The complement selection is cleared each time the view is created, so a value left from
        // a previous visit is not reused.
        MainActivity.IdComplementoSeleccionado = 0; // LO INICIALIZAMOS.

        //Mostrar los TABS
        TextView tv = (TextView) Main3Activity.tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title); //Modificador
        // The titles of tabs 2 and 3 are blanked until a row with a complement or a group is
        // tapped in the comanda.
        tv.setText("");
        TextView tv1 = (TextView) Main3Activity.tabHost.getTabWidget().getChildAt(3).findViewById(android.R.id.title); //Mezclar
        tv1.setText("");

        // Without a table, the fragment still inflates and loads the comanda for table 0 after
        // switching to tab 0.
        if (MainActivity.IdMesaSeleccionada==0){
            Main3Activity.tabHost.setCurrentTab(0);// Si no hay mesa, nos vamos a la TAB MESAS.
        }
        rootView = inflater.inflate(R.layout.tab2, container, false);

        Button fabC = (Button) rootView.findViewById(R.id.btnVOLVER);
        fabC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //PREPARAR PAR ENVIAR EL MOVIMIENTO DE LA VENTA.
                String mensaje ="";
                // The checks run in order: connection, then non-empty comanda, then pending units.
                // Only the first failing one is reported.
                if (!MainActivity.TenemosConexion()){
                    mensaje = "SE ENCUENTRA DESCONECTADO";
                } else if (recViewCOMANDA.getChildCount()==0){
                    mensaje = "LA COMANDA NO TIENE ASIENTOS ...";
                } else if (!HayComunicacionesPdtes()) { //SI NO HAY COMUNICACIONES PENDIENTES
                    mensaje = "NO HAY MOVIMIENTOS PENDIENTES";
                }
                // This compares references. It works only because every value mensaje can hold
                // here is a string literal, and equal literals share one instance.
                if (mensaje=="") {
                    Integer res = EnviarInterfaz.movimiento_ventas(ModuloGeneral.IdVentaSeleccionada);
                    if (res == 0){
                        Snackbar.make(view, "Se ha enviado la comunicación ", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                        // Pending counters are cleared only after EnviarInterfaz returns 0. Any
                        // other result leaves them as they were.
                        LimpiarComunicacionesPdtes();
                        comandaAdapter.notifyDataSetChanged();// Refrescamos
                    } else {
                        Snackbar.make(view, "Se ha producido un error al comunicar ", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }
                }  else { //SI HAY MENSAJE DE ERROR
                    final Toast toast = Toast.makeText(context, mensaje, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        Button fabT = (Button) rootView.findViewById(R.id.fabTICKET);
        fabT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mensaje ="";
                if (!MainActivity.TenemosConexion()){
                    mensaje = "SE ENCUENTRA DESCONECTADO";
                } else if (recViewCOMANDA.getChildCount()==0){
                    mensaje = "LA COMANDA NO TIENE ASIENTOS ...";
                }
                if (mensaje=="") {
                    Integer res = EnviarInterfaz.impresion_ticket(ModuloGeneral.IdVentaSeleccionada);
                    if (res == 0){
                        Snackbar.make(view, "Se ha enviado la comunicación ", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    } else {
                        Snackbar.make(view, "No se ha podido realizar la comunicación ", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }
                }  else { //SI HAY MENSAJE DE ERROR
                    final Toast toast = Toast.makeText(context, mensaje, Toast.LENGTH_SHORT);
                    toast.show();
                }


            }
        });

        Button fabA = (Button) rootView.findViewById(R.id.fabAVISOS);
        fabA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Nos vamos a una nueva activity que mostrará todas los avisos.
                Intent intent = new Intent(getActivity(), MainActivityAvisos.class);
                startActivity(intent);

            }
        });


        // With mostrarIdCategoria at 0, every category with an ID above 0 is loaded, in Orden.
        cargarCategorias(mostrarIdCategoria); // PASÁNDOLE CATEG. SUPERIOR

        if (datosCATEGORIAS.size()>0){
            Titular pulsado = datosCATEGORIAS.get(0); //Sacamos el dato que hay en esa fila.
            // This local hides the static field of the same name. The articles of the first
            // category are shown, but the static stays at 0 (it is reset just below), so rows
            // added before any category is tapped are stored with IdCategoria 0.
            double IdCategoriaPulsada = pulsado.getCodigo();
            IdComplCategoriaPulsado = pulsado.getIdComplemento(); //Leemos el complemento de la categoría.
            cargarArticulos(IdCategoriaPulsada); //CARGAMOS LOS ARTICULOS DE LA PRIMERA CATEGORIA ...
        }

        // cargarComanda overwrites this with the IdVenta of the last sale it reads for the table.
        // If the table has no sale it stays 0, and the first article tap then creates one.
        ModuloGeneral.IdVentaSeleccionada = 0;
        IdCategoriaPulsada = 0;
        cargarComanda(MainActivity.IdMesaSeleccionada); //Cargar la Comanda ...

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void cargarCategorias(double IdCategoria){
        recViewCAT = (RecyclerView) rootView.findViewById(R.id.RecViewCAT);
        recViewCAT.setHasFixedSize(true); //Mejorar el rendimiento ...

        datosCATEGORIAS = new ArrayList<Titular> ();
        String sentencia;
        sentencia = "select IdCategoria as _id, DCategoria, Orden, IdComplemento, Base64 from Categorias where IdCategoria > " + IdCategoria + " order by Orden";
        Cursor todoCursor = ModuloGeneral.db.rawQuery(sentencia, null); //Un cursor para el primer dataSource...
        if (todoCursor.moveToFirst()) {
            do {
                Double codigo = todoCursor.getDouble(0);
                String nombre = todoCursor.getString(1);
                Double idcomplemento = todoCursor.getDouble(3);
                String base64 = todoCursor.getString(4);
                // For a category, the complement ID and the image text go in the Titular too.
                datosCATEGORIAS.add(new Titular(nombre, codigo, idcomplemento, 0, base64,0.0)); //LOS AGREGAMOS A LA COLECCIÓN ...
            } while (todoCursor.moveToNext());
        }
        todoCursor.close();

        // Configurar el adaptador.
        final AdaptadorTitulares adaptador = new AdaptadorTitulares(datosCATEGORIAS);
        // Pulsación
        adaptador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int itemPosition = recViewCAT.getChildLayoutPosition(v);
                // A second tap on the category already selected loads category 0's articles and
                // clears the selection. The next tap on it selects it again.
                double IdActual = IdCategoriaPulsada;
                Titular pulsado = datosCATEGORIAS.get(itemPosition); //Sacamos el dato que hay en esa fila.
                IdCategoriaPulsada = pulsado.getCodigo();
                IdComplCategoriaPulsado = pulsado.getIdComplemento(); //Leemos el complemento de la categoría.

                Log.i("recViewCAT", "Pulsado el elemento " + recViewCAT.getChildLayoutPosition(v));
                if (IdActual==IdCategoriaPulsada) {
                    cargarArticulos(0); //NOS VAMOS A LA CATEGORIA SUPERIOR
                    IdCategoriaPulsada = 0;
                } else {
                    cargarArticulos(IdCategoriaPulsada);
                }

            }
        });
        recViewCAT.setAdapter(adaptador);

        // Configurar el comportamiento de la vista ...
        recViewCAT.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        //COLOCAR EL FONDO SI NO HAY CONEXIÓN ...
        FormatearBackground();

    }

    public void cargarArticulos(double IdCategoria){

        recViewART = (RecyclerView) rootView.findViewById(R.id.RecViewART);
        recViewART.setHasFixedSize(true); //Mejorar el rendimiento ...

        datosARTICULOS = new ArrayList<Titular> (); //Inicializamos el ArrayList
        String sentencia;
        sentencia = "select IdArticulo as _id, DArticulo, Orden, Agotado, Base64, IdSubcategoria1 from Articulos where IdCategoria = "
                + IdCategoria + " order by Orden"; //Filtramos los articulos ...
        Cursor todoCursor = ModuloGeneral.db.rawQuery(sentencia, null); //Un cursor para el primer dataSource...
        if (todoCursor.moveToFirst()) {
            do {
                Double codigo = todoCursor.getDouble(0);
                String nombre = todoCursor.getString(1);
                Double idComplemento = 0.0;
                Integer agotado = todoCursor.getInt(3);
                String base64 = todoCursor.getString(4);
                Double param4 = todoCursor.getDouble(5);
                // param4 holds the IdSubcategoria1 value.
                datosARTICULOS.add(new Titular(nombre, codigo,idComplemento,agotado,base64,param4)); //LOS AGREGAMOS A LA COLECCIÓN ...
            } while (todoCursor.moveToNext());
        }
        todoCursor.close();

        // Configurar el adaptador.
        final AdaptadorTitulares adaptadorARTICULOS = new AdaptadorTitulares(datosARTICULOS);
        // Pulsación
        adaptadorARTICULOS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int itemPosition = recViewART.getChildLayoutPosition(v);
                //Colocar fondo según conectividad
                FormatearBackground();

                Titular pulsado = datosARTICULOS.get(itemPosition); //Sacamos el dato que hay en esa fila.
                IdArticuloPulsado = pulsado.getCodigo();
                DArticuloPulsado = pulsado.getTitulo();
                IdSubCategoria1 = pulsado.getParam4();
                // ExisteAsiento is -1 when the article is not yet in the list, otherwise its
                // index. IndiceIdAsiento is meaningful only on a match, because the loop leaves it
                // at the matching row's IdAsiento when it breaks.
                double ExisteAsiento = -1;
                double IndiceIdAsiento = 0;
                // Comprobamos si ya está pulsado ...
                int searchListLength = datosASIENTOSCOMANDAS.size();
                // The first match in list order wins. The list is ordered by IdAsiento descending
                // within each sale, so that is the most recent row for this article.
                for (int IdAsiento = 0; IdAsiento < searchListLength; IdAsiento++) {
                    AsientoComanda ItemAsiento = datosASIENTOSCOMANDAS.get(IdAsiento);
                    double idart = ItemAsiento.getIdArticulo();
                    IndiceIdAsiento = ItemAsiento.getIdAsiento();
                    if (idart == IdArticuloPulsado) {
                        ExisteAsiento = IdAsiento;
                        break;
                    }
                }
                //Comprobamos una segunda vez si hay complementos ...
                if (ExisteAsiento>-1){
                    String sentenciaComp;
                    sentenciaComp = "select count(*) as _id from Ventas_Asientos_Compl Where IdVenta = "
                            + ModuloGeneral.IdVentaSeleccionada + " and IdAsiento = " + IndiceIdAsiento;
                    Cursor todoCursor = ModuloGeneral.db.rawQuery(sentenciaComp, null); //Un cursor para el primer dataSource...
                    if (todoCursor.moveToFirst()) {
                        int contador = todoCursor.getInt(0);
                        if (contador>0){ExisteAsiento = -1;} //Lo Forzamos para que lo considere nuevo ...
                    }
                    todoCursor.close();
                }
                String sentencia = "";
                //Obtenemos el hora para generar el IdAsiento ...
                cutTime = System.currentTimeMillis();
                date = new Date(cutTime);
                strResult = sdf.format(date);
                try {
                    // Only the first 9 characters are kept, so an ID depends on the day of month,
                    // the time to the second and the tenth of a second.
                    // "07140509123" becomes "071405091". If anything throws, the untruncated
                    // string is used instead.
                    if (strResult.length()>9){strResult = strResult.substring(0,Math.min(strResult.length(),9));}
                }catch (Exception ex){ex.printStackTrace();  strResult = sdf.format(date);}
                // parseDouble drops the leading zero, so "071405091" becomes 71405091.0. The same
                // value comes back at the same time on the same day of a later month.
                IdAsientoNuevo = Double.parseDouble(strResult); //Idasiento nuevo ...
                Log.i("recViewART", "Pulsado el elemento " + recViewART.getChildLayoutPosition(v));
                try {
                    //comprobar si tiene id. de venta, y si no lo tiene crear una venta nueva y coger su Id. de Venta.
                    if (ModuloGeneral.IdVentaSeleccionada==0){
                        //Obtenemos el hora para generar el IdVenta ...
                        cutTime = System.currentTimeMillis();
                        date = new Date(cutTime);
                        strResult = sdf.format(date);
                        try {
                            if (strResult.length()>9){strResult = strResult.substring(0,Math.min(strResult.length(),9));}
                        }catch (Exception ex){ex.printStackTrace();  strResult = sdf.format(date);}
                        ModuloGeneral.IdVentaSeleccionada = Double.parseDouble(strResult); //Id. de venta nuevo ...
                        sentencia = "insert into ventas (IdVenta, IdObjeto, Estado, Movimiento) values (" + ModuloGeneral.IdVentaSeleccionada
                                + "," + MainActivity.IdMesaSeleccionada +",1,'I')";
                        ModuloGeneral.db.execSQL(sentencia);
                        //"OCUPAR" la mesa ...
                        sentencia = "update objetos set Estado = 1 where IdObjeto = " + MainActivity.IdMesaSeleccionada;
                        ModuloGeneral.db.execSQL(sentencia);
                    }
                } catch (Exception ex12){
                    ex12.printStackTrace();
                }
                //1ERO AÑADEMOS LA VENTA_ASIENTO Y LUEGO COMANDA

                try{
                    // A sale still marked 'I' keeps that mark. Only sales already past insertion
                    // become 'U'.
                    sentencia = "update Ventas set Movimiento = 'U' where IdVenta = " + ModuloGeneral.IdVentaSeleccionada + " and Movimiento <> 'I' ";
                    ModuloGeneral.db.execSQL(sentencia);
                    if (ExisteAsiento>-1) { //El asiento ya estaba insertado entonces le sumamos una unidad más solamente ...
                        // This passes the list index, not the IdAsiento.
                        PulsadoSumarAsiento((int)ExisteAsiento);
                    }else{
                        // With a subcategory, the new row is its own group head (IdAgrupador =
                        // IdAsiento), which is what cargarComanda's top-level filter expects.
                        // Without one, IdAgrupador 0 marks a standalone row.
                        if (IdSubCategoria1>0) {
                            IdAgrupador = IdAsientoNuevo; //Con subcategoría el asiento nuevo agrupa a los demás.
                        }else{
                            IdAgrupador = 0;
                        }
                        sentencia = "insert into Ventas_Asientos (IdVenta, IdAsiento, DAsiento, Unidades, Movimiento, IdCategoria"
                                + ", IdArticulo, ComunicaPdte, IdComplemento, IdAgrupador) values ("
                                + ModuloGeneral.IdVentaSeleccionada + "," + IdAsientoNuevo + ",?,1,'I',"
                                + IdCategoriaPulsada + "," + IdArticuloPulsado +",1,"
                                + IdComplCategoriaPulsado + "," + IdAgrupador + ")";
                        // Only the description is bound as a parameter. The numeric values are
                        // concatenated as doubles, for example "71405091.0".
                        ModuloGeneral.db.execSQL(sentencia, new Object[]{DArticuloPulsado});
                        // FIN DE LA 1ERA PARTE ...
                        // 2ª PARTE ... COMANDA ...
                        // The 9999 estado lasts only until the reload below. cargarComanda clears
                        // the list and rebuilds it from the database with estado 0.
                        comandaAdapter.addItem(new AsientoComanda(ModuloGeneral.IdVentaSeleccionada,IdAsientoNuevo,DArticuloPulsado, 1, 9999, IdArticuloPulsado,
                                1,IdComplCategoriaPulsado,IdAgrupador,"",""));
                        comandaAdapter.notifyItemInserted(datosASIENTOSCOMANDAS.size());
                        cargarComanda(MainActivity.IdMesaSeleccionada); // REFRESCAMOS LA COMANDA
                    }
                }catch (Exception ex){ex.printStackTrace();}
            }
        });

        // Configurar el comportamiento de la vista ...
        recViewART.setAdapter(adaptadorARTICULOS); //SOBREESCRIBIMOS .
        // The articles are laid out as a two-row grid that scrolls horizontally.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false);
        recViewART.setLayoutManager(gridLayoutManager);

        //COLOCAR EL FONDO SI NO HAY CONEXIÓN ...
        FormatearBackground();
    }

    public void cargarComanda(Integer IdMesaSeleccionada){

        recViewCOMANDA = (RecyclerView) rootView.findViewById(R.id.RecViewCOMANDA);
        recViewCOMANDA.setHasFixedSize(true); //Mejorar el rendimiento ...
        //La declaración está en una variable global ...
        datosASIENTOSCOMANDAS.clear(); //LO BORRAMOS POR SI TIENE DATOS.
        FormatearBackground(); //Colocar fondo según conectividad

        String sentencia;
        //Cargamos TODAS las ventas de la mesa (objeto seleccionado) ...
        sentencia = "select IdVenta as _id from Ventas where IdObjeto = " + IdMesaSeleccionada + " order by Estado";
        Cursor todoCursor = ModuloGeneral.db.rawQuery(sentencia, null); //Un cursor para el primer dataSource...
        if (todoCursor.moveToFirst()) {
            do {
                ModuloGeneral.IdVentaSeleccionada = todoCursor.getDouble(0);
                sentencia = "select IdAsiento as _id, Unidades, DAsiento, IdArticulo, ComunicaPdte, IdComplemento, "
                        + "IdAgrupador "
                        + "from Ventas_Asientos where IdVenta = " + ModuloGeneral.IdVentaSeleccionada
                        + " and ( IdAgrupador = 0 or IdAgrupador = IdAsiento) order by IdAsiento desc"; //Cargamos los artículos asociados ...
                Cursor todoCursor1 = ModuloGeneral.db.rawQuery(sentencia, null);
                if (todoCursor1.moveToFirst()) {
                    do {
                        double idasiento = todoCursor1.getDouble(0);
                        int unidades = todoCursor1.getInt(1);
                        String dasiento = todoCursor1.getString(2);
                        //Cargamos los complementos y los concatenamos
                        Cursor CursorCompl;
                        sentencia = "select Descripcion, Cantidad from Ventas_Asientos_Compl Where IdVenta = "
                                + ModuloGeneral.IdVentaSeleccionada + " and IdAsiento = " + idasiento;
                        CursorCompl = ModuloGeneral.db.rawQuery(sentencia, null);
                        String dcomplementos = "";
                        if (CursorCompl.moveToFirst()) {
                            do {
                                if (dcomplementos != "") {
                                    dcomplementos = dcomplementos + "\n";
                                }
                                // Each complement line becomes " x<Cantidad> <Descripcion>", for
                                // example " x2 Extra", and lines are joined by newlines.
                                dcomplementos = dcomplementos + " x" + CursorCompl.getString(1) + " " + CursorCompl.getString(0);
                            } while (CursorCompl.moveToNext());
                        }
                        CursorCompl.close();
                        //Cargamos los agrupados y los concatenamos
                        double IdArticulo = todoCursor1.getDouble(3);
                        int ComunicaPdte = todoCursor1.getInt(4);
                        double IdComplemento = todoCursor1.getDouble(5);
                        double IdAgrupador = todoCursor1.getDouble(6);
                        String dagrupador = "";
                        if (IdAgrupador > 0) { //Buscamos los agrupados ...
                            // This selects the rows grouped under this head, excluding the head
                            // row itself.
                            sentencia = "select DAsiento from Ventas_Asientos Where IdVenta = "
                                    + ModuloGeneral.IdVentaSeleccionada + " and IdAgrupador = " + idasiento
                                    + " and IdAgrupador <> IdAsiento"; //No nos traemos el padre ...
                            Cursor CursorAgrupados = ModuloGeneral.db.rawQuery(sentencia, null);
                            if (CursorAgrupados.moveToFirst()) {
                                do {
                                    if (dagrupador != "") {
                                        dagrupador = dagrupador + "\n";
                                    }
                                    dagrupador = dagrupador + CursorAgrupados.getString(0);
                                } while (CursorAgrupados.moveToNext());
                            }
                            CursorAgrupados.close();
                        }
                        //Añadir
                        datosASIENTOSCOMANDAS.add(new AsientoComanda(ModuloGeneral.IdVentaSeleccionada, idasiento, dasiento, unidades, 0,
                                IdArticulo, ComunicaPdte, IdComplemento, IdAgrupador, dcomplementos, dagrupador));
                    } while (todoCursor1.moveToNext());
                }
                todoCursor1.close();
            } while (todoCursor.moveToNext());
        }
        todoCursor.close();
        comandaAdapter.notifyDataSetChanged();// Nos aseguramos de que se dibuja una vez ...

        // The adapter is static and shared, so each reload replaces these listeners on it. They
        // read positions from recViewCOMANDA and rows from datosASIENTOSCOMANDAS.
        comandaAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("DemoRecView", "Pulsado el elemento " + recViewCOMANDA.getChildPosition(v));
                // The view position is used directly as an index into datosASIENTOSCOMANDAS.
                ModuloGeneral.IdPosSeleccionado = recViewCOMANDA.getChildPosition(v);
                AsientoComanda pulsado = datosASIENTOSCOMANDAS.get(ModuloGeneral.IdPosSeleccionado); //Sacamos el dato que hay en esa fila.
                String dasiento = pulsado.getDAsiento();
                double idasiento = pulsado.getIdAsiento();
                int ComunicaPdte = pulsado.getComunicaPdte();
                double IdComplemento = pulsado.getIdComplemento();
                double IdAgrupador = pulsado.getIdAgrupador();
                ModuloGeneral.IdAsientoSeleccionado = idasiento;
                MainActivity.IdComplementoSeleccionado = IdComplemento;
                MainActivity.IdAgrupadorSeleccionado = IdAgrupador;
                MainActivity.IdArticuloSeleccionado = pulsado.getIdArticulo();
                // ComunicaPdte 0 means every unit of the row has already been communicated.
                if (ComunicaPdte==0){ModuloGeneral.AsientoYaComunicado=true;}else{ModuloGeneral.AsientoYaComunicado=false;}
                //Mostrar los TABS
                if (IdComplemento>0){  //Si tiene modificadores actualizamos titulo de tab.
                    TextView tv = (TextView) Main3Activity.tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title); //Modificador
                    tv.setText(dasiento);
                    Main3Activity.tabHost.setCurrentTab(2);
                }
                if (IdAgrupador>0){  //Si tiene agrupador, abrimos la tab para dar la opción de separar artículos ...
                    TextView tv = (TextView) Main3Activity.tabHost.getTabWidget().getChildAt(3).findViewById(android.R.id.title); //Mezclar
                    tv.setText(dasiento);
                    Main3Activity.tabHost.setCurrentTab(3);
                }
            }
        });

        comandaAdapter.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
                public boolean onLongClick(View v) {
                Log.i("DemoRecView", "Pulsado el elemento " + recViewCOMANDA.getChildPosition(v));
                ModuloGeneral.IdPosSeleccionado = recViewCOMANDA.getChildPosition(v);
                AsientoComanda pulsado = datosASIENTOSCOMANDAS.get(ModuloGeneral.IdPosSeleccionado); //Sacamos el dato que hay en esa fila.
                int unidades = pulsado.getUnidades();
                double idventa = pulsado.getIdVenta();
                double idasiento = pulsado.getIdAsiento();
                int ComunicaPdte = pulsado.getComunicaPdte();
                ModuloGeneral.IdAsientoSeleccionado = idasiento;
                // If every unit is still pending, the row and its complements are deleted, with the
                // rows grouped under it and theirs. Otherwise only the pending units are removed:
                // with 5 units and 2 pending, the row keeps 3 units and 0 pending.
                if (unidades==ComunicaPdte){ //Si las unidades que se pueden decrementar son todas ...
                    //Eliminar el asiento de la comanda y sus complementos, si los hay.
                    ModuloGeneral.db.execSQL("delete from Ventas_Asientos_Compl where IdVenta = ? and IdAsiento in "
                            + "(select IdAsiento from Ventas_Asientos where IdVenta = ? and IdAgrupador = ?)", new Object[]{idventa, idventa, idasiento});
                    ModuloGeneral.db.execSQL("delete from Ventas_Asientos where IdVenta = ? and IdAgrupador = ?", new Object[]{idventa, idasiento});
                    String sentencia = "delete from Ventas_Asientos where IdVenta = " + idventa + " and IdAsiento = " + idasiento;
                    ModuloGeneral.EjectutarQuery(sentencia);
                    sentencia = "delete from Ventas_Asientos_Compl where IdVenta = " + idventa + " and IdAsiento = " + idasiento;
                    ModuloGeneral.EjectutarQuery(sentencia);

                    //Quitamos el asiento de la lista
                    comandaAdapter.removeItem(ModuloGeneral.IdPosSeleccionado);
                    final Toast toast = Toast.makeText(context, "ASIENTO ELIMINADO CORRECTAMENTE", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    //Restamos solo las unidades pendientes y avisamos de que el resto ya está comunicado
                    String sentencia = "update Ventas_Asientos set Unidades = Unidades - ComunicaPdte, ComunicaPdte = 0  where IdVenta = " + idventa + " and IdAsiento = " + idasiento;
                    ModuloGeneral.EjectutarQuery(sentencia);
                    pulsado.setComunicaPdte(0);
                    pulsado.setUnidades(unidades-ComunicaPdte);
                    comandaAdapter.notifyDataSetChanged();
                    final Toast toast = Toast.makeText(context, "ASIENTO YA COMUNICADO", Toast.LENGTH_SHORT);
                    toast.show();
                }
                // Returning true consumes the long press.
                return true;
            }
        });


        // Configurar el comportamiento de la vista ...
        recViewCOMANDA.setAdapter(comandaAdapter); //SOBREESCRIBIMOS/CAMBIAMOS EL ADAPTADOR PARA RECARGAR EL RECICLER VIEW ...
        recViewCOMANDA.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        if (recViewCOMANDA.getItemDecorationCount() == 0) recViewCOMANDA.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recViewCOMANDA.setItemAnimator(new DefaultItemAnimator());

    }

    // FUNCIONES A LAS OPCIONES DE COMANDA DE LA TAB2
    public static void PulsadoSumarAsiento(Integer IdAsientoSeleccionado){
        AsientoComanda pulsado = datosASIENTOSCOMANDAS.get(IdAsientoSeleccionado); //Sacamos el dato que hay en esa fila.
        int unidades = pulsado.getUnidades();
        double idventa = pulsado.getIdVenta();
        double idasiento = pulsado.getIdAsiento();
        int ComunicaPdte = pulsado.getComunicaPdte();
        try {
            String sentencia;
            sentencia = "update Ventas set Movimiento = 'U' where IdVenta = " + idventa + " and Movimiento <> 'I' ";
            ModuloGeneral.db.execSQL(sentencia);
            sentencia = "update Ventas_Asientos set Unidades = Unidades + 1, ComunicaPdte = ComunicaPdte + 1, Movimiento = 'U' where IdVenta = " + idventa + " and IdAsiento = " + idasiento;
            ModuloGeneral.EjectutarQuery(sentencia);
            pulsado.setUnidades(unidades + 1);
            pulsado.setComunicaPdte(ComunicaPdte + 1);
            comandaAdapter.notifyDataSetChanged();
        }catch (Exception ex6){ex6.printStackTrace();}
    }

    /**
     * The argument is a list position, as in PulsadoSumarAsiento. A row with 0 units is left
     * unchanged and only a toast is shown.
     */
    public static void PulsadoRestarAsiento(Integer IdAsientoSeleccionado){
        AsientoComanda pulsado = datosASIENTOSCOMANDAS.get(IdAsientoSeleccionado); //Sacamos el dato que hay en esa fila.
        int unidades = pulsado.getUnidades();
        double idventa = pulsado.getIdVenta();
        double idasiento = pulsado.getIdAsiento();
        int ComunicaPdte = pulsado.getComunicaPdte();
        if (unidades==0){ //Salir
            final Toast toast = Toast.makeText(context, "NO DISPONE DE UNIDADES ...", Toast.LENGTH_SHORT);
            toast.show();
        }else {
            try {
                String sentencia;
                sentencia = "update Ventas set Movimiento = 'U' where IdVenta = " + idventa + " and Movimiento <> 'I' ";
                ModuloGeneral.db.execSQL(sentencia);
                sentencia = "update Ventas_Asientos set Unidades = Unidades - 1, ComunicaPdte = ComunicaPdte - 1 , Movimiento = 'U' where IdVenta = " + idventa + " and IdAsiento = " + idasiento;
                ModuloGeneral.db.execSQL(sentencia);

                pulsado.setUnidades(unidades - 1);
                pulsado.setComunicaPdte(ComunicaPdte - 1);
                comandaAdapter.notifyDataSetChanged();
            }catch (Exception ex4){ex4.printStackTrace();}
        }
    }

    /**
     * This returns true as soon as any row has pending units other than 0, added or taken away.
     * An empty list returns false.
     */
    public boolean HayComunicacionesPdtes(){
        boolean existen = false;
        //Comprobar si algún asiento tiene unidades pendientes de comunicar
        int searchListLength = datosASIENTOSCOMANDAS.size();
        for(int IdAsiento = 0; IdAsiento < searchListLength; IdAsiento++){
            AsientoComanda ItemAsiento = datosASIENTOSCOMANDAS.get(IdAsiento);
            int ComunicacionPdte = ItemAsiento.getComunicaPdte();
            if (ComunicacionPdte != 0){ existen = true; break;}
        }
        return existen;
    }

    /**
     * Only the in-memory rows are reset; nothing in this method updates the database.
     */
    public void LimpiarComunicacionesPdtes(){
        int searchListLength = datosASIENTOSCOMANDAS.size();
        for(int IdAsiento = 0; IdAsiento < searchListLength; IdAsiento++){
            datosASIENTOSCOMANDAS.get(IdAsiento).setComunicaPdte(0);
        }
    }

    public void FormatearBackground (){
        try {
            // This can be null on the very first load, because cargarCategorias calls this method
            // before cargarComanda has looked up the view. While offline it shows a toast on every
            // call, including from each article tap.
            if (recViewCOMANDA != null) {
                if (MainActivity.TenemosConexion()){
                    recViewCOMANDA.setBackgroundColor(Color.WHITE);
                } else {
                    recViewCOMANDA.setBackgroundColor(Color.GRAY); //PINTAR DE GRIS LA COMANDA SI NO HAY CONEXIÓN
                    final Toast toast = Toast.makeText(context, "Sin conexión con el TPV", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        }catch (Exception e) {Log.e("Error", ""+e);}
    }


}
