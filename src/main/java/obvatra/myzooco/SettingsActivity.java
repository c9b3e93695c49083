package obvatra.myzooco;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Connection settings, kept in the default preferences that MainActivity.Connect reads.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferencias);
    }
}
