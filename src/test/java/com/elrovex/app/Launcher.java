/*
 * Turns the -Dactivity and -Dextras properties into an Intent, sets up that activity, and waits
 * for its requests with settle(). It then writes the decor view's shown text to stdout and draws
 * its pixels into a PNG. Native graphics mode is what makes the drawn bitmap hold real pixels.
 */
package com.elrovex.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command: mvn -q test -Dtest=Launcher [-Dactivity=class] [-Dextras=key=value,...].
 * Starts the screen as the system would, prints its visible text and writes its PNG under
 * target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTest {
    @Test
    public void start() throws Exception {
        // Defaults to MainActivity; an unknown class name throws ClassNotFoundException and fails
        // the run.
        String name = System.getProperty("activity", MainActivity.class.getName());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        // An empty property splits into one empty entry, which the length check skips.
        for (String pair : System.getProperty("extras", "").split(",")) {
            // The limit of 2 keeps any further '=' inside the value, e.g. q=a=b gives key q and
            // value a=b.
            String[] kv = pair.split("=", 2);
            if (kv.length < 2) continue;
            // Digit-only values become int extras, e.g. type=1 puts Integer 1 and -3 stays
            // negative; a value outside int range makes parseInt throw, and all other values
            // become Strings.
            if (kv[1].matches("-?\\d+")) intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            else intent.putExtra(kv[0], kv[1]);
        }
        // asSubclass rejects a class that is not an Activity with a ClassCastException.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        settle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + "\n" + visibleText(root));
        // createBitmap needs a non-zero width and height, so the window must already have been
        // laid out by setup().
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file is named after the activity's simple name, so running the same screen again
        // overwrites it.
        File png = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        // Creates target/screens if it does not exist yet.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png.getAbsolutePath());
    }
}
