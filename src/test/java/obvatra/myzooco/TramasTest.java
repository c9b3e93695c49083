/*
 * Checks how MainActivity applies frames from the TPV: operator commands sent live through the
 * simulated till, a frame split across two writes or two frames written together on a raw socket,
 * and frames handed straight to recibido_datos to see which rows are kept, cleaned or rejected.
 * Tests that connect must poll with esperar, because the app reads the socket off the main thread
 * and the database changes only appear once the main looper runs. Tests that call recibido_datos
 * directly assert as soon as it returns.
 */
package obvatra.myzooco;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Live changes from the TPV, and the rules that applying a frame rests on. */
public class TramasTest extends PruebaBase {

    /**
     * Looks only at the rows the list view currently holds as children. It matches a row by its
     * tvDObjeto text and returns that row's tvTotalVenta text, or null if no row has that name, so
     * a failed match makes assertEquals fail instead of throwing.
     */
    private static String textoDeMesa(String mesa) {
        for (int i = 0; i < ModuloGeneral.listViewMesas.getChildCount(); i++) {
            View fila = ModuloGeneral.listViewMesas.getChildAt(i);
            if (((TextView) fila.findViewById(R.id.tvDObjeto)).getText().toString().equals(mesa))
                return ((TextView) fila.findViewById(R.id.tvTotalVenta)).getText().toString();
        }
        return null;
    }

    /**
     * Runs the query again on every poll, so it sees rows written after the wait began, and it
     * holds only when the count is exactly cuantas.
     */
    private static Callable<Boolean> hay(final int cuantas, final String consulta) {
        return new Callable<Boolean>() {
            public Boolean call() { return filas(consulta) == cuantas; }
        };
    }

    @Test
    public void cambiosEnVivoDelTpv() throws Exception {
        iniciarTpv();
        MainActivity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
        conectar(actividad);
        // The tables screen is set up before any frame arrives, so each change lands while its
        // list is showing; textoDeMesa reads that list through ModuloGeneral.listViewMesas at the
        // end.
        Robolectric.buildActivity(Main3Activity.class).setup();

        // The simulator sets the table's Estado and sends only that one table under "objetos".
        tpv.comando("CAMBIODEESTADO 1 2");
        esperar(hay(1, "select * from Objetos where IdObjeto = 1 and Estado = 2"));

        // The simulator moves the sale from table 2 to table 3, frees table 2, occupies table 3
        // and puts the old table in Auxiliar. The assertion that follows expects the loaded data's
        // sale on table 2 to be IdVenta 500.
        tpv.comando("TRASPASOCUENTA 2 3");
        // Each wait is on the handler's last statement, so the earlier ones have run too.
        esperar(hay(1, "select * from Objetos where IdObjeto = 2 and Estado = 0"));
        assertEquals(1, filas("select * from Ventas where IdVenta = 500 and IdObjeto = 3"));
        assertEquals(1, filas("select * from Objetos where IdObjeto = 3 and Estado = 1"));

        // The simulator removes the sale and all its lines and sends Estado 0. Ventas must then be
        // empty, so sale 500 was the only open one.
        tpv.comando("CIERREDEVENTA 3");
        esperar(hay(1, "select * from Objetos where IdObjeto = 3 and Estado = 0"));
        assertEquals(0, filas("select * from Ventas"));
        assertEquals(0, filas("select * from Ventas_Asientos where IdVenta = 500"));

        // The frame goes straight to recibido_datos on the test thread, so no wait is needed.
        // TotalVenta arrives as "7,5", with a decimal comma.
        actividad.recibido_datos("[{\"TInterfaz\":\"CAMBIOENVENTA\",\"DInterfaz\":\"TPV\","
                + "\"ventas\":[{\"IdVenta\":600,\"IdObjeto\":1,\"Estado\":1,\"TotalVenta\":\"7,5\"}],"
                + "\"ventasasientos\":[{\"IdVenta\":600,\"IdAsiento\":1,\"DAsiento\":\"Cerveza\",\"Unidades\":3,"
                + "\"IdCategoria\":1,\"IdArticulo\":101,\"IdAgrupador\":0}],"
                + "\"objetos\":[{\"IdObjeto\":1,\"DObjeto\":\"Mesa 1\",\"Estado\":1}]}]");
        // The comma total is expected to be stored as the number 7.5.
        assertEquals(1, filas("select * from Ventas where IdVenta = 600 and TotalVenta = 7.5"));
        assertEquals(1, filas("select * from Ventas_Asientos where IdVenta = 600 and Unidades = 3"));
        assertEquals(1, filas("select * from Objetos where IdObjeto = 1 and Estado = 1"));
        // The table's total is expected to show two decimals and the euro sign: 7,5 gives "7.50
        // €".
        assertEquals("7.50 \u20AC", textoDeMesa("Mesa 1"));
    }

