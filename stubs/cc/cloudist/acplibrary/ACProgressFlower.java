// Stand-in for ACProgressAndroid's ACProgressFlower (cc.cloudist.acplibrary, not served): a dialog with a
// turning "flower" of 12 petals, the lead petal in the theme colour fading to the fade colour.
package cc.cloudist.acplibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class ACProgressFlower extends Dialog {
    /**
     * The library keeps these direction constants in ACProgressConstant, and its Builder also
     * takes a text label; this stub defines the constants here and has no text setting.
     */
    public static final int DIRECT_CLOCKWISE = 100, DIRECT_ANTI_CLOCKWISE = 101;
    private static final int PETALS = 12;
    private final Builder builder;
    private int head;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            head = (head + (builder.direction == DIRECT_ANTI_CLOCKWISE ? PETALS - 1 : 1)) % PETALS;
            flower.invalidate();
            flower.postDelayed(this, 1000 / PETALS);
        }
    };
    private View flower;

    private ACProgressFlower(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int size = (int) (builder.sizeRatio * Math.min(getContext().getResources().getDisplayMetrics().widthPixels,
                getContext().getResources().getDisplayMetrics().heightPixels));
        flower = new FlowerView(getContext());
        setContentView(flower, new ViewGroup.LayoutParams(size, size));
    }

    @Override
    protected void onStart() {
        super.onStart();
        flower.removeCallbacks(tick);
        flower.post(tick);
    }

    @Override
    protected void onStop() {
        flower.removeCallbacks(tick);
        super.onStop();
    }

    private class FlowerView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();

        FlowerView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2;
            paint.setColor(builder.bgColor);
            paint.setAlpha((int) (255 * builder.bgAlpha));
            rect.set(0, 0, w, h);
            canvas.drawRoundRect(rect, r / 4, r / 4, paint);
            for (int i = 0; i < PETALS; i++) {
                float t = ((head - i + PETALS) % PETALS) / (float) (PETALS - 1);
                paint.setColor(blend(builder.themeColor, builder.fadeColor, t));
                canvas.save();
                canvas.rotate(360f / PETALS * i, w / 2, h / 2);
                rect.set(w / 2 - r * 0.06f, h / 2 - r * 0.75f, w / 2 + r * 0.06f, h / 2 - r * 0.35f);
                canvas.drawRoundRect(rect, r * 0.06f, r * 0.06f, paint);
                canvas.restore();
            }
        }

        private int blend(int from, int to, float t) {
            return Color.argb((int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * t),
                    (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                    (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                    (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
        }
    }

    public static class Builder {
        private final Context context;
        private int direction = DIRECT_CLOCKWISE, bgColor = Color.BLACK, themeColor = Color.WHITE, fadeColor = Color.DKGRAY;
        private float bgAlpha = 0.5f, sizeRatio = 0.25f;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder direction(int direction) {
            this.direction = direction;
            return this;
        }

        public Builder bgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder bgAlpha(float bgAlpha) {
            this.bgAlpha = bgAlpha;
            return this;
        }

        public Builder sizeRatio(float sizeRatio) {
            this.sizeRatio = sizeRatio;
            return this;
        }

        public Builder themeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder fadeColor(int fadeColor) {
            this.fadeColor = fadeColor;
            return this;
        }

        public ACProgressFlower build() {
            return new ACProgressFlower(this);
        }
    }
}
