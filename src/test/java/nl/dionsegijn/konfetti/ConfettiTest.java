/*
 * Checks the Confetti particle against a canvas that records instead of painting: how it moves per
 * frame, how its alpha falls, and when it dies. Each test builds a particle, calls render with a
 * frame time in seconds, then reads the recorded rectangles and alphas and isDead.
 */
package nl.dionsegijn.konfetti;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;
import nl.dionsegijn.konfetti.models.Sizes;
import nl.dionsegijn.konfetti.models.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfettiTest {

    /** A 1000 by 1000 canvas that records each rectangle drawn and its alpha. */
    static class RecordingCanvas extends Canvas {
        final List<RectF> rects = new ArrayList<>();
        final List<Integer> alphas = new ArrayList<>();

        @Override
        public int getWidth() {
            // The fixed size gives render a bottom edge at 1000 to test against without any
            // layout.
            return 1000;
        }

        @Override
        public int getHeight() {
            return 1000;
        }

        @Override
        public void drawRect(RectF rect, Paint paint) {
            // A copy is stored so a later change to the passed rectangle cannot alter what was
            // recorded.
            rects.add(new RectF(rect));
            alphas.add(paint.getAlpha());
        }
    }

    @Test
    public void movesByVelocityTimesStepsAndSpeedsUp() {
        RecordingCanvas canvas = new RecordingCanvas();
        Confetti particle = new Confetti(new Vector(100, 100), 0xFFFF0000, new Size(10, 5), Shape.RECT, 5000L, true,
                new Vector(0, 1), new Vector(2, 0));
        // Tracing two 0.5 s frames with 30 steps each: velocity (2,0) plus acceleration (0,1)
        // gives (2,1), moving to (160,130); then (2,2) moves to (220,190).
        particle.render(canvas, 0.5F);
        particle.render(canvas, 0.5F);
        // Each frame adds the acceleration to the velocity, then moves by velocity times 30 steps.
        assertEquals(100 + 2 * 30 + 2 * 30, canvas.rects.get(1).left, 0.01F);
        assertEquals(100 + 1 * 30 + 2 * 30, canvas.rects.get(1).top, 0.01F);
        // The drawn height is the size in pixels by screen density, and alpha stays 255 while the
        // 5000 ms lifetime lasts.
        assertEquals(Sizes.sizeInPx(new Size(10, 5)), canvas.rects.get(1).height(), 0.01F);
        assertEquals(255, (int) canvas.alphas.get(1));
        assertFalse(particle.isDead());
    }

    @Test
    public void fadesAfterItsLifetimeOrAtOnceWithoutFadesOut() {
        RecordingCanvas canvas = new RecordingCanvas();
        // The mask 16 | 32 | 64 | 128 takes lifetime -1, fadesOut, no acceleration and no velocity.
        Confetti fading = new Confetti(new Vector(10, 10), 0, new Size(8, 5), Shape.RECT, 9000L, false, null, null, 240, null);
        fading.render(canvas, 0.1F);
        // With fadesOut, one 0.1 s frame lowers alpha by 30, and with no velocity the top stays at
        // 10.
        assertEquals(255 - 30, (int) canvas.alphas.get(0));
        assertEquals(10, canvas.rects.get(0).top, 0.01F);
        // At 30 per frame, 255 reaches zero within nine frames, which the first frame plus at most
        // eight more covers.
        for (int i = 0; i < 8 && !fading.isDead(); i++) {
            fading.render(canvas, 0.1F);
        }
        assertTrue(fading.isDead());

        // With fadesOut false and a 100 ms lifetime, the first 0.2 s frame leaves it alive and the
        // second finishes it, with no fade in between.
        Confetti plain = new Confetti(new Vector(10, 10), 0, new Size(8, 5), Shape.RECT, 100L, false, new Vector(0, 0), new Vector(0, 0));
        plain.render(canvas, 0.2F);
        assertFalse(plain.isDead());
        plain.render(canvas, 0.2F);
        assertTrue(plain.isDead());
    }

    @Test
    public void belowTheBottomItStopsDrawingAndFinishes() {
        RecordingCanvas canvas = new RecordingCanvas();
        // A y of 1001 lies below the 1000 bottom, so nothing is drawn, yet the particle dies only
        // on the second render.
        Confetti particle = new Confetti(new Vector(10, 1001), 0, new Size(8, 5), Shape.CIRCLE, 60000L, false, new Vector(0, 0), new Vector(0, 0));
        particle.render(canvas, 0.01F);
        assertFalse(particle.isDead());
        particle.render(canvas, 0.01F);
        assertTrue(particle.isDead());
        assertTrue(canvas.rects.isEmpty());
    }
}
