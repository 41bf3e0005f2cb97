// The start: Robolectric as the host runs the app from its manifest, prints the detail screen and saves it as target/screen.png.
package host;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.cydemex.flashlockscreen.theme.lol.R;
import com.dotools.base.PathConstance;
import com.dotools.theme.ThemeUtils;
import com.elbelix.ThemeMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        ThemeServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ThemeMain main = Robolectric.buildActivity(ThemeMain.class, launch).setup().get();
        TextView title = main.findViewById(R.id.theme_title_text);
        File temp = new File(PathConstance.TEMP_PATH + context.getPackageName());
        Wait.until(() -> title.getText().length() > 0
                && !ThemeUtils.getThemeZipFileName(context.getPackageName()).isEmpty() && !temp.exists());
        for (int id : new int[] {R.id.theme_title_text, R.id.theme_brief, R.id.theme_brief_detail, R.id.theme_pb_text}) {
            System.out.println(((TextView) main.findViewById(id)).getText());
        }
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screen.png");
    }
}
