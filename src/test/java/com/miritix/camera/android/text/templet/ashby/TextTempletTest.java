/*
 * Builds a fresh PluginTextTemplet over a 400 by 400 bound for each test, because JUnit makes a
 * new instance per test method, so no state carries between tests. The tests then check how the
 * two child texts, the plug-in's line rect and the group box are laid out, scaled, turned,
 * flipped, moved, styled and drawn. Reflection helpers read the core's private child list, each
 * child's TextPaint and the plug-in's mLineRect. Pixel helpers then judge drawn bitmaps by
 * counting opaque or painted pixels.
 */
package com.miritix.camera.android.text.templet.ashby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.miritix.camera.android.edit.text.core.GroupTextTemplet;
import com.miritix.camera.android.edit.text.core.ITextTemplet;
import com.miritix.camera.android.edit.text.core.ShadowLayer;
import com.miritix.camera.android.edit.text.core.SingleTextTemplet;
import com.miritix.camera.android.edit.text.core.TextStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/** Drives the templets as the host does: the plug-in's Resources, the fonts folder and a bound. */
@RunWith(RobolectricTestRunner.class)
public class TextTempletTest {

    /**
     * Resolved against the working directory, with a trailing separator so that font files inside
     * it can be appended directly, as ASHBEB does.
     */
    private static final String FONTS = new File("stubs/fonts").getAbsolutePath() + File.separator;
    private static final String ASHBEB = FONTS + "Ashbeb/com.miritix.camera.android.text.font.ashbeb.ttf";

    private final Resources res = RuntimeEnvironment.getApplication().getResources();
    private final RectF bound = new RectF(0, 0, 400, 400);
    /**
     * Child 0 is the upper text and child 1 is the caption, as the default texts and border casts
     * below show.
     */
    private final PluginTextTemplet templet = new PluginTextTemplet(res, FONTS, bound);

    /**
     * getDeclaredField does not search superclasses, so declaring must be the class that declares
     * the field, which may be a superclass of owner. The cast to T is unchecked, so a wrong T
     * fails only where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, Class<?> declaring, String name) throws ReflectiveOperationException {
        Field field = declaring.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /**
     * The child list is declared on GroupTextTemplet. An index past its end throws.
     */
    private static SingleTextTemplet child(PluginTextTemplet group, int index) throws ReflectiveOperationException {
        return (SingleTextTemplet) TextTempletTest.<List<?>>field(group, GroupTextTemplet.class, "mChildTextTemplet")
                .get(index);
    }

    private SingleTextTemplet child(int index) throws ReflectiveOperationException {
        return child(templet, index);
    }

    /**
     * Returns the child's live paint, not a copy, so each read shows the current state.
     */
    private static TextPaint paint(SingleTextTemplet single) throws ReflectiveOperationException {
        return field(single, SingleTextTemplet.class, "mTextPaint");
    }

    private TextPaint paint(int index) throws ReflectiveOperationException {
        return paint(child(index));
    }

    /**
     * This is the plug-in's own RectF, so tests that compare before and after values copy it
     * first.
     */
    private RectF line() throws ReflectiveOperationException {
        return field(templet, PluginTextTemplet.class, "mLineRect");
    }

    private float dp(float dp) {
        return dp * res.getDisplayMetrics().density;
    }

    /**
     * A new ARGB_8888 bitmap starts fully transparent, so any ink counted afterwards came from
     * this draw.
     */
    private Bitmap draw(ITextTemplet textTemplet, RectF dirty) {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        textTemplet.draw(new Canvas(bitmap), dirty);
        return bitmap;
    }

    /**
     * Stricter than ink: only fully opaque pixels count, so anti-aliased edges do not. The casts
     * truncate fractional coordinates.
     */
    private static boolean inked(Bitmap bitmap, float x, float y) {
        return Color.alpha(bitmap.getPixel((int) x, (int) y)) == 255;
    }

