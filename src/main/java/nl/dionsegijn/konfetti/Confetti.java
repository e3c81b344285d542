package nl.dionsegijn.konfetti;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Random;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;
import nl.dionsegijn.konfetti.models.Sizes;
import nl.dionsegijn.konfetti.models.Vector;

/**
 * One particle, moved and drawn once per frame by a(Canvas, float). a() reports it finished once
 * its alpha reaches 0.
 */
public final class Confetti {
    private Vector j; // location
    private final int k; // color
    private final Size l; // size
    private final Shape m; // shape
    private long n; // remaining lifetime in milliseconds
    private final boolean o; // fades out once the lifetime is over
    private Vector p; // acceleration
    private Vector q; // velocity
    private final float a; // mass
    private final Paint c;
    private float e_3; // rotation in degrees
    private float d; // rotation speed
    private float f_3; // current width used for the flip effect
    private float b_4; // diameter
    private RectF g_2; // drawing bounds
    private float h; // speed scale
    private int i; // alpha

    // Substitutes default values for the arguments whose bit is set in defaultsMask.
    public Confetti(Vector location, int color, Size size, Shape shape, long lifetime, boolean fadesOut, Vector acceleration, Vector velocity, int defaultsMask, DefaultConstructorMarker marker) {
        // Each bit picks a default. For example, mask 16 | 64 = 80 gives lifetime -1 and
        // acceleration new Vector(0, 0), and keeps fadesOut and velocity as passed.
        this(location, color, size, shape, (defaultsMask & 16) != 0 ? -1L : lifetime, (defaultsMask & 32) != 0 ? true : fadesOut, (defaultsMask & 64) != 0 ? new Vector(0.0F, 0.0F) : acceleration, (defaultsMask & 128) != 0 ? new Vector(0.0F, 0.0F, 3, null) : velocity);
    }

    public Confetti(Vector location, int color, Size size, Shape shape, long lifetime, boolean fadesOut, Vector acceleration, Vector velocity) {
        Intrinsics.checkParameterIsNotNull(location, "location");
        Intrinsics.checkParameterIsNotNull(size, "size");
        Intrinsics.checkParameterIsNotNull(shape, "shape");
        Intrinsics.checkParameterIsNotNull(acceleration, "acceleration");
        Intrinsics.checkParameterIsNotNull(velocity, "velocity");
        this.j = location;
        this.k = color;
        this.l = size;
        this.m = shape;
        this.n = lifetime;
        this.o = fadesOut;
        this.p = acceleration;
        this.q = velocity;
        this.a = this.l.getMass();
        this.b_4 = Sizes.sizeInPx(this.l);
        this.c = new Paint();
        this.d = 1.0F;
        this.f_3 = this.b_4;
        this.g_2 = new RectF();
        // deltaTime is in seconds, since lifetime drops by 1000·deltaTime ms. With h = 60, one
        // second counts as 60 frame steps.
        this.h = 60.0F;
        this.i = 255;
        // The rotation speed lies in [0.29·D, 1.16·D) for screen density D. D = 2 gives 0.58 up to
        // 2.32.
        float density = Resources.getSystem().getDisplayMetrics().density * 0.29F;
        this.d = 3 * density * (new Random()).nextFloat() + density;
        this.c.setColor(this.k);
    }

    private final void a(float deltaTime) {
        this.q.add(this.p);
        Vector av = Vector.copy$default(this.q, 0.0F, 0.0F, 3, null);
        av.mult(this.h * deltaTime);
        this.j.add(av);
        // A lifetime of -1 has already run out, so fading starts on the first frame.
        if (this.n <= 0L) {
            this.b(deltaTime);
        } else {
            this.n -= (long)(1000 * deltaTime);
        }

        float change = this.d * deltaTime * this.h;
        this.e_3 += change;
        // Rotation wraps to 0 instead of subtracting 360, so any overshoot past 360 is dropped.
        if (this.e_3 >= 360) {
            this.e_3 = 0.0F;
        }

        // The width shrinks by the same step and resets to the full diameter below 0, which gives
        // the repeating flip.
        this.f_3 -= change;
        if (this.f_3 < 0) {
            this.f_3 = this.b_4;
        }

    }

    private final void a(Canvas canvas) {
        // Below the bottom edge, the lifetime is set to 0 so fading begins next frame. Past any
        // other edge, the particle is only skipped when drawing.
        if (this.j.getY() > canvas.getHeight()) {
            this.n = 0L;
        } else if (!(this.j.getX() > canvas.getWidth()) && !(this.j.getX() + this.b() < 0) && !(this.j.getY() + this.b() < 0)) {
            // Example: with diameter 20 and f_3 5, the left side is x+15 and the right side is
            // x+5, so they get swapped.
            float leftSide = this.j.getX() + (this.b_4 - this.f_3);
            float rightSide = this.j.getX() + this.f_3;
            // Swap so that the left side is never greater than the right side.
            if (leftSide > rightSide) {
                float tempSide = leftSide + rightSide;
                rightSide = tempSide - rightSide;
                leftSide = tempSide - rightSide;
            }

            this.c.setAlpha(this.i);
            this.g_2.set(leftSide, this.j.getY(), rightSide, this.j.getY() + this.b());
            canvas.save();
            canvas.rotate(this.e_3, this.g_2.centerX(), this.g_2.centerY());
            // Only RECT and CIRCLE draw anything. Any other shape leaves the canvas unchanged
            // between save and restore.
            switch (this.m) {
                case RECT:
                    canvas.drawRect(this.g_2, this.c);
                    break;
                case CIRCLE:
                    canvas.drawOval(this.g_2, this.c);
            }

            canvas.restore();
        }
    }

    private final float b() {
        return this.b_4;
    }

    private final void b(float deltaTime) {
        // Alpha drops by 5·h·deltaTime per frame, about 300 per second, and the int cast truncates
        // it: 4.8 becomes 4. Without fadesOut, alpha drops to 0 at once.
        if (this.o && !(this.i - 5 * deltaTime * this.h < 0)) {
            this.i -= (int)(5 * deltaTime * this.h);
        } else {
            this.i = 0;
        }

    }

    public final void a(Canvas canvas, float deltaTime) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        this.a(deltaTime);
        this.a(canvas);
    }

    public final void a(Vector force) {
        Intrinsics.checkParameterIsNotNull(force, "force");
        Vector newForce = Vector.copy$default(force, 0.0F, 0.0F, 3, null);
        newForce.div(this.a);
        this.p.add(newForce);
    }

    /**
     * The particle is finished only when alpha reaches 0. An expired lifetime alone does not end
     * it.
     */
    public final boolean a() {
        return this.i <= 0.0F;
    }
}
