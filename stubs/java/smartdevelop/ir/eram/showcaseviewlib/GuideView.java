// Stand-in for smartdevelop.ir.eram:showcaseviewlib's GuideView (a coach-mark overlay), which is not
// served here. A small working replacement: show() lays a dimmed overlay over the activity's decor
// view, leaves the target view uncovered and shows a box with the title and content text next to it;
// a tap outside the box dismisses it and calls the GuideListener with the target view.
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GuideView extends FrameLayout {

    /** Where the message box goes relative to the target: centred on it. */
    public enum Gravity {
        center
    }

    /** How the guide is dismissed: by a tap outside the message box. */
    public enum DismissType {
        outside
    }

    public interface GuideListener {
        void onDismiss(View view);
    }

    private final View target;
    private final GuideListener guideListener;
    private final LinearLayout messageView;
    private final Paint dimPaint = new Paint();
    private final int[] ownLocation = new int[2];
    private final int[] targetLocation = new int[2];
    private int targetLeft, targetTop, targetRight, targetBottom;

    private GuideView(Context context, View target, String title, String contentText,
                      int titleTextSize, int contentTextSize, GuideListener guideListener) {
        super(context);
        this.target = target;
        this.guideListener = guideListener;
        setWillNotDraw(false);
        dimPaint.setColor(0xB3000000);

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        messageView = new LinearLayout(context);
        messageView.setOrientation(LinearLayout.VERTICAL);
        messageView.setBackgroundColor(Color.WHITE);
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setClickable(true);
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
            messageView.addView(titleView);
        }
        if (contentText != null) {
            TextView contentView = new TextView(context);
            contentView.setText(contentText);
            contentView.setTextColor(Color.DKGRAY);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentTextSize);
            messageView.addView(contentView);
        }
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show() {
        if (getParent() != null) {
            return;
        }
        ViewGroup root = null;
        Context context = getContext();
        while (context instanceof ContextWrapper && root == null) {
            if (context instanceof Activity) {
                root = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (root == null && target != null && target.getRootView() instanceof ViewGroup) {
            root = (ViewGroup) target.getRootView();
        }
        if (root != null) {
            root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (guideListener != null) {
            guideListener.onDismiss(target);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        if (target != null) {
            getLocationInWindow(ownLocation);
            target.getLocationInWindow(targetLocation);
            targetLeft = targetLocation[0] - ownLocation[0];
            targetTop = targetLocation[1] - ownLocation[1];
            targetRight = targetLeft + target.getWidth();
            targetBottom = targetTop + target.getHeight();
        } else {
            targetLeft = targetRight = width / 2;
            targetTop = targetBottom = height / 2;
        }
        int boxWidth = messageView.getMeasuredWidth();
        int boxHeight = messageView.getMeasuredHeight();
        int x = Math.max(0, Math.min(width - boxWidth, (targetLeft + targetRight - boxWidth) / 2));
        int y = (targetTop + targetBottom) / 2 < height / 2 ? targetBottom : targetTop - boxHeight;
        y = Math.max(0, Math.min(height - boxHeight, y));
        messageView.layout(x, y, x + boxWidth, y + boxHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, targetTop, dimPaint);
        canvas.drawRect(0, targetBottom, width, height, dimPaint);
        canvas.drawRect(0, targetTop, targetLeft, targetBottom, dimPaint);
        canvas.drawRect(targetRight, targetTop, width, targetBottom, dimPaint);
    }

    public static class Builder {
        private final Context context;
        private View targetView;
        private String title;
        private String contentText;
        private int titleTextSize = 20;
        private int contentTextSize = 14;
        private GuideListener guideListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTargetView(View view) {
            targetView = view;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setTitleTextSize(int size) {
            titleTextSize = size;
            return this;
        }

        public Builder setContentTextSize(int size) {
            contentTextSize = size;
            return this;
        }

        /**
         * The gravity is ignored in this stub, unlike the library, which uses it to place the
         * message box.
         */
        public Builder setGravity(Gravity gravity) {
            return this;
        }

        /**
         * The dismiss type is ignored in this stub: the overlay is always dismissed by a tap
         * outside the box, while the library honours the type that was set.
         */
        public Builder setDismissType(DismissType dismissType) {
            return this;
        }

        public Builder setGuideListener(GuideListener guideListener) {
            this.guideListener = guideListener;
            return this;
        }

        public GuideView build() {
            return new GuideView(context, targetView, title, contentText, titleTextSize, contentTextSize,
                    guideListener);
        }
    }
}