    /** The number of painted pixels in rect, and the sum of their x. */
    private static long[] ink(Bitmap bitmap, RectF rect) {
        // Starts at the truncated top and left and runs while below bottom and right, so partial
        // edge rows are included. For example, top 10.6 and bottom 12.2 scan rows 10, 11 and 12.
        // The rect must lie inside the bitmap, or getPixel throws.
        long[] ink = new long[2];
        for (int y = (int) rect.top; y < rect.bottom; y++) {
            for (int x = (int) rect.left; x < rect.right; x++) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 0) {
                    ink[0]++;
                    ink[1] += x;
                }
            }
        }
        return ink;
    }

    /**
     * Compares only the centres, with a 0.01 tolerance, so the sizes may differ.
     */
    private static void assertCentredOn(RectF expected, RectF actual) {
        assertEquals(expected.centerX(), actual.centerX(), 0.01f);
        assertEquals(expected.centerY(), actual.centerY(), 0.01f);
    }

    /**
     * These are the layout rules every state must keep. The right edges of both texts line up, and
     * the caption sits below the upper text. The margin above the upper text equals the margin
     * below the caption. Everything lies inside the box, and the line sits right of the upper
     * text, 10 dp in from the box's right edge.
     */
    private void assertLaidOut() throws ReflectiveOperationException {
        RectF box = templet.getValidRect(), upper = child(0).getValidRect(), caption = child(1).getValidRect();
        assertEquals(upper.right, caption.right, 0.01f);
        assertTrue(caption.top > upper.bottom);
        assertEquals(upper.top - box.top, box.bottom - caption.bottom, 0.01f);
        assertTrue(box.contains(upper) && box.contains(caption) && box.contains(line()));
        assertTrue(line().left > upper.right);
        assertEquals(box.right - dp(10), line().right, 0.01f);
    }

    @Test
    public void placesBothTextsAndTheLineCentredOnTheBound() throws Exception {
        assertEquals("GOOD\nON\nYOU", child(0).getText());
        assertEquals("A+CAMERA", child(1).getText());
        assertCentredOn(bound, templet.getValidRect());
        assertLaidOut();
        // Copies the paint and swaps only its typeface, so equal widths show that the upper text
        // already uses the Ashbeb file.
        TextPaint ashbeb = new TextPaint(paint(0));
        ashbeb.setTypeface(Typeface.createFromFile(ASHBEB));
        assertEquals(ashbeb.measureText("GOOD"), paint(0).measureText("GOOD"), 0.01f);
        assertEquals(Color.WHITE, paint(0).getColor());
        assertEquals(Color.WHITE, paint(1).getColor());

        Bitmap drawn = draw(templet, bound);
        assertTrue(ink(drawn, child(0).getValidRect())[0] > 0);
        assertTrue(ink(drawn, child(1).getValidRect())[0] > 0);
        // An exactly white pixel at the line's centre means the line is drawn opaque white.
        assertEquals(Color.WHITE, drawn.getPixel((int) line().centerX(), (int) line().centerY()));
    }

    @Test
    public void swapKeepsThePreviousTextsScaleAndRotation() throws Exception {
        templet.setText("HI");
        templet.setScale(2);
        templet.rotate(30);
        templet.move(50, 20);

        // The fourth argument is the templet being replaced, which acts as the base for the new
        // one's state.
        PluginTextTemplet next = new PluginTextTemplet(res, FONTS, bound, templet);

        // The old box was moved by (50, 20), so this checks that the new box follows the moved
        // centre, not the bound.
        assertCentredOn(templet.getValidRect(), next.getValidRect());
        assertEquals("HI", child(next, 0).getText());
        assertEquals("HI", child(next, 1).getText());
        assertEquals(2, next.getScale(), 0);
        assertEquals(30, next.getRotate(), 0);
        // Equal text sizes show that the new templet carries the scale of 2 rather than starting
        // at 1.
        assertEquals(paint(0).getTextSize(), paint(child(next, 0)).getTextSize(), 0.01f);
    }

    @Test
    public void editingTheTextLaysTheBoxOutAgainAboutItsCentre() throws Exception {
        // Copied, because getValidRect returns the live rect that setText relays out.
        RectF before = new RectF(templet.getValidRect());

        templet.setText("A LONGER LINE");

        assertEquals("A LONGER LINE", child(0).getText());
        assertEquals("A LONGER LINE", child(1).getText());
        assertTrue(templet.getValidRect().width() > before.width());
        assertCentredOn(before, templet.getValidRect());
        assertLaidOut();

        // Empty text, and later null, both restore the default texts of each child.
        templet.setText("");
        assertEquals("GOOD\nON\nYOU", child(0).getText());
        assertEquals("A+CAMERA", child(1).getText());
        templet.setText("X");
        templet.setText(null);
        assertEquals("GOOD\nON\nYOU", child(0).getText());
        assertEquals("A+CAMERA", child(1).getText());
        // RectF equality is exact, so laying out the same text again must reproduce the box to the
        // last bit.
        assertEquals(before, templet.getValidRect());
    }

    @Test
    public void scaleGrowsTextsAndLineByTheRatioWithinTheFontBounds() throws Exception {
        float upperSize = paint(0).getTextSize(), captionSize = paint(1).getTextSize();
        float lineWidth = line().width(), lineHeight = line().height();
        // This gap must scale along with the text: it doubles below when the scale goes from 1 to
        // 2.
        float lineGap = line().left - child(0).getValidRect().right;

        // setScale returns the ratio to the previous scale: 2 / 1 = 2.
        assertEquals(2, templet.setScale(2), 0.001f);

        assertEquals(upperSize * 2, paint(0).getTextSize(), 0.01f);
        assertEquals(captionSize * 2, paint(1).getTextSize(), 0.01f);
        assertEquals(lineWidth * 2, line().width(), 0.01f);
        // Only requires the line's height to grow by more than 1.9 times, not exactly double.
        assertTrue(line().height() > lineHeight * 1.9f);
        assertEquals(lineGap * 2, line().left - child(0).getValidRect().right, 0.01f);
        assertLaidOut();

        // The ratio is 10 / 2 = 5, yet the upper text's size stops at its 100 dp ceiling rather
        // than growing fivefold.
        assertEquals(5, templet.setScale(10), 0.001f);
        assertEquals(dp(100), paint(0).getTextSize(), 0.01f);
        // At this scale the caption's size would fall far below its floor, so it is raised to 7
        // dp.
        templet.setScale(0.01f);
        assertEquals(dp(7), paint(1).getTextSize(), 0.01f);
    }

    @Test
    public void rotateTurnsTheWholeGroupAboutTheBoxCentre() throws Exception {
        // Turns the borders off so that only text and line pixels are inked in the pixel checks.
        templet.setSelfLineBound(false);
        float cx = templet.getValidRect().centerX(), cy = templet.getValidRect().centerY();
        // Read before the turn, and not copied: the checks use the line's unturned position.
        RectF line = line();

        templet.rotate(90);
        Bitmap turned = draw(templet, bound);

        for (float y = line.top + 1; y < line.bottom - 1; y++) {
            // A 90 degree turn about (cx, cy) maps (x, y) to (cx - (y - cy), cy + (x - cx)). With
            // cx = cy = 200, the point (250, 210) goes to (190, 250). The loop skips one pixel at
            // each end of the line to avoid anti-aliased tips.
            assertTrue(inked(turned, cx - (y - cy), cy + (line.centerX() - cx)));
        }
    }

    @Test
    public void flipsMirrorTheWholeGroupAboutTheBoxCentre() throws Exception {
        templet.setSelfLineBound(false);
        RectF box = templet.getValidRect(), line = line(), upper = new RectF(child(0).getValidRect());

        templet.setFlipHorizontal(true);
        Bitmap mirrored = draw(templet, bound);
        templet.setFlipHorizontal(false);
        templet.setFlipVertical(true);
        Bitmap upsideDown = draw(templet, bound);

        for (float y = line.top + 1; y < line.bottom - 1; y++) {
            // Mirroring about the box centre maps x to 2 * cx - x, and a vertical flip maps y to 2
            // * cy - y.
            assertTrue(inked(mirrored, 2 * box.centerX() - line.centerX(), y));
            assertTrue(inked(upsideDown, line.centerX(), 2 * box.centerY() - y));
        }
        // The old bottom end of the line is now blank, so the flip really moved the line rather
        // than redrawing it in place.
        assertFalse(inked(upsideDown, line.centerX(), line.bottom - 1));
        // Flips are applied only when drawing; the child's laid-out rect is unchanged.
        assertEquals(upper, child(0).getValidRect());
    }

    @Test
    public void moveShiftsTheBoxBothTextsAndTheLine() throws Exception {
        RectF box = new RectF(templet.getValidRect()), upper = new RectF(child(0).getValidRect());
        RectF caption = new RectF(child(1).getValidRect()), line = new RectF(line());

        templet.move(15, -5);

        for (RectF rect : new RectF[] { box, upper, caption, line }) {
            rect.offset(15, -5);
        }
        assertEquals(box, templet.getValidRect());
        assertEquals(upper, child(0).getValidRect());
        assertEquals(caption, child(1).getValidRect());
        assertEquals(line, line());
    }

    @Test
    public void alignMovesEachTextsLinesAndTheCaptionInItsRect() throws Exception {
        templet.setSelfLineBound(false);
        Layout.Alignment[] aligns = { Layout.Alignment.ALIGN_NORMAL, Layout.Alignment.ALIGN_CENTER,
                Layout.Alignment.ALIGN_OPPOSITE };
        // Holds, for each text and each alignment, the mean inked x measured from the text's rect
        // left.
        float[][] inkX = new float[2][aligns.length];
        for (int i = 0; i < aligns.length; i++) {
            templet.setAlign(aligns[i]);
            assertLaidOut();
            Bitmap drawn = draw(templet, bound);
            for (int text = 0; text < 2; text++) {
                long[] ink = ink(drawn, child(text).getValidRect());
                // Mean x is the sum divided by the count, less the rect's left. For example, 300
                // pixels whose x sum to 36000 in a rect starting at 100 give 120 - 100 = 20.
                inkX[text][i] = (float) ink[1] / ink[0] - child(text).getValidRect().left;
            }
        }
        for (float[] x : inkX) {
            // From normal to centre to opposite, the mean must move right by more than 2 pixels
            // each step.
            assertTrue(x[0] + 2 < x[1] && x[1] + 2 < x[2]);
        }
    }

    @Test
    public void fontComesFromTheFileOrTheSystemAndDefaultGivesEachTextsOwn() throws Exception {
        float upperWidth = child(0).getValidRect().width(), boxWidth = templet.getValidRect().width();

        // No file exists at this path, so both texts are expected to fall back to
        // Typeface.DEFAULT.
        templet.setFont("com.example.font", "/no/such/font.ttf");
        assertSame(Typeface.DEFAULT, paint(0).getTypeface());
        assertSame(Typeface.DEFAULT, paint(1).getTypeface());
        // With a delta of 1, the widths must differ by more than one pixel.
        assertNotEquals(upperWidth, child(0).getValidRect().width(), 1);
        assertNotEquals(boxWidth, templet.getValidRect().width(), 1);
        assertLaidOut();

        // "default" makes each text use its own default font again, which restores the upper
        // text's original width.
        templet.setFont("default", null);
        assertEquals(upperWidth, child(0).getValidRect().width(), 0.01f);
        templet.setFont("com.example.font", "/no/such/font.ttf");
        // A real file given after a failed one is loaded, and naming Ashbeb explicitly matches the
        // default width.
        templet.setFont("com.example.font", ASHBEB);
        assertEquals(upperWidth, child(0).getValidRect().width(), 0.01f);
        assertEquals(boxWidth, templet.getValidRect().width(), 0.01f);
    }

    @Test
    public void shadowIsTheGivenLayerWhileOn() throws Exception {
        // The layer is set before shadows are turned on: radius 2, dx 3, dy 5.
        templet.setShaderLayer(new ShadowLayer(2, 3, 5, Color.RED));
        templet.setShadow(true);
        for (int text = 0; text < 2; text++) {
            assertEquals(2, paint(text).getShadowLayerRadius(), 0);
            assertEquals(3, paint(text).getShadowLayerDx(), 0);
            assertEquals(5, paint(text).getShadowLayerDy(), 0);
            assertEquals(Color.RED, paint(text).getShadowLayerColor());
        }
        templet.setShadow(false);
        // Turning the shadow off clears it from both paints while the layer stays set.
        assertFalse(paint(0).hasShadowLayer() || paint(1).hasShadowLayer());
    }

    @Test
    public void styleMakesTheTextsBoldOrItalic() throws Exception {
        templet.setStyle(TextStyle.BOLD);
        assertTrue(paint(0).isFakeBoldText() && paint(1).isFakeBoldText());
        templet.setStyle(TextStyle.ITALIC);
        assertFalse(paint(0).isFakeBoldText());
        // Italic is expected to drop the fake bold and give both texts a leftward skew.
        assertTrue(paint(0).getTextSkewX() < 0 && paint(1).getTextSkewX() < 0);
        // The upper text's rect is re-measured with the skewed paint: its width is the ceiling of
        // the widest line's desired width.
        assertEquals(Math.ceil(StaticLayout.getDesiredWidth(child(0).getText(), paint(0))),
                child(0).getValidRect().width(), 0.01f);
        assertLaidOut();
        templet.setStyle(TextStyle.NORMAL);
        assertFalse(paint(1).isFakeBoldText());
        assertEquals(0, paint(1).getTextSkewX(), 0);
    }

    @Test
    public void colourAndAlphaPaintTheTexts() throws Exception {
        // Alpha is set before colour, so setColor must keep it: 0.5 * 255 = 127.5, which rounds to
        // 128.
        templet.setTextAlpha(0.5f);
        templet.setColor(Color.RED);
        for (int text = 0; text < 2; text++) {
            assertEquals(Color.argb(128, 255, 0, 0), paint(text).getColor());
        }
        templet.setTextAlpha(1);
        assertEquals(Color.RED, paint(0).getColor());
    }

    @Test
    public void bordersShowSelectionAndGoForExportAndFocusIsNotClipped() throws Exception {
        // The border paints are private fields of the plug-in child classes, so they are read
        // through each child's own class.
        Paint upperBorder = field(child(0), Simple1TextTemplet.class, "mLinePaint");
        Paint captionBorder = field(child(1), Simple2TextTemplet.class, "mLinePaint");
        templet.setSelected(true);
        assertEquals(Color.parseColor("#FD3987"), upperBorder.getColor());
        assertEquals(Color.parseColor("#FD3987"), captionBorder.getColor());
        templet.setSelected(false);
        assertEquals(Color.parseColor("#7FFFFFFF"), upperBorder.getColor());

        // Removing the borders lowers the ink count, but text and line pixels remain.
        long withBorders = ink(draw(templet, bound), bound)[0];
        templet.setSelfLineBound(false);
        long withoutBorders = ink(draw(templet, bound), bound)[0];
        assertTrue(withoutBorders > 0 && withoutBorders < withBorders);

        // A 1 by 1 dirty rect in the corner, away from the templet, draws nothing.
        RectF dirty = new RectF(0, 0, 1, 1);
        assertEquals(0, ink(draw(templet, dirty), bound)[0]);
        templet.setOperationFocused(true);
        // While the templet is focused, the dirty rect does not clip drawing, so the full
        // borderless ink count returns.
        assertEquals(withoutBorders, ink(draw(templet, dirty), bound)[0]);
    }

    @Test
    public void pluginResourcesResolveWithRIds() {
        // The R ids must name these entries in the plug-in's resources and resolve to non-empty
        // values.
        assertEquals("app_name", res.getResourceEntryName(R.string.app_name));
        assertEquals("text_templet_logo", res.getResourceEntryName(R.string.text_templet_logo));
        assertEquals("logo", res.getResourceEntryName(R.drawable.logo));
        assertFalse(res.getString(R.string.app_name).isEmpty());
        assertFalse(res.getString(R.string.text_templet_logo).isEmpty());
        assertNotNull(res.getDrawable(R.drawable.logo, null));
    }

    @Test
    public void singleTextsArePlacedAloneOrOnABaseTemplet() throws Exception {
        // Built without a base, a single text is centred on the bound.
        Simple1TextTemplet upper = new Simple1TextTemplet(res, FONTS, bound);
        assertCentredOn(bound, upper.getValidRect());
        assertTrue(ink(draw(upper, bound), upper.getValidRect())[0] > 0);

        templet.setScale(2);
        templet.rotate(45);
        templet.move(30, 30);
        // Built on the moved, scaled and turned group, the caption takes that group's centre,
        // scale and angle.
        Simple2TextTemplet caption = new Simple2TextTemplet(res, FONTS, bound, templet);
        assertCentredOn(templet.getValidRect(), caption.getValidRect());
        assertEquals(2, caption.getScale(), 0);
        assertEquals(45, caption.getRotate(), 0);
        // At scale 2 the caption's text size is expected to be 36 dp.
        assertEquals(dp(36), paint(caption).getTextSize(), 0.01f);
        assertTrue(ink(draw(caption, bound), bound)[0] > 0);
    }
}
