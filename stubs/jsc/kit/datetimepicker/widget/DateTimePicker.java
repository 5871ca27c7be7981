// Stand-in for the JSCKit date-time picker (jsc.kit.datetimepicker.widget.DateTimePicker): a bottom dialog with wheels
// for year and month (and day, hour, minute as far as the ShowType asks) between a start and an end date; OK hands the
// chosen date, kept inside that range, to the ResultHandler.
package jsc.kit.datetimepicker.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateTimePicker {

    public interface ResultHandler {
        void handle(Date date);
    }

    /** The smallest unit the picker offers. */
    public enum ShowType {
        YEAR, MONTH, DAY, HOUR, MINUTE
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private static final String[] LABELS = {"年", "月", "日", "时", "分"};

    private final Context context;
    private final ResultHandler handler;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final Builder builder;

    public DateTimePicker(Context context, ResultHandler resultHandler, Date startDate, Date endDate, Builder builder) {
        this.context = context;
        this.handler = resultHandler;
        this.start.setTime(startDate);
        this.end.setTime(endDate);
        this.builder = builder != null ? builder : new Builder(context);
    }

    public void show(Date selected) {
        if (!start.before(end)) return;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        FrameLayout header = new FrameLayout(context);
        header.setBackgroundColor(builder.headerBackgroundColor);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        TextView cancel = text(builder.cancel, builder.cancelTextColor, pad);
        TextView title = text(builder.title, builder.titleTextColor, pad);
        TextView ok = text(builder.ok, builder.okTextColor, pad);
        header.addView(cancel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        header.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        header.addView(ok, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        root.addView(header);

        View line = new View(context);
        line.setBackgroundColor(builder.segmentingLineColor);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.HORIZONTAL);
        body.setGravity(Gravity.CENTER);
        body.setBackgroundColor(builder.bodyBackgroundColor);
        root.addView(body);

        Calendar initial = Calendar.getInstance();
        initial.setTime(selected != null ? selected : start.getTime());
        clamp(initial);
        final List<NumberPicker> wheels = new ArrayList<>();
        int units = builder.showType.ordinal() + 1;
        for (int i = 0; i < units; i++) {
            NumberPicker wheel = new NumberPicker(context);
            int field = FIELDS[i];
            if (field == Calendar.YEAR) {
                wheel.setMinValue(start.get(Calendar.YEAR));
                wheel.setMaxValue(end.get(Calendar.YEAR));
            } else if (field == Calendar.MONTH) {
                wheel.setMinValue(1);
                wheel.setMaxValue(12);
            } else if (field == Calendar.DAY_OF_MONTH) {
                wheel.setMinValue(1);
                wheel.setMaxValue(31);
            } else {
                wheel.setMinValue(0);
                wheel.setMaxValue(field == Calendar.HOUR_OF_DAY ? 23 : 59);
            }
            wheel.setValue(initial.get(field) + (field == Calendar.MONTH ? 1 : 0));
            wheel.setWrapSelectorWheel(builder.loopScroll);
            if (android.os.Build.VERSION.SDK_INT >= 29) wheel.setTextColor(builder.selectedTextColor);
            wheels.add(wheel);
            body.addView(wheel);
            body.addView(text(LABELS[i], builder.textColor, pad / 2));
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar chosen = Calendar.getInstance();
                chosen.setTime(start.getTime());
                chosen.set(Calendar.DAY_OF_MONTH, 1);
                for (int i = 0; i < wheels.size(); i++) {
                    int field = FIELDS[i];
                    int value = wheels.get(i).getValue() - (field == Calendar.MONTH ? 1 : 0);
                    if (field == Calendar.DAY_OF_MONTH) value = Math.min(value, chosen.getActualMaximum(Calendar.DAY_OF_MONTH));
                    chosen.set(field, value);
                }
                clamp(chosen);
                dialog.dismiss();
                handler.handle(chosen.getTime());
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private void clamp(Calendar c) {
        if (c.before(start)) c.setTime(start.getTime());
        if (c.after(end)) c.setTime(end.getTime());
    }

    private TextView text(CharSequence value, int color, int pad) {
        TextView t = new TextView(context);
        t.setText(value);
        t.setTextColor(color);
        t.setPadding(pad, pad, pad, pad);
        return t;
    }

    public static class Builder {
        CharSequence title = "请选择";
        CharSequence cancel = "取消";
        CharSequence ok = "确定";
        int titleTextColor = 0xFF333333;
        int cancelTextColor = 0xFF333333;
        int okTextColor = 0xFF333333;
        int textColor = 0xFF999999;
        int selectedTextColor = 0xFF333333;
        int headerBackgroundColor = Color.WHITE;
        int bodyBackgroundColor = Color.WHITE;
        int segmentingLineColor = 0xFFC9C9C9;
        boolean loopScroll = false;
        ShowType showType = ShowType.MINUTE;

        public Builder(Context context) {
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setCancel(CharSequence cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setOk(CharSequence ok) {
            this.ok = ok;
            return this;
        }

        public Builder setCancelTextColor(int color) {
            this.cancelTextColor = color;
            return this;
        }

        public Builder setOkTextColor(int color) {
            this.okTextColor = color;
            return this;
        }

        public Builder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder setSelectedTextColor(int color) {
            this.selectedTextColor = color;
            return this;
        }

        public Builder setHeaderBackgroundColor(int color) {
            this.headerBackgroundColor = color;
            return this;
        }

        public Builder setBodyBackgroundColor(int color) {
            this.bodyBackgroundColor = color;
            return this;
        }

        public Builder setSegmentingLineColor(int color) {
            this.segmentingLineColor = color;
            return this;
        }

        public Builder setLoopScroll(boolean loopScroll) {
            this.loopScroll = loopScroll;
            return this;
        }

        public Builder setShowType(ShowType showType) {
            this.showType = showType;
            return this;
        }
    }
}
