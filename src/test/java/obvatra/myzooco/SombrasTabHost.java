package obvatra.myzooco;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host configuration (robolectric.properties): Robolectric's own TabHost shadow fakes the tabs
 * and creates no indicator views, which the tabs' code titles. These empty shadows take its place,
 * so the real TabHost and TabSpec run, as on a device.
 */
public class SombrasTabHost {

    @Implements(TabHost.class)
    public static class SombraTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class SombraTabSpec {
    }
}
