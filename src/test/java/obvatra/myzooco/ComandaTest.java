/*
 * Drives the order screen end to end under Robolectric. Each test starts MainActivity, optionally
 * connects it to the TPV that PruebaBase starts, taps ABRIR and builds Main3Activity from the
 * intent that tap recorded. The helpers find rows by their visible text, click them and then drain
 * the main looper, so adapter rebinds and tab switches have finished before any assertion runs.
 * Results are checked three ways: on the widgets, on the SQLite rows in Ventas, Ventas_Asientos
 * and Ventas_Asientos_Compl through filas, and on the latest toast. Offline tests insert their own
 * catalogue rows, because no sync fills the database.
 */
package obvatra.myzooco;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main3Activity, opened with ABRIR: tables, order, sending, ticket, modifiers and groups. */
public class ComandaTest extends PruebaBase {

    /**
     * Set by abrirComanda, so every test must call it before using lista, tocar or the tab
     * helpers.
     */
    private Main3Activity comanda;

    private void abrirComanda(boolean conectado) throws Exception {
        // The first MainActivity setup also opens the database that the later inserts and queries
        // use.
        MainActivity principal = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With conectado false no TPV is started, and the order screen opens with whatever the
        // database already holds.
        if (conectado) {
            iniciarTpv();
            conectar(principal);
        }
        // Under Robolectric the click only records the start request, so the next activity has to
        // be built from getNextStartedActivity.
        principal.findViewById(R.id.btabrir).performClick();
        Intent intent = shadowOf(principal).getNextStartedActivity();
        assertEquals(Main3Activity.class.getName(), intent.getComponent().getClassName());
        comanda = Robolectric.buildActivity(Main3Activity.class, intent).setup().get();
        // Idling lets the tab fragments create and fill their lists before the first lookup.
        shadowOf(getMainLooper()).idle();
    }

