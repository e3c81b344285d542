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
 * One particle, moved and drawn once per frame by render(Canvas, float). isDead() reports it
 * finished once its alpha reaches 0.
 */
public final class Confetti {
    private Vector location;
    private final int color;
    private final Size size;
    private final Shape shape;
    private long lifespan; // remaining lifetime in milliseconds
    private final boolean fadeOut; // fades out once the lifetime is over
    private Vector acceleration;
    private Vector velocity;
    private final float mass;
    private final Paint paint;
    private float rotation; // in degrees
    private float rotationSpeed;
    private float rotationWidth; // current width used for the flip effect
    private float width; // diameter
    private RectF bounds; // drawing bounds
    private float speedScale;
    private int alpha;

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
        this.location = location;
        this.color = color;
        this.size = size;
        this.shape = shape;
        this.lifespan = lifetime;
        this.fadeOut = fadesOut;
        this.acceleration = acceleration;
        this.velocity = velocity;
        this.mass = this.size.getMass();
        this.width = Sizes.sizeInPx(this.size);
        this.paint = new Paint();
        this.rotationSpeed = 1.0F;
        this.rotationWidth = this.width;
        this.bounds = new RectF();
        // deltaTime is in seconds, since lifetime drops by 1000·deltaTime ms. With speedScale = 60,
        // one second counts as 60 frame steps.
        this.speedScale = 60.0F;
        this.alpha = 255;
        // The rotation speed lies in [0.29·D, 1.16·D) for screen density D. D = 2 gives 0.58 up to
        // 2.32.
        float minRotationSpeed = Resources.getSystem().getDisplayMetrics().density * 0.29F;
        this.rotationSpeed = 3 * minRotationSpeed * (new Random()).nextFloat() + minRotationSpeed;
        this.paint.setColor(this.color);
    }

    private final void update(float deltaTime) {
        this.velocity.add(this.acceleration);
        Vector scaledVelocity = Vector.copy$default(this.velocity, 0.0F, 0.0F, 3, null);
        scaledVelocity.mult(this.speedScale * deltaTime);
        this.location.add(scaledVelocity);
        // A lifetime of -1 has already run out, so fading starts on the first frame.
        if (this.lifespan <= 0L) {
            this.updateAlpha(deltaTime);
        } else {
            this.lifespan -= (long)(1000 * deltaTime);
        }

        float change = this.rotationSpeed * deltaTime * this.speedScale;
        this.rotation += change;
        // Rotation wraps to 0 instead of subtracting 360, so any overshoot past 360 is dropped.
        if (this.rotation >= 360) {
            this.rotation = 0.0F;
        }

        // The width shrinks by the same step and resets to the full diameter below 0, which gives
        // the repeating flip.
        this.rotationWidth -= change;
        if (this.rotationWidth < 0) {
            this.rotationWidth = this.width;
        }

    }

    private final void display(Canvas canvas) {
        // Below the bottom edge, the lifetime is set to 0 so fading begins next frame. Past any
        // other edge, the particle is only skipped when drawing.
        if (this.location.getY() > canvas.getHeight()) {
            this.lifespan = 0L;
        } else if (!(this.location.getX() > canvas.getWidth()) && !(this.location.getX() + this.getWidth() < 0) && !(this.location.getY() + this.getWidth() < 0)) {
            // Example: with width 20 and rotationWidth 5, the left side is x+15 and the right side
            // is x+5, so they get swapped.
            float leftSide = this.location.getX() + (this.width - this.rotationWidth);
            float rightSide = this.location.getX() + this.rotationWidth;
            // Swap so that the left side is never greater than the right side.
            if (leftSide > rightSide) {
                float tempSide = leftSide + rightSide;
                rightSide = tempSide - rightSide;
                leftSide = tempSide - rightSide;
            }

            this.paint.setAlpha(this.alpha);
            this.bounds.set(leftSide, this.location.getY(), rightSide, this.location.getY() + this.getWidth());
            canvas.save();
            canvas.rotate(this.rotation, this.bounds.centerX(), this.bounds.centerY());
            // Only RECT and CIRCLE draw anything. Any other shape leaves the canvas unchanged
            // between save and restore.
            switch (this.shape) {
                case RECT:
                    canvas.drawRect(this.bounds, this.paint);
                    break;
                case CIRCLE:
                    canvas.drawOval(this.bounds, this.paint);
            }

            canvas.restore();
        }
    }

    private final float getWidth() {
        return this.width;
    }

    private final void updateAlpha(float deltaTime) {
        // Alpha drops by 5·speedScale·deltaTime per frame, about 300 per second, and the int cast
        // truncates it: 4.8 becomes 4. Without fadeOut, alpha drops to 0 at once.
        if (this.fadeOut && !(this.alpha - 5 * deltaTime * this.speedScale < 0)) {
            this.alpha -= (int)(5 * deltaTime * this.speedScale);
        } else {
            this.alpha = 0;
        }

    }

    public final void render(Canvas canvas, float deltaTime) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        this.update(deltaTime);
        this.display(canvas);
    }

    public final void applyForce(Vector force) {
        Intrinsics.checkParameterIsNotNull(force, "force");
        Vector newForce = Vector.copy$default(force, 0.0F, 0.0F, 3, null);
        newForce.div(this.mass);
        this.acceleration.add(newForce);
    }

    /**
     * The particle is finished only when alpha reaches 0. An expired lifetime alone does not end
     * it.
     */
    public final boolean isDead() {
        return this.alpha <= 0.0F;
    }
}
