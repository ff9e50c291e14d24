/*
 * Renders the plug-in templet once under Robolectric, so that Android Resources, Bitmap and Canvas
 * calls run on a plain JVM. The text can be replaced before the templet is drawn over its 480 by
 * 480 bound.
 */
package com.miritix.camera.android.text.templet.ashby;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Plays the camera app's part: places the template on a dark picture, sets the text given as
 * -Dtext, draws it and writes the picture to target/templet.png, or where -Dout says.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateExample {

    @Test
    public void drawTemplate() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        RectF bound = new RectF(0, 0, 480, 480);
        // The fonts folder is resolved against the working directory, so the run must start from
        // the folder that holds stubs/fonts.
        PluginTextTemplet templet = new PluginTextTemplet(res,
                new File("stubs/fonts").getAbsolutePath() + File.separator, bound);
        String text = System.getProperty("text");
        if (text != null) {
            templet.setText(text);
        }

        Bitmap picture = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.DKGRAY);
        // Passing the whole bound as the dirty rect draws everything in it.
        templet.draw(new Canvas(picture), bound);

        // The parent folder must already exist, or FileOutputStream throws FileNotFoundException.
        File out = new File(System.getProperty("out", "target/templet.png"));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println(res.getString(R.string.app_name) + ": box " + templet.getValidRect().toShortString()
                + ", written to " + out);
    }
}
