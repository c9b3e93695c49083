package obvatra.myzooco;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android starts its launcher activity, with Robolectric as the host, and
 * saves the main screen as a PNG. README's start command runs it; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArrancarApp {

    @Test
    public void arrancar() throws Exception {
        MainActivity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        View vista = actividad.getWindow().getDecorView();
        Bitmap pantalla = Bitmap.createBitmap(vista.getWidth(), vista.getHeight(), Bitmap.Config.ARGB_8888);
        vista.draw(new Canvas(pantalla));
        File fichero = new File("target/pantalla-principal.png");
        try (FileOutputStream salida = new FileOutputStream(fichero)) {
            pantalla.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("Pantalla principal: " + fichero.getAbsolutePath());
    }
}
