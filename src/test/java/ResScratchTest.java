import android.view.*;
import android.widget.*;
import androidx.appcompat.view.ContextThemeWrapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import ca.valrivo.carpagesconsumer.R;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResScratchTest {
  @Test public void inflateAll() throws Exception {
    android.content.Context ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    LayoutInflater inf = LayoutInflater.from(ctx);
    for (Field f : R.layout.class.getFields()) {
      if (f.getName().equals("loading_view")) continue;
      if (f.getName().startsWith("abc_") || f.getName().startsWith("notification") || f.getName().startsWith("custom_") || f.getName().startsWith("support_") || f.getName().startsWith("select_dialog")|| f.getName().startsWith("ime_")) continue;
      try {
        View v = inf.inflate(f.getInt(null), new FrameLayout(ctx), false);
        System.out.println("OK " + f.getName() + " " + v.getClass().getSimpleName());
      } catch (Throwable t) { System.out.println("FAIL " + f.getName() + " " + t); }
    }
    View h = inf.inflate(R.layout.vehicle_header_row, new FrameLayout(ctx), false);
    h.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    System.out.println("ratio h=" + h.findViewById(R.id.photopager_container).getMeasuredHeight());
    ca.valrivo.carpagesconsumer.widget.StackView sv = inf.inflate(R.layout.row_stackview, new FrameLayout(ctx), false).findViewById(R.id.grid);
    System.out.println("columns=" + sv.columnCount + " children=" + sv.getChildCount());
    android.content.res.TypedArray a = ctx.obtainStyledAttributes(new int[]{R.attr.elevationOverlayEnabled, R.attr.colorSurface});
    System.out.println("theme " + a.getBoolean(0, false) + " " + Integer.toHexString(a.getColor(1, 0)));
    System.out.println("font " + android.graphics.Typeface.createFromAsset(ctx.getAssets(), "fonts/icomoon.ttf"));
    System.out.println("nophoto " + ctx.getDrawable(R.drawable.nophoto).getIntrinsicWidth() + " nofoto " + ctx.getDrawable(R.drawable.nofoto).getIntrinsicWidth());
  }
}
