package b.d.a;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A cursor adapter that inflates its item views and drop-down views from a layout resource.
 */
public abstract class c_2 extends a
{
    private int t;

    private int s;

    private LayoutInflater u;

    /**
     * Constructor.
     *
     * @param context The context used to obtain the layout inflater
     * @param layoutResId Resource identifier of the layout file used for item and drop-down views
     * @param c The database cursor. Can be null if the cursor is not available yet.
     * @param autoRequery Passed on to the superclass constructor.
     */
    @Deprecated
    public c_2(Context context, int layoutResId, Cursor c, boolean autoRequery)
    {
        super(context, c, autoRequery);

        // Item and drop-down views start from the same layout. t is inflated by g and s by h.
        this.t = s = layoutResId;

        // The inflater is fetched once here and reused for every view.
        u = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View g(Context context, Cursor cursor, ViewGroup parent)
    {
        // With false, the new view is not attached. The parent only supplies layout parameters for
        // its root.
        return u.inflate(t, parent, false);
    }

    @Override
    public View h(Context context, Cursor cursor, ViewGroup parent)
    {
        return u.inflate(s, parent, false);
    }
}
