package nl.dionsegijn.konfetti;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;
import nl.dionsegijn.konfetti.models.Vector;

/**
 * Stand-in for the confetti library's view, whose served releases make particles of their own: it
 * bursts Confetti particles from its top edge and moves, draws and drops them frame by frame.
 */
public class KonfettiView extends View {
    private static final int[] COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.MAGENTA};
    private final List<Confetti> particles = new ArrayList<>();
    private final Random random = new Random();
    private long lastFrameNanos;

    public KonfettiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds count particles along the top edge, falling and fading out after two seconds. */
    public void burst(int count) {
        for (int i = 0; i < count; i++) {
            Vector location = new Vector(random.nextFloat() * getWidth(), 0.0F);
            Vector velocity = new Vector(random.nextFloat() * 6 - 3, random.nextFloat() * 4 + 1);
            particles.add(new Confetti(location, COLORS[random.nextInt(COLORS.length)],
                    new Size(6 + random.nextInt(7), 5.0F), random.nextBoolean() ? Shape.RECT : Shape.CIRCLE,
                    2000L, true, new Vector(0.0F, 0.05F), velocity));
        }
        invalidate();
    }

    public boolean isActive() {
        return !particles.isEmpty();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = System.nanoTime();
        float seconds = lastFrameNanos == 0 ? 0.0F : (now - lastFrameNanos) / 1e9F;
        lastFrameNanos = now;
        for (Iterator<Confetti> it = particles.iterator(); it.hasNext(); ) {
            Confetti particle = it.next();
            particle.render(canvas, seconds);
            if (particle.isDead()) {
                it.remove();
            }
        }
        if (particles.isEmpty()) {
            lastFrameNanos = 0;
        } else {
            invalidate();
        }
    }
}
