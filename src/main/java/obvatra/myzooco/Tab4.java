/*
 * Builds the ordering screen for one table: a horizontal strip of categories taken from the
 * subcategory columns of MainActivity.IdArticuloSeleccionado, a two-row grid of the chosen
 * category's articles, and the list of order lines (asientos) for the table. onCreateView runs
 * cargarCategorias, then cargarArticulos for the first category, then cargarComanda, which finds
 * the table's sale and fills the static datosASIENTOSAGRUPADOS list shown by the static
 * agrupadoAdapter. Tapping an article either adds a unit to a matching line or inserts a new
 * Ventas_Asientos row; on the first tap for a table without a sale it also creates the Ventas row
 * and marks the table as occupied. Selection and sale state is shared with other screens through
 * static fields of MainActivity and ModuloGeneral. The static PulsadoSumarAsiento and
 * PulsadoRestarAsiento change a line by its position in the list.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

//   Contiene todo el juego con las TABs de artículos.
////////////////////////////////////////////////////////////////////////////

public class Tab4 extends Fragment {

    /**
     * These views are static, so they keep the views found by an earlier instance until
     * cargarCategorias, cargarArticulos and cargarComanda look them up again in the new rootView.
     */
    private static RecyclerView recViewCAT;
    private static RecyclerView recViewART;
    private static RecyclerView RecViewAGRUPADOS;

    /**
     * Set on each article tap to the article title with a "+ " prefix; this text becomes DAsiento
     * of a new line, both in the database and in the list.
     */
    private String DArticuloPulsado;
    /**
     * Id of the last tapped article; it is compared with each line's IdArticulo to decide between
     * adding a unit and inserting a line.
     */
    private static double IdArticuloPulsado;
    /**
     * Currently selected category, where 0 means none; it is written into the IdCategoria column
     * of each new Ventas_Asientos row and is reset to 0 at the end of onCreateView.
     */
    private static double IdCategoriaPulsada;
    /**
     * IdComplemento of the last tapped category, stored as the new line's IdComplemento; a line
     * with a value above 0 opens tab 2 when it is tapped.
     */
    private double IdComplCategoriaPulsado;
    /**
     * Order lines on screen, shared by every instance and by the static add and subtract methods.
     * cargarComanda clears and refills this same list instead of assigning a new one, and the
     * positions used by the click handlers and by PulsadoSumarAsiento index into it.
     */
    private static ArrayList<AsientoComanda> datosASIENTOSAGRUPADOS = new ArrayList<>();
    /**
     * Created once with the class and reused by every instance; cargarComanda sets its click
     * listeners again on each call.
     */
    public static AdaptadorAsientoAgrupado agrupadoAdapter = new AdaptadorAsientoAgrupado(datosASIENTOSAGRUPADOS);
    private ArrayList<Titular> datosCATEGORIAS, datosARTICULOS;
    private double mostrarIdCategoria = 0;
    /**
     * IdAsientoNuevo is the 9-digit time-based id built for the next new line. IdAgrupador is only
     * passed to the in-memory item added on an article tap, and the reload that follows replaces
     * that item.
     */
    private double IdAgrupador, IdAsientoNuevo;

    private String strResult;
    private Date date;
    private long cutTime;
    /**
     * Formats from day of month down to milliseconds; the article click handler cuts its output to
     * 9 digits to build IdAsientoNuevo and new IdVenta values.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("ddHHmmssSSS");
    private View rootView;

    /**
     * Static so that the static PulsadoRestarAsiento can show a Toast; it is set to the activity
     * on each onCreateView.
     */
    private static Context context = null;
    private ListView listViewComanda;

    ////////////////////////////////////////////////////////////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        // Clears any complement selection left from another line; tapping a line in the order list
        // sets it again.
        MainActivity.IdComplementoSeleccionado = 0;

        //  Desmarcamos los complementos.
        final TextView tv = (TextView) Main3Activity.tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
        tv.setText("");

        // With no table there is nothing to order, so tab 0 is shown. The method still goes on and
        // builds this view for table 0.
        if(MainActivity.IdMesaSeleccionada == 0)
        {
            Main3Activity.tabHost.setCurrentTab(0);
        }

        // rootView must be set before the loaders run, because each of them finds its RecyclerView
        // through it.
        rootView = inflater.inflate(R.layout.tab4, container, false);

        //  Cargamos las categorias e inicializamos los articulos.
        cargarCategorias();
        // With no categories, cargarArticulos is not called here, so the article grid gets no
        // adapter until a category is tapped.
        if (datosCATEGORIAS.size()>0) {
            //  SELECCIONAMOS LA PRIMERA CATEGORIA
            Titular pulsado = datosCATEGORIAS.get(0);
            // This local shadows the static field, so the field is not set here. The grid shows
            // the first category while IdCategoriaPulsada is then set to 0, so the first tap on
            // that category selects it instead of deselecting it.
            double IdCategoriaPulsada = pulsado.getCodigo();
            this.IdComplCategoriaPulsado = pulsado.getIdComplemento();

            cargarArticulos(IdCategoriaPulsada);
        }

        // Reset so that cargarComanda can find the table's sale. If the table has none, the value
        // stays 0 and the first article tap creates one.
        ModuloGeneral.IdVentaSeleccionada = 0;
        IdCategoriaPulsada = 0;

        //  Cargamos la comanda.
        cargarComanda(MainActivity.IdMesaSeleccionada);

        return rootView;
    }

    ////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    ////////////////////////////////////////////////////////////////////////
    //  CARGAR CATEGORIAS
    ////////////////////////////////////////////////////////////////////////


    public void cargarCategorias()
    {
        //  Indicamos el segundo tipo de Layout.
        recViewCAT = (RecyclerView) rootView.findViewById(R.id.RecViewCAT);
        // Fixed size lets the RecyclerView skip measuring itself again when the adapter content
        // changes.
        recViewCAT.setHasFixedSize(true);

        // Lists only the categories named in the four idsubcategoria columns of the selected
        // article. The union drops duplicates, and a null column matches no category. The article
        // id is joined into the SQL text.
        Cursor todoCursor = ModuloGeneral.db.rawQuery("select IdCategoria as _id, DCategoria, Orden, IdComplemento, Base64 from Categorias where IdCategoria in (  select * from ( select idsubcategoria1 from articulos where idarticulo = "+MainActivity.IdArticuloSeleccionado+" union select idsubcategoria2 from articulos where idarticulo = "+MainActivity.IdArticuloSeleccionado+" union select idsubcategoria3 from articulos where idarticulo = "+MainActivity.IdArticuloSeleccionado+" union select idsubcategoria4 from articulos where idarticulo = "+MainActivity.IdArticuloSeleccionado+" ) ) order by Orden", null);
        this.datosCATEGORIAS = new ArrayList<Titular>();

        if (todoCursor.moveToFirst()) {
            do {
                // Column 0 is IdCategoria and column 3 is IdComplemento; Orden is only used for
                // sorting.
                Double codigo = todoCursor.getDouble(0);
                String nombre = todoCursor.getString(1);
                Double idcomplemento = todoCursor.getDouble(3);
                String base64 = todoCursor.getString(4);
                // The click handler reads the category id and IdComplemento back from the Titular.
                datosCATEGORIAS.add(new Titular(nombre, codigo, idcomplemento, 0, base64, 0.0));

            } while(todoCursor.moveToNext());
        }
        todoCursor.close();

        //  Bind into RecyclerView with custom adapter
        AdaptadorTitulares adaptador =
                new AdaptadorTitulares(datosCATEGORIAS);


        adaptador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view's position in the adapter, used to index datosCATEGORIAS.
                int itemPosition = recViewCAT.getChildLayoutPosition(v);

                // Keeps the previous selection so that a second tap on the same category can be
                // detected.
                double IdActual = IdCategoriaPulsada;

                Titular pulsado = datosCATEGORIAS.get(itemPosition);

                IdCategoriaPulsada = pulsado.getCodigo();
                IdComplCategoriaPulsado = pulsado.getIdComplemento();

                Log.i("recViewCAT", "Pulsado el elemento " + recViewCAT.getChildLayoutPosition(v));

                //  Pulsar de nuevo la misma categoría la deselecciona.
                if (IdActual == IdCategoriaPulsada)
                {
                    // Deselecting loads the articles stored under category 0.0, not every article,
                    // and clears the selection. IdComplCategoriaPulsado keeps the value of the
                    // category just tapped.
                    cargarArticulos(0.0);
                    IdCategoriaPulsada = 0.0;
                }
                else
                {
                    cargarArticulos(IdCategoriaPulsada);
                }
            }
        });



        recViewCAT.setAdapter(adaptador);
        // The categories form one strip that scrolls sideways.
        recViewCAT.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // Does nothing while RecViewAGRUPADOS is still null, which is the case until cargarComanda
        // has run at least once.
        FormatearBackground();
    }

    ////////////////////////////////////////////////////////////////////////
    //  CARGAR ARTICULOS + ATENDIENDO A LA CATEGORIA (sus subcategorias)

    public void cargarArticulos(double IdCategoria)
    {
        //  Obtenemos un cursor con los artículos de la categoría
        recViewART = (RecyclerView) rootView.findViewById(R.id.RecViewART);
        // The grid size does not depend on its content, so item changes do not trigger a new
        // layout pass of the RecyclerView itself.
        recViewART.setHasFixedSize(true);

        // Exact match on IdCategoria. The double is joined into the SQL, so category 12 is written
        // as 12.0.
        Cursor todoCursor = ModuloGeneral.db.rawQuery("select IdArticulo as _id, DArticulo, Orden, Agotado, Base64, IdSubcategoria1 from Articulos where IdCategoria = " + IdCategoria + " order by Orden", null);
        datosARTICULOS = new ArrayList<Titular>();

        if (todoCursor.moveToFirst()) {
            do {
                Double codigo = todoCursor.getDouble(0);
                String nombre = todoCursor.getString(1);
                Double idComplemento = 0.0;
                // Agotado is read as an int and handed to Titular together with the image in
                // Base64.
                Integer agotado = todoCursor.getInt(3);
                String base64 = todoCursor.getString(4);
                // The sixth Titular argument repeats the article id from column 0.
                Double param4 = todoCursor.getDouble(0);

                datosARTICULOS.add(new Titular(nombre, codigo, idComplemento, agotado, base64, param4));

            } while(todoCursor.moveToNext());
        }
        todoCursor.close();

        //  Bind into RecyclerView with custom adapter
        AdaptadorTitulares adaptadorARTICULOS = new AdaptadorTitulares(datosARTICULOS);

        // On a tap, finds or creates the sale, then either adds a unit to a matching line or
        // inserts a new line and reloads the list.
        adaptadorARTICULOS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int itemPosition = recViewART.getChildLayoutPosition(v);

                // Refreshes the order list background, and warns if there is no connection, before
                // the tap is handled.
                FormatearBackground(); // Artículo Pulsado

                // ExisteAsiento holds the list position of a matching line, or -1. After the
                // break, IndiceIdAsiento holds that line's IdAsiento.
                int ExisteAsiento = -1;
                double IndiceIdAsiento = 0;

                Titular pulsado = datosARTICULOS.get(itemPosition);

                IdArticuloPulsado = pulsado.getCodigo();
                DArticuloPulsado= "+ " +pulsado.getTitulo();

                //  Nos indica si ya existe el artículo en la comanda para sumarle.
                int searchListLength = datosASIENTOSAGRUPADOS.size();

                // Only the first line with the same IdArticulo is considered. For example, with
                // two lines of article 7 where the first has complements, the check below sets -1
                // and a third line is inserted instead of adding to the second one.
                for (int IdAsiento = 0; IdAsiento < searchListLength; IdAsiento++)
                {
                    AsientoComanda ItemAsiento = datosASIENTOSAGRUPADOS.get(IdAsiento);

                    double idart = ItemAsiento.getIdArticulo();
                    IndiceIdAsiento = ItemAsiento.getIdAsiento();

                    //  Si EXISTE el artículo en la comanda...
                    if (idart == IdArticuloPulsado)
                    {
                        ExisteAsiento = IdAsiento;
                        break;
                    }
                }

                ////////////////////////////////////////////////////////////////////////////////////////////////
                //  Comprobamos la tabla de complementos, que no es suficiente con el IdArticulo de la Venta.
                //  Los artículos pueden ser los mismos, si llevan los mismos complementos...

                if (ExisteAsiento > -1)
                {
                    // Counts the complement rows of the matching line. Any complement makes it a
                    // different line, so a new one is created.
                    Cursor todoCursor = ModuloGeneral.db.rawQuery("select count(*) as _id from Ventas_Asientos_Compl Where IdVenta = " + ModuloGeneral.IdVentaSeleccionada + " and IdAsiento = " + IndiceIdAsiento, null);

                    if (todoCursor.moveToFirst()) {
                        int contador = todoCursor.getInt(0);

                        //  ESTO INDICA: SI EXISTE EL ARTÍCULO EN LA COMANDA Y TIENE COMPLEMENTOS, NO ES EL MISMO.
                        if (contador>0)
                        {
                            ExisteAsiento = -1;
                        }
                    }
                    todoCursor.close();
                }

                //  CREAMOS EL IDASIENTONUEVO
                cutTime = System.currentTimeMillis();
                date = new Date(cutTime);
                strResult = sdf.format(date);

                try
                {
                    // "ddHHmmssSSS" gives 11 characters, with the milliseconds padded to 3
                    // digits. For the 7th at 14:05:09.123 it gives "07140509123", cut to
                    // "071405091". Only the tenth of a second is kept, and the value
                    // starts again each month.
                    if (strResult.length() > 9)
                    {
                        strResult = strResult.substring(0, Math.min(strResult.length(), 9));
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    strResult = sdf.format(date);
                }

                // Nine digits give at most 312359599, so the double holds the value exactly.
                IdAsientoNuevo = Double.parseDouble(strResult);

                Log.i("recViewART", "Pulsado el elemento " + recViewART.getChildLayoutPosition(v));


                //////////////////////////////////////////////////////////////////////////////////////
                //  CELDA DE VENTA
                try
                {

                    //  Si es la primera vez que entra, en este momento crearemos la venta.
                    if (ModuloGeneral.IdVentaSeleccionada == 0)
                    {
                        //  Nuevo el idventa.
                        cutTime = System.currentTimeMillis();
                        date = new Date(cutTime);
                        strResult = sdf.format(date);

                        //  Para evitar problemas con el tamaño del valor obtenido (que metemos en una variable double).
                        try
                        {
                            if (strResult.length() > 9)
                            {
                                strResult = strResult.substring(0, Math.min(strResult.length(), 9));
                            }
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                            strResult = sdf.format(date);
                        }

                        // Uses the same 9-digit format as IdAsientoNuevo, taken a moment later, so
                        // the two ids come from the same clock and can be equal.
                        ModuloGeneral.IdVentaSeleccionada = Double.parseDouble(strResult);

                        //  Creamos la venta de la mesa seleccionada con estado "1".
                        String sentencia = "insert into ventas (IdVenta, IdObjeto, Estado, Movimiento) values (" + ModuloGeneral.IdVentaSeleccionada + "," + MainActivity.IdMesaSeleccionada + ",1,'I')";
                        // The new sale starts with Estado 1 and Movimiento 'I'.
                        ModuloGeneral.db.execSQL(sentencia);

                        //  ocupamos la mesa.
                        sentencia = "update objetos set Estado = 1 where IdObjeto = " + MainActivity.IdMesaSeleccionada;
                        ModuloGeneral.db.execSQL(sentencia);
                    }
                }
                catch(Exception e)
                {
                    // A failure here is only logged. The steps below still run with whatever
                    // IdVentaSeleccionada now holds.
                    e.printStackTrace();
                }


                //////////////////////////////////////////////////////////////////////////////////////
                //  ASIENTOS

                try {
                    // Marks an existing sale as updated. A sale still marked 'I', such as one just
                    // created above, keeps that mark.
                    String sentencia = "update Ventas set Movimiento = 'U' where IdVenta = "+  ModuloGeneral.IdVentaSeleccionada +" and Movimiento <> 'I' ";
                    ModuloGeneral.db.execSQL(sentencia);


                    //  Caso 1. SI EXISTE EL ASIENTO => SUMAMOS UNIDAD
                    if (ExisteAsiento > -1)
                    {
                        // Passes the list position, not the IdAsiento.
                        PulsadoSumarAsiento(ExisteAsiento);
                    }
                    //  Caso 2. SINO => Creamos nuevo asiento.
                    else
                    {
                        // A new line starts with 1 unit, 1 of them pending, and Movimiento 'I'. It
                        // is grouped under the line that heads the group (IdAgrupadorSeleccionado),
                        // so tapping or removing a grouped line does not move the group.
                        // DAsiento is bound as a parameter because it holds article text.
                        sentencia = "insert into Ventas_Asientos (IdVenta, IdAsiento, DAsiento, Unidades, Movimiento, IdCategoria, IdArticulo, ComunicaPdte, IdComplemento, IdAgrupador) values (" + ModuloGeneral.IdVentaSeleccionada + "," + IdAsientoNuevo + ",?,1,'I'," + IdCategoriaPulsada + "," + IdArticuloPulsado + ",1," + IdComplCategoriaPulsado + "," +MainActivity.IdAgrupadorSeleccionado+ ")";
                        ModuloGeneral.db.execSQL(sentencia, new Object[]{DArticuloPulsado});

                        // The in-memory copy mirrors the inserted row, with 1 unit and 1 pending.
                        // Its fifth argument is 9999, while cargarComanda passes 0 there.
                        agrupadoAdapter.addItem(new AsientoComanda(ModuloGeneral.IdVentaSeleccionada, IdAsientoNuevo, DArticuloPulsado, 1, 9999, IdArticuloPulsado, 1,IdComplCategoriaPulsado,IdAgrupador, "", ""));
                        agrupadoAdapter.notifyItemInserted(datosASIENTOSAGRUPADOS.size());
                        // Reloads the whole list from the database, replacing the item just added.
                        // The new row still shows, because its IdAgrupador equals
                        // IdAgrupadorSeleccionado.
                        cargarComanda(MainActivity.IdMesaSeleccionada);
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        recViewART.setAdapter(adaptadorARTICULOS);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),2,GridLayoutManager.HORIZONTAL,false);
        // Two rows of articles that scroll sideways.
        recViewART.setLayoutManager(gridLayoutManager);

        // Refreshes the order list background after the grid is rebuilt.
        FormatearBackground();
    }

  ////////////////////////////////////////////////////////////////////////
    //  CARGAR COMANDA
    ////////////////////////////////////////////////////////////////////////


    public void cargarComanda(Integer IdMesaSeleccionada)
    {

        RecViewAGRUPADOS = (RecyclerView) rootView.findViewById(R.id.RecViewAGRUPADOS);
        // Fixed size keeps adapter updates from asking the RecyclerView to measure itself again.
        RecViewAGRUPADOS.setHasFixedSize(true);


        //  Borramos el array en local, por que sino carga al array global ya el contenido.
        datosASIENTOSAGRUPADOS.clear();

        // On the first call RecViewAGRUPADOS has just been set, so from now on the background
        // reflects the connection.
        FormatearBackground(); //  Cargar Comanda pulsado.

        //  Buscamos la Venta, que dependerá de la Mesa...
        Cursor todoCursor = ModuloGeneral.db.rawQuery("select IdVenta as _id from Ventas where IdObjeto = " + IdMesaSeleccionada + " order by Estado", null);

        if (todoCursor.moveToFirst()) {
            do {

                //  Obtenemos la Venta
                ModuloGeneral.IdVentaSeleccionada = todoCursor.getDouble(0);

                //  Buscamos todos los asientos, de la Venta y el asiento agrupador.
                Cursor todoCursor2 = ModuloGeneral.db.rawQuery("select IdAsiento as _id, Unidades, DAsiento, IdArticulo, ComunicaPdte, IdComplemento, IdAgrupador from Ventas_Asientos where IdVenta = " + ModuloGeneral.IdVentaSeleccionada + " and ( IdAgrupador = "+MainActivity.IdAgrupadorSeleccionado+" and IdAgrupador <> IdAsiento ) order by IdAsiento desc", null);

                if (todoCursor2.moveToFirst()) {
                    do {
                        double idasiento = todoCursor2.getDouble(0);
                        int unidades = todoCursor2.getInt(1);
                        String dasiento = todoCursor2.getString(2);
                        String dcomplementos = "";
                        String dagrupador = "";

                        //  Buscamos los complementos de cada asiento.
                        Cursor CursorCompl = ModuloGeneral.db.rawQuery("select Descripcion, Cantidad from Ventas_Asientos_Compl Where IdVenta = " + ModuloGeneral.IdVentaSeleccionada + " and IdAsiento = " + idasiento, null);

                        if (CursorCompl.moveToFirst())
                        {
                            do {
                                if (dcomplementos != "") {
                                    dcomplementos = dcomplementos + "\n";
                                }

                                dcomplementos = dcomplementos + " x" + CursorCompl.getString(1) + " " +  CursorCompl.getString(0);
                            }
                            while (CursorCompl.moveToNext());
                        }
                        CursorCompl.close();

                        //  Buscamos el IdComplemento, para marcarlo en rojo
                        double IdArticulo = todoCursor2.getDouble(3);
                        int ComunicaPdte = todoCursor2.getInt(4);
                        double IdComplemento = todoCursor2.getDouble(5);
                        double IdAgrupador = todoCursor2.getDouble(6);


                        //  Buscamos los asientos que estén agrupados
                        if (IdAgrupador > 0) {

                            Cursor CursorAgrupados = ModuloGeneral.db.rawQuery("select DAsiento from Ventas_Asientos Where IdVenta = " + ModuloGeneral.IdVentaSeleccionada + " and IdAgrupador = " + idasiento + " and IdAgrupador <> IdAsiento", null);

                            if (CursorAgrupados.moveToFirst()) {
                                do {
                                    if (dagrupador != "") {
                                        dagrupador = dagrupador + "\n";
                                    }

                                    dagrupador = dagrupador + CursorAgrupados.getString(0);
                                }
                                while (CursorAgrupados.moveToNext());
                            }
                            CursorAgrupados.close();
                        }

                        //  metemos en el array el asiento
                        datosASIENTOSAGRUPADOS.add(new AsientoComanda(ModuloGeneral.IdVentaSeleccionada, idasiento, dasiento, unidades, 0, IdArticulo, ComunicaPdte,IdComplemento, IdAgrupador, dcomplementos, dagrupador));
                    }
                    while (todoCursor2.moveToNext());
                }
                todoCursor2.close();
            }
            while(todoCursor.moveToNext());
        }
        todoCursor.close();

        // Redraws the list from the refilled data; the listeners below are set again on every
        // call.
        agrupadoAdapter.notifyDataSetChanged();


        ////////////////////////////////////////////////////////////////////
        //  EVENTO PULSAR SOBRE COMANDA
        ////////////////////////////////////////////////////////////////////

        agrupadoAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("DemoRecView", "Pulsado el elemento " + RecViewAGRUPADOS.getChildPosition(v));

                // Position at the moment of the tap, used to read the line from
                // datosASIENTOSAGRUPADOS and stored for other screens.
                int itemPosition = RecViewAGRUPADOS.getChildPosition(v);
                ModuloGeneral.IdPosSeleccionado = itemPosition;

                AsientoComanda pulsado = datosASIENTOSAGRUPADOS.get(ModuloGeneral.IdPosSeleccionado);

                String dasiento = pulsado.getDAsiento();
                double idasiento = pulsado.getIdAsiento();
                int ComunicaPdte = pulsado.getComunicaPdte();
                double IdComplemento = pulsado.getIdComplemento();
                double IdAgrupador = pulsado.getIdAgrupador();

                //  Almacenamos el id del asiento seleccionado, para validar altas posteriores de complementos.
                ModuloGeneral.IdAsientoSeleccionado = idasiento;

                //  Almacenamos el IdComplemento
                MainActivity.IdComplementoSeleccionado = IdComplemento;
                // Selecting a line with IdAgrupador above 0 makes it the group used by the next
                // cargarComanda and by new lines inserted from the article grid.
                MainActivity.IdAgrupadorSeleccionado = IdAgrupador;

                //  Fijamos el valor que indicará si el asiento ya está comunicado (informado)
                if (ComunicaPdte == 0)
                {
                    ModuloGeneral.AsientoYaComunicado = true;
                }
                else
                {
                    ModuloGeneral.AsientoYaComunicado = false;
                }

                //  Seleccionamos el TAB, de complementos para lanzarle el layout correspondiente.
                if (IdComplemento > 0)
                {
                    final TextView tv = (TextView) Main3Activity.tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
                    tv.setText(dasiento);
                    Main3Activity.tabHost.setCurrentTab(2);
                }

                //  Seleccionamos el TAB, de agrupador para lanzarle el layout correspondiente.
                if (IdAgrupador > 0)
                {
                    final TextView tv = (TextView) Main3Activity.tabHost.getTabWidget().getChildAt(3).findViewById(android.R.id.title);
                    tv.setText(dasiento);
                    Main3Activity.tabHost.setCurrentTab(3);
                }
            }
        });


        agrupadoAdapter.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                Log.i("DemoRecView", "Pulsado el elemento " + RecViewAGRUPADOS.getChildPosition(v));


                // Same position lookup as the click handler; the long press works on the line at
                // that index.
                int itemPosition = RecViewAGRUPADOS.getChildPosition(v);
                ModuloGeneral.IdPosSeleccionado = itemPosition;
                AsientoComanda pulsado = datosASIENTOSAGRUPADOS.get(ModuloGeneral.IdPosSeleccionado);

                int unidades = pulsado.getUnidades();
                double idventa = pulsado.getIdVenta();
                double idasiento = pulsado.getIdAsiento();
                int ComunicaPdte = pulsado.getComunicaPdte();

                //  Almacenamos el id del asiento seleccionado, para validar altas posteriores de complementos.
                ModuloGeneral.IdAsientoSeleccionado = idasiento;

                //  Si las unidades son iguales a pendiente comunicar => es decir, no ha sido comunicado ninguna al cliente (tpv)
                if (unidades == ComunicaPdte)
                {
                    // Nothing has been sent yet, so the line and its complement rows are removed
                    // outright. This also covers a line with 0 units and 0 pending.
                    String sentencia = "delete from Ventas_Asientos where IdVenta = "+ idventa +" and IdAsiento = "+ idasiento;
                    ModuloGeneral.EjectutarQuery(sentencia);

                    sentencia = "delete from Ventas_Asientos_Compl where IdVenta = "+ idventa +" and IdAsiento = "+ idasiento;
                    ModuloGeneral.EjectutarQuery(sentencia);

                    agrupadoAdapter.removeItem(ModuloGeneral.IdPosSeleccionado);

                    Toast toast1 = Toast.makeText(context, "ASIENTO ELIMINADO CORRECTAMENTE", Toast.LENGTH_SHORT);
                    toast1.show();
                }
                //  Si no...
                else
                {
                    // Only the units still pending are taken off: 5 units with 2 pending become 3
                    // units with 0 pending. With 0 pending, the units stay the same.
                    String sentencia = "update Ventas_Asientos set Unidades = Unidades - ComunicaPdte, ComunicaPdte = 0  where IdVenta = "+ idventa +" and IdAsiento = "+ idasiento;
                    ModuloGeneral.EjectutarQuery(sentencia);

                    //  Actualizamos la posición del array datosASIENTOSAGRUPADOS
                    pulsado.setComunicaPdte(0);
                    pulsado.setUnidades((unidades - ComunicaPdte));

                    agrupadoAdapter.notifyDataSetChanged();

                    Toast toast1 = Toast.makeText(context, "ASIENTO YA COMUNICADO", Toast.LENGTH_SHORT);
                    toast1.show();
                }
                // Returning true consumes the long press, so the normal click is not also
                // delivered.
                return true;
            }
        });

        try
        {
            // The adapter and layout manager are set again on every call.
            RecViewAGRUPADOS.setAdapter(agrupadoAdapter);
            RecViewAGRUPADOS.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

            // The count check stops a new divider from being stacked on each reload.
            if (RecViewAGRUPADOS.getItemDecorationCount() == 0) RecViewAGRUPADOS.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
            RecViewAGRUPADOS.setItemAnimator(new DefaultItemAnimator());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }


    }

    ////////////////////////////////////////////////////////////////////////
    //  PULSADO EL SUMAR EN EL ASIENTO..
    ////////////////////////////////////////////////////////////////////////

    public static void PulsadoSumarAsiento(Integer IdAsientoSeleccionado)
    {
        //  Pulsar en Unidades para aumentar...
        AsientoComanda pulsado = datosASIENTOSAGRUPADOS.get(IdAsientoSeleccionado);
        // Works on the line at a list position. It adds one unit and one pending unit, in the
        // database and in the in-memory line, so 3 units with 1 pending become 4 with 2.
        int unidades = pulsado.getUnidades();
        double idventa = pulsado.getIdVenta();
        double idasiento = pulsado.getIdAsiento();
        int ComunicaPdte = pulsado.getComunicaPdte();

        try {
            //  Forzamos el movimiento "U" PANTALLA SOLO SI NO EXISTE YA MOVIMIENTO DE PANTALLA
            String sentencia = "update Ventas set Movimiento = 'U' where IdVenta = "+ idventa +" and Movimiento <> 'I' ";
            ModuloGeneral.db.execSQL(sentencia);

            //  Sumamos las unidades.
            ModuloGeneral.EjectutarQuery("update Ventas_Asientos set Unidades = Unidades + 1, ComunicaPdte = ComunicaPdte + 1, Movimiento = 'U' where IdVenta = "+ idventa +" and IdAsiento = "+ idasiento);

            //  Actualizamos la posición del array datosASIENTOSAGRUPADOS
            pulsado.setUnidades((unidades + 1));
            // The in-memory line is changed in place instead of being reloaded, so its list
            // position stays the same.
            pulsado.setComunicaPdte((ComunicaPdte + 1));

            agrupadoAdapter.notifyDataSetChanged();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    ////////////////////////////////////////////////////////////////////////
    //  PULSADO EL RESTAR EN EL ASIENTO..
    ////////////////////////////////////////////////////////////////////////

    public static void PulsadoRestarAsiento(Integer IdAsientoSeleccionado)
    {
        AsientoComanda pulsado = datosASIENTOSAGRUPADOS.get(IdAsientoSeleccionado);
        // Works on the line at a list position; the Toast below uses the context stored by
        // onCreateView.
        int unidades = pulsado.getUnidades();
        double idventa = pulsado.getIdVenta();
        double idasiento = pulsado.getIdAsiento();
        int ComunicaPdte = pulsado.getComunicaPdte();

        //  SI NO DISPONE DE UNIDADES...
        if (unidades == 0)
        {
                Toast toast1 = Toast.makeText(context, "NO DISPONE DE UNIDADES ...", Toast.LENGTH_SHORT);
                toast1.show();
        }
        else
        {
            try {
                //  Forzamos el movimiento "U" PANTALLA SOLO SI NO EXISTE YA MOVIMIENTO DE PANTALLA
                String sentencia = "update Ventas set Movimiento = 'U' where IdVenta = "+ idventa +" and Movimiento <> 'I' ";
                ModuloGeneral.db.execSQL(sentencia);

                //  Restamos las unidades.
                sentencia = "update Ventas_Asientos set Unidades = Unidades - 1, ComunicaPdte = ComunicaPdte - 1 , Movimiento = 'U' where IdVenta = "+ idventa +" and IdAsiento = "+ idasiento;
                ModuloGeneral.db.execSQL(sentencia);

                //  Actualizamos la posición del array datosASIENTOSAGRUPADOS
                pulsado.setUnidades((unidades - 1));
                pulsado.setComunicaPdte((ComunicaPdte - 1));

                // The list is redrawn from the changed in-memory line; the database is not read
                // again.
                agrupadoAdapter.notifyDataSetChanged();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////
    //  SI HAY COMUNICACIONES PENDIENTES DE TRATAR
    ////////////////////////////////////////////////////////////////////////

    public boolean HayComunicacionesPdtes()
    {
        // Checks only the in-memory lines, meaning the current group as last loaded or changed
        // since. Any line with ComunicaPdte above 0 makes the result true, and an empty list gives
        // false.
        boolean existen = false;  //  Nos indica si hay asientos pendientes de comunicar.
        int searchListLength = datosASIENTOSAGRUPADOS.size();

        for (int IdAsiento = 0; IdAsiento < searchListLength; IdAsiento++)
        {
            AsientoComanda ItemAsiento = datosASIENTOSAGRUPADOS.get(IdAsiento);
            int ComunicacionPdte = ItemAsiento.getComunicaPdte();

            if (ComunicacionPdte > 0)
            {
                existen = true; //  Hay comunicaciones pendientes, no cerramos la Comanda:
                break;
            }
        }

        return existen;
    }

    ////////////////////////////////////////////////////////////////////////
    //  LIMPIAR COMUNICACIONES
    ////////////////////////////////////////////////////////////////////////

    public void LimpiarComunicacionesPdtes()
    {
        // Sets ComunicaPdte to zero in memory only. The Ventas_Asientos rows are not changed here
        // and the adapter is not notified, so the screen shows the old values until it is redrawn.
        int searchListLength = datosASIENTOSAGRUPADOS.size();

        for (int IdAsiento = 0; IdAsiento < searchListLength; IdAsiento++) {
            AsientoComanda ItemAsiento = datosASIENTOSAGRUPADOS.get(IdAsiento);
            ItemAsiento.setComunicaPdte(0);
        }
    }


    ////////////////////////////////////////////////////////////////////////
    //  FormatearBackground..  COMANDA EN GRIS, SI NO HAY CONEXION...
    ////////////////////////////////////////////////////////////////////////

    public void FormatearBackground()
    {
        // Called by every loader and by each article tap, so with no connection each of those
        // calls shows the Toast again. Any exception is logged and ignored.
        try
        {
            //  RecyclerView
            if (RecViewAGRUPADOS != null)
            {
                if(MainActivity.TenemosConexion())
                {
                    RecViewAGRUPADOS.setBackgroundColor(Color.WHITE);
                }
                else
                {
                    RecViewAGRUPADOS.setBackgroundColor(Color.GRAY);

                    Toast toast1 = Toast.makeText(context, "Sin conexión con el TPV", Toast.LENGTH_SHORT);
                    toast1.show();
                }
            }
        }
        catch(Exception e)
        {
            Log.e("Error", ""+e);
        }
    }
}
