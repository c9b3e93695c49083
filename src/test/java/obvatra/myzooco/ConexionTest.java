/*
 * Exercises MainActivity's connect button three ways: against a bare loopback ServerSocket, so the
 * first message the app writes can be read raw; against a port with nothing listening; and against
 * the TPV that PruebaBase starts. The assertions cover the status text, the LED drawable resource,
 * the button label, the toasts, the table counts after sync and the catalogue stamp kept in
 * preferences.
 */
package obvatra.myzooco;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Connect, sync and disconnect, against the TPV stand-in. */
public class ConexionTest extends PruebaBase {

    /**
     * Returns the resource the LED drawable was created from, for comparison with R.drawable.on
     * and off.
     */
    private static int led(MainActivity actividad) {
        return shadowOf(((ImageView) actividad.findViewById(R.id.leds)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void conectarEnviaConectadoYEnciendeElLed() throws Exception {
        // Port 0 picks a free port on loopback. This server never answers, and accept blocks until
        // the app connects.
        try (ServerSocket tpvMudo = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            configurar(tpvMudo.getLocalPort());
            final MainActivity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
            final Button boton = (Button) actividad.findViewById(R.id.btcnt);
            boton.performClick();
            Socket terminal = tpvMudo.accept();
            esperar(new Callable<Boolean>() {
                public Boolean call() { return boton.getText().toString().equals("DESCONECTAR"); }
            });
            assertEquals("Conexion OK ", estado(actividad));
            assertEquals(R.drawable.on, led(actividad));

            // Reads one chunk of up to 1000 bytes and looks for the JSON fields in it. 1101010101
            // is the stamp a new, empty catalogue sends.
            byte[] datos = new byte[1000];
            InputStream entrada = terminal.getInputStream();
            String mensaje = new String(datos, 0, entrada.read(datos), StandardCharsets.UTF_8);
            assertTrue(mensaje, mensaje.contains("\"TInterfaz\":\"conectado\""));
            assertTrue(mensaje, mensaje.contains("\"Terminal\":\"T1\""));
            assertTrue(mensaje, mensaje.contains("{\"Entidad\":\"CATALOGO\",\"Timestamp\":1101010101}"));
            terminal.close();
        }
    }

    @Test
    public void conectarSinTpvAvisaYQuedaSinConexion() throws Exception {
        // Binding and then closing the socket leaves a free port with nothing listening, so the
        // connection attempt is refused.
        ServerSocket libre = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        configurar(libre.getLocalPort());
        libre.close();
        final MainActivity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((Button) actividad.findViewById(R.id.btcnt)).performClick();
        esperar(new Callable<Boolean>() {
            // A refused connection shows two toasts, MsgError and the lost-connection notice, and
            // leaves the button on CONECTAR.
            public Boolean call() { return ShadowToast.shownToastCount() >= 2; }
        });
        assertEquals("Sin conexión", estado(actividad));
        assertEquals(R.drawable.off, led(actividad));
        assertEquals("CONECTAR", ((Button) actividad.findViewById(R.id.btcnt)).getText().toString());
        assertTrue(ShadowToast.showedToast(MainActivity.MsgError));
        assertTrue(ShadowToast.showedToast("Se ha perdido la conexion con el TPV"));

        // An empty port preference fails to parse. The NumberFormatException text becomes the
        // toast, and the status stays "Sin conexión".
        PreferenceManager.getDefaultSharedPreferences(actividad).edit().putString("conf_puerto", "").commit();
        ((Button) actividad.findViewById(R.id.btcnt)).performClick();
        esperar(new Callable<Boolean>() {
            public Boolean call() { return ShadowToast.showedToast("For input string: \"\""); }
        });
        assertEquals("Sin conexión", estado(actividad));
    }

    @Test
    public void sincronizarCargaLasTablasYGuardaElSello() throws Exception {
        iniciarTpv();
        final MainActivity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
        conectar(actividad);

        // The counts match what the TPV serves on sync: 4 tables, 3 categories, 6 articles and so
        // on, plus Mesa 2's open sale with total 17.
        assertEquals(4, ModuloGeneral.getCount("Objetos"));
        assertEquals(3, ModuloGeneral.getCount("Categorias"));
        assertEquals(6, ModuloGeneral.getCount("Articulos"));
        assertEquals(1, ModuloGeneral.getCount("Complementos"));
        assertEquals(3, ModuloGeneral.getCount("Complementos_Asientos"));
        assertEquals(2, ModuloGeneral.getCount("Avisos"));
        assertEquals(2, ModuloGeneral.getCount("Usuarios"));
        assertEquals(1, ModuloGeneral.getCount("Ventas"));
        assertEquals(2, ModuloGeneral.getCount("Ventas_Asientos"));
        assertEquals(1, ModuloGeneral.getCount("Ventas_Asientos_Compl"));
        assertEquals(1, filas("select * from Usuarios where DUsuario = 'Ana'"));
        assertEquals(1, filas("select * from Ventas where IdObjeto = 2 and TotalVenta = 17"));

        // After sync the stamp in preferences starts with today's yyMMdd.
        long sello = actividad.getSharedPreferences("preferenciasMiApp", Context.MODE_PRIVATE).getLong("ControlCatalogo", 0);
        String hoy = new SimpleDateFormat("yyMMdd").format(new Date());
        assertTrue("" + sello, String.valueOf(sello).startsWith(hoy));

        // The next connect carries the saved stamp.
        desconectar(actividad);
        conectar(actividad);
        assertTrue(registroTpv(), registroTpv().contains("CATALOGO Timestamp " + sello));
    }

    @Test
    public void desconectarEnviaDesconectado() throws Exception {
        iniciarTpv();
        final MainActivity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
        conectar(actividad);
        desconectar(actividad);
        assertEquals("Desconectado", estado(actividad));
        assertEquals(R.drawable.off, led(actividad));
        esperar(new Callable<Boolean>() {
            public Boolean call() throws Exception { return registroTpv().contains("<- desconectado"); }
        });
    }

    @Test
    public void elTpvCierraLaConexion() throws Exception {
        iniciarTpv();
        final MainActivity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
        conectar(actividad);
        // Closing from the TPV side must be noticed by the app, which shows the lost-connection
        // toast.
        tpv.cerrar();
        esperar(new Callable<Boolean>() {
            public Boolean call() { return ShadowToast.showedToast("Se ha perdido la conexion con el TPV"); }
        });
    }
}
