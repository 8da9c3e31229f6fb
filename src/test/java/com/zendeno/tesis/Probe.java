package com.zendeno.tesis;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import org.robolectric.RuntimeEnvironment;
import org.zendeno.swpc_connect.SWPCDataLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test support: waits for background loads and reads the charts a screen shows. */
public final class Probe {
    private Probe() {
    }

    /**
     * Runs the main looper, its clock going on with the real one, until the condition holds or
     * the time is up; returns the condition.
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Empties the disk cache the library's loaders share, so no answer from an earlier test is served. */
    public static void clearLoaderCache() {
        new SWPCDataLoader(RuntimeEnvironment.getApplication(), loader -> { }, error -> { }).getRequestQueue().getCache().clear();
    }

    /** Every chart in the view tree that holds data, in layout order. */
    static List<BarLineChartBase<?>> charts(View view) {
        List<BarLineChartBase<?>> found = new ArrayList<>();
        if (view instanceof BarLineChartBase && ((BarLineChartBase<?>) view).getData() != null) {
            found.add((BarLineChartBase<?>) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(charts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** The page a ViewPager shows now. */
    static View currentPage(androidx.viewpager.widget.ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) return child;
        }
        return pager;
    }

    /** The y values of one data set of a chart. */
    static List<Float> values(BarLineChartBase<?> chart, int dataSet) {
        IDataSet<? extends Entry> set = chart.getData().getDataSets().get(dataSet);
        List<Float> values = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) values.add(set.getEntryForIndex(i).getY());
        return values;
    }

    /** One line a data set: its label and values. */
    static String describe(BarLineChartBase<?> chart) {
        StringBuilder text = new StringBuilder(chart.getClass().getSimpleName());
        for (int i = 0; i < chart.getData().getDataSetCount(); i++) {
            text.append("\n    \"").append(chart.getData().getDataSets().get(i).getLabel()).append("\": ").append(values(chart, i));
        }
        return text.toString();
    }

    static File screenshot(View view, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