    @Test
    public void unCambioEnVivoSinHaberAbiertoLasMesasSeAplica() throws Exception {
        iniciarTpv();
        MainActivity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
        conectar(actividad);

        tpv.comando("CAMBIODEESTADO 4 0");
        esperar(hay(1, "select * from Objetos where IdObjeto = 4 and Estado = 0"));
        // Runs anything still queued on the looper after the condition became true, before the
        // tables screen is built.
        shadowOf(getMainLooper()).idle();

        Robolectric.buildActivity(Main3Activity.class).setup();
        // The fourth row of the adapter's cursor, position 3, must already show the change made
        // before the screen existed.
        Cursor mesas = ModuloGeneral.todoAdapter.getCursor();
        mesas.moveToPosition(3);
        assertEquals("Terraza 1", mesas.getString(mesas.getColumnIndex("DObjeto")));
        assertEquals(0, mesas.getInt(mesas.getColumnIndex("Estado")));
    }

    @Test
    public void unaTramaPartidaSeUneYDosJuntasSeSeparan() throws Exception {
        // A bare loopback socket with backlog 1 stands in for the till, so the test decides
        // exactly where each write splits the bytes. No snapshot is ever sent.
        try (ServerSocket servidor = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            configurar(servidor.getLocalPort());
            MainActivity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
            actividad.findViewById(R.id.btcnt).performClick();
            // Blocks until the click at the line above makes the app connect.
            Socket terminal = servidor.accept();
            OutputStream salida = terminal.getOutputStream();
            // This write stops in the middle of an object.
            salida.write("[{\"TInterfaz\":\"MESAS\",\"DInterfaz\":\"TPV\",\"objetos\":[{\"IdObjeto\":8,".getBytes(StandardCharsets.UTF_8));
            salida.flush();
            Thread.sleep(300);
            // After 300 ms nothing may be stored yet, which means the app holds the incomplete
            // frame back instead of applying part of it.
            assertEquals(0, ModuloGeneral.getCount("Objetos"));
            salida.write("\"DObjeto\":\"Barra\",\"Estado\":0}]}]".getBytes(StandardCharsets.UTF_8));
            salida.flush();
            esperar(hay(1, "select * from Objetos where IdObjeto = 8 and DObjeto = 'Barra'"));

            // Two frames are sent in one write with no separator. The wait is on the second frame
            // and the check is on the first, so both must be split apart and applied.
            salida.write(("[{\"TInterfaz\":\"MESAS\",\"DInterfaz\":\"TPV\",\"objetos\":[{\"IdObjeto\":9,\"DObjeto\":\"Patio\",\"Estado\":0}]}]"
                    + "[{\"TInterfaz\":\"AVISOS\",\"DInterfaz\":\"TPV\",\"avisos\":[{\"IdAviso\":1,\"DAviso\":\"Falta pan\"}]}]")
                    .getBytes(StandardCharsets.UTF_8));
            salida.flush();
            esperar(hay(1, "select * from Avisos where DAviso = 'Falta pan'"));
            assertEquals(1, filas("select * from Objetos where IdObjeto = 9"));
            terminal.close();
        }
    }

