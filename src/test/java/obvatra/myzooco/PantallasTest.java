/*
 * Covers the screens reached outside the order flow: settings through the options menu and the
 * navigation drawer, the catalogue browser through the drawer, and notices through the order
 * screen's AVISOS button. Each next activity is built with abrir from the intent its caller
 * recorded. Most checks need a prior connect, because the users, catalogue and notice texts come
 * from the TPV sync.
 */
package obvatra.myzooco;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, catalogue browser and notices screens. */
public class PantallasTest extends PruebaBase {

    /**
     * Fails at once if the last start request was for a different activity class, then idles 100
     * ms so lists and tabs are filled.
     */
    private static <T extends Activity> T abrir(Activity desde, Class<T> clase) {
        Intent intent = shadowOf(desde).getNextStartedActivity();
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        T actividad = Robolectric.buildActivity(clase, intent).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return actividad;
    }

    /**
     * Runs the drawer's menu action by id without opening the drawer.
     */
    private static void menuLateral(MainActivity actividad, int opcion) {
        ((NavigationView) actividad.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(opcion, 0);
    }

    /**
     * Reads child i for each adapter position, so every row must be laid out at the same time.
     */
    private static String[] textos(ListView lista) {
        String[] textos = new String[lista.getAdapter().getCount()];
        for (int i = 0; i < textos.length; i++) {
            textos[i] = ((TextView) lista.getChildAt(i).findViewById(R.id.tvDObjeto)).getText().toString();
        }
        return textos;
    }

    private static void tocar(ListView lista, int posicion) {
        lista.performItemClick(lista.getChildAt(posicion), posicion, lista.getItemIdAtPosition(posicion));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String titulo(int tab) {
        return ((TextView) MainCatalogoActivity.tabHost.getTabWidget().getChildTabViewAt(tab)
                .findViewById(android.R.id.title)).getText().toString();
    }

    /**
     * Before any sync, the user list holds a single "usuario" entry.
     */
    @Test
    public void configuracionDesdeElMenuYElCajon() throws Exception {
        MainActivity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(actividad).clickMenuItem(R.id.action_settings);
        SettingsActivity vacia = abrir(actividad, SettingsActivity.class);
        assertArrayEquals(new CharSequence[]{"usuario"}, ((ListPreference) vacia.findPreference("conf_usuario")).getEntries());

        iniciarTpv();
        conectar(actividad);
        desconectar(actividad);
        menuLateral(actividad, R.id.nav_manage);
        // After a sync it lists the synced users Ana and Luis, with ids 1 and 2 as values.
        SettingsActivity ajustes = abrir(actividad, SettingsActivity.class);
        ListPreference usuario = (ListPreference) ajustes.findPreference("conf_usuario");
        assertEquals(Arrays.asList("Ana", "Luis"), Arrays.asList(usuario.getEntries()));
        assertEquals(Arrays.asList("1", "2"), Arrays.asList(usuario.getEntryValues()));

        ((EditTextPreference) ajustes.findPreference("conf_identificador")).setText("T7");
        ((CheckBoxPreference) ajustes.findPreference("conf_usarmisimagenes")).setChecked(true);
        usuario.setValue("2");
        // The new values only take effect on the next connect: the TPV logs terminal T7, and
        // MainActivity holds user "2" with its own images turned on.
        conectar(actividad);
        assertTrue(registroTpv(), registroTpv().contains("<- conectado terminal T7"));
        assertEquals("T7", MainActivity.IdTelecomanda);
        assertEquals("2", MainActivity.IdUsuario);
        assertTrue(MainActivity.UsarMisImagenes);
    }

    @Test
    public void catalogoDeCategoriasYComplementos() throws Exception {
        iniciarTpv();
        MainActivity principal = Robolectric.buildActivity(MainActivity.class).setup().get();
        conectar(principal);
        menuLateral(principal, R.id.nav_catalogo);
        MainCatalogoActivity catalogo = abrir(principal, MainCatalogoActivity.class);

        ListView lista = (ListView) catalogo.findViewById(R.id.listViewMesas);
        // Categories come first; tapping Carnes opens tab 1, titled Carnes, with its two articles.
        assertArrayEquals(new String[]{"Bebidas", "Carnes", "Guarniciones"}, textos(lista));
        tocar(lista, 1);
        assertEquals(1, MainCatalogoActivity.tabHost.getCurrentTab());
        assertEquals("Carnes", titulo(1));
        assertArrayEquals(new String[]{"Entrecot", "Hamburguesa"}, textos((ListView) catalogo.findViewById(R.id.listViewMesas)));

        // Tab 2 lists the complements, and tapping one opens tab 3 with its three modifiers in
        // order.
        MainCatalogoActivity.tabHost.getTabWidget().getChildTabViewAt(2).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        lista = (ListView) catalogo.findViewById(R.id.listViewMesas);
        assertArrayEquals(new String[]{"Punto de la carne"}, textos(lista));
        tocar(lista, 0);
        assertEquals(3, MainCatalogoActivity.tabHost.getCurrentTab());
        assertEquals("Punto de la carne", titulo(3));
        assertArrayEquals(new String[]{"Poco hecha", "Al punto", "Muy hecha"},
                textos((ListView) catalogo.findViewById(R.id.listViewMesas)));

        MainCatalogoActivity.tabHost.getTabWidget().getChildTabViewAt(2).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        ((TabComplementos) catalogo.getSupportFragmentManager().findFragmentByTag("tabComplementos")).refrescarMesas();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertArrayEquals(new String[]{"Mesa 2", "Terraza 1"}, textos((ListView) catalogo.findViewById(R.id.listViewMesas)));
    }

    private static String snackbar(Activity actividad) {
        // Advances the clock one second so the snackbar is shown, then reads its text by the
        // design library's id.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        View texto = actividad.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return ((TextView) texto).getText().toString();
    }

    @Test
    public void avisosALasImpresoras() throws Exception {
        iniciarTpv();
        MainActivity principal = Robolectric.buildActivity(MainActivity.class).setup().get();
        conectar(principal);
        principal.findViewById(R.id.btabrir).performClick();
        Main3Activity comanda = abrir(principal, Main3Activity.class);
        ListView mesas = ModuloGeneral.listViewMesas;
        // Selects the first table, which the order screen requires before notices can be opened.
        mesas.performItemClick(mesas.getChildAt(0), 0, mesas.getItemIdAtPosition(0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        comanda.findViewById(R.id.fabAVISOS).performClick();
        final MainActivityAvisos avisos = abrir(comanda, MainActivityAvisos.class);

        Spinner lista = (Spinner) avisos.findViewById(R.id.spinner);
        EditText texto = (EditText) avisos.findViewById(R.id.TextAviso);
        // The spinner holds the synced notice texts, and choosing an entry copies it into the text
        // field; LIMPIAR empties the field.
        assertEquals("Mesa lista para servir", lista.getItemAtPosition(0));
        assertEquals("Falta pan", lista.getItemAtPosition(1));
        assertEquals("Mesa lista para servir", texto.getText().toString());
        lista.setSelection(1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Falta pan", texto.getText().toString());
        avisos.findViewById(R.id.btLIMPIAR).performClick();
        assertEquals("", texto.getText().toString());

        Button enviar = (Button) avisos.findViewById(R.id.btnENVIAR);
        // Sending with no printer checked is refused with a snackbar.
        enviar.performClick();
        assertEquals("No ha seleccionado las impresoras", snackbar(avisos));

        texto.setText("Falta pan");
        CheckBox principalBox = (CheckBox) avisos.findViewById(R.id.checkBoxPrnPPal);
        CheckBox adicionales = (CheckBox) avisos.findViewById(R.id.checkBoxPrnAdicionales);
        // Three sends cover the printer choices: principal only, both (sent as all printers), and
        // additional only. The test waits for the last of them before checking the other two in
        // the log.
        principalBox.setChecked(true);
        enviar.performClick();
        adicionales.setChecked(true);
        enviar.performClick();
        principalBox.setChecked(false);
        enviar.performClick();
        esperar(new Callable<Boolean>() {
            public Boolean call() throws Exception { return registroTpv().contains("AVISO a impresoras adicionales"); }
        });
        assertTrue(registroTpv(), registroTpv().contains("AVISO a impresora principal: Falta pan"));
        assertTrue(registroTpv(), registroTpv().contains("AVISO a todas las impresoras: Falta pan"));
        assertEquals("Se ha enviado el aviso correctamente ", snackbar(avisos));

        // VOLVER finishes the notices activity.
        avisos.findViewById(R.id.btnVOLVER).performClick();
        assertTrue(avisos.isFinishing());
    }
}
