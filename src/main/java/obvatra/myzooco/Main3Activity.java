package obvatra.myzooco;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;

/**
 * Order screen: tables, order, modifiers and group tabs.
 */
public class Main3Activity extends FragmentActivity {
    /**
     * Static, so the tabs reach the host of the most recently created instance.
     */
    static FragmentTabHost tabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_maincatalogo);

        tabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        // Tab order is tables, order, modifiers, group. The tabs set the last three indicators.
        tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("MESAS"),Tab1.class, null);
        tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator(""),Tab2.class, null);
        tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator(""),Tab3.class, null);
        tabHost.addTab(tabHost.newTabSpec("tab4").setIndicator(""),Tab4.class, null);

    }
}