    /** The row of a list or grid that shows the given text, or null. */
    private static View fila(ViewGroup lista, String texto) {
        // Advances the clock 100 ms so that pending binds settle. Only attached children are
        // scanned, so a row that is not currently laid out counts as missing and null is returned.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (contiene(lista.getChildAt(i), texto)) return lista.getChildAt(i);
        }
        return null;
    }

    /**
     * Depth-first search that needs an exact match of a TextView's whole text, so "Patatas" does
     * not match "+ Patatas". Button extends TextView, so a button's label also counts as a match.
     */
    private static boolean contiene(View vista, String texto) {
        if (vista instanceof TextView) return ((TextView) vista).getText().toString().equals(texto);
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                if (contiene(((ViewGroup) vista).getChildAt(i), texto)) return true;
            }
        }
        return false;
    }

    private RecyclerView lista(int id) {
        return (RecyclerView) comanda.findViewById(id);
    }

    /**
     * A missing row makes fila return null and the click throws, which fails the test at this
     * step. The idle afterwards runs whatever the click handler posted.
     */
    private void tocar(int lista, String texto) {
        fila(lista(lista), texto).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * ListView item listeners only fire through performItemClick with the position and adapter id;
     * a plain performClick on the row view would not reach them.
     */
    private void tocarMesa(String mesa) {
        ListView mesas = ModuloGeneral.listViewMesas;
        View vista = fila(mesas, mesa);
        int posicion = mesas.getPositionForView(vista);
        mesas.performItemClick(vista, posicion, mesas.getItemIdAtPosition(posicion));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Reads the indicator of tab index 0 to 3. The screen's own code sets tabs 1 to 3 to the
     * selected table, article or line.
     */
    private static String titulo(int tab) {
        return ((TextView) Main3Activity.tabHost.getTabWidget().getChildTabViewAt(tab).findViewById(android.R.id.title)).getText().toString();
    }

    /**
     * The shadow records the drawable's source resource, so the state icon can be compared with
     * R.drawable ids.
     */
    private static int icono(View fila) {
        return shadowOf(((ImageView) fila.findViewById(R.id.tvImagen)).getDrawable()).getCreatedFromResId();
    }

    private static String texto(View fila, int id) {
        return ((TextView) fila.findViewById(id)).getText().toString();
    }

    /**
     * After sync there are four tables with different state icons, and Mesa 2 carries the 17.00
     * total of its synced sale. A white background marks the connected state (the offline test
     * expects gray).
     */
    @Test
    public void mesasConEstadoYTotal() throws Exception {
        abrirComanda(true);
        ListView mesas = ModuloGeneral.listViewMesas;
        assertEquals(4, mesas.getAdapter().getCount());
        assertEquals(R.drawable.x96gris, icono(fila(mesas, "Mesa 1")));
        assertEquals(R.drawable.x96azul, icono(fila(mesas, "Mesa 2")));
        assertEquals(R.drawable.x96rojo, icono(fila(mesas, "Terraza 1")));
        assertEquals("17.00 \u20AC", texto(fila(mesas, "Mesa 2"), R.id.tvTotalVenta));
        assertEquals(Color.WHITE, ((ColorDrawable) mesas.getBackground()).getColor());

        // OCUPADAS narrows the list from 4 to 2 and relabels itself VER TODAS; a second tap
        // restores all 4 and the label.
        Button ocupadas = (Button) comanda.findViewById(R.id.fabOCUPADAS2);
        ocupadas.performClick();
        assertEquals(2, ModuloGeneral.listViewMesas.getAdapter().getCount());
        assertEquals("VER TODAS", ocupadas.getText().toString());
        ocupadas.performClick();
        assertEquals(4, ModuloGeneral.listViewMesas.getAdapter().getCount());
        assertEquals("OCUPADAS", ocupadas.getText().toString());

        // Selecting a table jumps to the order tab, titles it with the table name and stores the
        // table id 1 in MainActivity.
        tocarMesa("Mesa 1");
        assertEquals(1, Main3Activity.tabHost.getCurrentTab());
        assertEquals("Mesa 1", titulo(1));
        assertEquals(1, MainActivity.IdMesaSeleccionada);

        // Goes back to the tables tab before pressing INICIO, which must finish the order
        // activity.
        Main3Activity.tabHost.setCurrentTab(0);
        shadowOf(getMainLooper()).idle();
        comanda.findViewById(R.id.fabINICIO).performClick();
        assertTrue(comanda.isFinishing());
    }

    @Test
    public void sinConexionLaListaEsGrisYAvisaDeLaVersion() throws Exception {
        // Builds MainActivity once only to create the database, so the Parametros rows exist
        // before the order screen reads them.
        Robolectric.buildActivity(MainActivity.class).setup();
        ModuloGeneral.EjectutarQuery("insert into Parametros (IdParametro, ValorParametro) values (1, '4.2')");
        ModuloGeneral.EjectutarQuery("insert into Parametros (IdParametro, ValorParametro) values (2, '0')");
        abrirComanda(false);
        // Offline, the tables list is gray, and these parameter values make the screen warn with a
        // version toast.
        assertEquals(Color.GRAY, ((ColorDrawable) ModuloGeneral.listViewMesas.getBackground()).getColor());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("atención app compatible con versión"));
    }

    @Test
    public void pedidoDeUnaMesa() throws Exception {
        abrirComanda(true);
        tocarMesa("Mesa 1");
        // The first category's articles show before any category is tapped.
        assertEquals(2, lista(R.id.RecViewART).getAdapter().getItemCount());
        // The first category is shown from the start but is not yet selected. The first tap
        // selects it and keeps its 2 articles, the second tap on the same category empties the
        // list, and the third shows the articles again.
        tocar(R.id.RecViewCAT, "Bebidas");
        assertEquals(2, lista(R.id.RecViewART).getAdapter().getItemCount());
        tocar(R.id.RecViewCAT, "Bebidas");
        assertEquals(0, lista(R.id.RecViewART).getAdapter().getItemCount());
        tocar(R.id.RecViewCAT, "Bebidas");
        tocar(R.id.RecViewART, "Cerveza");

        // The first article opens a sale with Movimiento 'I' and Estado 1, sets the table's Estado
        // to 1, and adds a line with 1 unit that is also 1 pending unit.
        assertEquals(1, filas("select * from Ventas where IdObjeto = 1 and Movimiento = 'I' and Estado = 1"));
        assertEquals(1, filas("select * from Objetos where IdObjeto = 1 and Estado = 1"));
        assertEquals(1, filas("select * from Ventas_Asientos where DAsiento = 'Cerveza' and Unidades = 1 and ComunicaPdte = 1 "
                + "and Movimiento = 'I' and IdVenta = " + ModuloGeneral.IdVentaSeleccionada));
        // A second tap on the same article adds to the existing line rather than adding a new one,
        // so it shows 2 units and "[+2]" pending.
        tocar(R.id.RecViewART, "Cerveza");
        View linea = fila(lista(R.id.RecViewCOMANDA), "Cerveza");
        assertEquals("2", texto(linea, R.id.LblUnidades));
        assertEquals("[+2]", texto(linea, R.id.LblComunicaPdte));
        // Exactly one divider decoration remains after several rebinds of the list.
        assertEquals(1, lista(R.id.RecViewCOMANDA).getItemDecorationCount());

        // While nothing has been sent, + and - move Unidades and ComunicaPdte together: 2 becomes
        // 3/3, then goes back to 2/2.
        linea.findViewById(R.id.buttonSumar).performClick();
        assertEquals(1, filas("select * from Ventas_Asientos where Unidades = 3 and ComunicaPdte = 3"));
        fila(lista(R.id.RecViewCOMANDA), "Cerveza").findViewById(R.id.buttonRestar).performClick();
        assertEquals(1, filas("select * from Ventas_Asientos where Unidades = 2 and ComunicaPdte = 2"));

        // The row is fetched again because every change rebinds the list.
        linea = fila(lista(R.id.RecViewCOMANDA), "Cerveza");
        linea.performLongClick();
        // A tap on + while the removed row is still on screen does nothing.
        linea.findViewById(R.id.buttonSumar).performClick();
        // The long click deleted the line, and the stale + did not recreate it, so the sale has no
        // lines left.
        assertEquals(0, filas("select * from Ventas_Asientos where IdVenta = " + ModuloGeneral.IdVentaSeleccionada));
        assertNull(fila(lista(R.id.RecViewCOMANDA), "Cerveza"));
        assertEquals("ASIENTO ELIMINADO CORRECTAMENTE", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enviarLaComandaAlTpv() throws Exception {
        abrirComanda(true);
        tocarMesa("Mesa 1");
        // Sending an order with no lines only toasts.
        comanda.findViewById(R.id.btnVOLVER).performClick();
        assertEquals("LA COMANDA NO TIENE ASIENTOS ...", ShadowToast.getTextOfLatestToast());
        tocar(R.id.RecViewCAT, "Bebidas");
        tocar(R.id.RecViewART, "Cerveza");
        tocar(R.id.RecViewART, "Cerveza");
        comanda.findViewById(R.id.btnVOLVER).performClick();
        // The total comes back from the TPV: 2 beers give 5, so each costs 2.50.
        esperar(new Callable<Boolean>() {
            public Boolean call() { return filas("select * from Ventas where IdObjeto = 1 and TotalVenta = 5") == 1; }
        });
        // The first send goes out as NUEVAVENTA for terminal T1, and the line's Movimiento becomes
        // '-', which marks it as sent.
        assertTrue(registroTpv().contains("<- NUEVAVENTA terminal T1"));
        assertEquals(1, filas("select * from Ventas_Asientos where DAsiento = 'Cerveza' and Unidades = 2 and Movimiento = '-' "
                + "and IdVenta = " + ModuloGeneral.IdVentaSeleccionada));

        // A second send with nothing pending is refused with a toast.
        comanda.findViewById(R.id.btnVOLVER).performClick();
        assertEquals("NO HAY MOVIMIENTOS PENDIENTES", ShadowToast.getTextOfLatestToast());

        View linea = fila(lista(R.id.RecViewCOMANDA), "Cerveza");
        // The pending marker is empty after the send.
        assertEquals("", texto(linea, R.id.LblComunicaPdte));
        linea.findViewById(R.id.buttonSumar).performClick();
        // Adding a unit to a sent line marks the sale 'U'. The next send goes out as
        // MODIFICAVENTA, and the total becomes 3 × 2.50 = 7.5.
        assertEquals(1, filas("select * from Ventas where IdObjeto = 1 and Movimiento = 'U'"));
        comanda.findViewById(R.id.btnVOLVER).performClick();
        esperar(new Callable<Boolean>() {
            public Boolean call() { return filas("select * from Ventas where IdObjeto = 1 and TotalVenta = 7.5") == 1; }
        });
        assertTrue(registroTpv().contains("<- MODIFICAVENTA terminal T1"));

        // The tables tab shows the total that the TPV computed.
        Main3Activity.tabHost.setCurrentTab(0);
        shadowOf(getMainLooper()).idle();
        assertEquals("7.50 \u20AC", texto(fila(ModuloGeneral.listViewMesas, "Mesa 1"), R.id.tvTotalVenta));

        // A unit taken from a line already sent is sent too.
        tocarMesa("Mesa 1");
        // Taking a unit away shows as "[-1]". The send then lowers the total back to 2 × 2.50 = 5.
        fila(lista(R.id.RecViewCOMANDA), "Cerveza").findViewById(R.id.buttonRestar).performClick();
        assertEquals("[-1]", texto(fila(lista(R.id.RecViewCOMANDA), "Cerveza"), R.id.LblComunicaPdte));
        comanda.findViewById(R.id.btnVOLVER).performClick();
        esperar(new Callable<Boolean>() {
            public Boolean call() { return filas("select * from Ventas where IdObjeto = 1 and TotalVenta = 5") == 1; }
        });
    }

    /**
     * Mesa 2's synced Cerveza line has 2 sent units. + makes it 3 with 1 pending, and the long
     * click removes only that pending unit, back to Unidades 2 and ComunicaPdte 0, so the line is
     * kept.
     */
    @Test
    public void unaLineaYaEnviadaSoloPierdeLasUnidadesPendientes() throws Exception {
        abrirComanda(true);
        tocarMesa("Mesa 2");
        View linea = fila(lista(R.id.RecViewCOMANDA), "Cerveza");
        linea.findViewById(R.id.buttonSumar).performClick();
        fila(lista(R.id.RecViewCOMANDA), "Cerveza").performLongClick();
        assertEquals("ASIENTO YA COMUNICADO", ShadowToast.getTextOfLatestToast());
        assertEquals(1, filas("select * from Ventas_Asientos where DAsiento = 'Cerveza' and Unidades = 2 and ComunicaPdte = 0"));
    }

    @Test
    public void sinConexionNoSeEnviaYSinUnidadesNoSeResta() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Offline nothing is synced, so one table, one category and one article are inserted by
        // hand.
        ModuloGeneral.EjectutarQuery("insert into Objetos (IdObjeto, DObjeto, Estado) values (1, 'Mesa 1', 0)");
        ModuloGeneral.EjectutarQuery("insert into Categorias (IdCategoria, DCategoria, Orden, IdComplemento) values (1, 'Bebidas', 1, 0)");
        ModuloGeneral.EjectutarQuery("insert into Articulos (IdArticulo, IdCategoria, DArticulo, Orden, Agotado, IdSubCategoria1) "
                + "values (101, 1, 'Cerveza', 1, 0, 0)");
        abrirComanda(false);
        tocarMesa("Mesa 1");
        tocar(R.id.RecViewCAT, "Bebidas");
        tocar(R.id.RecViewART, "Cerveza");
        // The first - takes the single unit to 0. The second is refused with a toast, so units
        // never go below 0.
        fila(lista(R.id.RecViewCOMANDA), "Cerveza").findViewById(R.id.buttonRestar).performClick();
        fila(lista(R.id.RecViewCOMANDA), "Cerveza").findViewById(R.id.buttonRestar).performClick();
        assertEquals("NO DISPONE DE UNIDADES ...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, filas("select * from Ventas_Asientos where Unidades = 0 and ComunicaPdte = 0"));

        // Sending with no connection only toasts and leaves everything pending.
        comanda.findViewById(R.id.btnVOLVER).performClick();
        assertEquals("SE ENCUENTRA DESCONECTADO", ShadowToast.getTextOfLatestToast());

        // While CONECTAR is still connecting the send fails, and the sale stays pending.
        ModuloGeneral.miCliente = new Socket();
        // The new tap reuses the line, now at 0 units, so it ends with 1 unit and 1 pending, and
        // the sale stays 'I'.
        tocar(R.id.RecViewART, "Cerveza");
        comanda.findViewById(R.id.btnVOLVER).performClick();
        assertEquals(1, filas("select * from Ventas where Movimiento = 'I'"));
        assertEquals(1, filas("select * from Ventas_Asientos where Unidades = 1 and ComunicaPdte = 1"));
    }

    @Test
    public void imprimirElTicket() throws Exception {
        abrirComanda(true);
        tocarMesa("Mesa 2");
        // Asks the TPV to print Mesa 2's ticket, then waits until its log holds the TOTAL line.
        comanda.findViewById(R.id.fabTICKET).performClick();
        esperar(new Callable<Boolean>() {
            public Boolean call() throws Exception { return registroTpv().contains("TOTAL"); }
        });
        String ticket = registroTpv();
        // The ticket is the assertion message, so a mismatch prints what the TPV actually
        // received.
        assertTrue(ticket, ticket.contains("----- TICKET -----\nMesa 2\n2 x Cerveza\n1 x Hamburguesa\nTOTAL 17.00"));
    }

    @Test
    public void modificadoresDeUnaLinea() throws Exception {
        abrirComanda(true);
        tocarMesa("Mesa 1");
        tocar(R.id.RecViewCAT, "Carnes");
        tocar(R.id.RecViewART, "Hamburguesa");
        // Tapping a line in the order opens tab 2, titled with the article, and the category list
        // now holds its 3 modifiers.
        tocar(R.id.RecViewCOMANDA, "Hamburguesa");
        assertEquals(2, Main3Activity.tabHost.getCurrentTab());
        assertEquals("Hamburguesa", titulo(2));
        assertEquals(3, lista(R.id.RecViewCAT).getAdapter().getItemCount());

        // A modifier tapped twice keeps one row with Cantidad 2, rather than two rows.
        tocar(R.id.RecViewCAT, "Poco hecha");
        String compl = "select * from Ventas_Asientos_Compl where IdSubComplemento = 11 and Descripcion = 'Poco hecha' "
                + "and IdAsiento = " + ModuloGeneral.IdAsientoSeleccionado;
        assertEquals(1, filas(compl + " and Cantidad = 1"));
        tocar(R.id.RecViewCAT, "Poco hecha");
        assertEquals(1, filas(compl + " and Cantidad = 2"));
        assertEquals("2", texto(fila(lista(R.id.RecViewCOMPLISTA), "Poco hecha"), R.id.LblUnidades));

        // A long click removes Muy hecha (id 13), a + on its stale row adds nothing back, and Poco
        // hecha is left as it was.
        tocar(R.id.RecViewCAT, "Muy hecha");
        View muyHecha = fila(lista(R.id.RecViewCOMPLISTA), "Muy hecha");
        muyHecha.performLongClick();
        muyHecha.findViewById(R.id.buttonSumar).performClick();
        assertEquals(0, filas("select * from Ventas_Asientos_Compl where IdSubComplemento = 13"));
        assertEquals(1, filas(compl));
        assertNull(fila(lista(R.id.RecViewCOMPLISTA), "Muy hecha"));
    }

    @Test
    public void unaLineaYaComunicadaNoAdmiteModificadores() throws Exception {
        abrirComanda(true);
        tocarMesa("Mesa 2");
        // Mesa 2's Hamburguesa has already been sent, so adding a modifier is refused with a toast
        // and no row is inserted.
        tocar(R.id.RecViewCOMANDA, "Hamburguesa");
        assertEquals(2, Main3Activity.tabHost.getCurrentTab());
        tocar(R.id.RecViewCAT, "Poco hecha");
        assertEquals("ASIENTO YA COMUNICADO", ShadowToast.getTextOfLatestToast());
        assertEquals(0, filas("select * from Ventas_Asientos_Compl where IdSubComplemento = 11"));
    }

    @Test
    public void agruparArticulosBajoUnaLinea() throws Exception {
        abrirComanda(true);
        tocarMesa("Mesa 1");
        tocar(R.id.RecViewCAT, "Carnes");
        tocar(R.id.RecViewART, "Entrecot");
        // The Entrecot line's IdAsiento is kept so the grouped lines can be found by IdAgrupador.
        double entrecot = ModuloGeneral.db.compileStatement("select IdAsiento from Ventas_Asientos where DAsiento = 'Entrecot'").simpleQueryForLong();
        // Tapping the line opens tab 3, where articles are added under it.
        tocar(R.id.RecViewCOMANDA, "Entrecot");
        assertEquals(3, Main3Activity.tabHost.getCurrentTab());
        assertEquals("Entrecot", titulo(3));

        Thread.sleep(1100); // A line's id is the time to a tenth of a second.
        tocar(R.id.RecViewCAT, "Guarniciones");
        assertEquals(2, lista(R.id.RecViewART).getAdapter().getItemCount());
        tocar(R.id.RecViewART, "Patatas");
        // Grouped articles are stored as their own lines, prefixed "+ ", that point to the parent
        // line. A second tap adds a unit to the same line, bringing it to 2.
        String patatas = "select * from Ventas_Asientos where DAsiento = '+ Patatas' and IdAgrupador = " + entrecot;
        assertEquals(1, filas(patatas + " and Unidades = 1"));
        tocar(R.id.RecViewART, "Patatas");
        assertEquals(1, filas(patatas + " and Unidades = 2"));
        assertEquals(1, lista(R.id.RecViewAGRUPADOS).getItemDecorationCount());

        // + and - on a grouped line change only that line, so the Entrecot line keeps its 1 unit.
        fila(lista(R.id.RecViewAGRUPADOS), "+ Patatas").findViewById(R.id.buttonSumar).performClick();
        assertEquals(1, filas(patatas + " and Unidades = 3"));
        fila(lista(R.id.RecViewAGRUPADOS), "+ Patatas").findViewById(R.id.buttonRestar).performClick();
        assertEquals(1, filas(patatas + " and Unidades = 2"));
        assertEquals(1, filas("select * from Ventas_Asientos where DAsiento = 'Entrecot' and Unidades = 1"));

        // After the long click removes Patatas, a - on the stale row does nothing, and a different
        // article can still be grouped.
        View agrupada = fila(lista(R.id.RecViewAGRUPADOS), "+ Patatas");
        agrupada.performLongClick();
        agrupada.findViewById(R.id.buttonRestar).performClick();
        assertEquals(0, filas(patatas));
        tocar(R.id.RecViewART, "Ensalada");
        assertNotNull(fila(lista(R.id.RecViewAGRUPADOS), "+ Ensalada"));

        // Removing the line removes what is grouped under it.
        Main3Activity.tabHost.setCurrentTab(1);
        shadowOf(getMainLooper()).idle();
        fila(lista(R.id.RecViewCOMANDA), "Entrecot").performLongClick();
        assertEquals(0, filas("select * from Ventas_Asientos where IdVenta = " + ModuloGeneral.IdVentaSeleccionada));
    }

    @Test
    public void conMisImagenesLasCategoriasMuestranSuImagen() throws Exception {
        // The preference is saved before any activity starts, so the app runs with its own images
        // turned on.
        android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putBoolean("conf_usarmisimagenes", true).commit();
        abrirComanda(true);
        tocarMesa("Mesa 1");
        ImageView bebidas = (ImageView) fila(lista(R.id.RecViewCAT), "Bebidas").findViewById(R.id.ImgTitular);
        assertEquals(View.VISIBLE, bebidas.getVisibility());
        assertNotNull(bebidas.getDrawable());
        // An ImageView whose bitmap cannot be produced is set to GONE, and Carnes shows that case.
        ImageView carnes = (ImageView) fila(lista(R.id.RecViewCAT), "Carnes").findViewById(R.id.ImgTitular);
        assertEquals(View.GONE, carnes.getVisibility());
    }
}
