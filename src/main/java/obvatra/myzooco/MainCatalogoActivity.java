/*
 * Shows the catalogue as four fragment tabs in a FragmentTabHost: categories, articles,
 * complements and subcomplements. The host is kept in a static field, so it always points to the
 * host of the most recently created instance.
 */
package obvatra.myzooco;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;

public class MainCatalogoActivity extends FragmentActivity {
    static FragmentTabHost tabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_maincatalogo);

        tabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        // Tabs are added in this order, so their indexes run from 0 for categories to 3 for
        // subcomplements.
        tabHost.addTab(tabHost.newTabSpec("tabCategorias").setIndicator("CATEGORIAS"),TabCategorias.class, null);
        // The articles tab has an empty label, and so does the subcomplements tab below it.
        tabHost.addTab(tabHost.newTabSpec("tabArticulos").setIndicator(""),TabArticulos.class, null);
        tabHost.addTab(tabHost.newTabSpec("tabComplementos").setIndicator("COMPLEMENTOS"),TabComplementos.class, null);
        tabHost.addTab(tabHost.newTabSpec("tabSubComplementos").setIndicator(""),TabSubComplementos.class, null);

    }
}
