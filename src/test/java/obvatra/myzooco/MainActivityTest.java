/*
 * Checks what MainActivity sets up on first start: the SQLite file DBZooco29 with its tables, the
 * CONECTAR and ABRIR buttons, the LED, the status text, the action bar and the catalogue stamp for
 * an empty catalogue.
 */
package obvatra.myzooco;

import android.database.Cursor;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends PruebaBase {

    @Test
    public void arrancaConLaBaseDeDatosYLosBotones() {
        MainActivity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(ModuloGeneral.db.getPath().endsWith("DBZooco29"));
        Cursor tablas = ModuloGeneral.db.rawQuery("select name from sqlite_master where type = 'table' "
                + "and name in ('Objetos','Categorias','Articulos','Ventas','Ventas_Asientos','Ventas_Asientos_Compl',"
                + "'Complementos','Complementos_Asientos','Avisos','Usuarios','Parametros')", null);
        // The query names 11 tables, so a count of 11 means every one of them was created; any
        // other tables do not affect the count.
        assertEquals(11, tablas.getCount());
        assertEquals("CONECTAR", ((Button) actividad.findViewById(R.id.btcnt)).getText().toString());
        assertEquals("ABRIR", ((Button) actividad.findViewById(R.id.btabrir)).getText().toString());
        assertNotNull(actividad.findViewById(R.id.leds));
        assertNotNull(actividad.findViewById(R.id.txtstatus));
        assertNotNull(actividad.getSupportActionBar());
        // An empty catalogue sends the first stamp on connect.
        assertEquals(1101010101, MainActivity.ControlCatalogo.longValue());
    }
}
