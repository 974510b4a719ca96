package android.support.v4.app;

/**
 * Stand-in for the old Android support library's FragmentActivity (not served by any registry):
 * ACRA 4.9.2's crash dialog and the app's QISBaseActivity extend it. It is androidx's.
 */
public class FragmentActivity extends androidx.fragment.app.FragmentActivity {
}
