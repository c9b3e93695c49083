package obvatra.myzooco;

import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import tpv.TpvSimulado;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Resets the static state that survives from one test to the next, and waits for work that a
 * background thread posts to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {

    TpvSimulado tpv;
    final ByteArrayOutputStream salidaTpv = new ByteArrayOutputStream();

    @Before
    public void reiniciarEstado() throws Exception {
        if (ModuloGeneral.miCliente != null) ModuloGeneral.miCliente.close();
        ModuloGeneral.miCliente = null;
        ModuloGeneral.BdZooco = null;
        ModuloGeneral.db = null;
        ModuloGeneral.todoAdapter = null;
        ModuloGeneral.listViewMesas = null;
        ModuloGeneral.AsientoYaComunicado = false;
        MainActivity.MsgDesconexion = "";
        MainActivity.UsarMisImagenes = false;
    }

    @After
    public void pararTpv() throws Exception {
        if (tpv != null) tpv.cerrar();
    }

    /** Starts the TPV stand-in on 127.0.0.1 with its data file and points the settings at it. */
    void iniciarTpv() throws Exception {
        tpv = new TpvSimulado(0, TpvSimulado.cargar("stubs/tpv/tpv.json"), new PrintStream(salidaTpv, true, "UTF-8"));
        tpv.iniciar();
        configurar(tpv.getPuerto());
    }

    static void configurar(int puerto) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("conf_ip", "127.0.0.1").putString("conf_puerto", "" + puerto)
                .putString("conf_identificador", "T1").commit();
    }

    String registroTpv() throws Exception {
        return salidaTpv.toString("UTF-8");
    }

    /** Presses CONECTAR and waits until the stand-in's snapshot is applied. */
    static void conectar(final MainActivity actividad) throws Exception {
        ((Button) actividad.findViewById(R.id.btcnt)).performClick();
        esperar(new Callable<Boolean>() {
            public Boolean call() {
                return estado(actividad).equals("sincronizado") && ModuloGeneral.getCount("Parametros") == 2;
            }
        });
    }

    /** Presses DESCONECTAR and waits until the reading task has reported the end of the connection. */
    static void desconectar(MainActivity actividad) throws Exception {
        ((Button) actividad.findViewById(R.id.btcnt)).performClick();
        esperar(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast("Desconectado del tpv correctamente")
                        || ShadowToast.showedToast("Se ha perdido la conexion con el TPV");
            }
        });
    }

    static String estado(MainActivity actividad) {
        return ((TextView) actividad.findViewById(R.id.txtstatus)).getText().toString();
    }

    static int filas(String consulta) {
        android.database.Cursor cursor = ModuloGeneral.db.rawQuery(consulta, null);
        int filas = cursor.getCount();
        cursor.close();
        return filas;
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    static void esperar(Callable<Boolean> condicion) throws Exception {
        long limite = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < limite) {
            shadowOf(getMainLooper()).idle();
            if (condicion.call()) return;
            Thread.sleep(20);
        }
        fail("No se cumplió la condición a tiempo");
    }
}