    @Test
    public void unIdNoNumericoDetieneLaCargaDeLaTabla() throws Exception {
        MainActivity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The second object's IdObjeto is a string.
        actividad.recibido_datos("[{\"TInterfaz\":\"MESAS\",\"DInterfaz\":\"TPV\",\"objetos\":["
                + "{\"IdObjeto\":5,\"DObjeto\":\"Mesa 5\",\"Estado\":0},"
                + "{\"IdObjeto\":\"6 or 1=1\",\"DObjeto\":\"Mesa 6\",\"Estado\":0},"
                + "{\"IdObjeto\":7,\"DObjeto\":\"Mesa 7\",\"Estado\":0}]}]");
        // Only row 5 survives: the bad row is not stored, and neither is row 7, which comes after
        // it.
        assertEquals(1, ModuloGeneral.getCount("Objetos"));
        assertEquals(1, filas("select * from Objetos where IdObjeto = 5"));
    }

    @Test
    public void losNombresDeUnCaracterNoSeGuardanYLasComillasSeQuitan() throws Exception {
        MainActivity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
        // TInterfaz is lower case here. The one-letter name "A" must be skipped.
        actividad.recibido_datos("[{\"TInterfaz\":\"categorias\",\"DInterfaz\":\"TPV\",\"categorias\":["
                + "{\"IdCategoria\":1,\"DCategoria\":\"A\",\"Orden\":1,\"IdComplemento\":0,\"Base64\":\"\"},"
                + "{\"IdCategoria\":2,\"DCategoria\":\"Vinos d'Or\",\"Orden\":2,\"IdComplemento\":0,\"Base64\":\"x'y\"}]}]");
        assertEquals(1, ModuloGeneral.getCount("Categorias"));
        // The apostrophe in DCategoria is expected to become a space, but Base64 keeps it; the
        // doubled quote in 'x''y' is only SQL escaping to match the stored value x'y.
        assertEquals(1, filas("select * from Categorias where IdCategoria = 2 and DCategoria = 'Vinos d Or' and Base64 = 'x''y'"));
        assertEquals("categorias ok", estado(actividad));
    }

    @Test
    public void unArrayVacioConservaElCatalogoPeroVaciaLosComplementos() throws Exception {
        MainActivity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
        ModuloGeneral.EjectutarQuery("insert into Categorias (IdCategoria, DCategoria) values (1, 'Bebidas')");
        ModuloGeneral.EjectutarQuery("insert into Complementos (IdComplemento, Descripcion) values (1, 'Punto')");
        // An empty categorias array must leave the existing row in place.
        actividad.recibido_datos("[{\"TInterfaz\":\"CATEGORIAS\",\"DInterfaz\":\"TPV\",\"categorias\":[]}]");
        // An empty complementos array must clear the table, unlike categories.
        actividad.recibido_datos("[{\"TInterfaz\":\"COMPLEMENTOS\",\"DInterfaz\":\"TPV\",\"complementos\":[]}]");
        assertEquals(1, ModuloGeneral.getCount("Categorias"));
        assertEquals(0, ModuloGeneral.getCount("Complementos"));
    }

    @Test
    public void unaTramaSinDInterfazSeDescarta() throws Exception {
        MainActivity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A frame without DInterfaz must be ignored; the same frame with "TPV" is applied.
        actividad.recibido_datos("[{\"TInterfaz\":\"AVISOS\",\"avisos\":[{\"IdAviso\":1,\"DAviso\":\"Falta pan\"}]}]");
        assertEquals(0, ModuloGeneral.getCount("Avisos"));
        actividad.recibido_datos("[{\"TInterfaz\":\"AVISOS\",\"DInterfaz\":\"TPV\",\"avisos\":[{\"IdAviso\":1,\"DAviso\":\"Falta pan\"}]}]");
        assertEquals(1, ModuloGeneral.getCount("Avisos"));
    }
}
