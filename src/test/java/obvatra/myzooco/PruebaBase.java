package obvatra.myzooco;

import android.os.SystemClock;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Resets the static state that survives from one test to the next, and waits for work that a
 * background thread posts to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {

    @Before
    public void reiniciarEstado() throws Exception {
        if (ModuloGeneral.miCliente != null) ModuloGeneral.miCliente.close();
        ModuloGeneral.miCliente = null;
        ModuloGeneral.BdZooco = null;
        ModuloGeneral.db = null;
        ModuloGeneral.AsientoYaComunicado = false;
        MainActivity.MsgDesconexion = "";
        MainActivity.UsarMisImagenes = false;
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
