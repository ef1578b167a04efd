/*
 * Opens every activity that the package manager lists for the app's launcher intent, as the home
 * screen would, and prints the visible text of each screen. start builds each activity through
 * Robolectric, lets the main looper run for a second so that delayed work can fill the views, then
 * passes the content view to print. print walks the view tree and prints each visible TextView,
 * while texts collapses all the texts of a RecyclerView row onto one line.
 */
package com.solterio.quran.ezzinahmed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: opens each launcher entry of the app as the Android host does and prints what its
 * screen shows. Run with `mvn test -Dtest=Launcher`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Each matching entry names an activity class, which is loaded by name and started with a
        // copy of the launcher intent aimed at it.
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            Intent intent = new Intent(launcher).setClassName(app, entry.activityInfo.name);
            Class<? extends Activity> screen =
                    (Class<? extends Activity>) Class.forName(entry.activityInfo.name);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Advances the main looper's clock by one second so posted and delayed work runs
            // before the views are read.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            System.out.println("== " + entry.activityInfo.name);
            print(activity.findViewById(android.R.id.content));
        }
    }

    // Prints the shown texts, a line per list row.
    static void print(View view) {
        // A hidden view hides its whole subtree, so nothing under it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            // Only the rows the RecyclerView currently holds as child views are printed, not every
            // adapter item.
            for (int i = 0; i < list.getChildCount(); i++) {
                System.out.println("  row: " + texts(list.getChildAt(i)).trim());
            }
        } else if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder all = new StringBuilder();
        // The loop condition also checks the type, so a plain View gives an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
